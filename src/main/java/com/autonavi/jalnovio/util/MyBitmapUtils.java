/*
 * Loads a bitmap for a URL through three tiers in order: the in-memory LRU cache, then the local
 * store, then the network. A local hit is copied into memory, so the next lookup stops at the
 * first tier. A network load is asynchronous, and NetCacheUtils gets the same two cache instances
 * from the constructor so a successful download can fill both tiers.
 */
package com.autonavi.jalnovio.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class MyBitmapUtils
{

	private MemoryCacheUtils	mMemoryCacheUtils;
	private LocalCacheUtils		mLocalCacheUtils;
	private NetCacheUtils		mNetCacheUtils;

	public MyBitmapUtils()
	{
		mMemoryCacheUtils = new MemoryCacheUtils();
		mLocalCacheUtils = new LocalCacheUtils();
		mNetCacheUtils = new NetCacheUtils(mLocalCacheUtils, mMemoryCacheUtils);
	}

	/**
	 * Checks only memory and local storage and never starts a download, so it returns null for an
	 * image not yet cached.
	 */
	public Bitmap getBitmap(String url)
	{
		Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
		if (bitmap != null)
		{
			return bitmap;
		}
		bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
		if (bitmap != null)
		{
			mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
			return bitmap;
		}
		return bitmap;
	}

	public void disPlay(ImageView ivPic, String url)
	{
		Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
		if (bitmap != null)
		{
			ivPic.setImageBitmap(bitmap);
			Log.d("iamgecache", "从内存获取图片啦.....--->" + url);
			return;
		}
		bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
		if (bitmap != null)
		{
			ivPic.setImageBitmap(bitmap);
			Log.d("iamgecache", "从本地获取图片啦.....-->" + url);
			mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
			return;
		}
		// Returns before the image exists. The view is set later by the download task, and nothing
		// is set if the download fails.
		mNetCacheUtils.getBitmapFromNet(ivPic, url);
		Log.d("iamgecache", "从网络获取图片啦.....-->" + url);
	}
	
	@SuppressLint("NewApi")
	public void disPlay(View view, String url)
	{
		Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
		if (bitmap != null)
		{
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable
			// instead.
			if (Build.VERSION.SDK_INT >= 16)
			{
				view.setBackground(new BitmapDrawable(bitmap));
			}
			else
			{
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
			Log.d("iamgecache", "从内存获取图片啦.....--->" + url);
			return;
		}
		bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
		if (bitmap != null)
		{
			if (Build.VERSION.SDK_INT >= 16)
			{
				view.setBackground(new BitmapDrawable(bitmap));
			}
			else
			{
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
			Log.d("iamgecache", "从本地获取图片啦.....-->" + url);
			mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
			return;
		}
		mNetCacheUtils.getBitmapFromNet(view, url);
		Log.d("iamgecache", "从网络获取图片啦.....-->" + url);
	}

}
