/*
 * Full-screen guide overlay template. Every constructor runs init, which fills the parent, paints
 * the mask color, inflates the subclass layout into this view, passes it to onLayoutCreated, and
 * hides the view when onNeedShowMask returns false. check later records the user's choice through
 * saveCheck and sets the visibility from it. Because init runs inside the superclass constructor,
 * the subclass hooks run before the subclass's own field initializers.
 */
package com.bridevex.birdmap.relation_care.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridevex.birdmap.R;

/**
 * 基础masker实现, 直接继承该类实现子类即可
 * 通过getLayoutResource实现布局的返回，
 *
 */
public abstract class MaskView extends RelativeLayout {

    public MaskView(Context context) {
        super(context);
        init(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs) ;
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs) ;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs) ;
    }

    /**
     * true stores the guide as seen and hides the mask; false stores it and shows the mask.
     */
    public void check(boolean needcheck) {
        saveCheck(needcheck);
        if(needcheck){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
    }

    protected void init(Context context, AttributeSet attrs){
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int color = getResources().getColor(R.color.mask) ;
        setBackgroundColor(color);

        // With attachToRoot set to true, the returned view is this mask, not the root element of
        // the layout.
        View content =  LayoutInflater.from(context).inflate(getLayoutResource(), this, true) ;

        onLayoutCreated(content) ;

        boolean show = onNeedShowMask() ;

        if(!show) {
            setVisibility(GONE);
            return ;
        }


    }

    protected abstract void saveCheck(boolean check);

    protected abstract int getLayoutResource();

    protected abstract void onLayoutCreated(View root);

    protected abstract boolean onNeedShowMask();

}
