/*
 * Fetches a bitmap from a remote service on a background thread, shows it on a view and stores it
 * in the shared local and memory caches. Each view overload of getBitmapFromNet starts an
 * AsyncTask. Its doInBackground reads the service endpoint from the view's string resources into
 * mServiceUrl and calls downLoadBitmap. Its onPostExecute runs on the UI thread and applies a
 * non-null result, then writes it to both caches. downLoadBitmap POSTs the given id to that
 * endpoint and decodes a Base64 image carried in a JSON reply.
 */
package com.autonavi.jalnovio.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bridevex.birdmap.R;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetCacheUtils
{

	private LocalCacheUtils	mLocalCacheUtils;
	private MemoryCacheUtils	mMemoryCacheUtils;
	/**
	 * Set by each task's background step just before that step calls downLoadBitmap, which reads
	 * it as the request address.
	 */
	private String	mServiceUrl;

	public NetCacheUtils(LocalCacheUtils localCacheUtils, MemoryCacheUtils memoryCacheUtils)
	{
		this.mLocalCacheUtils = localCacheUtils;
		this.mMemoryCacheUtils = memoryCacheUtils;
	}

	public NetCacheUtils()
	{
	}

	public void getBitmapFromNet(ImageView ivPic, String url)
	{
		new BitmapTask().execute(ivPic, url);
	}
	
	public void getBitmapFromNet(View view, String url)
	{
		new BitmapTask_view().execute(view, url);
	}

	class BitmapTask extends AsyncTask<Object, Void, Bitmap>
	{
		private ImageView	ivPic;
		private String	url;

		@Override
		protected Bitmap doInBackground(Object... params)
		{
			ivPic = (ImageView) params[0];
			url = (String) params[1];
			mServiceUrl = ivPic.getContext().getString(R.string.image_base64_url);
			return downLoadBitmap(url);
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			// A null result from a failed download leaves the view and both caches untouched.
			if (result != null)
			{
				ivPic.setImageBitmap(result);
				System.out.println("从网络缓存图片啦.....");
				mLocalCacheUtils.setBitmapToLocal(url, result);
				mMemoryCacheUtils.setBitmapToMemory(url, result);
			}
		}
	}
	
	class BitmapTask_view extends AsyncTask<Object, Void, Bitmap>
	{
		private View	ivPic;
		private String	url;
		
		@SuppressLint("NewApi")
		@Override
		protected Bitmap doInBackground(Object... params)
		{
			ivPic = (View) params[0];
			url = (String) params[1];
			mServiceUrl = ivPic.getContext().getString(R.string.image_base64_url);
			return downLoadBitmap(url);
		}
		
		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Bitmap result)
		{
			if (result != null)
			{
				if (Build.VERSION.SDK_INT >= 16)
				{
					ivPic.setBackground(new BitmapDrawable(result));
				}
				else
				{
					ivPic.setBackgroundDrawable(new BitmapDrawable(result));
				}
				System.out.println("从网络缓存图片啦.....");
				mLocalCacheUtils.setBitmapToLocal(url, result);
				mMemoryCacheUtils.setBitmapToMemory(url, result);
			}
		}
	}

	/**
	 * Needs mServiceUrl set first. It returns null when the status is not 200, or on any exception
	 * such as malformed JSON, a missing base64 member or invalid Base64. The finally block
	 * disconnects the connection in every case.
	 */
	public Bitmap downLoadBitmap(String url)
	{
		HttpURLConnection connect = null;
		try
		{

			URL path = new URL(mServiceUrl);
			connect = (HttpURLConnection) path.openConnection();
			connect.setRequestMethod("POST");
			connect.setDoOutput(true);
			connect.setDoInput(true);
			connect.connect();
			// The argument is sent as the imageid form field of the POST body, not used as the
			// address, and is written as-is in the platform default charset.
			String data = "imageid=" + url;
			OutputStream os = connect.getOutputStream();
			String postdata = "" + data;
			os.write(postdata.getBytes());
			os.close();
			if (connect.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(connect.getInputStream()));
				String res = "";
				String line = null;
				while ((line = in.readLine()) != null)
				{
					// Lines are trimmed and joined without separators before the whole body is
					// parsed as one JSON value.
					res = res + line.trim();
				}
				in.close();
				JsonParser jsonParser = new JsonParser();
				// Expects a body such as {"base64":"..."}. BitmapFactory returns null for bytes it
				// cannot decode, so null is also possible here.
				byte[] png = Base64.decode(jsonParser.parse(res).getAsJsonObject().get("base64").getAsString(), Base64.DEFAULT);
				return BitmapFactory.decodeByteArray(png, 0, png.length);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (connect != null)
			{
				connect.disconnect();
			}
		}

		return null;
	}

	/**
	 * Always returns null; network images arrive only through the asynchronous view overloads.
	 */
	public Bitmap getBitmapFromNet(String url)
	{
		return null;
	}
}
