/*
 * Gives the POI search callbacks a default UI: a waiting dialog between start and end, toasts for
 * empty or failed results, and list dialogs for city and word suggestions whose picks go to
 * onCitySelected and onSuggestWordSelected. Cancelling the waiting dialog (this object is passed
 * to the builder as its cancel listener) and error code 11 both end in onCancelSearch. Subclasses
 * can change the wait text and cancel behaviour by overriding the hooks, or turn the dialog off
 * with setIsShowDialog before the request starts.
 */
package com.bridevex.birdmap.net.ap.listenner.group_poilist_search;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.data.CitySuggestion;

public abstract class OnPoiSearchResultWithUiListenner extends OnPoiSearchListenner implements DialogInterface.OnCancelListener {


    public OnPoiSearchResultWithUiListenner(Context context) {
        super(context);
    }

    @Override
    public void onEmptyResult() {
        Toast.makeText(mContext, R.string.poi_not_search, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCitySuggesstion(final CitySuggestion[] suggestCities) {
        // Fills the label array index for index with suggestCities, so a clicked position maps
        // straight back to the same CitySuggestion.
        String[] hints = new String[suggestCities.length];
        for (int i = 0, size = suggestCities.length; i < size; i++) {
            hints[i] = suggestCities[i].name;
        }
        CustomSimpleListDialog simpleListDialog = CmccListDialogBuilder.buildeSimpleListDialog(mContext, R.string.title_poi_city_suggestion, hints,
                new CustomSimpleListDialog.OnDialogListItemClicked() {

                    @Override
                    public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id) {
                        onCitySelected(suggestCities[position]);
                        // Returns false from the click handler; CustomSimpleListDialog decides
                        // what that return value means.
                        return false;
                    }
                });
        simpleListDialog.setCancelText(R.string.cancel);
        simpleListDialog.show();
    }

    public abstract void onCitySelected(CitySuggestion citySelected);

    public abstract void onSuggestWordSelected(String word);

    @Override
    public void onWordSuggesstion(final String[] suggestWords) {
        CmccListDialogBuilder.buildeSimpleListDialog(mContext, R.string.title_poi_word_suggestion, suggestWords, new CustomSimpleListDialog.OnDialogListItemClicked() {

            @Override
            public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id) {
                // suggestWords is both the list shown and the source looked up here, so the
                // position indexes the same word that was clicked.
                onSuggestWordSelected(suggestWords[position]);
                return false;
            }
        }).show();
    }

    /**
     * Created lazily on the first onUIStart and reused after that, so getWatingMessage,
     * isCancelAble and isCancelOutSide are read only once per listener instance.
     */
    CustomWaitingDialog mWaitDialog = null;
    /**
     * Defaults to true. When false, onUIStart shows nothing, and if no dialog was created earlier,
     * onUIEnd has nothing to dismiss.
     */
    private boolean mIsShowDialog = true;

    @Override
    public void onUIStart() {
        if (!mIsShowDialog) {
            return;
        }
        if (mWaitDialog == null) {
            mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, getWatingMessage(), isCancelAble(), this);
            mWaitDialog.setCanceledOnTouchOutside(isCancelOutSide());
            mWaitDialog.setCancelable(isCancelAble());
        }
        mWaitDialog.show();
    }

    @Override
    public void onUIEnd() {
        // Null when the dialog was never created, for example after setIsShowDialog(false).
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onUIError(Exception e, int errorCode) {
        // This code goes to onCancelSearch instead of showing a toast; every other code shows the
        // generic not-found toast.
        if (errorCode == 11) {
            //取消了搜索
            onCancelSearch();
        } else {
            Toast.makeText(mContext, R.string.not_find_result, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Read both by the dialog builder and by setCancelable; override it to return false so users
     * cannot back out of a search.
     */
    public boolean isCancelAble() {
        return true;
    }

    public boolean isCancelOutSide() {
        return false;
    }

    public abstract void onCancelSearch();

    public String getWatingMessage() {
        return mContext.getString(R.string.wait_for_search);
    }

    /**
     * Runs when the waiting dialog is cancelled, so backing out of the wait and error code 11
     * share the same onCancelSearch path.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        //用户取消了搜索
        onCancelSearch();
    }

    /**
     * Returns this for chaining. It only takes effect if called before onUIStart runs.
     */
    public OnPoiSearchResultWithUiListenner setIsShowDialog(boolean isShowDialog) {
        this.mIsShowDialog = isShowDialog;
        return this;
    }
}
