/*
 * Posts a title, summary, link and image through one share library to WeChat, WeChat Moments,
 * Weibo, Qzone or QQ, passing results to the caller's listener. The WeChat and Weibo paths take a
 * Bitmap directly, while QQ and Qzone take a file path. For those, qqZoneShareAndSave first
 * ensures a PNG of a drawable resource exists in an external-storage folder, has the media scanner
 * index it, and starts the share from the scan callback. isClientAvailable separately checks
 * whether a package is installed.
 */
package com.bridevex.birdmap.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Environment;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.BaseShare.OnShareListenner;
import com.jalnovio.share.util.qq.CMQQShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.wechat.WechatShare;
import com.jalnovio.share.util.weibo.WeiboShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class RedenvelopsShareHeler {
	/**
	 * Values for sharetype, read by the switch in scanfile.
	 */
	public static final int QQSHARE = 0;
	public static final int QZONESHARE = 1;
	private Activity mContext;
	/**
	 * Used both to find an existing image and to name a new one, so an existing file is reused and
	 * never rewritten from the resource.
	 */
	private static final String FILEIMAGE_NAME ="recommend.png";
	public RedenvelopsShareHeler(Activity activity){
		mContext = activity;
	}
	public void wechatShare(String wtitle,String wsummary,String wtargeturl,Bitmap bitmap,OnShareListenner listener){
		//微信分享
		BaseShare wechatShare = WechatShare.getInstance(mContext);
		
		wechatShare.setOnShareListener(listener);
		wechatShare
			.setTargetUrl(wtargeturl)
			.setTitle(wtitle)
			.setSummary(wsummary)
			.setImage(bitmap)
			.build();
		wechatShare.share();
	}
	public void sinaShare(String wtitle,String wsummary,String wtargeturl,Bitmap bitmap,OnShareListenner listener){
		//微博分享
		BaseShare wechatShare = WeiboShare.getInstance(mContext);
		
		wechatShare.setTargetUrl(wtargeturl)
			.setTitle(wtitle)
			.setSummary(wsummary)
			.setImage(bitmap)
			.build();
		wechatShare.setOnShareListener(listener);
		wechatShare.share();
	}
	public void wechatMomentShare(String wtitle,String wsummary,String wtargeturl,Bitmap bitmap,OnShareListenner listener){
		//微信朋友圈分享
		BaseShare wechatMomentsShare = WechatMomentsShare.getInstance(mContext);
		
		wechatMomentsShare.setTargetUrl(wtargeturl)
		.setTitle(wtitle + "\n" + wsummary)
		.setSummary(wsummary)
		.setImage(bitmap)
			.build();
		wechatMomentsShare.setOnShareListener(listener);
		wechatMomentsShare.share();
			
	}
	public void qZoneShare(String wtitle,String wsummary,String wtargeturl,String image,OnShareListenner listener){
		//Qzone分享
		BaseShare qZoneSahre = QZoneSahre.getInstance(mContext);
		qZoneSahre.setTargetUrl(wtargeturl)
		.setTitle(wtitle)
		.setSummary(wsummary)
		.setImagePath(image)
		.build();
		qZoneSahre.setOnShareListener(listener);
		qZoneSahre.share();
	}
	public void qqShare(String wtitle,String wsummary,String wtargeturl,String image,OnShareListenner listener){
		//QQ分享
		BaseShare cmqqshare = CMQQShare.getInstance(mContext);
		cmqqshare.setTargetUrl(wtargeturl)
		.setTitle(wtitle)
		.setSummary(wsummary)
		.setImagePath(image)
		.build();
		cmqqshare.setOnShareListener(listener);
		cmqqshare.share();
	}
	public void qqZoneShareAndSave(final String wtitle,final String wsummary,final String wtargeturl,final int picres,final int sharetype,final OnShareListenner listener){
		// Decoded on every call, even when an existing file ends up being reused.
		final Bitmap bp = BitmapFactory.decodeResource(mContext.getResources(), picres);
		File fIndex = new File(Environment.getExternalStorageDirectory(), "AndmapImage");
		File f = null;
		
		// Three paths: a folder with a matching file reuses it, while an empty folder or one
		// without a match gets a new file. A missing folder is created and then written.
		if (fIndex.exists()) {
			// listFiles returns null if the folder cannot be listed, and that case falls to the
			// write branch like an empty folder.
			File	fs[] = fIndex.listFiles();
			if (fs != null && fs.length > 0) {

				for (int i = 0; i < fs.length; i++) {
					File fTemp = fs[i];
					if (fTemp.getName().equals(FILEIMAGE_NAME)) {
						f = fTemp;
						break;
					}
				}
				if(f == null){
					f = insertImageToFile(bp, fIndex);
				}
			}else{
			 f = insertImageToFile(bp, fIndex);
			}
			
		}else{
			fIndex.mkdir();
			 f = insertImageToFile(bp, fIndex);
		}
		
		// f is null only when writing failed; then nothing is shared and the listener is never
		// called.
		if(f != null){
		scanfile(f, wtitle, wsummary, wtargeturl,sharetype,listener);
		}
	}
	/**
	 * Write errors are printed and null is returned.
	 */
	private File insertImageToFile(Bitmap bp,File tfile){
		File f = null;
		FileOutputStream fos = null;
		try {
			f = new File(tfile,FILEIMAGE_NAME);
			fos = new FileOutputStream(f);
			// A false result from compress is turned into an IOException so the catch below
			// deletes the partial file.
			if (!bp.compress(Bitmap.CompressFormat.PNG,100, fos)) {
				throw new IOException("compress failed");
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The stream could not be opened, so no file was written and none is deleted.
			f = null;
		}catch(IOException ex){
			ex.printStackTrace();
			f.delete();
			f = null;
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return f;
	}
	/**
	 * The share runs asynchronously once scanning finishes, using the path the scanner reports
	 * rather than f.
	 */
	private void scanfile(File f,final String title,final String scontext,final String httpUrl,final int sharetype,final OnShareListenner listener){
		//必须先存到文件再加入
		MediaScannerConnection.scanFile(mContext, new String[]{f.getAbsolutePath()}, null, new OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
				// A sharetype other than QQSHARE or QZONESHARE falls through the switch and
				// nothing is shared.
				switch(sharetype){
				case QQSHARE:
					qqShare(title, scontext, httpUrl, path,listener);
					break;
				case QZONESHARE:
					qZoneShare(title, scontext, httpUrl, path,listener);
					break;
					
				}
			}
		});
	}
	/**
	 * 是否安装了某个客户端
	 * @param pageName 客户端包名
	 */
	public static boolean isClientAvailable(Context context,String pageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks only for basic package info; a null list is treated as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo == null)
            return false;
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            // Exact, case-sensitive match against each installed package name.
            if (pn.equals(pageName))
                return true;
        }
        return false;
    }

}
