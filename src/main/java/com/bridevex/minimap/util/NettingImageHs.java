/*
 * Tracks pending image downloads per URL and keeps a small in-memory bitmap cache. Callers
 * register an ImageGetterCallBack for a URL with addItem. Messages posted to the Handler from
 * getHandler carry a NetBitmapGetterMessage whose url selects the waiting list. Success caches the
 * bitmap and hands it to each waiter, while error and cancel both report onNetGetterError. In
 * those three cases the URL's list is then emptied and removed, but progress messages leave it in
 * place.
 */
package com.bridevex.minimap.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.bridevex.minimap.net.ImageGetterCallBack;

import java.util.ArrayList;
import java.util.Hashtable;

class NettingImageHs {

    /**
     * Maps a URL to the callbacks still waiting for it. A key is present only while a request for
     * that URL has not yet ended in success, error or cancel.
     */
    private Hashtable<String, ArrayList<ImageGetterCallBack>> nettingImageHs;
    private Hashtable<String, Bitmap> cache;
    public static final int HANDLER_NETERROR = 1000;
    public static final int HANDLER_NETCANCEL = 1001;
    public static final int HANDLER_NETSUCCEED = 1002;
    public static final int HANDLER_SHOWSCHEDULE = 1003;

    private static NettingImageHs instance = null;
    private static final int CACHE_BITMAPSIZE = 10; // 图片大小的限制
    private static final int MAX_CACHESIZE = 20; // MaxCache的数量

    public NettingImageHs() {
        cache = new Hashtable<String, Bitmap>();
        nettingImageHs = new Hashtable<String, ArrayList<ImageGetterCallBack>>();
    }

    /**
     * 暂时不支持这个函数
     */
    public void removeURL() {
    }

    public void deleteCache(String url) {
        cache.remove(url);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public ArrayList<ImageGetterCallBack> getList(String key) {
        return nettingImageHs.get(key);
    }

    public boolean exits(String key) {
        return nettingImageHs.get(key) != null;
    }

    /**
     * Returns a fresh ARGB_4444 copy drawn from the cached bitmap, not the cached instance, so a
     * caller that recycles or draws on its result leaves the cache entry intact. A miss returns
     * null.
     */
    public Bitmap getFromMemCache(String key) {
        Bitmap b = cache.get(key);
        if (b != null) {
            Bitmap newb = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                    Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(newb);
            canvas.drawBitmap(b, 0, 0, null);
            return newb;
        }
        return null;
    }

    /**
     * The list is created on the first registration for a URL. A callback already in it, compared
     * by identity, is not added again, so it is notified once per result.
     */
    public void addItem(String url, ImageGetterCallBack object) {
        ArrayList<ImageGetterCallBack> list;
        if (exits(url)) {
            list = nettingImageHs.get(url);
        } else {
            list = new ArrayList<ImageGetterCallBack>();
            nettingImageHs.put(url, list);
        }
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            if (object == list.get(i)) {
                return;
            }
        }
        list.add(object);
    }

    public void putBitmapMem(String url, Bitmap bmp) {
        int size = bmp.getWidth() * bmp.getHeight() * 2;
        if (size > CACHE_BITMAPSIZE) {
            return;
        }
        // Eviction runs only once the table holds more than MAX_CACHESIZE entries, so it settles
        // at 21. The removed entry is whichever key the Hashtable enumeration yields first, not
        // the oldest, and its bitmap is recycled.
        if (cache.size() > MAX_CACHESIZE) {
            // 移除一张已缓存的图片
            Bitmap b = cache.remove(cache.keys().nextElement());
            if (b != null) {
                b.recycle();
            }
        }
        cache.put(url, bmp);
    }

    /**
     * Built with no Looper argument, so the Handler binds to the thread that constructs this
     * object, and every callback below runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int i;
            // Every message type is expected to carry a NetBitmapGetterMessage in obj; its url is
            // the key into nettingImageHs.
            NetBitmapGetterMessage bitmapMsg = (NetBitmapGetterMessage) msg.obj;
            ArrayList<ImageGetterCallBack> list;
            switch (msg.what) {
                case HANDLER_NETERROR:
                    list = getList(bitmapMsg.url);
                    if (list != null) {
                        for (i = 0; i < list.size(); i++) {
                            if (list.get(i) == null) {
                                return;
                            }
                            list.get(i).onNetGetterError();
                        }
                        list.clear();
                        nettingImageHs.remove(bitmapMsg.url);
                    }
                    break;
                // A cancel is reported to waiters through the same onNetGetterError callback as a
                // network error.
                case HANDLER_NETCANCEL:
                    list = getList(bitmapMsg.url);
                    if (list != null) {
                        for (i = 0; i < list.size(); i++) {
                            list.get(i).onNetGetterError();
                        }
                        list.clear();
                        nettingImageHs.remove(bitmapMsg.url);
                    }
                    break;
                case HANDLER_NETSUCCEED:
                    // The bitmap is cached before notifying. Every registered callback receives
                    // it, and then the list is cleared.
                    putBitmapMem(bitmapMsg.url, bitmapMsg.bitmap);
                    list = getList(bitmapMsg.url);
                    if (list != null) {
                        for (i = 0; i < list.size(); i++) {
                            if (list.get(i) == null) {
                                return;
                            }
                            list.get(i).onNetRecivedImage(bitmapMsg.url, bitmapMsg.bitmap);
                        }
                        list.clear();
                        nettingImageHs.remove(bitmapMsg.url);
                    }
                    break;
                // Progress reaches the waiters but the list is kept, since the same callbacks
                // still await a final success, error or cancel message.
                case HANDLER_SHOWSCHEDULE:
                    list = getList(bitmapMsg.url);
                    if (list != null) {
                        for (i = 0; i < list.size(); i++) {
                            list.get(i).onNetSchedule(bitmapMsg.nSchedule);
                        }
                    }
                default:
                    break;
            }

        }
    };
}
