/*
 * Measures a LinearLayout the way its parent class does and then, when the parent gives an AT_MOST
 * limit, clamps the width and height to fractions of the screen size taken from XML attributes or
 * defaults. Each onMeasure call reads the display size and picks the portrait or landscape
 * fractions. It then runs measureWidth and measureHeight, which call the superclass measure, store
 * an EXACTLY spec for the result in mFixedWidthMeasureSpec or mFixedHeightMeasureSpec, and set
 * mWidthMeasure or mHeightMeasure when they clamp. onMeasure then measures again with the fixed
 * specs, so the last superclass measure uses the final sizes.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;

public class WeightedLinearLayout extends LinearLayout {

    /**
     * Defaults used when an XML attribute is absent; each is a fraction of the screen, so 0.85 of
     * a 1080-pixel-wide portrait screen caps the width at 918 pixels.
     */
    private static final float DEFAULT_PORTRAIT_WIDTH_MIN_WEIGHT = 0.65f;
    private static final float DEFAULT_PORTRAIT_WIDTH_MAX_WEIGHT = 0.85f;
    private static final float DEFAULT_LANDSCAPE_WIDTH_MIN_WEIGHT = 0.45f;
    private static final float DEFAULT_LANDSCAPE_WIDTH_MAX_WEIGHT = 0.65f;

    private static final float DEFAULT_PORTRAIT_HEIGHT_MIN_WEIGHT = 0.375f;
    private static final float DEFAULT_PORTRAIT_HEIGHT_MAX_WEIGHT = 0.725f;
    private static final float DEFAULT_LANDSCAPE_HEIGHT_MIN_WEIGHT = 0.375f;
    private static final float DEFAULT_LANDSCAPE_HEIGHT_MAX_WEIGHT = 0.725f;

    /**
     * 竖屏状态下最小宽度的比例, 小于或等于0表示忽略此标记
     */
    private float mPortraitWidthMinWeight;
    /**
     * 竖屏状态下最大宽度的比例, 小于或等于0表示忽略此标记
     */
    private float mPortraitWidthMaxWeight;
    /**
     * 横屏状态下最小宽度的比例, 小于或等于0表示忽略此标记
     */
    private float mLandscapeWidthMinWeight;
    /**
     * 横屏状态下最大宽度的比例, 小于或等于0表示忽略此标记
     */
    private float mLandscapeWidthMaxWeight;

    /**
     * 竖屏状态下最小高度的比例, 小于或等于0表示忽略此标记
     */

    private float mPortraitHeightMinWeight;
    /**
     * 竖屏状态下最大高度的比例, 小于或等于0表示忽略此标记
     */

    private float mPortraitHeightMaxWeight;
    /**
     * 横屏状态下最小高度的比例, 小于或等于0表示忽略此标记
     */

    private float mLandscapeHeightMinWeight;
    /**
     * 横屏状态下最大高度的比例, 小于或等于0表示忽略此标记
     */

    private float mLandscapeHeightMaxWeight;

    /**
     * These hold fractions picked for the current orientation, not pixel sizes; measureWidth and
     * measureHeight multiply them by the screen size.
     */
    private float mMinWidth;
    private float mMaxWidth;
    private float mMinHeight;
    private float mMaxHeight;

    /**
     * EXACTLY specs holding the last measured or clamped size, kept so onMeasure can measure again
     * with that dimension pinned.
     */
    private int mFixedWidthMeasureSpec;
    private int mFixedHeightMeasureSpec;
    /**
     * Set once a dimension was clamped in the current onMeasure pass and cleared at the start of
     * each pass.
     */
    private boolean mWidthMeasure;
    private boolean mHeightMeasure;

    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mPortrait;

    /**
     * Leaves every fraction at 0, which the > 0 checks treat as unset, so this layout never clamps
     * unless the setters supply fractions.
     */
    public WeightedLinearLayout(Context context) {
        super(context);
    }

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeightedLinearLayout);
        // Each fraction falls back to its default when the attribute is missing from the XML.
        mPortraitWidthMinWeight = a.getFloat(7, DEFAULT_PORTRAIT_WIDTH_MIN_WEIGHT);
        mPortraitWidthMaxWeight = a.getFloat(6, DEFAULT_PORTRAIT_WIDTH_MAX_WEIGHT);
        mLandscapeWidthMinWeight = a.getFloat(3, DEFAULT_LANDSCAPE_WIDTH_MIN_WEIGHT);
        mLandscapeWidthMaxWeight = a.getFloat(2, DEFAULT_LANDSCAPE_WIDTH_MAX_WEIGHT);

        mPortraitHeightMinWeight = a.getFloat(5, DEFAULT_PORTRAIT_HEIGHT_MIN_WEIGHT);
        mPortraitHeightMaxWeight = a.getFloat(4, DEFAULT_PORTRAIT_HEIGHT_MAX_WEIGHT);
        mLandscapeHeightMinWeight = a.getFloat(1, DEFAULT_LANDSCAPE_HEIGHT_MIN_WEIGHT);
        mLandscapeHeightMaxWeight = a.getFloat(0, DEFAULT_LANDSCAPE_HEIGHT_MAX_WEIGHT);

        // Recycling hands the TypedArray back to the framework, so it must not be read after this
        // line.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The screen size is read again on each pass, so after a rotation the other set of
        // fractions is used without rebuilding the view.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // A square screen counts as landscape, since only width < height selects portrait.
        mPortrait = mScreenWidth < mScreenHeight;
        mMinWidth = (mPortrait ? mPortraitWidthMinWeight : mLandscapeWidthMinWeight);
        mMaxWidth = (mPortrait ? mPortraitWidthMaxWeight : mLandscapeWidthMaxWeight);
        mMinHeight = (mPortrait ? mPortraitHeightMinWeight : mLandscapeHeightMinWeight);
        mMaxHeight = (mPortrait ? mPortraitHeightMaxWeight : mLandscapeHeightMaxWeight);

        // Cleared before measuring so that a clamp from an earlier pass does not trigger a second
        // measure now.
        mWidthMeasure = false;
        mHeightMeasure = false;
        // Width is tried first, and a clamped width is pinned before height is measured, because
        // child heights such as wrapped text can depend on the width.
        measureWidth(widthMeasureSpec, heightMeasureSpec);
        if (mWidthMeasure) {
            measureHeight(mFixedWidthMeasureSpec, heightMeasureSpec);
            if (mHeightMeasure) {
                // Both dimensions clamped: one last measure with both pinned, so the children are
                // measured for the final size.
                measureHeight(mFixedWidthMeasureSpec, mFixedHeightMeasureSpec);
            }
        } else {
            // Width stayed in range, so height is measured with the original specs, and this
            // result stands as final unless the height clamps.
            measureHeight(widthMeasureSpec, heightMeasureSpec);
            if (mHeightMeasure) {
                // A pinned height can change the measured width, so width is checked again, and if
                // it now clamps, both dimensions are pinned for a last measure.
                measureWidth(widthMeasureSpec, mFixedHeightMeasureSpec);
                if (mWidthMeasure) {
                    measureWidth(mFixedWidthMeasureSpec, mFixedHeightMeasureSpec);
                }
            }
        }
    }

    /**
     * Measures with the given specs and records an EXACTLY spec of the measured width; under an
     * EXACTLY or UNSPECIFIED parent the width is never clamped. The minimum is tested first, so if
     * the minimum fraction is above the maximum, the minimum wins.
     */
    public void measureWidth(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        mFixedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        if (mode == MeasureSpec.AT_MOST) {
            // The int cast cuts each size to whole pixels; on a 1080-pixel portrait width the 0.85
            // default gives 918, so content measured at 1000 is forced to exactly 918.
            int minWidth = (int) (mScreenWidth * mMinWidth);
            int maxWidth = (int) (mScreenWidth * mMaxWidth);
            if (mMinWidth > 0 && measuredWidth < minWidth) {
                mFixedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY);
                mWidthMeasure = true;
            } else if (mMaxWidth > 0 && measuredWidth > maxWidth) {
                mFixedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
                mWidthMeasure = true;
            }
        }
    }

    public void measureHeight(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        mFixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        if (mode == MeasureSpec.AT_MOST) {
            // On a 1920-pixel portrait height the 0.375 default gives 720, so content 400 pixels
            // tall under AT_MOST is raised to exactly 720, while the 0.725 maximum gives 1392.
            int minHeight = (int) (mScreenHeight * mMinHeight);
            int maxHeight = (int) (mScreenHeight * mMaxHeight);
            if (mMinHeight > 0 && measuredHeight < minHeight) {
                mFixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY);
                mHeightMeasure = true;
            } else if (mMaxHeight > 0 && measuredHeight > maxHeight) {
                mFixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
                mHeightMeasure = true;
            }
        }
    }

    public float getPortraitWidthMinWeight() {
        return mPortraitWidthMinWeight;
    }

    /**
     * The setters only store the fraction and nothing here requests a layout, so a change shows at
     * the next measure pass.
     */
    public void setPortraitWidthMinWeight(float PortraitWidthMinWeight) {
        mPortraitWidthMinWeight = PortraitWidthMinWeight;
    }

    public float getPortraitWidthMaxWeight() {
        return mPortraitWidthMaxWeight;
    }

    public void setPortraitWidthMaxWeight(float portraitWidthMaxWeight) {
        mPortraitWidthMaxWeight = portraitWidthMaxWeight;
    }

    public float getLandscapeWidthMinWeight() {
        return mLandscapeWidthMinWeight;
    }

    public void setLandscapeWidthMinWeight(float landscapeWidthMinWeight) {
        mLandscapeWidthMinWeight = landscapeWidthMinWeight;
    }

    public float getLandscapeWidthMaxWeight() {
        return mLandscapeWidthMaxWeight;
    }

    public void setLandscapeWidthMaxWeight(float landscapeWidthMaxWeight) {
        mLandscapeWidthMaxWeight = landscapeWidthMaxWeight;
    }

    public float getPortraitHeightMinWeight() {
        return mPortraitHeightMinWeight;
    }

    public void setPortraitHeightMinWeight(float portraitHeightMinWeight) {
        mPortraitHeightMinWeight = portraitHeightMinWeight;
    }

    public float getPortraitHeightMaxWeight() {
        return mPortraitHeightMaxWeight;
    }

    public void setPortraitHeightMaxWeight(float portraitHeightMaxWeight) {
        mPortraitHeightMaxWeight = portraitHeightMaxWeight;
    }

    public float getLandscapeHeightMinWeight() {
        return mLandscapeHeightMinWeight;
    }

    public void setLandscapeHeightMinWeight(float landscapeHeightMinWeight) {
        mLandscapeHeightMinWeight = landscapeHeightMinWeight;
    }

    public float getLandscapeHeightMaxWeight() {
        return mLandscapeHeightMaxWeight;
    }

    public void setLandscapeHeightMaxWeight(float landscapeHeightMaxWeight) {
        mLandscapeHeightMaxWeight = landscapeHeightMaxWeight;
    }
}
