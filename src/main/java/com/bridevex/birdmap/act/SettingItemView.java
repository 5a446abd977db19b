/*
 * A settings-list row that inflates the moresetting_itembase layout into itself, looks up each
 * child view once in the constructor, and then lets callers show, hide or fill those parts through
 * small setters. Text setters also make their view visible. Boolean setters map true to VISIBLE
 * and false to GONE, and int-visibility setters pass the value straight to the view. Clicks are
 * routed to the inner layout_id child, and the CheckBox and TextViews are exposed for direct
 * changes.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class SettingItemView extends LinearLayout {

    ImageView mitemDivider;
    LinearLayout mlayouclick;
    LinearLayout mlayout;
    View topview;
    ImageView mRedpot;

    TextView txt_top, txt_bottom;
    ImageView mImgarrow;
    ImageView mImgleft;
    CheckBox mCheckBox;
    //分享状态
    TextView mShareStatetxt;
    //show the right text
    TextView mRightText;
    private View mPlaceView;

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 在构造函数中将Xml中定义的布局解析出来。
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because this row is passed as the root, inflate attaches the layout's children to it and
        // returns the row itself, so mlayout is this view and the cast to LinearLayout holds.
        mlayout = (LinearLayout) inflater.inflate(R.layout.moresetting_itembase, this);
        mlayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mlayouclick = (LinearLayout) mlayout.findViewById(R.id.layout_id);
        mitemDivider = (ImageView) mlayout.findViewById(R.id.item_divider);
        topview = mlayout.findViewById(R.id.view_top);
        mRedpot = (ImageView) mlayout.findViewById(R.id.img_redpot);
        // The red dot starts hidden; only setRedPotVisible(true) shows it.
        mRedpot.setVisibility(View.GONE);
        txt_top = (TextView) mlayout.findViewById(R.id.txt_top);
        txt_bottom = (TextView) mlayout.findViewById(R.id.txt_bottom);
        mImgarrow = (ImageView) mlayout.findViewById(R.id.img_arrow);
        mCheckBox = (CheckBox) mlayout.findViewById(R.id.chck_right);
        mImgleft = (ImageView) mlayout.findViewById(R.id.img_left);
        mShareStatetxt = (TextView) mlayout.findViewById(R.id.share_statetxt);
        mRightText = (TextView) mlayout.findViewById(R.id.right_text);
        mPlaceView = mlayout.findViewById(R.id.place_view);
    }

    public void setPlaceViewVisibility(int visibility) {
        mPlaceView.setVisibility(visibility);
    }

    //获取顶部的textview
    public TextView getTextTopView() {
        return txt_top;
    }


    /**
     * Chains to the three-argument constructor with defStyleAttr 0, so inflation from XML also
     * runs the view lookup there.
     */
    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Chains with null attrs through the two-argument constructor.
     */
    public SettingItemView(Context context) {
        this(context, null);
    }


    //设置顶部视图有无
    public void setTopViewVisible(boolean isgone) {
        // Despite the parameter name, true shows the top view and false removes it from layout
        // with GONE.
        if (isgone) {
            topview.setVisibility(VISIBLE);
        } else {
            topview.setVisibility(View.GONE);
        }
    }

    //有无红点
    public void setRedPotVisible(boolean isRedpot) {
        if (isRedpot) {
            mRedpot.setVisibility(VISIBLE);
        } else {
            mRedpot.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the right text visible and sets it. The color is a color value, not a resource id, and
     * 0 leaves the current text color unchanged, so fully transparent cannot be set through here.
     */
    public void setRightText(String text, int color) {
        mRightText.setVisibility(VISIBLE);
        mRightText.setText(text);
        if (color != 0) {
            mRightText.setTextColor(color);
        }
    }

    //设置顶部内容
    public void setTextTopText(String contentText) {
        txt_top.setText(contentText);
        txt_top.setVisibility(VISIBLE);
    }

    public void setTextTopText(int id) {
        setTextTopText(getContext().getString(id));
    }

    //设置底部内容
    public void setTextBottomText(String contentText) {
        txt_bottom.setText(contentText);
        txt_bottom.setVisibility(VISIBLE);
    }

    //设置状态textview的可见性
    public void setRdlvTextViewVisibity(int visible) {
        mShareStatetxt.setVisibility(visible);
    }

    //设置文本内容
    public void setRdlvStatetxt(int stateId) {
        mShareStatetxt.setText(getContext().getString(stateId));
    }

    public void setRdlvStatetxt(String contentText) {
        mShareStatetxt.setText(contentText);
    }

    //设置文本颜色
    public void setRdlvStatetxtColor(int colorId) {
        // Takes a color resource id and resolves it to a color value, unlike setRightText, which
        // takes the value itself.
        mShareStatetxt.setTextColor(getContext().getResources().getColor(colorId));
    }

    //设置背景
    public void setRdlvStatetxtBackground(int id) {
        mShareStatetxt.setBackgroundResource(id);
    }

    //设置左侧Image的可见性
    public void setRdlvImageLeftVisibity(int ImageView) {
        mImgleft.setVisibility(ImageView);
    }

    public void setTextBottomText(int id) {
        setTextBottomText(getContext().getString(id));
    }

    //右边显示checkbox，隐藏箭头
    public void setRightCheckVisible() {
        // Swaps the arrow for the checkbox; nothing here hides the checkbox again, though
        // setRightImageVisible can bring the arrow back.
        mImgarrow.setVisibility(View.GONE);
        mCheckBox.setVisibility(View.VISIBLE);
    }

    public void setRightImageVisible(int vis) {
        mImgarrow.setVisibility(vis);
    }

    //分割线有无
    public void setItemDividerVisible(boolean isgone) {
        if (isgone) {
            mitemDivider.setVisibility(VISIBLE);
        } else {
            mitemDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The listener goes on the inner layout_id child rather than on this row, so taps are caught
     * only inside that child.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mlayouclick.setOnClickListener(onClickListener);

    }

    //获取到自带的checkbox
    public CheckBox getCheckBox() {
        return mCheckBox;
    }


    //设置左侧的图标
    public void setLeftImg(int id) {
        mImgleft.setImageResource(id);
    }

    public void setBackImage(int id) {
        mlayouclick.setBackgroundResource(id);
    }


    /**
     * Returns the same view as getTextTopView.
     */
    public TextView getTextTopText() {
        return txt_top;
    }

    public TextView getTextBottomText() {
        return txt_bottom;
    }
}
