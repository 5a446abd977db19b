/*
 * Full-screen pager over a list of picture paths passed in the intent. It shows a "current/total"
 * counter and, when the intent allows it, a delete button. Delete removes the current path from
 * the shared list and refreshes the adapter; deleting the only picture empties the list and closes
 * the screen. The back button and the back key both return the remaining list with RESULT_OK, so
 * the caller learns which pictures are left.
 */
package com.bridevex.birdmap.roadlive.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.roadlive.view.ViewPagerFixed;
import com.bridevex.birdmap.roadlive.zoomimageview.PhotoView;
import com.bridevex.birdmap.ui.drawable.CmLoadingDrawable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * Intent extra keys; PIC_PATH is also the key under which the remaining list is returned.
     */
    public static final String PIC_PATH = "GalleryActivity.Path";
    public static final String PICTURE_INDEX = "GalleryActivity.index";
    public static final String CAN_DELETE = "GalleryActivity.delete";
    private ViewPagerFixed mViewPager;
    private TextView mTxtNumberIndex;
    private View mFullBack;
    private TextView mTvdelete;
    private int mPicIndex;
    /**
     * Replaced by the intent's list in handleArguments; delete edits this same list, and it is
     * what gets returned.
     */
    private ArrayList<String> mPicPath = new ArrayList<String>();
    private MyAdapter mAdapter;
    private boolean mCanDelete = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_gallery);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        // Must run before the adapter is built, because the adapter copies mPicPath when it is
        // constructed.
        handleArguments(getIntent().getExtras());
        mFullBack = findViewById(R.id.back_full);
        mTvdelete = (TextView) findViewById(R.id.title_delete);
        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        mTxtNumberIndex = (TextView) findViewById(R.id.txtswitch_number);
        mAdapter = new MyAdapter(mPicPath);
        mTvdelete.setOnClickListener(this);
        mFullBack.setOnClickListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mPicIndex);
        mViewPager.addOnPageChangeListener(this);
        // Set here directly because the listener is added after setCurrentItem; for index 2 of 5
        // this shows "3/5".
        mTxtNumberIndex.setText((mPicIndex + 1) + "/" + mAdapter.getCount());
        mTvdelete.setVisibility(mCanDelete ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps its own copy of the paths and caches one PhotoView per position, which is reused when
     * that page is created again.
     */
    static class MyAdapter extends PagerAdapter {
        List<String> mPicPaths = new ArrayList<String>();
        /**
         * Views are keyed by position and never evicted, so after a delete the view at a position
         * is reused for whatever path now sits there, and Picasso loads the new image into it.
         */
        SparseArray<ImageView> mImageViews = new SparseArray<ImageView>();

        public MyAdapter(final List<String> peaks) {
            mPicPaths.clear();
            mPicPaths.addAll(peaks);
        }

        public void setPicList(final List<String> peaks) {
            mPicPaths.clear();
            mPicPaths.addAll(peaks);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPicPaths.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = mImageViews.get(position);
            if (imageView == null) {
                imageView = new PhotoView(container.getContext());
                imageView.setBackgroundColor(0xFF000000);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImageViews.append(position, imageView);
            }
            String path = mPicPaths.get(position);
            // paths without a scheme are local files
            if (StringUtils.isBlank(Uri.parse(path).getScheme())) {
                path = "file://" + path;
            }
            Picasso.with(container.getContext())
                    .load(path)
                    .placeholder(
                            new CmLoadingDrawable())
                    .fit().noFade()
                    .into(imageView);

            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so after a
            // delete the shifted pictures are shown.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }
    }

    /**
     * b must not be null; a missing index gives 0, and a missing delete flag gives false.
     */
    public void handleArguments(Bundle b) {
        mPicIndex = b.getInt(PICTURE_INDEX, 0);
        mPicPath = b.getStringArrayList(PIC_PATH);
        mCanDelete = b.getBoolean(CAN_DELETE, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_full:
                goBackWithResult();
                break;
            case R.id.title_delete: {
                // With one picture left, the list is emptied and the activity ends, so the pager
                // is never left with zero pages.
                if (mPicPath.size() == 1){
                    mPicPath.clear();
                    goBackWithResult();
                }else{
                    mPicPath.remove(mViewPager.getCurrentItem());
                    mAdapter.setPicList(mPicPath);
                    // The counter is rebuilt from the pager's current item and the new count after
                    // removal.
                    mTxtNumberIndex.setText((mViewPager.getCurrentItem() + 1) + "/" + mAdapter.getCount());
                }
                break;
            }
        }
    }

    private void goBackWithResult() {
        Intent i = new Intent();
        i.putStringArrayListExtra(PIC_PATH, mPicPath);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mTxtNumberIndex.setText((position + 1) + "/" + mAdapter.getCount());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the default handling runs for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBackWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
