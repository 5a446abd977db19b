/*
 * Lets the user pick a channel and then sends one piece of content (title, text, link, image URL
 * and an optional bitmap) by SMS, or through the share helpers for Weibo, WeChat, WeChat Moments,
 * QQ and QZone. getData builds the chooser rows, each tagged with a mode number from 1 to 6. The
 * click listeners read that mode back and switch to the matching share method. When an image must
 * be fetched first, a worker thread downloads it and posts it to the handler, which closes the
 * waiting dialog, caches the bitmap and resumes the chosen share. Results reach the registered
 * listener as "true" or "false", and the WeChat and Moments shares report at most once per
 * instance through isOnce.
 */
package com.bridevex.birdmap.roadlive.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.CMQQShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.wechat.WechatShare;
import com.jalnovio.share.util.weibo.WeiboShare;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.roadlive.util.ImageClipUtil;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Construct on a thread with a Looper, normally the UI thread: the handler field binds to the
 * constructing thread's Looper, and download results are delivered there.
 */
public class ShareHelpe {
    
    
    private Activity mActivity;

    /**
     * The same object as mActivity, used for resources, the SMS intent and the WeChat install
     * check.
     */
    private Context mContext;

    // 分享的方式
    private int ChoicesModeOne = 1;

    /**
     * These mode values are stored under "mode" in each chooser row and matched by the numeric
     * cases in the listeners, shareMod and shareMod5g: 1 SMS, 2 Weibo, 3 WeChat, 4 Moments, 5 QQ,
     * 6 QZone.
     */
    private int ChoicesModeTwo = 2;

    private int ChoicesModeThree = 3;

    private int ChoicesModeFour = 4;

    private int ChoicesModeFive = 5;

    private int ChoicesModeSix = 6;

    private String mShareTitle = "";

    /**
     * The body text can change between shares: showSelectDialog replaces it with the time and
     * place, and the Moments methods cut it at the first full-width opening parenthesis.
     */
    private String mShareText = "";

    private String mShareUrl = "";

    /**
     * This remote image is passed to every channel; shareMod5g downloads from it when it is
     * non-empty, and createBitmapRunnable fetches from it.
     */
    private String mShareImageUrl = "";

    /**
     * The file name under AndmapImage on external storage; creatFile reuses an existing file of
     * this name instead of writing a new one.
     */
    private static final String FILEIMAGE_NAME = "recommend.png";

    /**
     * Set in both constructors; each WeChat share method still gets its own instance from
     * WechatShare.getInstance.
     */
    private BaseShare mWechatShare;

    /**
     * Bitmap cache, first set by the constructor. The handler and the Glide callback overwrite it
     * after a download, so a later click in OnGuideShareSelectListener can share it without
     * downloading again. A failed download stores null, so the next click tries again.
     */
    private Bitmap mShareImageBip = null;
    // 分享的时间和地点
    private String mTime = "";

    /**
     * Defaults to null rather than ""; the second constructor sets it together with mTime.
     */
    private String mPlace = null;

    /**
     * Rebuilt on each chooser click; it is shown only while an image downloads, and the handler
     * dismisses it.
     */
    CustomWaitingDialog mDialog;
    /**
     * Receives "true" or "false" from the share callbacks. The Weibo, QQ, QZone and Moments
     * callbacks call it without a null check, so setListerer must run before those shares report.
     */
    private shareHelpLisener listener;

    /**
     * Once this is true, every WeChat and Moments callback on this instance returns without
     * reporting. Nothing in this class sets it back, so a caller that shares again must reset it
     * to false to hear the next result.
     */
    public Boolean isOnce = false;
    
    /**
     * Receives each download result from createBitmapRunnable: what holds the mode (2, 3 or 4) and
     * obj holds the bitmap or null.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // The dialog is dismissed before the null check, so it closes on failure as well as on
            // success.
            if (mDialog != null) {
                mDialog.dismiss();
            }

            // The local shadows the field. Copying it into the field caches the download for later
            // clicks; a null result clears any earlier cached bitmap.
            Bitmap mShareImageBip = (Bitmap) msg.obj;
            ShareHelpe.this.mShareImageBip = mShareImageBip;
            if (ShareHelpe.this.mShareImageBip != null) {
                // Only modes 2, 3 and 4 request downloads, so only those start a share here.
                switch (what) {
                    case 2:
                        weiboSshare(ImageClipUtil.matrixBitMap(ShareHelpe.this.mShareImageBip));
                        break;
                    case 3:
                        weixinShare(ImageClipUtil.matrixBitMap(ShareHelpe.this.mShareImageBip));
                        break;
                    case 4:
                        weiMomentShare(ImageClipUtil.matrixBitMap(ShareHelpe.this.mShareImageBip));
                        break;
                }
            } else {
                // A null bitmap means the URL was malformed, the connection failed or the data did
                // not decode; the user sees the server-error toast and no share starts.
                Toast.makeText(mActivity, R.string.rdlv_servererror, Toast.LENGTH_SHORT).show();
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Takes the body text directly, which suits shareMod and showSelectDialog5g. showSelectDialog
     * would overwrite this text with mTime and mPlace, which this constructor leaves at their
     * defaults.
     */
    public ShareHelpe(Activity activity, String shareTitle, String shareText, String shareUrl,
            String shareImageUrl, Bitmap shareImageBip) {
        super();
        mActivity = activity;
        mContext = activity;
        mShareImageUrl = shareImageUrl;
        mShareText = shareText;
        mShareTitle = shareTitle;
        mShareUrl = shareUrl;
        mWechatShare = WechatShare.getInstance(mActivity);
        mShareImageBip = shareImageBip;
    }

    // 分享正文在 showSelectDialog 中由时间和地点组成
    public ShareHelpe(Activity activity, String shareTitle, String time, String place,
            String shareUrl, String shareImageUrl, Bitmap shareImageBip) {
        super();
        mActivity = activity;
        mContext = activity;
        mShareImageUrl = shareImageUrl;
        // Time and place are kept apart and showSelectDialog joins them with a space, so "08:30"
        // and "Gate 3" give "08:30 Gate 3"; until then mShareText stays empty.
        mTime = time;
        mPlace = place;
        mShareTitle = shareTitle;
        mShareUrl = shareUrl;
        mWechatShare = WechatShare.getInstance(mActivity);
        mShareImageBip = shareImageBip;
    }

    /**
     * Register before any share starts, since several share callbacks call the listener
     * unconditionally.
     */
    public void setListerer(shareHelpLisener listerer) {
        listener = listerer;

    }

    /**
     * Click handler for showSelectDialog: it shares a cached bitmap at once and downloads the
     * image only when nothing is cached.
     */
    class OnGuideShareSelectListener implements CustomSimpleListDialog.OnDialogListItemClicked {

        @Override
        public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view,
                int position, long id) {
            // Each row map from getData holds the mode as an Integer; toString and parseInt
            // recover it, so the Weibo row yields 2.
            int Mode = Integer.parseInt(((java.util.Map) parent.getItemAtPosition(position)).get(
                    "mode").toString());
            // Built on every click but shown only when modes 2–4 start a download. The empty
            // cancel callback leaves any running download to finish and still post to the handler.
            mDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity, R.string.rdlv_roadloadling,false,new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    
                }
            });
            switch (Mode) {
                case 1:
                    // Title, a newline, then text and URL with no separator between them: "T", "A
                    // B" and "U" give "T\nA BU".
                    String content = mShareTitle + "\n" + mShareText + mShareUrl;

                    shareMsg(content);
                    break;
                case 2:
                    // With no cached bitmap, the download thread hands off to the handler, which
                    // resumes this same mode; with a cached one, the share starts at once.
                    if (mShareImageBip == null) {
                        mDialog.show();
                        createBitmapRunnable(2);
                    } else {
                        // matrixBitMap is applied to the cached bitmap at each use; the field
                        // keeps the bitmap as it was downloaded or passed in.
                        weiboSshare(ImageClipUtil.matrixBitMap(mShareImageBip));
                    }

                    break;
                case 3:
                    if (mShareImageBip == null) {
                        mDialog.show();
                        createBitmapRunnable(3);
                    } else {
                        weixinShare(ImageClipUtil.matrixBitMap(mShareImageBip));
                    }

                    break;
                case 4:

                    if (mShareImageBip == null) {
                        mDialog.show();
                        createBitmapRunnable(4);
                    } else {
                        weiMomentShare(ImageClipUtil.matrixBitMap(mShareImageBip));
                    }

                    break;
                case 5:
                    // QQ and QZone receive the image URL and never use a downloaded bitmap.
                    shareQQ(mShareUrl, mShareImageUrl, mShareTitle, mShareText);
                    break;
                case 6:
                    shareQZone(mShareUrl, mShareImageUrl, mShareTitle, mShareText);
                    break;
            }
            return false;
        }

    }

    /**
     * Click handler for showSelectDialog5g: it builds the waiting dialog and leaves every decision
     * to shareMod5g.
     */
    class OnGuideShareSelectListener1 implements CustomSimpleListDialog.OnDialogListItemClicked {

        @Override
        public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view,
                int position, long id) {
            int Mode = Integer.parseInt(((java.util.Map) parent.getItemAtPosition(position)).get(
                    "mode").toString());
            // Must be assigned before shareMod5g runs, because shareMod5g shows it without a null
            // check when a download starts.
            mDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity, R.string.rdlv_roadloadling,false,new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    
                }
            });
            shareMod5g(Mode);
            
            return false;
        }

    }

    public void showSelectDialog() {
        // The text given to the first constructor is replaced here, so on this path the body is
        // always the time, a space and the place.
        mShareText = mTime + " " + mPlace;
        String dialogtitle = mActivity.getString(R.string.share_mode);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.choicelist, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list = getData();
        // Binds each row's "title" to the text view and its "img" resource id to the image view;
        // "mode" rides along in the row without being shown.
        SimpleAdapter adapter = new SimpleAdapter(mActivity, list,
                R.layout.dialog_simple_list_item_img, new String[] {
                        "title", "img"
                },
                new int[] {
                        R.id.txt_info, R.id.img_ava
                });
        // Clicks go to OnGuideShareSelectListener; the negative button carries the cancel label.
        CustomSimpleListDialog simpleListDialog = CmccListDialogBuilder.buildeSimpleListDialog(
                mActivity, dialogtitle, adapter, new OnGuideShareSelectListener());
        simpleListDialog.setCancelText(R.string.cancel);
        simpleListDialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
        simpleListDialog.show();
    }

    /**
     * The same chooser as showSelectDialog, but mShareText is kept as it is and clicks go through
     * shareMod5g. shareMod5g decides whether to download from the image URL, not from the cached
     * bitmap.
     */
    public void showSelectDialog5g() {
        String dialogtitle = mActivity.getString(R.string.share_mode);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.choicelist, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list = getData();
        SimpleAdapter adapter = new SimpleAdapter(mActivity, list,
                R.layout.dialog_simple_list_item_img, new String[] {
                        "title", "img"
                },
                new int[] {
                        R.id.txt_info, R.id.img_ava
                });
        CustomSimpleListDialog simpleListDialog = CmccListDialogBuilder.buildeSimpleListDialog(
                mActivity, dialogtitle, adapter, new OnGuideShareSelectListener1());
        simpleListDialog.setCancelText(R.string.cancel);
        simpleListDialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
        simpleListDialog.show();
    }

    /**
     * Shares at once with no download. Weibo, WeChat and Moments use the bundled recommend_icon
     * bitmap, while SMS, QQ and QZone use the fields as they are. Any other mode does nothing.
     */
    public void shareMod(int ChoiceMode) {
        switch (ChoiceMode) {
            case 1: // 短信
                String content = mShareTitle + "\n" + mShareText + mShareUrl;
                shareMsg(content);

                break;
            case 2:// 微博
                weiboSshare();
                break;
            case 3: // 微信
                weixinShare();

                break;
            case 4: // 微信朋友圈
                weiMomentShare();
                break;
            case 5: // QQ好友
                shareQQ(mShareUrl, mShareImageUrl, mShareTitle, mShareText);
                break;
            case 6: // QQ空间
                shareQZone(mShareUrl, mShareImageUrl, mShareTitle, mShareText);
                break;
            default:
                break;
        }
    }

    /**
     * Like shareMod, except that modes 2–4 with a non-empty image URL show mDialog and download
     * the image first, then finish in the handler. An empty or null URL falls back to the bundled
     * icon. mDialog must already be built, as OnGuideShareSelectListener1 does.
     */
    public void shareMod5g(int ChoiceMode) {
        switch (ChoiceMode) {
            case 1: // 短信

                String content = mShareTitle + "\n" + mShareText + mShareUrl;
                shareMsg(content);

                break;
            case 2:// 微博

                if (TextUtils.isEmpty(mShareImageUrl)) {
                    weiboSshare();
                } else {
                    mDialog.show();
                    createBitmapRunnable(2);
                }
                break;
            case 3: // 微信

                if (TextUtils.isEmpty(mShareImageUrl)) {
                    weixinShare();
                } else {
                    mDialog.show();
                    createBitmapRunnable(3);
                }

                break;
            case 4: // 微信朋友圈
                if (TextUtils.isEmpty(mShareImageUrl)) {
                    weiMomentShare();
                } else {
                    mDialog.show();
                    createBitmapRunnable(4);
                }
                break;
            case 5: // QQ好友
                shareQQ(mShareUrl, mShareImageUrl, mShareTitle, mShareText);
                break;
            case 6: // QQ空间
                shareQZone(mShareUrl, mShareImageUrl, mShareTitle, mShareText);
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_SENDTO with a bare "smsto:" URI opens a messaging app with no recipient; the sms_body
     * extra fills in the message text.
     */
    private void sendSMS(String content) {
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", content);
        mContext.startActivity(intent);
    }

    private void shareMsg(String content) {
        sendSMS(content);
    }

    /**
     * Sets up the QQ share instance with the fluent setters, calls prepare, then share. Success
     * maps to "true"; error and cancel map to "false"; start and end are not reported. isOnce is
     * not used here. imagePath is a remote URL on the dialog paths and a local file path when
     * called from scanfile.
     */
    private void shareQQ(final String shareUrl, final String imagePath, final String title,
            final String summary) {

        BaseShare mqqShare = CMQQShare.getInstance(mActivity);
        mqqShare.setImageUrl(imagePath).setTargetUrl(shareUrl).setTitle(title).setText(summary)
                .setShareListener(new BaseShare.OnShareListenner() {

                    @Override
                    public void onShareSuccess() {
                        listener.returnResult("true");
                    }

                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareError(String errormsg) {
                        listener.returnResult("false");
                    }

                    @Override
                    public void onShareEnd() {
                    }

                    @Override
                    public void onShareCancel() {
                        listener.returnResult("false");
                    }
                })
                .prepare();
        mqqShare.share();

    }

    /**
     * Follows the same flow and result mapping as shareQQ, through the QZone instance.
     */
    private void shareQZone(final String shareUrl, final String imagePath, final String title,
            final String summary) {
        BaseShare mqzoneShare = QZoneSahre.getInstance(mActivity);
        mqzoneShare.setImageUrl(imagePath).setTargetUrl(shareUrl).setTitle(title).setText(summary)
                .setShareListener(new BaseShare.OnShareListenner() {

                    @Override
                    public void onShareSuccess() {
                        listener.returnResult("true");

                    }

                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareError(String errormsg) {
                        listener.returnResult("false");
                    }

                    @Override
                    public void onShareEnd() {
                    }

                    @Override
                    public void onShareCancel() {
                        listener.returnResult("false");
                    }
                }).prepare();
        mqzoneShare.share();
    }

    /**
     * Makes sure a PNG of the bundled recommend_icon exists at AndmapImage/recommend.png, writing
     * one when the folder is new, empty or has no file of that name, then passes the file to
     * scanfile. sharetype is 0 for QQ and 1 for QZone, not the chooser mode numbers.
     */
    private void creatFile(int sharetype) {

        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                R.drawable.recommend_icon);
        File mTargetFile = null;

        // The folder sits at the external storage root. If it cannot be created, the write below
        // fails and no share starts.
        File mFolder = new File(Environment.getExternalStorageDirectory(), "AndmapImage");

        if (!mFolder.exists()) {
            mFolder.mkdir();
            mTargetFile = insertImageToFile(bitmap, mFolder);

        } else {

            // listFiles returns null when the folder cannot be listed; both null and an empty
            // folder lead to writing a new file.
            File[] mFileList = mFolder.listFiles();
            if (mFileList != null && mFileList.length > 0) {
                // Stops at the first entry named recommend.png; other files in the folder are
                // ignored.
                for (int i = 0; i < mFileList.length; i++) {
                    File mFile = mFileList[i];
                    if (mFile.getName().equals(FILEIMAGE_NAME)) {
                        mTargetFile = mFile;
                        break;
                    }
                }

                if (mTargetFile == null) {
                    mTargetFile = insertImageToFile(bitmap, mFolder);
                }

            } else {
                mTargetFile = insertImageToFile(bitmap, mFolder);
            }
        }

        // A null file means the write failed, and no share starts.
        if (mTargetFile != null) {
            scanfile(mTargetFile, sharetype);
        }

    }

    /**
     * Registers the file with the media scanner and starts the QQ or QZone share only after the
     * scan completes, passing the scanned path as the image.
     */
    private void scanfile(File f, final int sharetype) {

        MediaScannerConnection.scanFile(mActivity, new String[] {
            f.getAbsolutePath()
        }, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(final String path, Uri uri) {
                // The scanner calls back off the main thread; the share runs on it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any sharetype other than 0 or 1 starts nothing.
                        switch (sharetype) {
                            case 0:
                                shareQQ(mShareUrl, path, mShareTitle, mShareText);
                                break;
                            case 1:
                                shareQZone(mShareUrl, path, mShareTitle, mShareText);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the bitmap as a lossless PNG to directory/recommend.png, replacing any file there
     * (the quality value 100 has no effect for PNG). Returns the file only when compress reports
     * success.
     */
    private File insertImageToFile(Bitmap bitmap, File directory) {
        File file = null;
        FileOutputStream fos = null;
        try {
            File target = new File(directory, FILEIMAGE_NAME);
            fos = new FileOutputStream(target);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            if (written) {
                file = target;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both the success and the failure paths.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // null is returned when opening or writing failed; creatFile then shares nothing.
        return file;
    }

    /**
     * Rows come in this order: Moments (4) and WeChat (3) only when a WeChat client is installed,
     * QQ (5) and QZone (6) only when a QQ client is installed, then Weibo (2) and SMS (1) always.
     * The list therefore holds 2, 4 or 6 rows; with only QQ installed, the modes read 5, 6, 2, 1.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        if (ShareClientChecker.isWechatInstalled(mContext)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", "朋友圈");
            map.put("img", R.drawable.share_icon_wechatmoment);
            map.put("mode", ChoicesModeFour);
            list.add(map);

            map = new HashMap<String, Object>();
            map.put("title", "微信");
            map.put("img", R.drawable.share_icon_wechat);
            map.put("mode", ChoicesModeThree);
            list.add(map);
        }

        if (ShareClientChecker.isQQInstalled()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", "QQ好友");
            map.put("img", R.drawable.share_icon_qq);
            map.put("mode", ChoicesModeFive);
            list.add(map);

            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("title", "QQ空间");
            map2.put("img", R.drawable.share_icon_qzone);
            map2.put("mode", ChoicesModeSix);
            list.add(map2);
        }

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("title", "新浪微博");
        map1.put("img", R.drawable.share_icon_weibo);
        map1.put("mode", ChoicesModeTwo);
        list.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title", "短信");
        map2.put("img", R.drawable.share_icon_message);
        map2.put("mode", ChoicesModeOne);
        list.add(map2);

        return list;

    }

    /**
     * Downloads and decodes key over HTTP and blocks while doing so, so it must run off the main
     * thread, where Android rejects network access. Returns null for a malformed or empty URL, an
     * I/O failure, or data BitmapFactory cannot decode.
     */
    private static Bitmap createBitmap(String key) {

        URL imgUrl = null;
        Bitmap bitmap = null;

        try {
            imgUrl = new URL(key);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (imgUrl == null) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection)imgUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            is = connection.getInputStream();
            BitmapFactory.Options opts = new  BitmapFactory.Options();
            // A sample size of 1 decodes the image at full resolution.
            opts.inSampleSize = 1;
            // decodeStream returns null for data it cannot decode, which the handler treats as a
            // failed download.
            bitmap = BitmapFactory.decodeStream(is,null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before the connection is disconnected, on success and failure
            // alike.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return bitmap;
    }

    // 分享的时候，请求服务器返回可分享的图片
    private void createBitmapRunnable(final int type) {

        // Starts a new thread for each request, because createBitmap blocks on the network.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bm = createBitmap(mShareImageUrl);
                // obtainMessage takes a pooled Message already targeted at this handler; the
                // bitmap is posted even when it is null, so the handler can close the waiting
                // dialog.
                Message msg = handler.obtainMessage();
                msg.what = type;// 分享方式
                msg.obj = bm;
                handler.sendMessage(msg);
            }
        }).start();
    }

    // glide 的方式分享。
    private void glidCcreateBitmap(String key, Context context, final int type) {

        // Loads key at its original size as a bitmap and caches it in mShareImageBip. The switch
        // on type has only a default branch, so no share starts from here; a null bitmap shows the
        // server-error toast. The callback runs on Glide's delivery thread, not on the handler.
        Glide.with(context).load(key).asBitmap().fitCenter()
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> anim) {
                        mShareImageBip = bm;
                        if (mShareImageBip != null) {
                            switch (type) {
                                default:
                                    break;
                            }
                        } else {
                            Toast.makeText(mActivity, R.string.rdlv_servererror, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

    }

    // 这里开始共享微博微信朋友圈

    private void weiboSshare(Bitmap bm) {

        // The text field carries the share URL rather than mShareText, and the attached bitmap is
        // the bundled recommend_icon. Every callback reports without checking isOnce: success
        // gives "true", error or cancel gives "false".
        BaseShare mweiboShare = WeiboShare.getInstance(mActivity);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.recommend_icon);
        mweiboShare.setImageUrl(mShareImageUrl).setTitle(mShareTitle).setText(mShareUrl).setTargetUrl(mShareUrl)
                .setBitmap(bitmap)
                .setShareListener(new BaseShare.OnShareListenner() {

                    @Override
                    public void onShareSuccess() {
                        listener.returnResult("true");
                    }

                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareError(String errormsg) {
                        listener.returnResult("false");
                    }

                    @Override
                    public void onShareEnd() {
                    }

                    @Override
                    public void onShareCancel() {
                        listener.returnResult("false");
                    }
                })
                .prepare();
        mweiboShare.share();

    }

    private void weixinShare(Bitmap bm) {

        // Attaches bm, which is the downloaded or cached image after matrixBitMap. The first of
        // success, error or cancel reports and sets isOnce, and every later callback on this
        // instance is dropped.
        BaseShare mweixinShare = WechatShare.getInstance(mActivity);
        mweixinShare.setImageUrl(mShareImageUrl).setTargetUrl(mShareUrl).setTitle(mShareTitle)
                .setText(mShareText).setBitmap(bm)
                .setShareListener(new BaseShare.OnShareListenner() {

                    @Override
                    public void onShareSuccess() {
                        if(isOnce){
                            return;
                        }
                        // These WeChat callbacks skip reporting when no listener is set, but still
                        // set isOnce.
                        if (listener != null) {

                            listener.returnResult("true");
                        }
                        isOnce = true;
                    }

                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareError(String errormsg) {
                        if (isOnce) {
                            return;
                        }
                        if (listener != null) {
                            listener.returnResult("false");
                        }
                        isOnce = true;
                    }

                    @Override
                    public void onShareEnd() {
                    }

                    @Override
                    public void onShareCancel() {
                        if (isOnce) {
                            return;
                        }
                        if (listener != null) {
                            listener.returnResult("false");
                        }
                        isOnce = true;
                    }
                })
                .prepare();
        mweixinShare.share();

    }

    /**
     * Cuts mShareText at the first full-width opening parenthesis and keeps what comes before it,
     * so "08:30 Gate（north）" becomes "08:30 Gate". The field itself changes, so later shares on
     * any channel use the shorter text.
     */
    private void weiMomentShare(Bitmap bm) {
        BaseShare mweiMomentShare = WechatMomentsShare.getInstance(mActivity);
        if (mShareText.contains("（")) {
            mShareText = mShareText.split("\\（")[0];
        }
        mweiMomentShare
                .setImageUrl(mShareImageUrl).setTargetUrl(mShareUrl)
                .setTitle(mShareTitle)
                .setText(mShareText)
                .setBitmap(bm)
                .setShareListener(new BaseShare.OnShareListenner() {

                    @Override
                    public void onShareSuccess() {
                        if (isOnce) {
                            return;
                        }
                        listener.returnResult("true");
                        isOnce = true;
                    }

                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareError(String errormsg) {
                        if (isOnce) {
                            return;
                        }
                        listener.returnResult("false");
                        isOnce = true;
                    }

                    @Override
                    public void onShareEnd() {
                    }

                    @Override
                    public void onShareCancel() {
                        if (isOnce) {
                            return;
                        }
                        listener.returnResult("false");
                        isOnce = true;
                    }
                }).prepare();
        mweiMomentShare.share();
    }

    /**
     * Same as the overload that takes a bitmap: the URL as the text, the bundled icon as the
     * image, and every callback reported without checking isOnce.
     */
    private void weiboSshare() {

        BaseShare mweiboShare = WeiboShare.getInstance(mActivity);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.recommend_icon);
        mweiboShare.setImageUrl(mShareImageUrl).setTitle(mShareTitle).setText(mShareUrl).setTargetUrl(mShareUrl)
                .setBitmap(bitmap)
                .setShareListener(new BaseShare.OnShareListenner() {

                    @Override
                    public void onShareSuccess() {
                        listener.returnResult("true");
                    }

                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareError(String errormsg) {
                        listener.returnResult("false");
                    }

                    @Override
                    public void onShareEnd() {
                    }

                    @Override
                    public void onShareCancel() {
                        listener.returnResult("false");
                    }
                })
                .prepare();
        mweiboShare.share();

    }
    /**
     * Uses the bundled recommend_icon as the bitmap; otherwise it reports like
     * weixinShare(Bitmap), once per instance through isOnce.
     */
    private void weixinShare() {

        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.recommend_icon);
        BaseShare mweixinShare = WechatShare.getInstance(mActivity);

        mweixinShare.setImageUrl(mShareImageUrl).setTargetUrl(mShareUrl).setTitle(mShareTitle).setText(mShareText).
                setBitmap(bm).setShareListener(new BaseShare.OnShareListenner() {

                    @Override
                    public void onShareSuccess() {
                        if (isOnce) {
                            return;
                        } 
                        if (listener != null) {
                            listener.returnResult("true");
                        }
                        isOnce = true;
                    }

                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareError(String errormsg) {
                        if (isOnce) {
                            return;
                        }
                        if (listener != null) {
                            listener.returnResult("false");
                        }
                        isOnce = true;
                    }

                    @Override
                    public void onShareEnd() {
                    }

                    @Override
                    public void onShareCancel() {
                        if (isOnce) {
                            return;
                        }
                        if (listener != null) {
                            listener.returnResult("false");
                        }
                        isOnce = true;
                    }
                }).prepare();

        mweixinShare.share();

    }
    /**
     * Same text cut and once-only reporting as weiMomentShare(Bitmap), with the bundled icon as
     * the image.
     */
    private void weiMomentShare() {
        BaseShare mweiMomentShare = WechatMomentsShare.getInstance(mActivity);

        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.recommend_icon);
        if (mShareText.contains("（")) {
            mShareText = mShareText.split("\\（")[0];
        }
        mweiMomentShare.setImageUrl(mShareImageUrl).setTargetUrl(mShareUrl).setTitle(mShareTitle).setText(mShareText).
                setBitmap(bm).setShareListener(new BaseShare.OnShareListenner() {

                    @Override
                    public void onShareSuccess() {
                        if (isOnce) {
                            return;
                        }
                        listener.returnResult("true");
                        isOnce = true;
                    }

                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareError(String errormsg) {
                        if (isOnce) {
                            return;
                        }
                        listener.returnResult("false");
                        isOnce = true;
                    }

                    @Override
                    public void onShareEnd() {
                    }

                    @Override
                    public void onShareCancel() {
                        if (isOnce) {
                            return;
                        }
                        listener.returnResult("false");
                        isOnce = true;
                    }
                }).prepare();
        mweiMomentShare.share();

    }
}
