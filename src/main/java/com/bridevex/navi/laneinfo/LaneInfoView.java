/*
 * Builds a row of lane-arrow icons for navigation guidance as a LinearLayout of ImageViews, adding
 * one lane each time either addItemView overload is called. Each call gives the new lane a
 * background so the row reads as left cap, middle pieces and right cap, restyling the previous
 * last child as it goes. It then picks a foreground icon from two codes: the back type chooses the
 * arrow set, and the select type chooses which arrow in that set is lit. The two
 * getDrawableByStyle overloads hold the same code-to-drawable table; one takes plain ints and
 * falls back through mLaneIcon, the other reads a lane info object's backType and selectType.
 * addView is overridden to accept only ImageView children, which the restyling casts rely on.
 */
package com.bridevex.navi.laneinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.api.navi.model.MapLaneInfo;
import com.bridevex.birdmap.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaneInfoView extends LinearLayout {
    private static final String LOG_TAG = "LaneInfoView";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Unlit icons indexed by back type 0 to 14; the int overload returns one of these whenever the
     * select type matches no lit variant. The order must stay aligned with the switch cases: for
     * example, index 7 is the unlit icon returned for back type 7 with select type 5. The 15
     * entries cover every case label, so each index used stays in range.
     */
    private final int[] mLaneIcon = {
            R.drawable.navi_lane_ahead_icon,
            R.drawable.navi_lane_left_icon,
            R.drawable.navi_lane_ahead_and_left_icon,
            R.drawable.navi_lane_right_icon,
            R.drawable.navi_lane_ahead_and_right_icon,
            R.drawable.navi_lane_left_u_turn_icon,
            R.drawable.navi_lane_left_and_right_icon,
            R.drawable.navi_lane_ahead_and_left_and_right_icon,
            R.drawable.navi_lane_right_u_turn_icon,
            R.drawable.navi_lane_ahead_and_left_u_turn_icon,
            R.drawable.navi_lane_ahead_and_right_u_turn_icon,
            R.drawable.navi_lane_left_and_left_u_turn_icon,
            R.drawable.navi_lane_right_and_right_u_turn_icon,
            R.drawable.navi_lane_left_in_ahead_icon,
            R.drawable.navi_lane_left_in_left_and_left_u_turn_icon
    };

    /**
     * Code-only constructor; layout inflation from XML uses the two-argument constructor below.
     */
    public LaneInfoView(Context context) {
        super(context);
    }

    public LaneInfoView(Context context, AttributeSet attrsBase) {
        super(context, attrsBase);
    }

    /**
     * 添加车道视图
     */
    public void addItemView(int laneBackType, int laneSelectType) {
        // Appends one lane to the end of the row, so lanes appear in call order. Calling again for
        // a new set continues the existing row unless the children are removed first.
        logger.debug(laneBackType + "," + laneSelectType);
        ImageView itemView = new ImageView(getContext());
        int count = getChildCount();
        // Background trace for three calls: the first lane gets the middle piece on its own; the
        // second call turns child 0 into the left cap and gives the new lane the right cap; the
        // third turns child 1 from right cap into a middle piece and makes the new lane the right
        // cap, giving left, middle, right.
        if (count == 0) {
            itemView.setBackgroundResource(R.drawable.navi_lane_middle_bg);
        } else if (count == 1) {
            ((ImageView) getChildAt(0)).setBackgroundResource(R.drawable.navi_lane_left_bg);
            itemView.setBackgroundResource(R.drawable.navi_lane_right_bg);
        } else {
            ((ImageView) getChildAt(count - 1)).setBackgroundResource(R.drawable.navi_lane_middle_bg);
            itemView.setBackgroundResource(R.drawable.navi_lane_right_bg);
        }
        // A back type outside 0 to 14 yields resource id 0 here.
        itemView.setImageResource(getDrawableByStyle(laneBackType, laneSelectType));
        // Weight 1 lets lanes split leftover space equally; setMargins takes raw pixels, so this
        // is 10 px above and below each lane.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        lp.setMargins(0, 0xa, 0, 0xa);
        // ViewGroup routes this two-argument addView to the overridden three-argument form with
        // index -1, which appends at the end.
        addView(itemView, lp);
    }

    /**
     * 添加车道视图
     */
    public void addItemView(MapLaneInfo laneInfo) {
        // Same steps as the int overload, reading backType and selectType from the object;
        // laneInfo must be non-null, since its fields are read in this first statement. Any change
        // to the background rules has to be made in both overloads.
        logger.debug(laneInfo.backType + "," + laneInfo.selectType);
        ImageView itemView = new ImageView(getContext());
        int count = getChildCount();
        if (count == 0) {
            itemView.setBackgroundResource(R.drawable.navi_lane_middle_bg);
        } else if (count == 1) {
            ((ImageView) getChildAt(0)).setBackgroundResource(R.drawable.navi_lane_left_bg);
            itemView.setBackgroundResource(R.drawable.navi_lane_right_bg);
        } else {
            ((ImageView) getChildAt(count - 1)).setBackgroundResource(R.drawable.navi_lane_middle_bg);
            itemView.setBackgroundResource(R.drawable.navi_lane_right_bg);
        }
        // This overload names the unlit drawables directly instead of indexing mLaneIcon.
        itemView.setImageResource(getDrawableByStyle(laneInfo));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        lp.setMargins(0, 0xa, 0, 0xa);
        addView(itemView, lp);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Rejected children are dropped after logging rather than thrown, so a caller adding
        // another view type silently gets nothing. Keeping every child an ImageView is what lets
        // the getChildAt casts in addItemView succeed.
        if (!(child instanceof ImageView)) {
            logger.error("child view must be ImageView or its child");
            return;
        }
        super.addView(child, index, params);
    }

    private int getDrawableByStyle(int laneBackType, int laneSelectType) {
        // The switch has no default, so this 0 is returned for any back type outside 0 to 14.
        int resId = 0;
        switch (laneBackType) {
            // 直行车道
            case 0:
                // Single-direction lanes (back types 0, 1, 3, 5 and 8) light only when the select
                // type equals the back type. For example, back 0 with select 0 gives the lit ahead
                // icon, while back 0 with select 1 gives mLaneIcon[0].
                resId = laneBackType == laneSelectType
                        ? R.drawable.navi_lane_ahead_lighted_icon
                        : mLaneIcon[laneBackType];
                break;
            case 1:
                resId = laneBackType == laneSelectType
                        ? R.drawable.navi_lane_left_lighted_icon
                        : mLaneIcon[laneBackType];
                break;
            // 直行、左转车道
            case 2:
                // Combined lanes treat the select type as the back-type code of one of their
                // component directions, here 0 or 1. Any other select value falls to the unlit
                // icon at mLaneIcon[2].
                switch (laneSelectType) {
                    case 0:
                        resId = R.drawable.navi_lane_ahead_and_left_lighted_ahead_icon;
                        break;
                    case 1:
                        resId = R.drawable.navi_lane_ahead_and_left_lighted_left_icon;
                        break;
                    default:
                        resId = mLaneIcon[laneBackType];
                        break;
                }
                break;
            // 右转车道
            case 3:
                resId = laneBackType == laneSelectType
                        ? R.drawable.navi_lane_right_lighted_icon
                        : mLaneIcon[laneBackType];
                break;
            // 直行、右转车道
            case 4:
                // Same pattern with selectors 0 and 3, the codes of cases 0 and 3.
                switch (laneSelectType) {
                    case 0:
                        resId = R.drawable.navi_lane_ahead_and_right_lighted_ahead_icon;
                        break;
                    case 3:
                        resId = R.drawable.navi_lane_ahead_and_right_lighted_right_icon;
                        break;
                    default:
                        resId = mLaneIcon[laneBackType];
                        break;
                }
                break;
            // 掉头车道
            case 5:
                resId = laneBackType == laneSelectType
                        ? R.drawable.navi_lane_left_u_turn_lighted_icon
                        : mLaneIcon[laneBackType];
                break;
            // 左转、右转车道
            case 6:
                // Selectors 1 and 3 match cases 1 and 3; a select of 0 is not one of this lane's
                // codes and stays unlit.
                switch (laneSelectType) {
                    case 1:
                        resId = R.drawable.navi_lane_left_and_right_lighted_left_icon;
                        break;
                    case 3:
                        resId = R.drawable.navi_lane_left_and_right_lighted_right_icon;
                        break;
                    default:
                        resId = mLaneIcon[laneBackType];
                        break;
                }
                break;
            // 直行、左转、右转车道
            case 7:
                // Three-way lane: select 0, 1 or 3 lights that one arrow. Back 7 with select 3
                // gives the lit-right variant; select 5 gives mLaneIcon[7].
                switch (laneSelectType) {
                    case 0:
                        resId = R.drawable.navi_lane_ahead_and_left_and_right_lighted_ahead_icon;
                        break;
                    case 1:
                        resId = R.drawable.navi_lane_ahead_and_left_and_right_lighted_left_icon;
                        break;
                    case 3:
                        resId = R.drawable.navi_lane_ahead_and_left_and_right_lighted_right_icon;
                        break;
                    default:
                        resId = mLaneIcon[laneBackType];
                        break;
                }
                break;
            // 右转掉头车道
            case 8:
                resId = laneBackType == laneSelectType
                        ? R.drawable.navi_lane_right_u_turn_lighted_icon
                        : mLaneIcon[laneBackType];
                break;
            // 直行、左转掉头车道
            case 9:
                // Selector 5 is the back type of case 5, reused here for the second arrow.
                switch (laneSelectType) {
                    case 0:
                        resId = R.drawable.navi_lane_ahead_and_left_u_turn_lighted_ahead_icon;
                        break;
                    case 5:
                        resId = R.drawable.navi_lane_ahead_and_left_u_turn_lighted_lut_icon;
                        break;
                    default:
                        resId = mLaneIcon[laneBackType];
                        break;
                }
                break;
            // 直行、右转掉头车道
            case 10:
                // Selector 8 is the back type of case 8, paired with ahead (0).
                switch (laneSelectType) {
                    case 0:
                        resId = R.drawable.navi_lane_ahead_and_right_u_turn_lighted_ahead_icon;
                        break;
                    case 8:
                        resId = R.drawable.navi_lane_ahead_and_right_u_turn_lighted_rut_icon;
                        break;
                    default:
                        resId = mLaneIcon[laneBackType];
                        break;
                }
                break;
            // 左转、掉头车道
            case 11:
                // Uses the selector codes of cases 1 and 5.
                switch (laneSelectType) {
                    case 1:
                        resId = R.drawable.navi_lane_left_and_left_u_turn_lighted_left_icon;
                        break;
                    case 5:
                        resId = R.drawable.navi_lane_left_and_left_u_turn_lighted_lut_icon;
                        break;
                    default:
                        resId = mLaneIcon[laneBackType];
                        break;
                }
                break;
            // 右转、掉头车道
            case 12:
                // Uses the selector codes of cases 3 and 8.
                switch (laneSelectType) {
                    case 3:
                        resId = R.drawable.navi_lane_right_and_right_u_turn_lighted_right_icon;
                        break;
                    case 8:
                        resId = R.drawable.navi_lane_right_and_right_u_turn_lighted_rut_icon;
                        break;
                    default:
                        resId = mLaneIcon[laneBackType];
                        break;
                }
                break;
            case 13:
                // Unlike the other single-direction cases, this one compares against 0 rather than
                // its own back type: select 0 lights it, and select 13 leaves it unlit.
                resId = laneSelectType == 0
                        ? R.drawable.navi_lane_left_in_ahead_lighted_icon
                        : mLaneIcon[laneBackType];
                break;
            // 左转、掉头车道
            case 14:
                // Reuses case 11's selectors 1 and 5 but maps them to its own drawables.
                switch (laneSelectType) {
                    case 1:
                        resId = R.drawable.navi_lane_left_in_left_and_left_u_turn_lighted_left_icon;
                        break;
                    case 5:
                        resId = R.drawable.navi_lane_left_in_left_and_left_u_turn_lighted_lut_icon;
                        break;
                    default:
                        resId = mLaneIcon[laneBackType];
                        break;
                }
                break;
        }
        return resId;
    }

    /**
     * Same mapping as the int overload; type 13 lights when the selected direction is 0.
     * Unknown back types return 0.
     */
    private int getDrawableByStyle(MapLaneInfo laneInfo) {
        // Each fallback drawable named in this method must be the same as the mLaneIcon entry at
        // that back type, or the two overloads will disagree.
        int resId = 0;
        switch (laneInfo.backType) {
            // 直行车道
            case 0:
                resId = laneInfo.selectType == laneInfo.backType
                        ? R.drawable.navi_lane_ahead_lighted_icon
                        : R.drawable.navi_lane_ahead_icon;
                break;
            case 1:
                resId = laneInfo.selectType == laneInfo.backType
                        ? R.drawable.navi_lane_left_lighted_icon
                        : R.drawable.navi_lane_left_icon;
                break;
            // 直行、左转车道
            case 2:
                // Chained ternaries read outermost first: select 0 lights ahead, otherwise 1
                // lights left, otherwise the unlit pair icon.
                resId = laneInfo.selectType == 0
                        ? R.drawable.navi_lane_ahead_and_left_lighted_ahead_icon
                        : (laneInfo.selectType == 1
                        ? R.drawable.navi_lane_ahead_and_left_lighted_left_icon
                        : R.drawable.navi_lane_ahead_and_left_icon);
                break;
            // 右转车道
            case 3:
                resId = laneInfo.selectType == laneInfo.backType
                        ? R.drawable.navi_lane_right_lighted_icon
                        : R.drawable.navi_lane_right_icon;
                break;
            // 直行、右转车道
            case 4:
                resId = laneInfo.selectType == 0
                        ? R.drawable.navi_lane_ahead_and_right_lighted_ahead_icon
                        : (laneInfo.selectType == 3
                        ? R.drawable.navi_lane_ahead_and_right_lighted_right_icon
                        : R.drawable.navi_lane_ahead_and_right_icon);
                break;
            // 掉头车道
            case 5:
                resId = laneInfo.selectType == laneInfo.backType
                        ? R.drawable.navi_lane_left_u_turn_lighted_icon
                        : R.drawable.navi_lane_left_u_turn_icon;
                break;
            // 左转、右转车道
            case 6:
                resId = laneInfo.selectType == 1
                        ? R.drawable.navi_lane_left_and_right_lighted_left_icon
                        : (laneInfo.selectType == 3
                        ? R.drawable.navi_lane_left_and_right_lighted_right_icon
                        : R.drawable.navi_lane_left_and_right_icon);
                break;
            // 直行、左转、右转车道
            case 7:
                // Three-deep chain: 0, then 1, then 3; any other select value gives the unlit
                // three-way icon.
                resId = laneInfo.selectType == 0
                        ? R.drawable.navi_lane_ahead_and_left_and_right_lighted_ahead_icon
                        : (laneInfo.selectType == 1
                        ? R.drawable.navi_lane_ahead_and_left_and_right_lighted_left_icon
                        : (laneInfo.selectType == 3
                        ? R.drawable.navi_lane_ahead_and_left_and_right_lighted_right_icon
                        : R.drawable.navi_lane_ahead_and_left_and_right_icon));
                break;
            // 右转掉头车道
            case 8:
                resId = laneInfo.selectType == laneInfo.backType
                        ? R.drawable.navi_lane_right_u_turn_lighted_icon
                        : R.drawable.navi_lane_right_u_turn_icon;
                break;
            // 直行、左转掉头车道
            case 9:
                resId = laneInfo.selectType == 0
                        ? R.drawable.navi_lane_ahead_and_left_u_turn_lighted_ahead_icon
                        : (laneInfo.selectType == 5
                        ? R.drawable.navi_lane_ahead_and_left_u_turn_lighted_lut_icon
                        : R.drawable.navi_lane_ahead_and_left_u_turn_icon);
                break;
            // 直行、右转掉头车道
            case 10:
                resId = laneInfo.selectType == 0
                        ? R.drawable.navi_lane_ahead_and_right_u_turn_lighted_ahead_icon
                        : (laneInfo.selectType == 8
                        ? R.drawable.navi_lane_ahead_and_right_u_turn_lighted_rut_icon
                        : R.drawable.navi_lane_ahead_and_right_u_turn_icon);
                break;
            // 左转、掉头车道
            case 11:
                resId = laneInfo.selectType == 1
                        ? R.drawable.navi_lane_left_and_left_u_turn_lighted_left_icon
                        : (laneInfo.selectType == 5
                        ? R.drawable.navi_lane_left_and_left_u_turn_lighted_lut_icon
                        : R.drawable.navi_lane_left_and_left_u_turn_icon);
                break;
            // 右转、掉头车道
            case 12:
                resId = laneInfo.selectType == 3
                        ? R.drawable.navi_lane_right_and_right_u_turn_lighted_right_icon
                        : (laneInfo.selectType == 8
                        ? R.drawable.navi_lane_right_and_right_u_turn_lighted_rut_icon
                        : R.drawable.navi_lane_right_and_right_u_turn_icon);
                break;
            case 13:
                // Mirrors the int overload's special case: the test is against 0, not against
                // backType.
                resId = laneInfo.selectType == 0
                        ? R.drawable.navi_lane_left_in_ahead_lighted_icon
                        : R.drawable.navi_lane_left_in_ahead_icon;
                break;
            // 左转、掉头车道
            case 14:
                resId = laneInfo.selectType == 1
                        ? R.drawable.navi_lane_left_in_left_and_left_u_turn_lighted_left_icon
                        : (laneInfo.selectType == 5
                        ? R.drawable.navi_lane_left_in_left_and_left_u_turn_lighted_lut_icon
                        : R.drawable.navi_lane_left_in_left_and_left_u_turn_icon);
                break;
        }
        return resId;
    }
}
