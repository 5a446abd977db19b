/*
 * Full-screen image browser for a POI, launched with the POI and a starting image index in the
 * intent extras. It switches between two views over the same path array: a two-column grid of
 * square thumbnails and a swipeable pager of single images. Picking a grid cell moves the pager to
 * that index and shows it, and tapping the pager image returns to the grid. The pager index is
 * saved across recreation and is used in preference to the intent value.
 */
package com.bridevex.minimap.poidetail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.MineTitleBarLayout.OnBackClickListener;
import com.bridevex.minimap.data.POI;

/**
 * 图片列表
 */
public class PoiExtraImagActivity extends Activity implements OnPageChangeListener, OnClickListener, OnBackClickListener {
	MineTitleBarLayout mTitleBar;
	GridView mGridViewPicGallery;
	ViewPager mHorizontalview;
	/**
	 * Key used both for the starting index in the launching intent and for the saved instance
	 * state.
	 */
	public static final String VIEWPAGER_CURITEM = "poiCurImgIndex";
	/**
	 * Image paths shared by both adapters; when null, no adapter is set and the screen stays
	 * empty.
	 */
	String[] murlinfo;
	int ncurItem;
	POI mdetailPoi;

	GridViewAdapter mgridadapter;
	View mLayoutPicItem;
	View mGridParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poidetailextraimglayout);

		mHorizontalview = (ViewPager) findViewById(R.id.horizontalview);
		mTitleBar = (MineTitleBarLayout) findViewById(R.id.mminetitle);
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setTitleName("图片列表");
		mGridParent = findViewById(R.id.grid_layout);
		mGridViewPicGallery = (GridView) findViewById(R.id.extraimgview_grid);
		mLayoutPicItem = findViewById(R.id.layout_pic_item);
		Bundle bundle = getIntent().getExtras();
		mdetailPoi = (POI) bundle.getSerializable("POI");
		ncurItem = bundle.getInt(VIEWPAGER_CURITEM);
		// A restored state overrides the intent's index, so the pager comes back on the page last
		// viewed.
		if (savedInstanceState != null) {
			ncurItem = savedInstanceState.getInt(VIEWPAGER_CURITEM);
		}
		murlinfo = mdetailPoi.getImgPaths();
		if (murlinfo != null) {
			initSwitchButton();
			initPicView();
			initGridView();
			mHorizontalview.setOnPageChangeListener(this);
			ImgpagerAdapter imgvpager = new ImgpagerAdapter();
			mHorizontalview.setAdapter(imgvpager);
			// When the index is 0 the pager is already on that page and does not report a
			// selection, so onPageSelect is called directly below.
			mHorizontalview.setCurrentItem(ncurItem, true);
			if (ncurItem == 0) // 默认瞬间执行
				onPageSelect(ncurItem);
		}
	}
	
	private void initGridView()
	{
		if(mGridViewPicGallery != null)
		{
			mGridViewPicGallery.setAdapter(new GridViewAdapter());
		}
		// A grid tap scrolls the pager to the same index, which works because both adapters index
		// the same array. The grid is then hidden to show that single image.
		mGridViewPicGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (mHorizontalview != null) {
					mHorizontalview.setCurrentItem(position, true);
					toggleListAndItem(false);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the pager's current page, which equals the image index because this pager's count
		// is the array length.
		outState.putInt(VIEWPAGER_CURITEM, mHorizontalview.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onGoBack() {
		finish();
	}

	public void initPicView() {
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		onPageSelect(position);
	}

	private void onPageSelect(int position) {

	}

	/**
	 * Exactly one of the two containers is visible: true shows the grid, false shows the
	 * single-image pager.
	 */
	private void toggleListAndItem(boolean to_list)
	{
		if(to_list)
		{
			mGridParent.setVisibility(View.VISIBLE);
			mLayoutPicItem.setVisibility(View.GONE);
		}
		else
		{
			mGridParent.setVisibility(View.GONE);
			mLayoutPicItem.setVisibility(View.VISIBLE);
		}
	}

	private void initSwitchButton() {
	}

	/**
	 * One page per path. Each page is inflated fresh and removed in destroyItem, so no page view
	 * is reused.
	 */
	public class ImgpagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PoiExtraImagActivity.this.murlinfo.length;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View view = LayoutInflater.from(PoiExtraImagActivity.this).inflate(R.layout.poidetail_moreimg_layout, container, false);
			ImageView ivItem = (ImageView) view.findViewById(R.id.image);
			ImageView imgbottom = (ImageView)view.findViewById(R.id.img_bottom);
			imgbottom.setVisibility(View.INVISIBLE);
			final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);
			ivItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleListAndItem(true);
				}
			});
			// The spinner stays visible until Glide reports success or failure. Both callbacks
			// return false, so Glide still applies its default handling of the result to the
			// ImageView.
			spinner.setVisibility(View.VISIBLE);
			Glide.with(container.getContext()).load(murlinfo[position]).listener(new RequestListener<String, GlideDrawable>() {

				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					spinner.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
						boolean isFirstResource) {
					spinner.setVisibility(View.GONE);
					return false;
				}
			}).into(ivItem);

			container.addView(view);

			return view;
		}
	}
	
	class GridViewAdapter extends BaseAdapter
	{
		 int screenWidth = 0;

		/**
		 * Each cell is a square sized from the display width: 60 pixels are taken off and the rest
		 * is halved. For example, a width of 1080 gives 510 x 510.
		 */
		public GridViewAdapter() {
			screenWidth =  getWindowManager().getDefaultDisplay().getWidth();
			screenWidth = (screenWidth - 60)/2;
		}

		@Override
		public int getCount() {
			return murlinfo.length;
		}

		@Override
		public Object getItem(int position) {
			return murlinfo[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolder viewHolder ;
			// Cells are recycled through the tag holder; sizing, background and FIT_XY scaling are
			// applied only when a cell is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(PoiExtraImagActivity.this).inflate(R.layout.poidetail_moreimg_layout, parent,
						false);
				viewHolder = new ViewHolder();
				
				convertView.setBackgroundResource(R.drawable.photo_background);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.imageView.setScaleType(ScaleType.FIT_XY);
				
				LayoutParams params = convertView.getLayoutParams();
				params.height = screenWidth;
				params.width = screenWidth;
				convertView.setLayoutParams(params);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SimpleTarget<Bitmap> simpletarget = new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				}
			};
			// Each call starts a new Glide load into the holder's ImageView, which replaces any
			// load still pending for a recycled cell.
			Glide.with(parent.getContext()).load(murlinfo[position]).listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
						boolean isFirstResource) {
					return false;
				}
			}).into(viewHolder.imageView);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView; 
		}
	}
}
