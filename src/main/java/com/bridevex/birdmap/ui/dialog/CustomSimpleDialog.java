/*
 * Builds a dialog from dialog_simplelayout with an optional title and tip icon, a scrollable
 * content area and up to three buttons: sure, cancel and neutral. Callers and subclasses configure
 * it only through setters that store values (texts, listeners, a custom content view, colors and
 * image flags) before the dialog is created. onCreate then calls init, which sets the content
 * view, and initView, which reads each stored value once to fill or hide each part. A button
 * appears only when its text is non-null, and every click first dismisses the dialog and then
 * calls that button's listener. Separator lines are shown or hidden according to which parts end
 * up visible.
 */
package com.bridevex.birdmap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 自定义Dialog
 */
public class CustomSimpleDialog extends Dialog implements DialogInterface {

    public CustomSimpleDialog(Context context) {
        super(context);
    }

    public CustomSimpleDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CustomSimpleDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private final String LOG_TAG = "CustomDialog";
    protected TextView mTitleTextView = null;
    protected ImageView mTitleAlertTip = null;
    protected ImageView mOrderLeadImg;
    protected TextView mMessageTextView = null;
    protected LinearLayout mViewGroupContent = null;
    protected TextView mBtnSure = null;
    protected TextView mBtnNeutral = null;
    protected TextView mBtnCancel = null;


    // 主面板内 包含内容的view
    protected View mInnerView = null;
    // 标题区信息
    protected CharSequence mTitle = "温馨提示";
    /**
     * Read by initView: true shows the lead image, and false sets it to GONE.
     */
    protected boolean mIsShowOrderImg = false;
    /**
     * The tip icon resource, applied only when the tip icon is shown.
     */
    protected int mTipDrawableSrc = R.drawable.alert_tip;
    /**
     * initView forces this to false when the title is null, so the tip icon never shows without a
     * title.
     */
    protected boolean mIsShowTipImage = true;
    // 内容区信息
    protected CharSequence mMessage = null;

    // 按钮区信息
    protected CharSequence mSureText = null;
    protected CharSequence mCancelText = null;
    protected CharSequence mNeutralText = null;

    // states
    protected int mActiveColor = Color.parseColor("#1C7AF7");
    protected int mDefaultTextColor = Color.parseColor("#3C3C3C");
    /**
     * Each button starts with the default text color. activeButton swaps one of them to
     * mActiveColor, and processButtons applies the colors only when the dialog is created.
     */
    protected int mDefaultSureColor = mDefaultTextColor;
    protected int mDefaultCancelColor = mDefaultTextColor;
    protected int mDefaultNeutralColor = mDefaultTextColor;

    // button clicked listenner
    protected OnClickListener mSureOncClickListener = null;
    protected View.OnClickListener mImgOncClickListener = null;
    protected OnClickListener mCancelOncClickListener = null;
    protected OnClickListener mNeutralOncClickListener = null;
    /**
     * A do-nothing listener used for a button that has none, so clicking it only dismisses the
     * dialog.
     */
    private DialogInterface.OnClickListener mDefaultBtnOnclickListenner = new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so it comes before init calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the window's default background with a fully transparent color, so only the
        // layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        init();
    }

    /**
     * 初始界面
     */
    public void init() {
        // init is public, and calling it again re-inflates the layout and rebuilds every part from
        // the stored fields.
        setContentView(R.layout.dialog_simplelayout);
        initView();
    }


    public void initView() {
        // 获取控件对象
        mTitleTextView = (TextView) findViewById(R.id.dialog_title);
        mMessageTextView = (TextView) findViewById(R.id.dialog_msg);
        mViewGroupContent = (LinearLayout) findViewById(R.id.dialog_content);
        mBtnSure = (TextView) findViewById(R.id.btn_dialog_sure);
        mBtnNeutral = (TextView) findViewById(R.id.btn_dialog_neutral);
        mBtnCancel = (TextView) findViewById(R.id.btn_dialog_cancel);
        mTitleAlertTip = (ImageView) findViewById(R.id.dialog_tip_img);
        mOrderLeadImg = (ImageView) findViewById(R.id.img_orderlead);
        final ScrollView scrollerView = (ScrollView) findViewById(R.id.dialog_scroller);

        // 标题部分
        if (mTitle != null) {
            invalidateTextView(mTitleTextView, mTitle, mDefaultTextColor);
        } else {
            // With no title the tip icon is also turned off, even after setIsShowTipImage(true).
            mIsShowTipImage = false;

            toggleViewVisable(mTitleTextView, false);
        }


        // 内容部分
        if (mInnerView == null) {
            // With no custom view, the built-in message TextView becomes the content. Otherwise
            // the custom view replaces whatever the content group held.
            mInnerView = mMessageTextView;
        } else {
            mViewGroupContent.removeAllViews();
            mViewGroupContent.addView(mInnerView);

        }

        if (mInnerView != null) {
            // 内容高度超过滚动区时靠顶显示，否则居中
            mInnerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The cast requires the content group's layout params to be FrameLayout
                    // params, which means its parent must be a FrameLayout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewGroupContent.getLayoutParams();
                    // For example, a 900-pixel inner view inside a 600-pixel scroller gets
                    // NO_GRAVITY and starts at the top, while a 300-pixel one is centered.
                    if (mInnerView.getMeasuredHeight() > scrollerView.getMeasuredHeight()) {
                        layoutParams.gravity = Gravity.NO_GRAVITY;
                    } else {
                        layoutParams.gravity = Gravity.CENTER;
                    }

                    mViewGroupContent.setLayoutParams(layoutParams);

                    // The listener removes itself after the first layout pass, so gravity is
                    // decided only once. Below API 16 the older method name is used because the
                    // newer one does not exist there.
                    if (Build.VERSION.SDK_INT < 16) {
                        mInnerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mInnerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        // mMessage is read only here, so setMessage must be called before the dialog is created.
        if (mMessage != null) {
            invalidateTextView(mMessageTextView, mMessage, mDefaultTextColor);
        } else {
            toggleViewVisable(mMessageTextView, false);
        }

        // This only ever makes the tip icon visible. When the flag is false, the icon keeps the
        // visibility the layout gives it.
        if (isIsShowTipImage()) {
            mTitleAlertTip.setImageResource(mTipDrawableSrc);
            mTitleAlertTip.setVisibility(View.VISIBLE);
        }

        if (ismIsShowOrderImg()) {
            mOrderLeadImg.setVisibility(View.VISIBLE);
        } else
            mOrderLeadImg.setVisibility(View.GONE);

        // This listener is attached directly, so a click on the lead image does not dismiss the
        // dialog.
        if (mImgOncClickListener != null) {
            mOrderLeadImg.setOnClickListener(mImgOncClickListener);
        }

        // 按钮部分
        processButtons();
    }

    private void processButtons() {
        // Collects the buttons that end up shown, so that a lone button can be given its own
        // background.
        List<View> btnsShowed = new LinkedList<View>();
        // ok Button
        if (mSureText != null) {
            invalidateTextView(mBtnSure, mSureText, mDefaultSureColor);

            // The text is set before binding, because bindBtnOnclickListenner skips any button
            // that is not VISIBLE. A button that the layout itself hides gets no click handler.
            bindBtnOnclickListennerInner(mBtnSure, BUTTON_POSITIVE, mSureOncClickListener);
            btnsShowed.add(mBtnSure);
        } else {
            toggleViewVisable(mBtnSure, false);
        }

        // cancel Button
        if (mCancelText != null) {
            invalidateTextView(mBtnCancel, mCancelText, mDefaultCancelColor);
            bindBtnOnclickListennerInner(mBtnCancel, BUTTON_NEGATIVE, mCancelOncClickListener);
            btnsShowed.add(mBtnCancel);
        } else {
            toggleViewVisable(mBtnCancel, false);
        }

        // neutral Button
        if (mNeutralText != null) {
            invalidateTextView(mBtnNeutral, mNeutralText, mDefaultNeutralColor);
            bindBtnOnclickListennerInner(mBtnNeutral, BUTTON_NEUTRAL, mNeutralOncClickListener);
            btnsShowed.add(mBtnNeutral);
        } else {
            toggleViewVisable(mBtnNeutral, false);
        }

        // 只有一个按钮时使用单按钮背景
        if (btnsShowed.size() == 1) {
            // For example, if only the sure text is set, the list holds only mBtnSure and it gets
            // dialog_singlebtn_back. With two or three buttons, each keeps its layout background.
            btnsShowed.get(0).setBackgroundResource(R.drawable.dialog_singlebtn_back);
        }

        // 根据标题、按钮的显示与否显示或者隐藏横线
        handleSepLine();
        btnsShowed.clear();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is stored for initView as well as passed to Dialog. Once the dialog has been
        // created, the stored value is not applied to mTitleTextView again.
        super.setTitle(title);
        mTitle = title;
    }

    @Override
    public void setTitle(int titleId) {
        // The resource overload looks up the string and goes through setTitle(CharSequence), so
        // mTitle is stored as well.
        super.setTitle(titleId);
        setTitle(getContext().getString(titleId));
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：通过此方法设置提示信息
     * <br>注意：
     *
     * @param message
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：设置确定按钮的文字
     * <br>注意：
     *
     * @param text
     */
    public void setSureText(CharSequence text) {
        mSureText = text;
    }

    public void setSureText(int textId) {
        setSureText(getContext().getString(textId));
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：设置确定按钮的文字和确定按钮的点击监听器
     * <br>注意：
     *
     * @param text
     * @param listener
     */
    public void setSureButton(CharSequence text, OnClickListener listener) {
        setSureText(text);
        setSureBtnOnclickListenner(listener);
    }

    public void setSureButton(int textId, OnClickListener listener) {
        setSureText(textId);
        setSureBtnOnclickListenner(listener);
    }

    /**
     * Takes effect only when initView runs, so it must be called before the dialog is created.
     */
    public void setLeadImageShow(boolean isShow) {
        mIsShowOrderImg = isShow;
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：设置否定按钮的文字信息
     * <br>注意：
     *
     * @param text
     */
    public void setCancelText(CharSequence text) {
        mCancelText = text;
    }

    public void setCancelText(int textId) {
        setCancelText(getContext().getString(textId));
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：设置否定按钮的文字信息和否定按钮的点击监听器
     * <br>注意：
     *
     * @param text
     * @param cancelListener
     */
    public void setCancelButton(CharSequence text, DialogInterface.OnClickListener cancelListener) {
        setCancelText(text);
        setCancelBtnOnclickListenner(cancelListener);
    }

    public void setCancelButton(int textId, DialogInterface.OnClickListener cancelListener) {
        setCancelText(textId);
        setCancelBtnOnclickListenner(cancelListener);
    }


    public void setImgOncClickListener(View.OnClickListener imgOncClickListener) {
        this.mImgOncClickListener = imgOncClickListener;
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：设置中立按钮的文字
     * <br>注意：
     *
     * @param text
     */
    public void setNeutralText(CharSequence text) {
        mNeutralText = text;
    }

    public void setNeutralText(int textId) {
        setNeutralText(getContext().getString(textId));
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：设置中立按钮的文字和中立按钮点击的监听器
     * <br>注意：
     *
     * @param text
     * @param listener
     */
    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setNeutralText(text);
        setNeutralBtnOnclickListenner(listener);
    }

    public void setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        setNeutralText(textId);
        setNeutralBtnOnclickListenner(listener);
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述： 设置确定按钮onclick
     * <br>注意：
     *
     * @param listener 如果设置为null，则点击时只关闭dialog
     */
    public void setSureBtnOnclickListenner(DialogInterface.OnClickListener listener) {
        mSureOncClickListener = listener;
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：设置否定按钮的事件监听器
     * <br>注意：
     *
     * @param listener 如果设置为null，则点击时只关闭dialog
     */
    public void setCancelBtnOnclickListenner(DialogInterface.OnClickListener listener) {
        mCancelOncClickListener = listener;
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：设置中立按钮的事件监听器
     * <br>注意：
     *
     * @param listener 如果设置为null，则点击时只关闭dialog
     */
    public void setNeutralBtnOnclickListenner(DialogInterface.OnClickListener listener) {
        mNeutralOncClickListener = listener;
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：设置dialog内容区显示的view，默认是内部自定义的TextView
     * <br>注意：
     *
     * @param view 如果设置为null，则默认显示内置的TextView
     */
    public void setView(View view) {
        // Subclasses call this with their inflated layout before super.onCreate, because initView
        // reads mInnerView only once.
        mInnerView = view;
    }

    public int getTipDrawableSrc() {
        return mTipDrawableSrc;
    }

    public void setTipDrawableSrc(int b) {
        this.mTipDrawableSrc = b;
    }

    public boolean isIsShowTipImage() {
        return mIsShowTipImage;
    }

    public boolean ismIsShowOrderImg() {
        return mIsShowOrderImg;
    }

    public void setIsShowTipImage(boolean b) {
        this.mIsShowTipImage = b;
    }

    /**
     * <br>功能简述:
     * <br>功能详细描述：将指定的button使其处于激活状态，即显示为激活颜色
     * <br>注意：
     *
     * @param which    只能用 DialogInterface.BUTTON_POSITIVE、BUTTON_NEGATIVE、BUTTON_NEUTRAL，其他值不做处理
     */
    public void activeButton(int which) {

        // Only the stored color changes, and processButtons applies it when the dialog is created,
        // so this must be called beforehand.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                mDefaultSureColor = mActiveColor;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mDefaultCancelColor = mActiveColor;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                mDefaultNeutralColor = mActiveColor;
                break;
        }
    }

    private void bindBtnOnclickListennerInner(View btnView, final int which, final OnClickListener clickListenner) {
        // A null listener is replaced by the do-nothing default, so the button still gets a
        // handler that dismisses the dialog.
        if (clickListenner == null) {
            bindBtnOnclickListenner(btnView, which, mDefaultBtnOnclickListenner);
        } else {
            bindBtnOnclickListenner(btnView, which, clickListenner);
        }

    }

    /**
     * <br>功能简述:
     * <br>功能详细描述： 设置dialog中按钮的onclick方法，点击时先关闭dialog再回调监听器
     * <br>注意：
     *
     * @param btnView
     * @param which
     * @param clickListenner
     */
    private void bindBtnOnclickListenner(View btnView, final int which, final OnClickListener clickListenner) {
        // A missing or non-visible button gets no handler at all.
        if (btnView == null || btnView.getVisibility() != View.VISIBLE) {
            return;
        }

        btnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListenner != null) {
                    // which is the constant bound for this view, for example BUTTON_POSITIVE for
                    // mBtnSure, so one listener can tell buttons apart.
                    clickListenner.onClick(CustomSimpleDialog.this, which);
                }
            }
        });


    }

    private void toggleViewVisable(View view, boolean visable) {
        if (visable) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void invalidateTextView(TextView textView, CharSequence text, int color) {
        // A null view is skipped without error, so a layout that lacks the ID just leaves that
        // part unset.
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(color);
        }
    }

    /**
     * sep_neutral is shown only when both cancel and neutral are shown. sep_sure is shown when
     * sure is shown along with either of the other two. sep_content is hidden only when no button
     * is shown, and sep_title is hidden along with the title.
     */
    private void handleSepLine() {
        View sep_content = findViewById(R.id.sep_content);
        View sep_neutral = findViewById(R.id.sep_neutral);
        View sep_sure = findViewById(R.id.sep_sure);
        View sep_title = findViewById(R.id.sep_title);

        // For example, with cancel and sure shown but not neutral, only sep_sure is made visible,
        // and sep_neutral keeps the visibility the layout gives it.
        if (mBtnCancel.getVisibility() == View.VISIBLE) {// 取消按钮显示
            if (mBtnNeutral.getVisibility() == View.VISIBLE) {// 中立按钮也显示
                sep_neutral.setVisibility(View.VISIBLE);
            }
            if (mBtnSure.getVisibility() == View.VISIBLE) {// 确定按钮也显示
                sep_sure.setVisibility(View.VISIBLE);
            }
        } else if (mBtnNeutral.getVisibility() == View.VISIBLE) {// 中立按钮显示
            if (mBtnSure.getVisibility() == View.VISIBLE) {// 确定按钮也显示
                sep_sure.setVisibility(View.VISIBLE);
            }
        } else if (mBtnSure.getVisibility() != View.VISIBLE) {// 都没有按钮显示，则去掉内容与按钮分割线
            sep_content.setVisibility(View.GONE);
        }

        // The title's visibility was settled in initView, so a null title also removes the title
        // separator.
        if (mTitleTextView.getVisibility() != View.VISIBLE) {
            sep_title.setVisibility(View.GONE);
        }
    }
}
