/*
 * Builds a dialog that offers to download a city's offline map. When no entry named "全国概要图" is in
 * the manager's downloaded province list, it also offers that overview map. The size text and
 * message are computed once at build time, and the sure button repeats the same check at click
 * time before queuing downloads. The check box writes the no-more-prompt flag straight to
 * AutoNaviSettingConfig. Both the cancel button and a cancel of the dialog itself go to the
 * caller's cancelListener.
 */
package com.bridevex.minimap.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.obnofen.api.maps.MapException;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.ui.dialog.CmccOneCheckDialogBuilder;
import com.bridevex.birdmap.ui.dialog.CustomOneCheckDialog;
import com.bridevex.minimap.update.offlinemap.CmOfflineMapManager;

import java.util.ArrayList;

public class OfflineMapDownloadDialogBuilder {
    public static CustomOneCheckDialog buildeOfflineMapDownloadDialog(final Context context,
            final String cityName, long size,
            final DialogInterface.OnClickListener sureBtnClickListenner,
            final DialogInterface.OnCancelListener cancelListener) {
        final CmOfflineMapManager cmOfflineMapManager = CmOfflineMapManager.getInstance();
        // Starts true and turns false if any downloaded province is named "全国概要图", so the overview
        // map is offered only when it is not yet downloaded. A null or empty list keeps it true.
        boolean showTip = true;
        ArrayList<OfflineMapProvince> downloadProvinceList = cmOfflineMapManager
                .getDownloadOfflineMapProvinceList();
        if (downloadProvinceList != null && downloadProvinceList.size() > 0) {
            for (OfflineMapProvince item : downloadProvinceList) {
                if (item.getName().equals("全国概要图")) {
                    showTip = false;
                }
            }
        }
        String sizeText;
        // With the overview included, the text joins two converted sizes with "+": the city's size
        // first, then the overview map's size from the manager. Otherwise only the city size is
        // shown.
        if (showTip) {
            sizeText = SizeTransformer.convertSize(size)
                    + "+"
                    + SizeTransformer.convertSize(cmOfflineMapManager.getItemByCityName("全国概要图")
                            .getSize());
        } else {
            sizeText = SizeTransformer.convertSize(size);
        }
        // The overview name is appended to the city name after "、", so the recommendation string
        // names both maps alongside the combined size text.
        String message = context.getString(R.string.download_recommenddownload, cityName
                + (showTip ? "、全国概要图" : ""),
                sizeText);
        final CustomOneCheckDialog customDialog = CmccOneCheckDialogBuilder.buildeSimpleDialog(
                context,
                context.getString(R.string.offlinemapdownload_tip), message,
                context.getString(R.string.next_not_tip),
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AutoNaviSettingConfig.instance().setOfflineMapAutoDownLoadNoMorePrompt(
                                isChecked);
                    }
                });
        // The box starts in the stored state; false is the default when nothing has been saved.
        customDialog.setChecked(AutoNaviSettingConfig.instance().getOfflineMapAutoDownLoadNoMorePrompt(false));
        customDialog.setSureText(R.string.download);
        customDialog.setSureBtnOnclickListenner(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (cmOfflineMapManager != null) {
                        // The check is repeated at click time because the downloaded list can
                        // change between building the dialog and pressing the button.
                        boolean showTip = true;
                        ArrayList<OfflineMapProvince> downloadProvinceList = cmOfflineMapManager
                                .getDownloadOfflineMapProvinceList();
                        if (downloadProvinceList != null && downloadProvinceList.size() > 0) {
                            for (OfflineMapProvince item : downloadProvinceList) {
                                if (item.getName().equals("全国概要图")) {
                                    showTip = false;
                                }
                            }
                        }
                        if (showTip) {
                            // The overview map is queued before the city. If this call throws, the
                            // MapException is printed and the city download is still started.
                            try {
                                cmOfflineMapManager.downloadByCityName("全国概要图");
                            } catch (MapException e) {
                                e.printStackTrace();
                            }
                        }
                        cmOfflineMapManager.downloadByCityName(cityName);
                    }
                } catch (MapException e) {
                    e.printStackTrace();
                }
            }
        });
        customDialog.setCancelText(R.string.cancel);
        customDialog.setCancelBtnOnclickListenner(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
        // Registering the same listener here means a cancel of the dialog itself ends in the same
        // cancelListener as the cancel button. The cancel button checks that cancelListener is
        // non-null before calling it.
        customDialog.setOnCancelListener(cancelListener);
        return customDialog;
    }
}
