/*
 * Auto-advancing image carousel: a ViewPager over at most the first five URLs, with a row of dot
 * markers below it. For more than one URL the adapter reports Integer.MAX_VALUE pages, and each
 * page maps back to a URL by position modulo n. The pager starts at 100000 × n, so it can be
 * swiped either way. A PoidetailPhotoTimer steps one page forward 20 seconds after construction
 * and after every scroll. onPause keeps the URL index and stops the timer, and onResume rebuilds
 * the adapter at that index.
 */
package com.bridevex.minimap.poidetail;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bridevex.birdmap.R;

import java.util.HashMap;

public class ScrollViewPager extends RelativeLayout implements OnPageChangeListener {

	private Context mcontext;
	private ViewPager viewPager;
	Handler handler = new Handler();
	LinearLayout mBottomlayout;
	ScrollViewpagerAdapter mPagerAdapter;
	PoidetailPhotoTimer mScrollTimer;
	/**
	 * Static, so every ScrollViewPager instance reads the array most recently passed to setUrls.
	 */
	static String[] murls;
	private ScaleType mScaletype = ScaleType.CENTER_CROP;
    OnClickListener mclickListener;
	/**
	 * Starting page multiplier. Because 100000 × n is a multiple of n, the pager starts on URL 0,
	 * with room to scroll far either way.
	 */
	public static final int DEFAULT_CUR_COUNT = 100000;
	OnPageChangeListener moutPageChangeListener;
	/**
	 * Page views keyed by position % (2n) as a string; cleared when new URLs are set and on pause.
	 */
	HashMap<String, View> mviewmap = new HashMap<String, View>();
	int ncurItem = 0; 
	boolean bflg = false;

	public ScrollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollViewPager(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mcontext = context;
		LayoutInflater.from(context).inflate(R.layout.scrollpagerview, this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		mBottomlayout = (LinearLayout) findViewById(R.id.viewGroup);
		mBottomlayout.removeAllViews();// 添加之前必须把原来的清除
		mPagerAdapter = new ScrollViewpagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setClickable(true);
		viewPager.setCurrentItem(0);
		// 定时器
		mScrollTimer = new PoidetailPhotoTimer();
		mScrollTimer.setUpdateListener(new PoidetailPhotoTimer.UpdateListener() {

			@Override
			public void UpdateWebView() {
				// The timer calls back on its executor thread, so the page change is posted to the
				// Handler of the thread that created this view.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (murls == null) {
							return;
						}
						int ncount = 5;
						ncount = ((murls.length <= ncount) ? murls.length : ncount);
						// Here n = min(length, 5). On the next-to-last virtual page the pager
						// jumps back to the base page without animation; otherwise it animates one
						// page forward.
						if (viewPager.getCurrentItem() == Integer.MAX_VALUE - 1) {
							viewPager.setCurrentItem(DEFAULT_CUR_COUNT * (ncount));
						} else {
							int ncurItem = viewPager.getCurrentItem();
							ncurItem = (ncurItem < 0 ? ncount * DEFAULT_CUR_COUNT : ncurItem);
							viewPager.setCurrentItem(ncurItem + 1, true);
						}

					}
				});
			}
		});
		// This schedules only one step. onPageScrolled schedules the next one after each scroll,
		// including the automatic ones, which keeps the cycle going.
		mScrollTimer.setSchedule(20);
	}
	/**
	 * A fresh adapter makes the pager drop its old pages. With one URL the count is 1, so the
	 * pager stays on page 0.
	 */
	private void setCurrentItem(){
		mPagerAdapter = new ScrollViewpagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
		int  ncount = 5;
		if(murls != null && murls.length>0){
			ncount = (murls.length > ncount ? ncount:murls.length);
			if(ncount > 1){//大于1张图片才滑动
				viewPager.setCurrentItem(DEFAULT_CUR_COUNT * ncount);
			}
			
		}
	}
	public void setUrls(String[] urls) {
		if (mviewmap != null) {
			mviewmap.clear();
		}
		murls = urls;
		int ncount = 5;
		ncount = (urls.length > ncount ? ncount : urls.length);
		mBottomlayout.removeAllViews();
		for (int i = 0; i < ncount; i++) {
			ImageView imgView = new ImageView(mcontext);
			LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imgView.setLayoutParams(laparams);
			mBottomlayout.addView(imgView);
			imgView.setPadding(6, 6, 6, 6);
			if (i == 1) {
				imgView.setImageResource(R.drawable.filter_listitem_selected_marker);
			} else {
				imgView.setImageResource(R.drawable.filter_listitem_unselected_marker);
			}
		}
		setCurrentItem();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if( moutPageChangeListener != null){
			moutPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if( moutPageChangeListener != null){
			moutPageChangeListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
		}
		// Any scroll, manual or automatic, cancels the pending step and starts a new 20-second
		// countdown, so pages advance only after 20 idle seconds.
		if(mScrollTimer != null){
			if(mScrollTimer.IsStart()){
				mScrollTimer.stopTimer();
			}
			mScrollTimer.setSchedule(20);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if( moutPageChangeListener != null){
			moutPageChangeListener.onPageSelected(position);
		}
		// The external listener has already been told; dots update only while the dot row is
		// visible and URLs exist.
		if (mBottomlayout == null || mBottomlayout.getVisibility() != View.VISIBLE) {
			return;
		}
		if(murls == null || murls.length <=0){
			return;
		}
		for (int i = 0; i < mBottomlayout.getChildCount(); i++) {
			ImageView img = (ImageView) mBottomlayout.getChildAt(i);
			img.setImageResource(R.drawable.filter_listitem_unselected_marker);
		}
		int ncount = 5;
		ncount = (murls.length > ncount ? ncount : murls.length);
		// Maps the virtual page to its dot; for example, with 3 URLs, page 300002 lights dot 2.
		int poition = position % ncount;
		ImageView imgView = (ImageView) mBottomlayout.getChildAt(poition);
		if (imgView != null) {
			imgView.setImageResource(R.drawable.filter_listitem_selected_marker);
		}
	}

	public void setOnItemClickListener(OnClickListener listener){
		mclickListener = listener;
		
	}
    /**
     * @return the current image index(the origin index in urls array).
     */
	public int getCurItemIndex(){
		// Returns 0 when there is nothing to show; otherwise uses the same modulo mapping as the
		// dots, so a URL past the fifth is never reported.
		if((viewPager == null)||(murls == null) || murls.length <=0 ){
			return 0;
		}
		int  nindex = viewPager.getCurrentItem();
		int nsize = murls.length > 5 ? 5 : murls.length ;
		return nindex % nsize;
	}
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	public void onResume() {
		if (murls != null) {
			int ncount = 5;
			ncount = (murls.length > ncount ? ncount : murls.length);
			if (mPagerAdapter == null) {
				mPagerAdapter = new ScrollViewpagerAdapter();
			}
			viewPager.setAdapter(mPagerAdapter);

			// Base page plus the saved index; for example, 3 URLs and a saved index of 2 give page
			// 300002.
			viewPager.setCurrentItem(DEFAULT_CUR_COUNT * ncount + ncurItem);
		}
	}

	public void onPause() {
		if (murls != null) {
			int ncount = 5;
			ncount = (murls.length > ncount ? ncount : murls.length);
			handler.removeCallbacksAndMessages(null);
			if (mScrollTimer != null && mScrollTimer.IsStart()) {
				mScrollTimer.stopTimer();
			}
			bflg = false;
			mviewmap.clear();
			// Keeps only the URL index (page % n), since the page number itself is rebuilt on
			// resume.
			ncurItem = viewPager.getCurrentItem() % ncount;
		}
	}

	public class ScrollViewpagerAdapter extends PagerAdapter {


		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
		@Override
		public int getCount() {
			if(murls == null) return 0;
			return (ScrollViewPager.this.murls.length>1?Integer.MAX_VALUE:1);
		}
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(murls == null || murls.length<=0){
				Toast.makeText(mcontext, "url error", Toast.LENGTH_SHORT).show();
				return null;
			}
			View view = null; 
			int ncount = 5;
			ncount = (murls.length > ncount ? ncount : murls.length);
			// Views are cached and reused under the key position % (2 * n). Key n always shows the
			// first URL.
			int nindex = position % (ncount*2);
			// Each URL gets two cached views. With 3 URLs, pages 300000 and 300003 use keys 0 and
			// 3, both showing URL 0 through different views.
			view = mviewmap.get(""+nindex);
			if (view == null) {
				view = LayoutInflater.from(mcontext).inflate(R.layout.poidetail_moreimg_layout, null, false);
				// Views already cached keep the listener they were built with until the cache is
				// cleared.
				view.setOnClickListener(mclickListener);
				ImageView ivItem = (ImageView) view.findViewById(R.id.image);
				ivItem.setScaleType(mScaletype);
				ViewHolder holder = new ViewHolder();
				holder.ncount = 1;
				ivItem.setTag(holder);
				mviewmap.put(""+nindex, view);
				container.addView(view, 0);
				if(nindex == ncount){
					loadImage(murls[0], ivItem);
				}else{
					loadImage(murls[position % ncount], ivItem);
				}
			} else {
				// A cached view may still be attached from an earlier position; it is detached
				// first because a view can have only one parent.
				ViewPager parent = (ViewPager) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
				container.addView(view, 0);
			}
			
			return view;
		}
		
		class ViewHolder{
			int ncount;
		}
		private void loadImage(String imgurl,ImageView imageview){
			Glide.with(imageview.getContext()).load(imgurl).listener(new RequestListener<String, GlideDrawable>() {

				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					return false;
				}
			}).into(imageview);
		}

		/**
		 * Pages are never removed here; views stay in the container and instantiateItem reuses
		 * them from the cache.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {}

	}
	public void setOnPageChangeListener(OnPageChangeListener listener){
		moutPageChangeListener = listener;
	}
	/**
	 * Any value other than VISIBLE hides the dot row with GONE, which also stops onPageSelected
	 * from updating the dots.
	 */
	public void setDotVisible(int visible){
		if(visible == View.VISIBLE){
			mBottomlayout.setVisibility(visible);
		}else{
			mBottomlayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Affects only views built after this call; cached pages keep their scale type.
	 */
	public void setScaleType(ScaleType scalType){
		mScaletype = scalType;
	}
}
