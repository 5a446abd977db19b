/*
 * Caches decoded bitmaps in memory by URL. Least-recently-used entries are evicted once their
 * total byte size passes an eighth of the VM heap limit.
 */
package com.autonavi.jalnovio.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCacheUtils
{
	private LruCache<String, Bitmap>	mMemoryCache;

	public MemoryCacheUtils()
	{
		long maxMemory = Runtime.getRuntime().maxMemory();
		// The budget is in bytes because sizeOf returns getByteCount. For example, a 256 MB heap
		// limit gives a 32 MB budget.
		int memory = (int) (maxMemory / 8);
		mMemoryCache = new LruCache<String, Bitmap>(memory) {
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromMemory(String url)
	{
		if(url==null || "".equals(url)){
			return null;
		}
		return mMemoryCache.get(url);
	}

	public void setBitmapToMemory(String url, Bitmap bitmap)
	{
		mMemoryCache.put(url, bitmap);
	}
}
