/*
 * Glide module that swaps the default disk cache for a size-capped LRU cache in a folder on
 * external storage; it registers no extra components.
 */
package com.bridevex.birdmap.config;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class CmapGlideModle implements GlideModule {

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the upper bound on the cache's size.
     */
    private final static int DISKCACHE_SIZE = 100 * 1024 * 1024;
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(getDiskCacheFactory());
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    private DiskLruCacheFactory getDiskCacheFactory() {
        // Resolves to <external storage root>/cmccmapbird/picscache.
        String diskCachePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "cmccmapbird"
                + File.separator + "picscache";
        return new DiskLruCacheFactory(diskCachePath, DISKCACHE_SIZE);
    }
}
