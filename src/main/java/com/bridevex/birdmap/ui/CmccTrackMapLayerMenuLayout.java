/*
 * Hosts the layer menu: it inflates the maplayer layout into itself and keeps references to the
 * LayerMenuView and the container that holds it. The layer-state methods, including the
 * ILayerMenuStatus ones, are forwarded to that LayerMenuView. Showing means adding this layout to
 * a given parent, and hiding means removing it from whatever parent it has. When animation is
 * requested, the menu view plays a show or hide animation and the registered listener gets start
 * and end callbacks. Clicks that reach the layout itself are also passed to the listener.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.walkout.DynamicLayerInfo;

public class CmccTrackMapLayerMenuLayout extends LinearLayout implements ILayerMenuStatus{
    /**
     * Set once in init from R.id.layerMenu; every delegating method below dereferences it without
     * a check.
     */
    private LayerMenuView mLayerMenuView = null;
    private ViewGroup mMenuContainer = null;

    /**
     * Optional; every callback site checks it for null, so leaving it unset just silences the
     * events.
     */
    private OnLayerLayoutVisibleActionListenner mOnLayerLayoutVisibleListenner;

    public CmccTrackMapLayerMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public CmccTrackMapLayerMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnLayerLayoutVisibleActionListenner getOnLayerLayoutVisibleActionListenner() {
        return mOnLayerLayoutVisibleListenner;
    }

    public void setOnLayerLayoutVisibleActionListenner(OnLayerLayoutVisibleActionListenner listenner) {
        mOnLayerLayoutVisibleListenner = listenner;
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root passed in, so rootView is this layout
        // and the views are found among its new children.
        View rootView = layoutInflater.inflate(R.layout.maplayer, this, true);
        mLayerMenuView = (LayerMenuView) rootView.findViewById(R.id.layerMenu);
        mMenuContainer = (ViewGroup) rootView.findViewById(R.id.menucontainer);

        // The listener is on this layout itself, so it fires for taps that no child consumes.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnLayerLayoutVisibleListenner) {
                    mOnLayerLayoutVisibleListenner.onLayerLayoutClick(v);
                }
            }
        });
    }

    public void showElecEyeItem(boolean show){
        // The item must exist inside the LayerMenuView or this throws a NullPointerException; GONE
        // also removes its space, unlike INVISIBLE.
        View itemView=mLayerMenuView.findViewById(R.id.layer_eleceye);
        itemView.setVisibility(show ? VISIBLE:GONE);
    }
    public void showCollectItem(boolean show){
        View itemView=mLayerMenuView.findViewById(R.id.layer_favor);
        itemView.setVisibility(show ? VISIBLE:GONE);
    }
    /**
     * 更新图层状态
     *
     * @param show 是否显示
     */
    public void setLayoutVisiable(ViewGroup parentView,float top,boolean show, boolean animation) {

        // 更新图层状态
        if (show) {
            // The container is positioned before the layout is attached, so it first appears at
            // the requested Y.
            setMenuTop(top);
            // 有动画，显示Menu动画
            if (animation) {
                Animation menuShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.layermenushow);
                menuShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (null != mOnLayerLayoutVisibleListenner) {
                            mOnLayerLayoutVisibleListenner.onShowStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (null != mOnLayerLayoutVisibleListenner) {
                            mOnLayerLayoutVisibleListenner.onShowEnd();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Only the animated path produces onShowStart and onShowEnd; a non-animated show
                // sends no callbacks.
                mLayerMenuView.startAnimation(menuShowAnimation);
            }
            // 将自己加入父布局显示
            if (null!=parentView) {
                // Removing first lets a repeated show into the same parent re-add the view instead
                // of failing because it already has a parent.
                parentView.removeView(this);
                parentView.addView(this,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        //不显示此画面
        else {
            // 有动画，隐藏Menu，动画完成后，隐藏自己
            if (animation) {
                // Unlike showing, removal is deferred to the end of the hide animation so the menu
                // stays visible while it animates out.
                Animation menuHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.layermenuhide);
                menuHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (null != mOnLayerLayoutVisibleListenner) {
                            mOnLayerLayoutVisibleListenner.onHideStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (null != mOnLayerLayoutVisibleListenner) {
                            // The listener gets onHideEnd while the layout is still attached, and
                            // only then is it detached.
                            mOnLayerLayoutVisibleListenner.onHideEnd();
                        }
                        // The layout may already be detached, for example if hide ran twice, so
                        // the parent is checked before the cast.
                        if(null!=getParent()) {
                            ((ViewGroup) getParent()).removeView(CmccTrackMapLayerMenuLayout.this);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // The animation runs on the menu view only; this layout stays in place until
                // onAnimationEnd removes it.
                mLayerMenuView.startAnimation(menuHideAnimation);
            } // 没有动画，直接隐藏自己
            else  if(null!=getParent()){
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }

    /**
     * 更新动态图层显示的信息
     */
    public void invalidateDynamicLayerInfo(DynamicLayerInfo[] info) {
        mLayerMenuView.invalidateDynamicLayerInfo(info);
    }

    /**
     * 更新图层Menu的状态
     */
    public void invalidateLayerInfoState() {
        mLayerMenuView.invalidateLayerInfoState();
    }

    private void setMenuTop(float top) {
        // setY places the container top pixels from this layout's top by adjusting its translation
        // rather than its layout position.
        mMenuContainer.setY(top);
    }

    /**
     * 图层显示、隐藏动作监听器
     */
    public interface OnLayerLayoutVisibleActionListenner {
        /**
         * 开始显示图层Menu
         */
        void onShowStart();

        /**
         * 完成显示图层Menu
         */
        void onShowEnd();

        /**
         * 开始隐藏图层Menu
         */
        void onHideStart();

        /**
         * 完成隐藏图层Menu
         */
        void onHideEnd();

        /**
         * 图层Menu点击监听
         */
        void onLayerLayoutClick(View v);
    }

    public void setLayerEnableListenner(LayerMenuView.OnLayerEnableListenner listenner){
        // Unlike the other delegates, this one tolerates a missing menu view and silently drops
        // the listener.
        if (null != mLayerMenuView) {
            mLayerMenuView.setLayerEnableListenner(listenner);
        }
    }

    @Override
    public void setLayerItemVisibility(int layer, int visibility) {
        // The four interface methods pass layer ids and values straight through with no checks of
        // their own.
        mLayerMenuView.setLayerItemVisibility(layer, visibility);
    }

    @Override
    public int getLayerItemVisibility(int layer) {
        return mLayerMenuView.getLayerItemVisibility(layer);
    }

    @Override
    public void setLayerItemSelected(int layer, boolean select) {
        mLayerMenuView.setLayerItemSelected(layer, select);
    }

    @Override
    public boolean isLayerItemSelected(int layer) {
        return mLayerMenuView.isLayerItemSelected(layer);
    }
}
