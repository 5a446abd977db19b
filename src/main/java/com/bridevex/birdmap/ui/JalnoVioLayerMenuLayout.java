/*
 * Provides a full-screen layer chooser that shows itself by adding itself to a given parent and
 * hides by removing itself. Optional slide animations play on the inner menu. Callers register an
 * OnLayerLayoutVisibleActionListenner to hear about taps outside the menu and about the start and
 * end of each animated show or hide. Queries and changes to individual layer items, the dynamic
 * layer list and the enable listener are passed straight to the inner LayerMenuView.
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

public class JalnoVioLayerMenuLayout extends LinearLayout implements ILayerMenuStatus {

    /**
     * May stay null; every callback site checks it before use.
     */
    private JalnoVioLayerMenuLayout.OnLayerLayoutVisibleActionListenner mOnLayerLayoutVisibleListenner;
    private LayerMenuView mLayerMenuView = null;
    private ViewGroup mMenuContainer = null;

    public JalnoVioLayerMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public JalnoVioLayerMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JalnoVioLayerMenuLayout.OnLayerLayoutVisibleActionListenner getOnLayerLayoutVisibleActionListenner() {
        return mOnLayerLayoutVisibleListenner;
    }

    public void setOnLayerLayoutVisibleActionListenner(JalnoVioLayerMenuLayout.OnLayerLayoutVisibleActionListenner mOnLayerLayoutVisibleListenner) {
        this.mOnLayerLayoutVisibleListenner = mOnLayerLayoutVisibleListenner;
    }

    private void init(Context context){
        LayoutInflater li = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate returns this layout itself, so the click listener
        // below covers the whole overlay area.
        View view = li.inflate(R.layout.maplayer, this, true);
        mLayerMenuView = (LayerMenuView)view.findViewById(R.id.layerMenu);
        mMenuContainer = (ViewGroup)view.findViewById(R.id.menucontainer);
        // Taps on the area outside the menu reach the listener as onLayerLayoutClick.
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mOnLayerLayoutVisibleListenner != null) {
                    mOnLayerLayoutVisibleListenner.onLayerLayoutClick(v);
                }
            }
        });

        // The empty listener makes the menu consume its own taps, so they do not fall through to
        // the outer handler and trigger onLayerLayoutClick.
        mLayerMenuView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 屏蔽掉点击事件
            }
        });
    }

    public void showElecEyeItem(boolean show) {
        // GONE removes the item from the menu's layout space instead of leaving a blank gap.
        mLayerMenuView.findViewById(R.id.layer_eleceye).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showCollectItem(boolean show) {
        mLayerMenuView.findViewById(R.id.layer_favor).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 设置图层覆盖视图的可见性
    public void setLayoutVisiable(ViewGroup parent, float targetHeightPx, boolean visiable, boolean isAnimate) {
        if (visiable) {
            // The offset is set before the animation starts, so the menu slides in at its final
            // position.
            setMenuTop(targetHeightPx);

            if (isAnimate) {
                Animation slideinAnim = AnimationUtils.loadAnimation(getContext(), R.anim.layermenushow);
                slideinAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        if (mOnLayerLayoutVisibleListenner != null) {
                            mOnLayerLayoutVisibleListenner.onShowStart();
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (mOnLayerLayoutVisibleListenner != null) {
                            mOnLayerLayoutVisibleListenner.onShowEnd();
                        }
                    }
                });
                mLayerMenuView.startAnimation(slideinAnim);
            }

            // Removing first lets a repeated show on the same parent re-add the view instead of
            // failing because the view already has a parent.
            if (parent != null) {
                parent.removeView(this);
            }
            parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            if (isAnimate) {
                Animation slideoutAnim =  AnimationUtils.loadAnimation(getContext(), R.anim.layermenuhide);
                slideoutAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        if (mOnLayerLayoutVisibleListenner != null) {
                            mOnLayerLayoutVisibleListenner.onHideStart();
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (mOnLayerLayoutVisibleListenner != null) {
                            mOnLayerLayoutVisibleListenner.onHideEnd();
                        }
                        // Removal waits for the end of the slide-out so the animation stays
                        // visible, and onHideEnd runs before the view leaves its parent.
                        if (getParent() != null) {
                            ((ViewGroup)getParent()).removeView(JalnoVioLayerMenuLayout.this);
                        }
                    }
                });
                mLayerMenuView.startAnimation(slideoutAnim);
            } else {
                // Without animation the view leaves its parent at once, and no hide callbacks
                // fire.
                if (getParent() != null) {
                    ((ViewGroup)getParent()).removeView(this);
                }
            }
        }
    }

    /**
     * 处理动态图层列表
     *
     */
    public void invalidateDynamicLayerInfo(DynamicLayerInfo[] d) {
        mLayerMenuView.invalidateDynamicLayerInfo(d);
    }

    /**
     * 刷新图层可见性信息
     */
    public void invalidateLayerInfoState() {
        mLayerMenuView.invalidateLayerInfoState();
    }

    private void setMenuTop(float top) {
        // setY shifts the container's translation so that its visual top lands at the given pixel
        // offset inside this layout.
        mMenuContainer.setY(top);
    }

    public void setLayerEnableListenner(LayerMenuView.OnLayerEnableListenner listenner) {
        // Only this forwarder checks mLayerMenuView for null; the others call it directly.
        if (null != mLayerMenuView) {
            mLayerMenuView.setLayerEnableListenner(listenner);
        }
    }

    @Override
    public void setLayerItemVisibility(int index, int visibility) {
        mLayerMenuView.setLayerItemVisibility(index, visibility);
    }

    @Override
    public int getLayerItemVisibility(int index) {
        return mLayerMenuView.getLayerItemVisibility(index);
    }

    @Override
    public void setLayerItemSelected(int index, boolean checked) {
        mLayerMenuView.setLayerItemSelected(index, checked);
    }

    @Override
    public boolean isLayerItemSelected(int index) {
        return mLayerMenuView.isLayerItemSelected(index);
    }

    /**
     * onLayerLayoutClick comes from taps outside the menu. The four show and hide callbacks come
     * only from animated calls to setLayoutVisiable, at the start and end of the animation.
     */
    public interface OnLayerLayoutVisibleActionListenner {

        public void onLayerLayoutClick(View v);

        public void onShowStart();
        public void onShowEnd();

        public void onHideStart();
        public void onHideEnd();
    }
}
