/*
 * Turns a map POI, or an app recommendation, into share text and hands it to an SMS screen or to
 * one of several social share helpers. For a POI, locationShare sends a PosShareRequester request
 * behind a cancelable waiting dialog. On success the server's text is appended to the POI's name
 * and address; on error a fixed download link is used instead. Both paths reach selectShareMode,
 * which pulls the first http link out of the text and dispatches by mode constant. The two
 * QQ-style modes first write a bundled icon to external storage and wait for a media scan, then
 * share from the main thread through mHandler.
 */
package com.bridevex.birdmap.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.autonavi.minimap.map.CDPoint;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.CMQQShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.wechat.WechatShare;
import com.jalnovio.share.util.weibo.WeiboShare;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ds.SharePoi;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.share.PosShareRequester;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The Weibo, QQ and QZone paths cast mContext to Activity, so instances used for those modes must
 * be created with an Activity, or the cast throws ClassCastException.
 */
public class LocationShareAct {
    /**
     * Mode values accepted by locationShare and recommandFriend; selectShareMode ignores any other
     * value, so nothing is shared.
     */
    public static final int SHARE_MODE_MSG = 1;
    public static final int SHARE_MODE_WEIBO = 2;
    public static final int SHARE_MODE_WECHAT = 3;
    public static final int SHARE_MODE_WECHATMOMENT = 4;
    /**
     * Modes 5 and 6 go through insertFile as share types 0 (CMQQShare) and 1 (QZoneSahre).
     */
    public static final int SHARE_MODE_INSERTFILE = 5;
    public static final int SHARE_MODE_INSERTFILE2 = 6;

    private Context mContext;
    private POI mPoi;  //分享的兴趣点
    private String lon;
    private String lat;
    private Handler mHandler;
    /**
     * Name of the icon copy in the AndmapImage folder; insertFile reuses an existing file with
     * this name instead of rewriting it.
     */
    private static final String FILEIMAGE_NAME = "recommend.png";
    /**
     * Overwritten by each WeChat share with the POI address, or emptied when the address is empty;
     * only read within that same call.
     */
    String mPoiAddress = "";

    public LocationShareAct(Context co) {
        // Bound to the main looper whatever thread builds this object, so runnables posted from
        // the media scanner callback run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mContext = co;
    }

    //兴趣点分享
    public void locationShare(POI poi, int shareMode) {
        // Request payload: for long-press POIs the generic local_poi label becomes the name and
        // the POI's own name is sent as the address.
        SharePoi share_poi = new SharePoi();
        if (poi.mUserPunction.equals("longpress")) {
            share_poi._id = poi._id;
            share_poi.addr = poi.mName;
            share_poi.desc = poi.mNote;
            share_poi.lon = poi.getX();
            share_poi.lat = poi.getY();
            share_poi.name = mContext.getResources().getString(R.string.local_poi);
        } else {
            share_poi._id = poi._id;
            share_poi.addr = poi.mAddr;
            share_poi.desc = poi.mNote;
            share_poi.lon = poi.getX();
            share_poi.lat = poi.getY();
            share_poi.name = poi.mName;
        }
        // Kept for sendMsg, which passes this field rather than the POI given to selectShareMode.
        mPoi = poi;
        // Converts the POI's pixel coordinates at zoom level 20 to lat/long and stores them as
        // strings.
        CDPoint poiPoint = VirtualEarthProjection.PixelsToLatLong(poi.getX(), poi.getY(), 20);
        lon = poiPoint.x + "";
        lat = poiPoint.y + "";
        final CustomWaitingDialog progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext);
        final PosShareRequester share = new PosShareRequester(mContext, share_poi);
        progressDialog.setWaitingMessage(mContext.getString(R.string.preparing));
        // Cancelling the dialog aborts the request; onUIError then checks isAborted, so a
        // cancelled request shares nothing.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //用户进行取消操作
                share.abort();
            }
        });
        progressDialog.show();
        share.request(new ApHandlerListener<Context, String>(mContext) {
            @Override
            public void onUIStart() {
                // Keeps the waiting dialog shown while the request runs. onUIEnd closes it.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onUIFinished(HttpResponseAp<String> healthResponse) {
                if (healthResponse.getStatus().equals("success")) {
                    String name = poi.mName.equals("") ? "" : "名称：" + poi.mName;
                    String addr = poi.custom_addr.equals("") ? "" : "地址：" + poi.custom_addr;
                    String share = name + addr + healthResponse.getInput();

                    selectShareMode(share, shareMode, poi);
                } else {
                    // Passes a null exception; onUIError does not read it.
                    onUIError(null, 1);
                }
            }

            @Override
            public void onUIEnd() {
                progressDialog.dismiss();
            }

            @Override
            public void onUIError(Exception errorsException, int errorCode) {
                // After a user abort nothing is shared; otherwise the fallback text puts name and
                // address each on its own line before the download page link.
                if (!share.isAborted()) {
                    String name = poi.mName.equals("") ? "" : "名称：" + poi.mName + "\n";
                    String addr = poi.custom_addr.equals("") ? "" : "地址：" + poi.custom_addr + "\n";
                    try {
                        URLEncoder.encode(poi.mName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    // This link contains http, so getWebPageUrl returns it as the share URL.
                    String share = name + addr + "http://share.example/headpage/html/downloads.html";
                    selectShareMode(share, shareMode, poi);
                }
            }
        });
    }
    //向朋友推荐使用客户端
    public void recommandFriend(int shareMode) {
        // The marker 下载地址 sits before the link; the WeChat and QQ paths split on it to keep only
        // the sentence, while getWebPageUrl extracts the link only if the entry contains http.
        String share = "我正在使用示例通信的示例地图软件，推荐你也一起来使用。下载地址：" + ServerConfigEntryHelper.instance().downloadsEntry();
        selectShareMode(share, shareMode, null);
    }

    /**
     * Shared dispatch for POI and recommendation shares. poi is null for recommendations, and each
     * share method uses that null to pick recommendation titles. The icon bitmap is decoded on
     * every call, and shareWebUrl is empty when the text holds no http link.
     */
    private void selectShareMode(String share, int shareMode, POI poi) {
        String shareWebUrl = getWebPageUrl(share);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.recommend_icon);
        switch (shareMode) {
            // Message mode ignores the URL and bitmap; the whole text goes to the SMS screen.
            case SHARE_MODE_MSG:
                sendMsg(share);
                break;
            case SHARE_MODE_WECHAT:
                shareWechat(share, poi, bitmap, shareWebUrl);
                break;
            case SHARE_MODE_WECHATMOMENT:
                shareWechatMoments(share, poi, bitmap, shareWebUrl);
                break;
            case SHARE_MODE_WEIBO:
                shareWeiBo(poi, bitmap, shareWebUrl);
                break;
            case SHARE_MODE_INSERTFILE:
                insertFile(share, shareWebUrl, poi, 0);
                break;
            case SHARE_MODE_INSERTFILE2:
                insertFile(share, shareWebUrl, poi, 1);
                break;
        }

    }

    /**
     * Three POI layouts: a long-press POI puts the local_poi label and the name on separate title
     * lines; another POI with an address puts name and address on separate lines; a POI with an
     * empty address gets only the name and an empty description. Recommendations use the sentence
     * before 下载地址 as both title and description.
     */
    private void shareWechatMoments(String share, POI poi, Bitmap bitmap, String shareWebUrl) {
        if (poi != null) {
            if (!poi.mAddr.equals("")) {
                mPoiAddress = poi.mAddr;
                BaseShare wechatShare = WechatMomentsShare.getInstance(mContext);
                if(poi.mUserPunction.equals("longpress")){
                    // In both address branches build() only prepares the content; share() runs
                    // once after either branch.
                    wechatShare.setWebUrl(shareWebUrl)
                                .setTitle( mContext.getResources().getString(R.string.share_poi)
                                        + mContext.getResources().getString(R.string.local_poi)+"\n"+poi.mName)
                                .setDescription(mPoiAddress)
                                .setImage(bitmap)
                                .build();
                }else
                    wechatShare.setWebUrl(shareWebUrl)
                            .setTitle(mContext.getResources().getString(R.string.share_poi) + poi.mName+"\n"+ mPoiAddress)
                            .setDescription(mPoiAddress)
                            .setImage(bitmap)
                            .build();
                wechatShare.share();
            } else {
                mPoiAddress = "";
                WechatMomentsShare.getInstance(mContext).setWebUrl(shareWebUrl)
                        .setTitle(mContext.getResources().getString(R.string.share_poi) + poi.mName)
                        .setDescription(mPoiAddress)
                        .setImage(bitmap)
                        .build()
                        .share();
            }
        } else {
            WechatMomentsShare.getInstance(mContext).setWebUrl(shareWebUrl)
                    .setDescription(share.split("下载地址")[0])
                    .setTitle(share.split("下载地址")[0])
                    .setImage(bitmap)
                    .build()
                    .share();
        }
    }

    /**
     * Same branching as shareWechatMoments, but long-press POIs carry the name in the description,
     * titles are single-line, and recommendations use the recomend_title string as the title.
     */
    private void shareWechat(String share, POI poi, Bitmap bitmap, String shareWebUrl) {
        if (poi != null) {
            if (!poi.mAddr.equals("")) {
                mPoiAddress = poi.mAddr;
                BaseShare wechatShare = WechatShare.getInstance(mContext);
                if(poi.mUserPunction.equals("longpress")){
                    wechatShare.setWebUrl(shareWebUrl)
                            .setTitle(mContext.getResources().getString(R.string.share_poi)
                                    + mContext.getResources().getString(R.string.local_poi))
                            .setDescription(poi.mName)
                            .setImage(bitmap)
                            .build();
                }else
                    wechatShare.setWebUrl(shareWebUrl)
                            .setTitle(mContext.getResources().getString(R.string.share_poi) + poi.mName)
                            .setDescription(mPoiAddress)
                            .setImage(bitmap)
                            .build();
                wechatShare.share();
            } else {
                mPoiAddress = "";
                WechatShare.getInstance(mContext).setWebUrl(shareWebUrl)
                        .setTitle(mContext.getResources().getString(R.string.share_poi) + poi.mName)
                        .setDescription(mPoiAddress)
                        .setImage(bitmap)
                        .build()
                        .share();
            }
        } else {
            WechatShare.getInstance(mContext).setWebUrl(shareWebUrl)
                    .setDescription(share.split("下载地址")[0])
                    .setTitle(mContext.getResources().getString(R.string.recomend_title))
                    .setImage(bitmap)
                    .build()
                    .share();
        }
    }

    /**
     * The address only changes the layout for long-press POIs, which get the local_poi label and
     * name on two lines; every other POI gets share_poi plus name. Recommendations also carry the
     * web URL as the description. Success, error and cancel are reported by toasts.
     */
    private void shareWeiBo(POI poi, Bitmap bitmap, String shareWebUrl) {
        BaseShare weiboShare = WeiboShare.getInstance((Activity) mContext);
        if (poi != null) {
            if (!poi.mAddr.equals("")) {
                if(poi.mUserPunction.equals("longpress")){
                    weiboShare.setWebUrl(shareWebUrl)
                              .setTitle(mContext.getResources().getString(R.string.share_poi)
                                  + mContext.getResources().getString(R.string.local_poi)+"\n"+poi.mName)
                              .setImage(bitmap)
                              .build();
                }else
                    weiboShare.setWebUrl(shareWebUrl)
                              .setTitle(mContext.getResources().getString(R.string.share_poi) + poi.mName)
                              .setImage(bitmap)
                              .build();
            } else {
                weiboShare.setWebUrl(shareWebUrl)
                          .setTitle(mContext.getResources().getString(R.string.share_poi) + poi.mName)
                          .setImage(bitmap)
                          .build();
            }
        } else {
            weiboShare.setWebUrl(shareWebUrl)
                      .setTitle(mContext.getResources().getString(R.string.recomend_title))
                      .setDescription(shareWebUrl)
                      .setImage(bitmap)
                      .build();
        }

        weiboShare.share();

        weiboShare.setOnShareListener(new BaseShare.OnShareListenner() {
            @Override
            public void onShareStart() {

            }

            @Override
            public void onShareSuccess() {
                Toast.makeText(mContext, "微博分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareError(String msg) {
                Toast.makeText(mContext, "微博分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareCancel() {
                Toast.makeText(mContext, "取消微博分享", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareEnd() {

            }
        });
    }

    /**
     * The image is a local file path from the media scan rather than a bitmap. Long-press POIs use
     * the local_poi label as title with the name as description; other POIs put the name in the
     * title and mAddr, even if empty, in the description.
     */
    private void shareQQMethod(String share, String shareWebUrl, String path, POI poi) {
        BaseShare qqShare = CMQQShare.getInstance((Activity) mContext);
        qqShare.setImagePath(path);
        qqShare.setWebUrl(shareWebUrl);
        if (poi != null) {
            if (poi.mUserPunction.equals("longpress")) {
                qqShare.setTitle(mContext.getResources().getString(R.string.share_poi)
                        + mContext.getResources().getString(R.string.local_poi));
                qqShare.setDescription(poi.mName);
            } else {
                qqShare.setTitle(mContext.getResources().getString(R.string.share_poi) + poi.mName);
                qqShare.setDescription(poi.mAddr);
            }
        } else {
            qqShare.setTitle(mContext.getResources().getString(R.string.recomend_title));
            qqShare.setDescription(share.split("下载地址")[0]);

        }
        qqShare.build();
        qqShare.share();

        qqShare.setOnShareListener(new BaseShare.OnShareListenner() {
            @Override
            public void onShareStart() {

            }

            @Override
            public void onShareSuccess() {
                Toast.makeText(mContext, "QQ分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareError(String msg) {
                Toast.makeText(mContext, "QQ分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareCancel() {
                Toast.makeText(mContext, "取消QQ分享", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareEnd() {

            }
        });

    }

    /**
     * Same content rules as shareQQMethod, sent through QZoneSahre with its own toast texts.
     */
    private void shareQZoneMethod(String share, String shareWebUrl, String path, POI poi) {
        BaseShare qZoneSahre = QZoneSahre.getInstance((Activity) mContext);
        qZoneSahre.setImagePath(path);
        qZoneSahre.setWebUrl(shareWebUrl);

        if (poi != null) {
            if (poi.mUserPunction.equals("longpress")) {
                qZoneSahre.setTitle(mContext.getResources().getString(R.string.share_poi)
                        + mContext.getResources().getString(R.string.local_poi));
                qZoneSahre.setDescription(poi.mName);
            } else {
                qZoneSahre.setTitle(mContext.getResources().getString(R.string.share_poi) + poi.mName);
                qZoneSahre.setDescription(poi.mAddr);
            }
        } else {
            qZoneSahre.setTitle(mContext.getResources().getString(R.string.recomend_title));
            qZoneSahre.setDescription(share.split("下载地址")[0]);

        }

        qZoneSahre.build();
        qZoneSahre.share();
        qZoneSahre.setOnShareListener(new BaseShare.OnShareListenner() {
            @Override
            public void onShareStart() {
            }

            @Override
            public void onShareSuccess() {
                Toast.makeText(mContext, "QQ空间分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareError(String msg) {
                Toast.makeText(mContext, "QQ空间分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareCancel() {
                Toast.makeText(mContext, "取消QQ空间分享", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareEnd() {

            }
        });

    }

    private void sendSMS(String shareInfo) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", shareInfo);
        mContext.startActivity(mIntent);
    }

    /**
     * mPoi is set only by locationShare, so for a recommendation it is null or the POI of an
     * earlier locationShare call on this instance.
     */
    protected void sendMsg(final String share) {
        // the SMS screen sends the text and reports the share
        mContext.startActivity(new Intent(mContext, SendShareMessageActivity.class)
                .putExtra("CONTENT", share).putExtra("POI", mPoi));
    }

    /**
     * Makes sure a PNG copy of the bundled icon exists as AndmapImage/recommend.png on external
     * storage, then scans it so the QQ share helpers receive a file path.
     */
    private void insertFile(final String share, final String shareWebUrl, final POI poi, final int shareType) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.recommend_icon);
        File dcim = new File(Environment.getExternalStorageDirectory(), "AndmapImage");
        File mm = null;
        // A newly created folder is empty, so the icon is written without searching.
        if (!dcim.exists()) {
            dcim.mkdir();
            mm = insertImageToFile(bitmap, dcim);
        } else {
            File[] s = dcim.listFiles();
            if(s != null && s.length > 0){
                // Linear search by name: each non-matching file resets mm to null, so after the
                // loop mm is non-null only if a match caused the break. An existing file is reused
                // without checking its contents.
                for (int i = 0; i < s.length; i++) {
                    mm = s[i];
                    if (mm.getName().equals(FILEIMAGE_NAME)) {
                        break;
                    } else {
                        mm = null;
                    }
                }
                if (mm == null) {
                    mm = insertImageToFile(bitmap, dcim);
                }
            }else{
                // Covers an empty folder and the case where listFiles returns null (I/O error or
                // the path is not a directory); if the write then fails, insertImageToFile returns
                // null and nothing is shared.
                mm = insertImageToFile(bitmap, dcim);
            }
        }
        // A file is passed on only when it was written; insertImageToFile returns null otherwise.
        if (mm != null) {
            scanfile(mm, share, shareWebUrl, poi, shareType);
        }
    }

    /**
     * Writes the bitmap as PNG to dir/recommend.png, overwriting any existing file; the quality
     * value is ignored for lossless PNG. Returns the file only when compress reports success,
     * while open or write failures are logged and give null. The stream is closed in finally on
     * every path.
     */
    private File insertImageToFile(Bitmap bit, File dir) {
        FileOutputStream fos = null;
        File pictureFile = null;
        try {
            File target = new File(dir, FILEIMAGE_NAME);
            fos = new FileOutputStream(target);
            boolean written = bit.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            if (written) {
                pictureFile = target;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pictureFile;
    }

    /**
     * The scan completion callback is not delivered on the UI thread, so the share is posted to
     * the main looper, using the path reported by the scanner. A sharetype other than 0 or 1 does
     * nothing.
     */
    private void scanfile(File file, final String scontext, final String httpUrl, final POI poi, final int sharetype) {
        MediaScannerConnection.scanFile(mContext,
                new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        final String imagePath = path;
                        postUIThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (sharetype) {
                                    case 0:
                                        shareQQMethod(scontext, httpUrl, imagePath, poi);
                                        break;
                                    case 1:
                                        shareQZoneMethod(scontext, httpUrl, imagePath, poi);
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    private static String enCode(POI poi) {
        String[] encrypt = new String[]{"d", "e", "f", "g", "h", "j", "l", "m", "p", "s", "y", "z"};
        String[] base = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "-", "."};
        String lat1 = String.valueOf(poi.getX());
        String lng1 = String.valueOf(poi.getY());
        String lats = "";
        String lngs = "";
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < encrypt.length; i++) {
            map.put(base[i], encrypt[i]);
        }

        for (int i = 0; i < lng1.length(); i++) {
            lats += map.get(lng1.charAt(i) + "");
        }
        lats += "y";
        for (int i = 0; i < lat1.length(); i++) {
            lngs += map.get(lat1.charAt(i) + "");
        }

        lats = lats + lngs;
        return lats;
    }

    private boolean checkNetwork(String share) {
        ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo ethernetInfo = conn.getNetworkInfo(0);
        android.net.NetworkInfo wifiInfo = conn.getNetworkInfo(1);
        android.net.NetworkInfo.State ethernet = ethernetInfo != null ? ethernetInfo.getState() : null;
        android.net.NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        if (ethernet == android.net.NetworkInfo.State.CONNECTED || wifi == android.net.NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            if (share.contains("id=") || share.contains("friend")) {
                Toast.makeText(mContext, R.string.net_err_shr, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.net_err_rec, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

    }

    /**
     * mHandler uses the main looper, so the runnable runs on the UI thread whichever thread calls
     * this.
     */
    private void postUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    private String getWebPageUrl(String share) {
        String shareWebUrl = "";
        if (share.contains("http")) {
            shareWebUrl = "http" + share.split("http")[1];
            shareWebUrl = shareWebUrl.replace(" ", "");
        }
        return shareWebUrl;
    }
}
