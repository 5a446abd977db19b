/*
 * Shows a set of data objects as picture markers on a map and thins out markers that sit too close
 * together at the current zoom. Subclasses turn each data object into a LiveItem and decide
 * whether it may be added. addData clears the overlay, builds one MarkerBundle per accepted object
 * on a background task, then runs InvalidateMarkerTask. That task splits bundles into shown and
 * hidden by distance, removes hidden markers, and for shown ones starts a BitmapLoadMarkerTask
 * plus a Picasso load into a MarkerImageTarget. A newly loaded picture is drawn into a cached
 * frame-and-title template, and the result becomes the marker icon; background readers of the
 * shared bundle list work on copies, and the add task holds the list's lock.
 */
package com.bridevex.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.minimap.util.MarkerCleaner;
import com.bridevex.minimap.util.ResUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class LiveOverlay<DATA> extends Overlay implements OnMarkerVisibleListenner {

    /** 缩略图 */
    public static final float THUMB_PIC_RATIO = 0.4f;
    public static final int THUMB_PIC_SIZE = 60;

    /**
     * One bundle per accepted data object, in add order; a bundle's position here equals the index
     * passed to createItem when it was made. Wrapped as synchronized because the add task writes
     * it off the UI thread, but iteration is not covered by the wrapper, so other readers copy it
     * first or hold its lock.
     */
    protected List<MarkerBundle<MarkerObject<LiveItem, DATA>>> mMarkerBundles = Collections.synchronizedList(new ArrayList<>());
    /**
     * Notified in add order by onMarkerClick.
     */
    private ArrayList<OnMarkerShowListener> mMarkerShowListeners = new ArrayList<>();
    /**
     * The most recent add task, kept so clear() can cancel it; it is not reset once it finishes.
     */
    private RoadLiveInfoAddTask mAddTask = null;
    /**
     * Shared by every render task to measure and draw item titles; set up in init before any task
     * can use it.
     */
    private Paint mTextPaint = null;

    /**
     * Per-marker state: the data from createItem plus render caches. mBkgPic is the
     * frame-and-title template, mRoadLivePic the downloaded picture, and the frame and text sizes
     * record where the picture goes inside the template. mPlural is the wanted look, reset on each
     * invalidate pass; mPicPlural is the look the last icon was built for, so a mismatch means the
     * icon must be re-rendered.
     */
    public static class LiveItem {
        /**
         * Generated Index
         */
        protected int mIndex;
        /**
         * LatLng of picture
         */
        protected LatLng mPosition;
        /**
         * title
         */
        protected String mTitle;

        private String mPicUrl = null;
        private Bitmap mRoadLivePic = null;
        private Bitmap mBkgPic = null;
        /**
         * snippet
         */
        protected String mSnippet;
        /**
         * extra data
         */
        protected String mExtra;
        /**
         * hint
         */
        protected String mHint;
        //图片消息框长
        private int mFrameWidth = 0;
        //图片消息框高
        private int mFrameHeight = 0;
        //文本的高度
        private int mTextHeight = 0;
        //是否为复数Item
        private boolean mPlural = false;
        private boolean mPicPlural = false;

        /**
         * Snippet, extra, hint and all render caches start empty; the index is whatever createItem
         * passes in.
         */
        public LiveItem(int index, String title, String picUrl, LatLng position, boolean plural) {
            mIndex = index;
            mTitle = title;
            mPicUrl = picUrl;
            mPosition = position;
            mPlural = plural;
        }


        /**
         * 图片更新结果不匹配
         */
        public static final int UPDATE_RESULT_NOMATCH = 0;

        /**
         * 图片更新结果匹配，且未进行更新
         */
        public static final int UPDATE_RESULT_MATCH_NOUPDATE = 1;

        /**
         * 图片更新结果匹配，且已更新
         */
        public static final int UPDATE_RESULT_MATCH_UPDATE = 2;


        /**
         * 获取索引
         * @return
         */
        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        /**
         * 获取位置
         * @return
         */
        public LatLng getPosition() {
            return mPosition;
        }

        public void setPosition(LatLng position) {
            mPosition = position;
        }

        /**
         *
         * 获取Title
         * @return
         */
        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        /**
         * 获取Snippet
         * @return
         */
        public String getSnippet() {
            return mSnippet;
        }

        public void setSnippet(String snippet) {
            mSnippet = snippet;
        }

        /**
         * 获取Extra信息
         * @return
         */
        public String getExtra() {
            return mExtra;
        }

        public void setExtra(String extra) {
            mExtra = extra;
        }

        /**
         * 获取提示信息
         * @return
         */
        public String getHint() {
            return mHint;
        }

        public void setHint(String hint) {
            mHint = hint;
        }

        /**
         * 获取实况图片
         * @return
         */
        public Bitmap getRoadLivePic() {
            return mRoadLivePic;
        }

        public void setRoadLivePic(Bitmap bitmap) {
            mRoadLivePic = bitmap;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String urllink) {
            mPicUrl = urllink;
        }

        /**
         * 更新路况实况图片信息
         *
         * @param bitmap
         */
        public int updateRoadLivePic(Bitmap bitmap) {
            // Compares by reference: a different bitmap (including null replacing a picture, or a
            // picture replacing null) gives MATCH_UPDATE, while the same object or two nulls give
            // MATCH_NOUPDATE. Only MATCH_UPDATE makes MarkerImageTarget re-render the icon.
            int match_result = UPDATE_RESULT_NOMATCH;
            // 检查是否为同一图片
            if (bitmap != mRoadLivePic) {
                match_result = UPDATE_RESULT_MATCH_UPDATE;
                // 清理旧位图
                if (mRoadLivePic != null) {
                    // The old picture is recycled before the swap, so anything still holding it
                    // sees it as recycled; doInBackground checks isRecycled before drawing the
                    // picture.
                    if (!mRoadLivePic.isRecycled()) {
                        mRoadLivePic.recycle();
                        mRoadLivePic = null;
                    }
                }

                // 更新位图
                setRoadLivePic(bitmap);
            } else {
                match_result = UPDATE_RESULT_MATCH_NOUPDATE;
            }

            return match_result;
        }

        public int updatePlural(boolean plural) {
            // Same pattern as updateRoadLivePic but for the plural flag; InvalidateMarkerTask
            // ignores the result and later compares isPlural with isPicPlural instead.
            int match_result = UPDATE_RESULT_NOMATCH;

            if (mPlural != plural) {
                match_result = UPDATE_RESULT_MATCH_UPDATE;

                setPlural(plural);
            } else {
                match_result = UPDATE_RESULT_MATCH_NOUPDATE;
            }

            return match_result;
        }

        public boolean isPlural() {
            return mPlural;
        }

        public void setPlural(boolean is) {
            mPlural = is;
        }

        public boolean isPicPlural() {
            return mPicPlural;
        }

        public void setPicPlural(boolean is) {
            mPicPlural = is;
        }

        public Bitmap getBkgPic() {
            return mBkgPic;
        }

        public void setBkgPic(Bitmap pre) {
            mBkgPic = pre;
        }

        public int getFrameWidth() {
            return mFrameWidth;
        }

        public void setFrameWidth(int width) {
            mFrameWidth = width;
        }

        public int getFrameHeight() {
            return mFrameHeight;
        }

        public void setFrameHeight(int height) {
            mFrameHeight = height;
        }

        public int getTextHeight() {
            return mTextHeight;
        }

        public void setTextHeight(int height) {
            mTextHeight = height;
        }
    }

    /**
     * Picasso target for one bundle's picture: a newly delivered bitmap is stored on the item and
     * the icon is re-rendered, and failed loads are retried. It is kept in the bundle's
     * mImageTarget field, since Picasso holds its targets only weakly.
     */
    static class MarkerImageTarget implements Target {
        private Context mContext = null;
        private MarkerBundle mMarkerBundle = null;
        private Paint mTextPain = null;
        private Map mMap = null;
        private OnMarkerVisibleListenner mMarkerVisibleListenner = null;
        /**
         * Counts retries after failures; a fresh target starts at zero, so one target makes at
         * most four load attempts, the first plus three retries.
         */
        private int mRetryTimes = 0;

        public MarkerImageTarget(Context ctx, MarkerBundle marker, Paint paint, Map amap,OnMarkerVisibleListenner l) {
            mContext = ctx;
            mMarkerBundle = marker;
            mTextPain = paint;
            mMap = amap;
            mMarkerVisibleListenner = l;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Nothing is stored once the activity is finishing, so no render task starts for a
            // closing screen.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            if(null==mMarkerBundle){
                return;
            }
            MarkerObject markerObject = (MarkerObject) mMarkerBundle.bundle;
            if (null == markerObject) {
                return;
            }
            LiveItem item = (LiveItem) markerObject.getItem();
            if(item==null)
            {
                return;
            }
            // Re-render only if the item's picture really changed; Picasso can hand back the same
            // cached Bitmap object, which gives MATCH_NOUPDATE.
            int update_result = item.updateRoadLivePic(bitmap);
            if (LiveItem.UPDATE_RESULT_MATCH_UPDATE == update_result) {
                AsyncTaskExecutor.execute(new BitmapLoadMarkerTask(mContext,
                                mMarkerBundle, mTextPain, mMap, mMarkerVisibleListenner),
                        item);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Log.d("marker", "onLoadFailed : " + mMarkerBundle.picUrl);
            // 重试失败
            if (mRetryTimes < 3) {
                Picasso.with(mContext).load(mMarkerBundle.picUrl).into(this);
                mRetryTimes ++ ;
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    };

    /**
     * Renders one item's marker icon off the UI thread, then on the UI thread adds or updates the
     * bundle's marker. Rendering copies the item's cached template, building it first when needed,
     * and scales the current picture, if any, into the frame area.
     */
    static class BitmapLoadMarkerTask extends
            AsyncTask<LiveItem, Void, Bitmap> {
        private Context mContext = null;
        private MarkerBundle<MarkerObject<LiveItem, Object>> mMarkerBundle = null;
        private Paint mDrawPaint = null;
        private Map mMap = null;
        private final float mScale;
        OnMarkerVisibleListenner   mMarkerVisibleListenner;

        public BitmapLoadMarkerTask(
                Context ctx,
                MarkerBundle<MarkerObject<LiveItem, Object>> marker,
                Paint paint, Map map,OnMarkerVisibleListenner l) {
            mContext = ctx;
            mMarkerBundle = marker;
            mDrawPaint = paint;
            mMap = map;
            // Display density, used to turn the dp paddings below into pixels with rounding, e.g.
            // 10 dp at density 2.0 gives (int)(20.5) = 20 px.
            mScale = mContext.getResources().getDisplayMetrics().density;
            this.mMarkerVisibleListenner=l;
        }

        @Override
        protected Bitmap doInBackground(LiveItem... params) {
            Bitmap bitmap = null;
            try {
                LiveItem item = params[0];
                // Locks the item so two tasks for it, such as one from invalidate and one from a
                // picture load, don't build or read its template at the same time.
                synchronized (item) {
                    Bitmap pre = item.getBkgPic();
                    // The template is rebuilt when none exists, it was recycled (clear() recycles
                    // templates), or the plural look changed since it was built; otherwise the
                    // cached one is reused.
                    if (null == pre || pre.isRecycled() || item.isPicPlural() != item.isPlural()) { //生成模板
                        if (null != pre && !pre.isRecycled()) {
                            pre.recycle();
                        }
                        // Plural items get a different frame, marking a marker that stands in for
                        // nearby hidden ones.
                        int frameRes = item.isPlural() ? R.drawable.rdlv_frame_plr : R.drawable.rdlv_frame_sg;
                        Bitmap frame = BitmapFactory.decodeResource(mContext.getResources(), frameRes);
                        int topdimen = (int) (10 * mScale + 0.5f);
                        int bottomdimen = (int) (10 * mScale + 0.5f) * 2;
                        int initW = frame.getWidth();
                        int initH = frame.getHeight();

                        // 文字图片的高度可能有推算公式吧，e.g. baseline + descent - ascent
                        Rect rect = new Rect();
                        // A blank title leaves rect empty, so the text area is only padding: textH
                        // equals bottomdimen, and no banner or text is drawn there.
                        if (!StringUtils.isBlank(item.getTitle())) {
                            mDrawPaint.getTextBounds(item.getTitle(), 0, item.getTitle().length(), rect);
                        }
                        int textW = rect.width() + bottomdimen;
                        int textH = rect.height() + bottomdimen;
                        // Worked example at density 2: topdimen 20, bottomdimen 40; a title
                        // measuring 100 by 24 px gives textW 140 and textH 64, and a 120 by 150
                        // frame gives picW max(120, 140) = 140 and picH 150 + 64 = 214.
                        int picW = Math.max(initW, textW);
                        int picH = initH + textH;
                        // ARGB_8888 keeps the area around the banner and frame transparent.
                        pre = Bitmap.createBitmap(picW
                                , picH, Bitmap.Config.ARGB_8888);

                        Canvas cvs = new Canvas(pre);
                        if (!StringUtils.isBlank(item.getTitle())) {
                            NinePatchDrawable d = (NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.rounded_little);
                            // The banner fills the top textH rows; the title baseline is textH / 2
                            // + topdimen / 2, 32 + 10 = 42 in the example, and its left edge is
                            // the centring offset plus topdimen, 0 + 20 when the title is wider
                            // than the frame.
                            d.setBounds(0, 0, picW, textH);
                            d.draw(cvs);
                            cvs.drawText(item.getTitle(), Math.max((picW - textW) / 2, 0) + topdimen,
                                    textH / 2 + topdimen / 2, mDrawPaint);
                        }
                        // The frame sits under the banner, centred across: x = (140 - 120) / 2 =
                        // 10 and y = textH = 64 in the example.
                        cvs.drawBitmap(frame, Math.max((picW - initW) / 2, 0), textH, mDrawPaint);
                        frame.recycle();

                        item.setBkgPic(pre);
                        // These sizes let later renders place the picture without decoding the
                        // frame again.
                        item.setFrameWidth(initW);
                        item.setFrameHeight(initH);
                        item.setTextHeight(textH);
                    }
                    // Drawing on a mutable copy keeps the cached template free of the picture, so
                    // it can be reused for the next picture or render.
                    bitmap = pre.copy(pre.getConfig(), true);
                    Canvas cvs = new Canvas(bitmap);
                    if (null != item.getRoadLivePic() && !item.getRoadLivePic().isRecycled()){ //画内容图
                        // Insets of the picture area inside the frame. With the example at density
                        // 2: bottoms 20, tops 10, sides 14 and a frame x offset of 10 give the
                        // target rect left 24, top 74, right 140 - 24 = 116, bottom 214 - 20 =
                        // 194; CENTER scaling fits the picture into that 92 by 120 area, keeping
                        // its aspect ratio.
                        int bottoms = (int) (10 * mScale + 0.5f);
                        int tops = (int) (5 * mScale + 0.5f);
                        int sides = (int) (7 * mScale + 0.5f);
                        int picW = bitmap.getWidth();
                        int picH = bitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.setRectToRect(
                                new RectF(0, 0
                                        , item.getRoadLivePic().getWidth(), item.getRoadLivePic().getHeight())
                                , new RectF(Math.max((picW - item.getFrameWidth())/ 2, 0) + sides, item.getTextHeight() + tops
                                        , picW - (sides + Math.max((picW - item.getFrameWidth())/ 2, 0)), picH - bottoms)
                                , Matrix.ScaleToFit.CENTER);
                        cvs.drawBitmap(item.getRoadLivePic(), matrix, mDrawPaint);
                    }
                    // Records the look this icon was built for; InvalidateMarkerTask compares it
                    // with isPlural to decide on a re-render.
                    item.setPicPlural(item.isPlural());
                }
            } catch (Throwable e) {
                // Any failure, including running out of memory while allocating, yields null,
                // which onPostExecute handles by hiding an existing marker.
                Log.d("RoadLive", e.toString());
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.d("RoadLive", "bitmap generated");
            // A later invalidate pass may have hidden the bundle while rendering ran; the result
            // is then dropped and no marker is added.
            if (null == mMarkerBundle || !mMarkerBundle.isVisible) {
                if (null != bitmap) {
                    if (!bitmap.isRecycled()) {
                        // 若recycle，则写回时引用的该bmp也会被recycle掉,故不进行recycle
                    }
                }
                Log.d("RoadLive", "visible false");
                return;
            }
            try {
                if (null != bitmap && !bitmap.isRecycled()) {
                    // 创建新的Marker
                    if (null == mMarkerBundle.marker) {
                        // First render for this bundle: the icon goes into the options, the marker
                        // is created, and the bundle's MarkerObject is attached so
                        // InvalidateMarkerTask can read the item back through getObject.
                        mMarkerBundle.option.icon(BitmapDescriptorFactory
                                .fromBitmap(bitmap));
                        Marker marker = mMap.addMarker(mMarkerBundle.option);
                        marker.setObject(mMarkerBundle.bundle);
                        mMarkerBundle.marker = marker;
                        if(null!=mMarkerVisibleListenner){
                            int index= mMarkerBundle.bundle.getItem().getIndex();
                            // isVisible is true here, since a hidden bundle returned above.
                            mMarkerVisibleListenner.onMarkerVisibleChanged(mMarkerBundle.isVisible,mMarkerBundle.marker,index);
                        }
                    } else {
                        // 释放旧位图
                        List<BitmapDescriptor>icons= mMarkerBundle.marker.getIcons();
                        // 更新位图
                        mMarkerBundle.marker.setIcon(BitmapDescriptorFactory
                                .fromBitmap(bitmap));
                        // The old icons were read before setIcon and are cleaned only after the
                        // new icon is set.
                        MarkerCleaner.cleanMarkerBitmap(icons);
                    }

                    // 更新可视属性
                    if (mMarkerBundle.marker.isVisible() != mMarkerBundle.isVisible) {
                        // Brings the marker in line with the bundle's wanted visibility and
                        // reports only real changes to the listener.
                        mMarkerBundle.marker.setVisible(mMarkerBundle.isVisible);
                        if(null!=mMarkerVisibleListenner){
                            int index= mMarkerBundle.bundle.getItem().getIndex();
                            mMarkerVisibleListenner.onMarkerVisibleChanged(mMarkerBundle.isVisible,mMarkerBundle.marker,index);
                        }
                    }
                } else {
                    // No usable icon: an existing visible marker is hidden rather than removed,
                    // and a bundle without a marker stays without one.
                    if (null != mMarkerBundle.marker) {
                        if(mMarkerBundle.marker.isVisible()){
                            mMarkerBundle.marker.setVisible(false);
                            if(null!=mMarkerVisibleListenner){
                                int index= mMarkerBundle.bundle.getItem().getIndex();
                                mMarkerVisibleListenner.onMarkerVisibleChanged(false,mMarkerBundle.marker,index);
                            }
                        }
                    }
                }
            } catch (Throwable e) {

                Log.d("RoadLive", "catch a bitmap add exception" + e.toString());
            }
            Log.d("RoadLive", "add marker done");
        }
    }

    /**
     * Links a data object's MarkerObject to its map marker. marker stays null until a
     * BitmapLoadMarkerTask first adds it and is set back to null when an invalidate pass hides the
     * bundle; isVisible is the wanted state written by InvalidateMarkerTask, which render results
     * check before touching the map.
     */
    public static class MarkerBundle<OBJ> {
        public OBJ bundle;
        public MarkerOptions option;
        public String picUrl = "";
        public Marker marker = null;
        public boolean isVisible = false;
        public MarkerImageTarget mImageTarget;

        public MarkerBundle(OBJ object, MarkerOptions opt, String imgUrl, Marker marker,
                            boolean visible) {
            bundle = object;
            option = opt;
            picUrl = imgUrl;
            this.marker = marker;
            isVisible = visible;
        }
    }

    /**
     * Partition produced by one invalidate pass: each non-null bundle lands in exactly one of the
     * two lists.
     */
    public static class InvalidateMarkerResult {
        public final List<MarkerBundle<MarkerObject<LiveItem, Object>>> showMarkerBundles;
        public final List<MarkerBundle<MarkerObject<LiveItem, Object>>> hideMarkerBundles;

        public InvalidateMarkerResult(
                List<MarkerBundle<MarkerObject<LiveItem, Object>>> showMarkerBundles,
                List<MarkerBundle<MarkerObject<LiveItem, Object>>> hideMarkerBundles) {
            this.showMarkerBundles = showMarkerBundles;
            this.hideMarkerBundles = hideMarkerBundles;
        }
    }

    /**
     * Called in the add task while the bundle list's lock is held, with the bundles accepted so
     * far, so a subclass can reject a data object based on what is already there.
     */
    protected abstract boolean isAllowAdd(DATA dataObject,List<MarkerBundle<MarkerObject<LiveItem,DATA>>> markerBundles);

    /**
     * index is the position the new bundle will take in mMarkerBundles; returning null skips the
     * object without using up an index.
     */
    protected abstract LiveItem createItem(DATA dataObject,int index);

    public LiveOverlay(Context context, MapView mapView, Map map) {
        super(context, mapView, map);
        
        // Runs before any task can start, since every render task measures and draws with
        // mTextPaint.
        init();
    }

    private void init() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#404f5a"));
        mTextPaint.setTextSize(ResUtil.dipToPixel(mContext, 12));
    }

    @Override
    public void clear() {
        super.clear();
        // An add task still running adds nothing more once cleared.
        if (mAddTask != null) {
            mAddTask.cancel(false);
        }
        // Only the cached templates are recycled here; the road pictures are left as they are.
        // A copy: the add task may still be adding its current bundle.
        for (MarkerBundle<MarkerObject<LiveItem, DATA>> bundle : new ArrayList<>(mMarkerBundles)) {
            Marker marker = bundle.marker;
            if (marker != null) {
                marker.remove();
            }

            if (bundle.bundle != null && bundle.bundle.getItem() != null) {
                if (null != bundle.bundle.getItem().getBkgPic()) {
                    Bitmap bmp = bundle.bundle.getItem().getBkgPic();
                    if (null != bmp && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
        }
        mMarkerBundles.clear();
    }

    /**
     * Counts bundles, shown or hidden, not markers on the map.
     */
    public int markerSize() {
        return mMarkerBundles.size();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reports the tapped marker's position in mMarkerBundles to every listener; the click
        // counts as handled whether or not the marker belongs to this overlay.
        final int size = mMarkerBundles.size();
        for (int i = 0; i < size; i++) {
            if (marker.equals(mMarkerBundles.get(i).marker)) {
                for (OnMarkerShowListener l : mMarkerShowListeners) {
                    l.onMarkerShow(i, marker, OnMarkerShowListener.SHOW_TYPE.from_tap);
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        // Deferred through the map view's queue rather than run inside the camera callback; the
        // pass reads the camera again in its onPreExecute.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                invalidateMarker();
            }
        });
    }

    @Override
    public boolean checkEventMarker(Marker m) {
        // Matches against each bundle's current marker, so a marker removed by an invalidate pass
        // no longer counts as this overlay's.
        int size = mMarkerBundles.size();
        for (int i = 0; i < size; i++) {
            if (m.equals(mMarkerBundles.get(i).marker)) {
                return true;
            }
        }
        return false;
    }

    private void printLog(String string) {
        Log.d("RoadLive", string);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Showing recomputes thinning from scratch; hiding only hides existing markers and keeps
        // bundles, templates and pictures for the next show.
        if (visible) {
            invalidateMarker();
        } else {
            int size = mMarkerBundles.size();
            for (int i = 0; i < size; i++) {
                MarkerBundle<MarkerObject<LiveItem, DATA>> markerBundle = mMarkerBundles.get(i);
                if (markerBundle.marker != null) {
                    markerBundle.marker.setVisible(visible);
                }
            }
        }
    }

    public void addMarkerShowListenner(OnMarkerShowListener l) {
        mMarkerShowListeners.add(l);
    }

    public void removeMarkerShowListenner(OnMarkerShowListener l) {
        mMarkerShowListeners.remove(l);
    }

    public void addData(Iterable<DATA> list) {
        // Replaces all earlier data: clear() removes markers, cancels any running add task and
        // empties the bundle list before the new task starts.
        clear();
        mAddTask = new RoadLiveInfoAddTask();
        AsyncTaskExecutor.execute(mAddTask, list);
    }

    class RoadLiveInfoAddTask extends
            AsyncTask<Iterable<DATA>, Void, Void> {
        private RoadLiveInfoAddTask(){}
        @Override
        protected Void doInBackground(Iterable<DATA>... params) {
            printLog("AddBean Start");
            Iterable<DATA> list = params[0];
            if (null != list) {
                // Objects are offered in the iterable's order, which sets list order and therefore
                // which marker wins when two are close.
                for (DATA dataObject : list) {
                    // Holding the list's lock, so a clear() can't come between the check and the add.
                    synchronized (mMarkerBundles) {
                        if (!isCancelled() && isAllowAdd(dataObject, mMarkerBundles)) {
                            addDataBean(dataObject);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            printLog("AddBean End");
            // Not reached by a cancelled task, since AsyncTask then calls onCancelled instead, so
            // a cleared overlay gets no invalidate pass from an old add.
            invalidateMarker();
        }
    }


    private void addDataBean(DATA dataObject) {
        LiveItem item = createItem( dataObject, mMarkerBundles.size());
        if (null == item) {
            return;
        }
        LatLng point = item.getPosition();

        MarkerOptions opts = new MarkerOptions();
        opts.title(item.getTitle()).snippet(item.getSnippet()).position(point);
        MarkerObject<LiveItem, DATA> markerobj = new MarkerObject<>(item, dataObject);

        // Bundles start with no marker and not visible; the next invalidate pass decides whether
        // to render them.
        MarkerBundle<MarkerObject<LiveItem, DATA>> bundle = new MarkerBundle<MarkerObject<LiveItem, DATA>>(
                markerobj, opts, item.getPicUrl(), null, false);
        mMarkerBundles.add(bundle);
    }

    private void invalidateMarker() {
        // Each call starts a separate pass; passes may overlap, and each one's onPostExecute
        // applies its own result.
        AsyncTaskExecutor.execute(new InvalidateMarkerTask(), (Void) null);
    }

    class InvalidateMarkerTask extends
            AsyncTask<Void, Void, InvalidateMarkerResult> {
        LatLngBounds mVisibleBounds = null;
        CameraPosition mCameraPos = null;

        private InvalidateMarkerTask() {}

        @Override
        protected void onPreExecute() {
            mMap.getProjection();
            // The camera is read here because onPreExecute runs on the thread that starts the
            // task, while doInBackground runs on a worker.
            mCameraPos = mMap.getCameraPosition();
        }

        @Override
        protected InvalidateMarkerResult doInBackground(Void... params) {
            printLog("Invalidate Start");
            List<MarkerBundle<MarkerObject<LiveItem, Object>>> showBundles = new ArrayList<>();
            List<MarkerBundle<MarkerObject<LiveItem, Object>>> hideBundles = new ArrayList<>();

            // Defaults when no camera was read: zoom 14 and no tilt, so no item is marked plural,
            // which needs zoom below 14.
            float mapzoom = 14.0f;
            double mapChangeDegree = 0.0f;
            if (null != mCameraPos) {
                mapzoom = mCameraPos.zoom;
                mapChangeDegree = Math.toRadians(mCameraPos.tilt);
            }

            // Minimum spacing, compared below with Location.distanceBetween results in meters,
            // divided by the squared cosine of the tilt. Example: if ScaleLine.getScaleLine
            // returned 100, tilt 0 gives (int)(250 + 0.5) = 250, and tilt 30° gives 100 × 2.5 /
            // 0.75 + 0.5 = 333.8, so 333.
            int minimumDistance = (int) (ScaleLine.getScaleLine(mapzoom) * 2.5 /
                    (Math.cos(mapChangeDegree) * Math.cos(mapChangeDegree)) + 0.5);

            // A copy: the main thread's clear() may empty the list while this runs.
            final List<MarkerBundle<MarkerObject<LiveItem, DATA>>> bundles = new ArrayList<>(mMarkerBundles);
            final int size = bundles.size();
            for (int i = 0; i < size; i++) {
                MarkerBundle<MarkerObject<LiveItem, Object>> bundle = (MarkerBundle) bundles
                        .get(i);
                if (null == bundle) {
                    continue;
                }

                MarkerObject<LiveItem, Object> markerobj = bundle.bundle;
                if (null != markerobj) {
                    LiveItem item = markerobj.getItem();
                    if (null != item) {
                        // Every item's plural flag is reset on each pass and set again below only
                        // for shown markers that hide a neighbour, so a marker whose neighbours
                        // moved apart loses its plural look.
                        item.updatePlural(false);
                    }
                }

                // 距离抽疏处理
                LatLng curPos = bundle.option.getPosition();
                boolean isVisible = true;
                Iterator<MarkerBundle<MarkerObject<LiveItem, Object>>> iterator = showBundles
                        .iterator();
                // Greedy thinning in list order: a bundle is shown only if it is at least
                // minimumDistance from every bundle already shown, so earlier bundles win. With
                // 250 m, A is shown, B 100 m from A is hidden, and C 400 m from A is shown; hidden
                // bundles are never compared with each other.
                while (isVisible && iterator.hasNext()) {
                    MarkerBundle<MarkerObject<LiveItem, Object>> showbundle =
                            iterator.next();
                    if (null == showbundle) {
                        continue;
                    }
                    LatLng showPos = showbundle.option.getPosition();
                    if (showPos == null) {
                        continue;
                    }
                    float[] distanceArr = new float[1];
                    Location
                            .distanceBetween(curPos.latitude, curPos.longitude,
                                    showPos.latitude, showPos.longitude,
                                    distanceArr);
                    if (distanceArr[0] < minimumDistance) {
                        isVisible = false; // 不可见
                        // Below zoom 14 the shown marker that hides this one switches to the
                        // plural look; the loop stops at the first such marker, so only that one
                        // is marked.
                        if (mapzoom < 14.0f) {
                            MarkerObject<LiveItem, Object> obj = showbundle.bundle;
                            if (null != obj) {
                                LiveItem item = obj.getItem();
                                if (null != item) {
                                    item.updatePlural(true);
                                }
                            }
                        }
                    }
                }

                if (isVisible) {
                    showBundles.add(bundle);
                } else {
                    hideBundles.add(bundle);
                }
            }

            printLog("Invalidate update the marker");
            // sync marker
            return new InvalidateMarkerResult(showBundles, hideBundles);
        }

        @Override
        protected void onPostExecute(InvalidateMarkerResult result) {
            List<MarkerBundle<MarkerObject<LiveItem, Object>>> showBundles = result.showMarkerBundles;
            List<MarkerBundle<MarkerObject<LiveItem, Object>>> hideBundles = result.hideMarkerBundles;

            // 清理无用的Marker
            int size = hideBundles.size();
            for (int i = 0; i < size; i++) {
                MarkerBundle<MarkerObject<LiveItem, Object>> markerBundle = hideBundles
                        .get(i);
                // Hidden bundles lose their marker entirely: the icon is cleaned, a visible marker
                // is hidden and reported, then removed and nulled, so showing the bundle again
                // goes through a fresh render.
                markerBundle.isVisible = false;
                if (markerBundle.marker != null) {
                    MarkerCleaner.cleanMarkerBitmap(markerBundle.marker);
                    if(markerBundle.marker.isVisible()) {
                        markerBundle.marker.setVisible(false);
                        onMarkerVisibleChanged(false, markerBundle.marker, markerBundle.bundle.getItem().getIndex());
                    }
                    markerBundle.marker.remove();
                    markerBundle.marker = null;
                }
            }

            // 添加、更新可见的Marker
            size = showBundles.size();
            for (int i = 0; i < size; i++) {
                MarkerBundle<MarkerObject<LiveItem, Object>> markerBundle = showBundles
                        .get(i);
                // Set before any render starts, because BitmapLoadMarkerTask drops its result for
                // a bundle that is not visible.
                markerBundle.isVisible = true;
                if (null == markerBundle.marker && null != markerBundle.bundle) {
                    // 添加新的marker
                    try {
                        MarkerObject<LiveItem, Object> markerObj = markerBundle.bundle;
                        if (null != markerObj) {
                            LiveItem item = markerObj.getItem();
                            // Renders at once from what the item already holds, a picture from an
                            // earlier load or none for frame and title only; the Picasso load
                            // below re-renders when a new picture arrives.
                            AsyncTaskExecutor.execute(new BitmapLoadMarkerTask(
                                            mContext, markerBundle, mTextPaint, mMap, LiveOverlay.this), item
                            );
                        }

                        // A new target per new marker, so the retry count starts over; no load is
                        // started unless the context is an Activity that is not finishing.
                        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                            markerBundle.mImageTarget = new MarkerImageTarget(mContext, markerBundle, mTextPaint, mMap, LiveOverlay.this);
                            // 图片加入队列等待装载
                            Picasso.with(mContext).load(markerBundle.picUrl).into(markerBundle.mImageTarget);
                        }
                    } catch (Exception e) {
                        e.printStackTrace(System.out);
                    }
                } else if (markerBundle.marker != null) {
                    // 修改现有Marker的可视属性
                    if(!markerBundle.marker.isVisible()) {
                        markerBundle.marker.setVisible(true);
                        onMarkerVisibleChanged(true,markerBundle.marker,markerBundle.bundle.getItem().getIndex());
                    }

                    Object obj = markerBundle.marker.getObject();
                    if (null != obj) {
                        MarkerObject<LiveItem, Object> object = (MarkerObject<LiveItem, Object>) obj;
                        // The current icon was built for the other look; re-render so the frame
                        // matches this pass's plural flag.
                        if (object.getItem().isPlural() != object.getItem().isPicPlural()) {
                            AsyncTaskExecutor.execute(
                                    new BitmapLoadMarkerTask(mContext, markerBundle, mTextPaint, mMap, LiveOverlay.this),
                                    object.getItem());
                        }

                        // Reload only when the picture is gone (null or recycled) and the bundle
                        // already has a target from an earlier load.
                        if ((object.getItem().getRoadLivePic() == null || object.getItem().getRoadLivePic().isRecycled())) {
                            if (markerBundle.mImageTarget != null) {
                                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                                    if (null == markerBundle.mImageTarget) {
                                        markerBundle.mImageTarget = new MarkerImageTarget(mContext, markerBundle, mTextPaint, mMap, LiveOverlay.this);
                                    }
                                    // 图片加入队列等待装载
                                    Picasso.with(mContext).load(markerBundle.picUrl).into(markerBundle.mImageTarget);
                                }
                            }
                        }
                    }
                }
            }
            printLog("Invalidate End");
        }
    }
}
