/*
 * Offers a chooser for sharing a voice-guide page about one point of interest and sends the share
 * through the selected channel. showSelectDialog fills a list dialog from getData, which lists the
 * WeChat and QQ entries only when those clients are installed; each entry carries a mode number.
 * The click listener builds the share URL, title and text into fields and then dispatches on the
 * mode. SMS, Weibo, WeChat and WeChat Moments share directly with a bundled icon. QQ and QZone
 * first make sure the icon exists as a PNG file on external storage, run a media scan on it, and
 * share the file path from the scan callback.
 */
package com.bridevex.birdmap.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.CMQQShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.wechat.WechatShare;
import com.jalnovio.share.util.weibo.WeiboShare;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideShareHelper {


    /**
     * File name used both to look up and to write the shared icon in the image directory.
     */
    private static final String FILEIMAGE_NAME = "recommend.png";

    /**
     * Base of the share link; it ends in a query separator, so KEY_POIID, "=" and the POI id can
     * be appended directly.
     */
    public static final String KEY_SHARE_URL = "http://share.example:8888/cmwap/html/guide.html?";

    public static final String KEY_POIID = "id";

    public static final String KEY_CITY = "city";

    /**
     * Mode numbers stored in each chooser entry by getData. onItemClicked switches on the same
     * values written as literals, so changing a value here also needs its matching case changed.
     */
    private int ChoicesModeOne = 1;
    private int ChoicesModeTwo = 2;
    private int ChoicesModeThree = 3;
    private int ChoicesModeFour = 4;
    private int ChoicesModeFive = 5;
    private int ChoicesModeSix = 6;

    /**
     * Rebuilt on every item click; the QQ and QZone paths read these fields later, from the scan
     * callback.
     */
    private String mShareTitle = "";
    private String mShareText = "";
    private String mShareUrl = "";
    private String mPoiName = "";
    private String mPoiId = "";
    private String mCityCode = "";

    private Context mContext;
    private Activity mActivity;
    private BaseShare mWechatShare;

    /**
     * The activity is used as the context for resources and dialogs and to start the SMS intent.
     */
    public GuideShareHelper(Activity activity, String poiName, String poiId, String cityCode) {
        mActivity = activity;
        mContext = activity;
        mPoiName = poiName;
        mPoiId = poiId;
        mCityCode = cityCode;
        mWechatShare = WechatShare.getInstance(mActivity);
    }

    public void showSelectDialog() {
        String title = mActivity.getString(R.string.share_mode);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.choicelist, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ArrayList<String> choiceslist = new ArrayList<String>();
        List<Map<String, Object>> choicesdata = getData();
        // The adapter binds each entry's title and img keys to the row's text and image views; the
        // mode key is not displayed and is read back on click.
        SimpleAdapter shareAdapter = new SimpleAdapter(mActivity, choicesdata,
                R.layout.dialog_simple_list_item_img, new String[]{"title", "img"}, new int[]{R.id.txt_info, R.id.img_ava});
        CustomSimpleListDialog listDialog = CmccListDialogBuilder.buildeSimpleListDialog(
                mActivity, title, shareAdapter,
                new OnGuideShareSelectListener());

        // Only the negative button is activated, with the cancel label.
        listDialog.setCancelText(R.string.cancel);
        listDialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
        listDialog.show();
    }

    class OnGuideShareSelectListener implements CustomSimpleListDialog.OnDialogListItemClicked {
        @Override
        public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id) {
            // The mode travels through the adapter as an Integer in the row's map and is recovered
            // by parsing its string form. Example: the Weibo row yields 2.
            int mode = Integer.parseInt(((Map) (parent.getItemAtPosition(position))).get("mode").toString());
            Bitmap mBitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.recommend_icon);
            // Example: POI id 123 gives the base link followed by id=123.
            mShareUrl = KEY_SHARE_URL + KEY_POIID + "=" + mPoiId ;
            mShareTitle = "分享：" + mPoiName + "语音导游";
            // The text is the first guide string, the POI name, a full-width comma, the second
            // guide string and then the link.
            mShareText = mActivity.getString(R.string.guide_share_textst1) + mPoiName + "，" + mActivity.getString(R.string.guide_share_textst2) + mShareUrl;
            // Modes 5 and 6 do not share here. creatFile starts a file write and a media scan, and
            // the share happens only when the scan completes.
            switch (mode) {
                case 1:
                    shareMsg(mShareTitle + "。" + mShareText);
                    break;
                case 2:
                    shareWeiBo(mActivity, mShareUrl, mShareTitle, mShareText, mBitmap);
                    break;
                case 3:
                    shareWechat(mActivity, mShareUrl, mShareTitle, mShareText, mBitmap);
                    break;
                case 4:
                    shareWechatMoment(mActivity, mShareUrl, mShareTitle, mShareText, mBitmap);
                    break;
                case 5:
                    creatFile(0);
                    break;
                case 6:
                    creatFile(1);
                    break;
            }
            return false;
        }
    }

    /**
     * Each direct share sets the content, then calls prepare, then share.
     */
    private void shareWechat(Activity activity, String mShareurl, String shareTitle, String shareText, Bitmap mBitmap) {
        BaseShare wechatShare = WechatShare.getInstance(activity);
        wechatShare.setBitmap(mBitmap)
                .setUrl(mShareurl)
                .setTitle(shareTitle)
                .setText(shareText)
                .prepare();
        wechatShare.share();
    }

    private void shareWechatMoment(Activity activity, String mShareurl, String shareTitle, String shareText, Bitmap mBitmap) {
        // Unlike the WeChat share, the title here also carries the text, on a second line.
        BaseShare wechatMomentsShare = WechatMomentsShare.getInstance(activity);
        wechatMomentsShare.setBitmap(mBitmap)
                .setUrl(mShareurl)
                .setTitle(shareTitle + "\n" + shareText)
                .setText(shareText)
                .prepare();
        wechatMomentsShare.share();
    }

    private void shareWeiBo(Activity activity, String mShareurl, String shareTitle, String shareText, Bitmap mBitmap) {

        BaseShare weiboShare = WeiboShare.getInstance(activity);
        weiboShare.setBitmap(mBitmap)
                .setTitle(shareTitle)
                .setText(shareText)
                .setUrl(mShareurl)
                .prepare();
        weiboShare.share();
    }

    /**
     * The smsto URI names no recipient, so the user picks one in the messaging app; the body is
     * prefilled through the sms_body extra.
     */
    private void sendSMS(String smsBody) {
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", smsBody);
        mActivity.startActivity(it);
    }

    private void shareMsg(String smsBody) {
        sendSMS(smsBody);
    }

    /**
     * QQ and QZone take a file path for the image instead of a bitmap; the path comes from the
     * media scan callback.
     */
    private void shareQQ(String mShareurl, String sharePath, String shareTitle, String shareText) {
        BaseShare qqShare = CMQQShare.getInstance(mActivity);
        qqShare.setImagePath(sharePath);
        qqShare.setUrl(mShareurl);
        qqShare.setTitle(shareTitle);
        qqShare.setText(shareText);
        qqShare.prepare();
        qqShare.share();
    }

    private void shareQZone(String mShareurl, String sharePath, String shareTitle,
                            String shareText) {
        BaseShare qZoneShare = QZoneSahre.getInstance(mActivity);
        qZoneShare.setImagePath(sharePath);
        qZoneShare.setUrl(mShareurl);
        qZoneShare.setTitle(shareTitle);
        qZoneShare.setText(shareText);
        qZoneShare.prepare();
        qZoneShare.share();
    }

    /**
     * Finds or writes recommend.png in the AndmapImage directory under external storage, then
     * scans it. When the directory is newly created, the file is written into it. When the
     * directory exists, it is searched by name and the file is written only when absent. An empty
     * path, from a failed write, ends the flow with no share. shareMode 0 leads to QQ and 1 to
     * QZone.
     */
    private void creatFile(int shareMode) {
        String picPath = "";
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.recommend_icon);
        File currentDir = new File(Environment.getExternalStorageDirectory(), "AndmapImage");
        if (!currentDir.exists()) {
            currentDir.mkdir();
            picPath = insertImageToFile(bitmap, currentDir);
        } else {
            File[] f = currentDir.listFiles();
            File file;
            if (f != null && f.length > 0) {
                file = null;
                // file is reset to null after each non-matching entry, so after the loop it is
                // non-null only when a name matched.
                for (int i = 0; i < f.length; i++) {
                    file = f[i];
                    if (file.getName().equals(FILEIMAGE_NAME)) {
                        break;
                    }
                    file = null;
                }
                // An existing file is reused as it is, without being rewritten.
                if (file != null) {
                    picPath = file.getAbsolutePath();
                } else {
                    picPath = insertImageToFile(bitmap, currentDir);
                }
            } else {
                picPath = insertImageToFile(bitmap, currentDir);
            }
        }
        if (!picPath.equals("")) {
            scanfile(new File(picPath), shareMode);
        }
    }

    /**
     * The share methods read the title, text and URL fields when the callback runs, not when the
     * scan starts, and they use the path the scanner reports.
     */
    private void scanfile(File file, final int sharetype) {
        MediaScannerConnection.scanFile(mActivity, new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, Uri uri) {
                        // The scanner calls back off the main thread; the share runs on it.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 0: QQ friend, 1: QZone
                                switch (sharetype) {
                                    case 0:
                                        shareQQ(mShareUrl, path, mShareTitle, mShareText);
                                        break;
                                    case 1:
                                        shareQZone(mShareUrl, path, mShareTitle, mShareText);
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Overwrites any existing file of that name. An empty string is returned if writing failed. PNG
     * is lossless, so the quality argument of 100 has no effect.
     */
    private String insertImageToFile(Bitmap source, File file) {
        String path = "";
        File f = new File(file, FILEIMAGE_NAME);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // compress reports whether the bitmap was encoded; the path is returned only in that
            // case.
            boolean written = source.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            if (written) {
                path = f.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after an exception.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * Builds the chooser rows in display order: Moments and WeChat when WeChat is installed, QQ
     * friend and QZone when QQ is installed, then Weibo and SMS in every case. Each row maps title
     * to a label, img to a drawable id and mode to the number onItemClicked dispatches on. With
     * neither client installed, the list has two rows.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> data = new ArrayList<>();
        // This first map is replaced before use; each row gets a fresh map, so rows never share
        // entries.
        Map<String, Object> map = new HashMap<>();
        if (ShareClientChecker.isWechatInstalled(mContext)) {
            map = new HashMap<String, Object>();
            map.put("title", "朋友圈");
            map.put("img", R.drawable.share_group);
            map.put("mode", ChoicesModeFour);
            data.add(map);
            map = new HashMap<String, Object>();
            map.put("title", "微信");
            map.put("img", R.drawable.share_weixin);
            map.put("mode", ChoicesModeThree);
            data.add(map);
        }
        if (ShareClientChecker.isQQInstalled()) {
            map = new HashMap<String, Object>();
            map.put("title", "QQ好友");
            map.put("img", R.drawable.share_qq);
            map.put("mode", ChoicesModeFive);
            data.add(map);
            map = new HashMap<String, Object>();
            map.put("title", "QQ空间");
            map.put("img", R.drawable.share_qzone);
            map.put("mode", ChoicesModeSix);
            data.add(map);
        }
            map = new HashMap<String, Object>();
            map.put("title", "新浪微博");
            map.put("img", R.drawable.share_weibo);
            map.put("mode", ChoicesModeTwo);
            data.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "短信");
        map.put("img", R.drawable.share_message);
        map.put("mode", ChoicesModeOne);
        data.add(map);
        return data;
    }
}
