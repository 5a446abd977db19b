/*
 * Builds a tab button by inflating the tab_control_item layout into itself and switching its icon,
 * text color and background between a normal and an active look. Colors and image and background
 * resource IDs are stored first, and then the layout is inflated and its four child views looked
 * up. Only after that can setText and the mode methods run, since they touch those views.
 * setNormalMode and setActiveMode flip mIsActive, which isActive reports, and they change the
 * point view only when setTabPoint has turned mPointFlag on.
 */
package com.bridevex.birdmap.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class TabControlButton extends LinearLayout {
    Context mContext;
    TextView mTxtView;
    ImageView mImgView;
    ImageView mImgDivider;
    ImageView mImgPoint;
    LinearLayout mLayout;
    private boolean mIsActive = false;
    boolean mPointFlag;
    
    int mNormalColor;
    int mActiveColor;
    int mNormalImgResID;
    int mActiveImgResID;
    int mNormalBgResID;
    int mActiveBgResID;
    
    
    /**
     * Inflates nothing, so every view field stays null; a button built this way must get init
     * before any setter or mode method is called.
     */
    public TabControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Looks up the divider and point views as init does.
     */
    public TabControlButton(Context context, Activity activity, String str, int nColor, int aColor, int nImgResID, int aImgResID, int nBgResID, int aBgResID) {
        super(context);
        mContext = context;
        this.setTextColor(nColor, aColor);
        this.setImgResID(nImgResID, aImgResID);
        mNormalBgResID = nBgResID;
        mActiveBgResID = aBgResID;
        mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_control_item, null);
        mLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mLayout);
        setClickable(true);
        setFocusable(true);
        mTxtView = (TextView)mLayout.findViewById(R.id.tab_item_text);
        mImgView = (ImageView)mLayout.findViewById(R.id.tab_item_img);
        mImgDivider = (ImageView)mLayout.findViewById(R.id.tab_img_divider);
        mImgPoint = (ImageView)mLayout.findViewById(R.id.tab_item_point);
        // The icon is hidden only when both resource IDs are 0; if either is nonzero the icon
        // stays visible, and each mode then loads the ID stored for it.
        if(nImgResID == 0 && aImgResID == 0)
        {
            mImgView.setVisibility(View.GONE);
        }
        this.setText(str);
        // Every new button starts inactive, and since setTabPoint cannot have run yet on a fresh
        // instance, the point view keeps its layout default here.
        this.setNormalMode();
    }
    
    /**
     * Does for a button inflated from XML what the long constructor does; each call inflates and
     * adds another tab_control_item layout, and the view fields then refer to the newest one.
     */
    public void init(Context context, String str, int nColor, 
    		int aColor, int nImgResID, int aImgResID, int nBgResID, int aBgResID)
    {
        mContext = context;
        this.setTextColor(nColor, aColor);
        this.setImgResID(nImgResID, aImgResID);
        mNormalBgResID = nBgResID;
        mActiveBgResID = aBgResID;
        mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_control_item, null);
        mLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mLayout);
        setClickable(true);
        setFocusable(true);
        mTxtView = (TextView)mLayout.findViewById(R.id.tab_item_text);
        mImgView = (ImageView)mLayout.findViewById(R.id.tab_item_img);
        mImgDivider = (ImageView)mLayout.findViewById(R.id.tab_img_divider);
        mImgPoint = (ImageView)mLayout.findViewById(R.id.tab_item_point);
        
        if(nImgResID == 0 && aImgResID == 0)
        {
            mImgView.setVisibility(View.GONE);
        }
        this.setText(str);
        this.setNormalMode();
    }
    
    
    /**
     * Switches only this button to active; it does nothing to return any other tab to normal mode.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            TabControlButton.this.setActiveMode();
        }
    };
    
    public void setTextColor(int nColor, int aColor)
    {
        mNormalColor = nColor;
        mActiveColor = aColor;
    }
    
    public void setText(String str)
    {
        mTxtView.setText(str);
    }
    
    /**
     * The size is read in scaled pixels, so 14 gives 14sp and follows the user's font scale
     * setting.
     */
    public void setTextSize(float nSize)
    {
        mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nSize);
    }
    
    public void setImgResID(int nImgResID, int aImgResID)
    {
        mNormalImgResID = nImgResID;
        mActiveImgResID = aImgResID;
    }
    
    public void setNormalMode()
    {
        mImgView.setImageResource(mNormalImgResID);
        mTxtView.setTextColor(mNormalColor);
        mLayout.setBackgroundResource(mNormalBgResID);
        mIsActive = false;
        
        // The point is shown only if setTabPoint(true) ran before this call; with the flag off,
        // the point's visibility is left as it was.
        if(mPointFlag)
        {
            mImgPoint.setVisibility(View.VISIBLE);
        }
    }
    
    public void setActiveMode()
    {
        mIsActive = true;
        mImgView.setImageResource(mActiveImgResID);
        mTxtView.setTextColor(mActiveColor);
        mLayout.setBackgroundResource(mActiveBgResID);
        if(mPointFlag)
        {
            // INVISIBLE rather than GONE keeps the point's space, so the text and icon do not
            // shift when the tab becomes active.
            mImgPoint.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setVerticalDividerVisible(boolean flag)
    {
        if(flag)
        {
            mImgDivider.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE also drops the divider's space from the layout, unlike INVISIBLE.
            mImgDivider.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sets a drawable on the view with id tab_control, while the mode methods set a background
     * resource on mLayout; View.setBackground needs API level 16, and the NewApi suppression
     * silences that lint check.
     */
    @SuppressLint("NewApi")
	public void setTabCtrlBackground(Drawable drawable)
    {
        View layout = mLayout.findViewById(R.id.tab_control);
        
        layout.setBackground(drawable);
    }
    
    public void setTabPoint(boolean flag)
    {
        // Only records the flag; it takes effect at the next setNormalMode or setActiveMode call.
        mPointFlag = flag;
    }
    
    public boolean isActive()
    {
        return mIsActive;
    }

}
