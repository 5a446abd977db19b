package com.bridevex.birdmap.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bridevex.birdmap.provider.ProviderUtil;

public class IntentUriLauncher {

	private IntentUriLauncher() {

	}

	/**
	 * The holder class is initialized on the first getInstance call, so the single instance is
	 * created then, and only once.
	 */
	static class IntentUriLauncherHolder {
		public final static IntentUriLauncher _instance = new IntentUriLauncher();

		private IntentUriLauncherHolder() {

		}
	}

	public static IntentUriLauncher getInstance() {
		return IntentUriLauncherHolder._instance;
	}

	public void installAppByUri(String apkLocalPath,Context pContext) {
		Intent installApk = new Intent(Intent.ACTION_VIEW);
		// Needed because pContext may not be an Activity.
		installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(isASystemVersionOverN()){
			// The authority is the package name plus ".download.provider", e.g.
			// pkg.name.download.provider.
			Uri apkUri = ProviderUtil.generateLocalUri(pContext,pContext.getPackageName()+".download.provider",apkLocalPath);
			installApk.setDataAndType(apkUri, "application/vnd.android.package-archive");
			ProviderUtil.grantUriPermission(pContext,installApk,apkUri);
		}else{
			installApk.setDataAndType(Uri.parse("file://" + apkLocalPath),"application/vnd.android.package-archive");
		}
		pContext.startActivity(installApk);
	}

	public static boolean isASystemVersionOverN(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}
}
