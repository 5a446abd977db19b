/*
 * Search box shown on the map. It inflates its layout into itself and routes taps on the text,
 * image, voice button and container to four callbacks of one listener. It also shows two small
 * notice indicators. The image slot doubles as the user's head image: showHeadImage asks
 * GetUserInfoHelper for user info when logged in, and onGetSuccess sets a default image by gender,
 * then replaces it with a circular picture decoded from Base64 data when there is some.
 */
package com.bridevex.birdmap.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.dataentry.road_live.UserInfoBean;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;

/**
 * 搜索框
 */

public class SearchBoxView extends LinearLayout implements View.OnClickListener, GetUserInfoHelper.OnGetUserInfoListenner {
    private ImageView mSboxImage = null;
    private View mSboxText = null;
    private View mSboxVoice = null;
    private View mWrapperView=null;
    private OnSearchBoxActionListener mOnSearchBoxActionListener;
    private ImageView mMessagePoint;
    private ImageView mDownloadState;

    public SearchBoxView(Context context) {
        super(context);
        init(context);
    }

    public SearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this LinearLayout.
     * Click listeners are attached only after every view is found.
     */
    private void init(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.show_map_search_box, this, true);
        mSboxText = layout.findViewById(R.id.sbox_text);
        mSboxImage = layout.findViewById(R.id.sbox_image);
        mSboxVoice = layout.findViewById(R.id.sbox_speak);
        mWrapperView=layout.findViewById(R.id.container);
        mMessagePoint = layout.findViewById(R.id.notic_point);
        mDownloadState=layout.findViewById(R.id.notic_downloadstate);
        setOnclickListener();
    }

    private void setOnclickListener() {
        mSboxText.setOnClickListener(this);
        mSboxImage.setOnClickListener(this);
        mSboxVoice.setOnClickListener(this);
        mWrapperView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id picks the callback. With no listener set, every tap is ignored.
        if (mOnSearchBoxActionListener != null) {
            switch (v.getId()) {
                case R.id.sbox_text:
                    mOnSearchBoxActionListener.onEditClick();
                    break;
                case R.id.sbox_image:
                    mOnSearchBoxActionListener.onImageClick();
                    break;
                case R.id.sbox_speak:
                    mOnSearchBoxActionListener.onSpeakClick();
                    break;

                case R.id.container:
                    mOnSearchBoxActionListener.onWholeClick();
                    break;

            }
        }
    }

    public interface OnSearchBoxActionListener {
        void onEditClick();

        void onImageClick();

        void onSpeakClick();
        void onWholeClick();
    }

    public void setOnSearchBoxClickListener(OnSearchBoxActionListener l) {
        mOnSearchBoxActionListener = l;
    }

    public void setBoxImage(Bitmap bitmap) {
        mSboxImage.setImageBitmap(bitmap);
    }

    public void setBoxImage(int resid) {
        mSboxImage.setImageResource(resid);
    }

    /**
     * When logged in, the image changes only later, in onGetSuccess, which this view receives as
     * the helper's listener. Until then the current image stays.
     */
    public void showHeadImage() {
        if (CMLoginManager.instance().isLogin()) {
            GetUserInfoHelper.getInstance().getUserInfo(SearchBoxView.this);
        } else {
            mSboxImage.setImageResource(R.drawable.main_mine);
        }
    }

    /**
     * Start, error and end need no action. After an error the image shown before the request
     * stays.
     */
    @Override
    public void onGetStart() {

    }

    @Override
    public void onGetSuccess(UserInfoBean userInfoBean) {
        // Login is checked again when the result arrives. A logged-out user or a null bean gets
        // the plain mine icon instead of a head image.
        if (!CMLoginManager.instance().isLogin() || userInfoBean == null) {
            mSboxImage.setImageDrawable(getResources().getDrawable(R.drawable.main_mine));
            return;
        }
            // A null or non-numeric sex field counts as 0. 2 selects the female default, and any
            // other number the male one.
            int gender = 0;
            try {
                gender = Integer.parseInt(userInfoBean.getSex());
            } catch (NumberFormatException e) {
                gender = 0;
            }
            int resId = R.drawable.default_headimg_mineman;
            if (gender == 2) {
                //女
                resId = R.drawable.default_headimg_mineweman;
            }
            mSboxImage.setImageResource(resId);
            String urlHead = userInfoBean.getPic_url();
            // pic_url is read as Base64 image data, not as a link. It is decoded only while the
            // context is an Activity that is not finishing. Otherwise, or when the field is empty,
            // the gender default set above stays.
            if (!TextUtils.isEmpty(urlHead) && getContext() != null && getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                byte[] bitmapArray;
                bitmapArray = Base64.decode(urlHead, Base64.NO_WRAP);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                // Makes the drawable circular, so the head image is cropped to a circle.
                roundedBitmapDrawable.setCircular(true);

                mSboxImage.setImageDrawable(roundedBitmapDrawable);
            }
    }

    @Override
    public void onGetError() {

    }

    @Override
    public void onGetEnd() {

    }

    /**
     * Both notice setters take View visibility constants such as VISIBLE or GONE.
     */
    public void setMessageNoticVisiblity(int visiblity) {
        mMessagePoint.setVisibility(visiblity);
    }

    public void setDownloadNoticVisiblity(int visiblity) {
        mDownloadState.setVisibility(visiblity);
    }
    public void setDownloadNoticImageView(int resId)
    {
        mDownloadState.setImageResource(resId);
    }
}
