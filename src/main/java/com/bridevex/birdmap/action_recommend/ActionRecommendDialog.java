/*
 * Shows a full-screen dialog that pages endlessly through promotion images from
 * ActionRecommendManager, with a dot indicator and a timer that advances one page every three
 * seconds. initData builds one inflated view per promotion cell, tagged with its cell, and starts
 * the pager far into a near-endless adapter so it can be swiped both ways. mHandler drives the
 * auto-advance, and touch, focus and dismiss events pause or restart it. Tapping a page opens
 * ActionRecommendDetailActivity with that cell's links, and the checkbox sets the manager's
 * availability flag to the opposite of its checked state.
 */
package com.bridevex.birdmap.action_recommend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营促销，类似于一个新闻页面显示，单击后打开webview链接
 */
public class ActionRecommendDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Multiplier for the starting page, so the pager begins far from index 0 within the
	 * Integer.MAX_VALUE adapter count.
	 */
	private static final int DEFAULT_SELECTITEM = 10000;
	private Context mContext;
	private LinearLayout mBottonLayout;//底部布局
	private ViewPager mViewPager;
	private List<View> mViews = new ArrayList<View>();
	private View mCheckBoxText;
	private CheckBox mCheckBox;
	private View mButtonClose;
	private int mCurrentItem;
	/**
	 * 延迟时间 3秒
	 */
	private final int mSleepTime = 3000;
	/**
	 * Number of real promotion cells, which can be less than mViews.size() when the views are
	 * built twice.
	 */
	private int mCount = 0;//促销页面数量

	public ActionRecommendDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		registerLstener();
	}

	private void initView() {
		setContentView(R.layout.dialog_viewpage);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setWindowAnimations(R.style.mystyle);
		mBottonLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mCheckBoxText = findViewById(R.id.cb_text);
		mCheckBox = (CheckBox) findViewById(R.id.cb);
		mCheckBox.setChecked(false);
		mButtonClose = findViewById(R.id.bt_close);

	}

	private void registerLstener() {
		mViewPager.setOnPageChangeListener(this);
		mCheckBoxText.setOnClickListener(this);
		mCheckBox.setOnCheckedChangeListener(this);
		mButtonClose.setOnClickListener(this);
	}

	/**
	 * 为每个促销内容创建一个页面，并追加到view集合中
	 */
	private void iniPagerViews() {
		List<ActionRecommendCell> cells = ActionRecommendManager.getInstance().getCells();
		mCount = cells.size();
		for (ActionRecommendCell cell : cells) {
			View view = View.inflate(getContext(), R.layout.pager_item, null);
			view.setTag(cell);
			mViews.add(view);
		}
	}

	private void initData() {
		List<ActionRecommendCell> cells = ActionRecommendManager.getInstance().getCells();
		iniPagerViews();
		// With exactly 2 cells the views are built twice, giving 4 views tagged cell A, B, A, B,
		// while mCount stays 2. For position 20001, 20001 % 4 = 1 picks view B, and 20001 % 2 = 1
		// lights the second dot, so the two stay in step.
		if (mCount == 2) {
			iniPagerViews(); //循环至少3页
		}
		mViewPager.setAdapter(new ViewPagerAdapter());
		// 把当前的对象设置为10000的倍数，这样初始化时候就可以从中间滑动，前后都有路径
		mCurrentItem = cells.size() * DEFAULT_SELECTITEM;
		// For 3 cells the start is 30000; 30000 % 3 = 0, so the first cell and the first dot are
		// shown.
		setCurItem(mCurrentItem);
		setFaceCurPage(mCurrentItem);
		runAutoScroll();

	}

	private void runAutoScroll() {
		if (null != mViews && mViews.size() > 1) {
			// Clearing pending messages first keeps at most one advance tick queued, however often
			// this is called.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(0, mSleepTime);
		}
	}

	private void pauseAutoScroll() {
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * A single page has an adapter count of 1, so it is pinned to index 0 without animation.
	 */
	private void setCurItem(int item) {
		if (mViewPager != null) {
			if (null != mViews && mViews.size() > 1) {
				mViewPager.setCurrentItem(item, true);
			} else {
				mViewPager.setCurrentItem(0);
			}
		}
	}

	private void setFaceCurPage(int curPage) {
		mBottonLayout.removeAllViews();
		// Maps the pager position back onto a real cell; for 3 cells, position 30004 lights dot 1.
		int choosePage = curPage % mCount;
		for (int i = 0; i < mCount; i++) {
			ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			mBottonLayout.addView(imageView);
			imageView.setPadding(6, 6, 6, 6);
			imageView.setImageResource(R.drawable.page_indicator);
			// The selected dot gets page_indicator_focused; every other dot keeps page_indicator.
			if (choosePage == i) {
				imageView.setImageResource(R.drawable.page_indicator_focused);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cb_text:
				mCheckBox.setChecked(!mCheckBox.isChecked());
				break;
			case R.id.bt_close:
				this.dismiss();
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called on every scroll step, so the three-second countdown restarts for as long as the
		// pager is moving.
		runAutoScroll();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentItem = position;
		setFaceCurPage(position);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked box sets the manager's flag to false, and an unchecked one sets it to true.
		ActionRecommendManager.getInstance().setAvailable(!isChecked);
	}

	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// With more than one view the count is effectively endless, and every position is
			// folded onto mViews by modulo.
			return mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = null;
			// The same view object serves every position that shares its index modulo the list
			// size.
			view = mViews.get(position % mViews.size());
			String path = ((ActionRecommendCell) view.getTag()).getLocalPath();
			ImageView imageView = (ImageView) view.findViewById(R.id.iv);
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				// The image is set only when empty, so a view reused for later positions keeps its
				// first bitmap.
				if (imageView.getDrawable()==null) {
					imageView.setImageBitmap(bitmap);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					ActionRecommendCell cell = ((ActionRecommendCell) v.getTag());
					//启动一个新的activity显示webview的内容
					intent.setClass(getContext(), ActionRecommendDetailActivity.class);
					// The cell comes from the view's tag, which iniPagerViews set to its
					// ActionRecommendCell.
					if (cell != null) {
						intent.putExtra("linkurl", cell.getLinkURL());
						intent.putExtra("imageurl", cell.getImageURL());
					}
					getContext().startActivity(intent);
				}
			});

			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							pauseAutoScroll();
							break;
						case MotionEvent.ACTION_UP:
							runAutoScroll();
							break;
						case MotionEvent.ACTION_MOVE:
							pauseAutoScroll();
							break;
					}
					// Returning false lets the click listener and the pager still receive the
					// touch.
					return false;
				}
			});
			// Because views are reused, a view may still be attached for another position and must
			// be detached before being added again.
			if (view.getParent() != null) {
				container.removeView(view);
			}
			container.addView(view, 0);
			return view;
		}

		/**
		 * Pages are never removed here; instantiateItem detaches and reattaches them instead.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}
	}

	@Override
	public void dismiss() {
		// Stops the pending advance tick so no page change is posted after the dialog closes.
		super.dismiss();
		//退出后，关闭自动滑动
		pauseAutoScroll();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	//当前有焦点，则继续滑动，否则停止自动滑动
		if (hasFocus) {
			runAutoScroll();
		} else {
			pauseAutoScroll();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Moves to the next page and queues the next tick, which keeps the loop going
					// until paused.
					setCurItem(++mCurrentItem);
					runAutoScroll();
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onStop() {
		if (null != mViews && mViews.size() > 0) {
			for (View view : mViews) {
				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				if (iv != null) {
					BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
					if (drawable != null) {
						Bitmap bmp = drawable.getBitmap();
						// The image is cleared before its bitmap is recycled, leaving the drawable
						// empty so instantiateItem decodes the file again.
						iv.setImageBitmap(null);
						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}
					}
				}
			}
		}

		super.onStop();
	}
}
