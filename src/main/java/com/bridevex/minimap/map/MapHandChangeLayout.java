/*
 * Lets the user move the map's zoom controls to the other hand by dragging. A long press on a zoom
 * view starts a drag of the right-hand container with an image shadow whose touch mode follows the
 * saved hand setting. The background view receives the drag events: it hides the right container
 * while the drag lasts, and on drop it picks a side from the drop point's x coordinate. The chosen
 * side is applied to the left, middle and right containers through RelativeDirectionChangeHelper
 * and saved in HandDirectionConfig, so the next drag starts from it. The visibility hooks do
 * nothing in this layout.
 */
package com.bridevex.minimap.map;

import android.content.ClipData;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.HandDirectionConfig;
import com.bridevex.birdmap.ui.ImageDragShadowBuilder;
import com.bridevex.birdmap.ui.util.RelativeDirectionChangeHelper;

public class MapHandChangeLayout extends MapLayout {

    private View mBackGoroundView;
    private RelativeLayout mLeftView;
    private RelativeLayout mMidView;
    private RelativeLayout mRightView;

    /**
     * Created by the field initializer, so it already exists when the constructor's init assigns
     * it to the zoom views. Returning true consumes the long press.
     */
    private View.OnLongClickListener mDragTriggerListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            startDrag(HandDirectionConfig.getInstance().getConfig());
            return true;
        }
    };

    public MapHandChangeLayout(FragmentActivity activity, MapView mapView, Map map, View view,
                               @IdRes int backgroundViewId,
                               @IdRes int leftZoomViewId,
                               @IdRes int midZoomViewId,
                               @IdRes int rightZoomViewId,
                               @IdRes int... zoomViewIds) {
        super(activity, mapView, map);
        init(view, backgroundViewId, leftZoomViewId, midZoomViewId, rightZoomViewId, zoomViewIds);
    }

    /**
     * Looks up each id under parent, keeping the order given. The three containers are cast to
     * RelativeLayout, so each of those ids must name one. Every trailing id must resolve to a
     * view, because initDrag calls a method on each entry of the array.
     */
    private void init(View parent,
                      @IdRes int backgroundViewId,
                      @IdRes int leftZoomViewId,
                      @IdRes int midZoomViewId,
                      @IdRes int rightZoomViewId,
                      @IdRes int... zoomViewIds) {
        View[] zoomView = new View[zoomViewIds.length];
        int i = 0;
        for (int viewId : zoomViewIds) {
            zoomView[i++] = parent.findViewById(viewId);
        }
        init(parent.findViewById(backgroundViewId),
             (RelativeLayout) parent.findViewById(leftZoomViewId),
             (RelativeLayout) parent.findViewById(midZoomViewId),
             (RelativeLayout) parent.findViewById(rightZoomViewId),
             zoomView);
    }

    /**
     * The fields are stored before initDrag runs, because initDrag installs a listener on
     * mBackGoroundView and that listener reads mRightView.
     */
    private void init(View background,
                      RelativeLayout leftView,
                      RelativeLayout midView,
                      RelativeLayout rightView,
                      View... zoomViews) {
        mLeftView = leftView;
        mRightView = rightView;
        mMidView = midView;
        mBackGoroundView = background;
        initDrag(zoomViews);
    }

    private void initDrag(View... zoomViews) {
        //设置拖动监听
        for (View view : zoomViews) {
            view.setOnLongClickListener(mDragTriggerListener);
        }

        // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
        // subscribed for the rest of the drag, so it can receive ACTION_DROP.
        mBackGoroundView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        mRightView.setVisibility(View.INVISIBLE);//拖动
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;
                    case DragEvent.ACTION_DROP:
                        // 0: right hand side, 1: left hand side
                        if (event.getX() > v.getWidth() / 2) {
                            toggleHandDirection(0);
                        } else {
                            toggleHandDirection(1);
                        }
                        break;

                    case DragEvent.ACTION_DRAG_ENDED:
                        // ACTION_DRAG_ENDED arrives whether or not the drop landed on this view,
                        // so the right container is restored after any drag.
                        mRightView.setVisibility(View.VISIBLE);//显示右侧控件
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Uses the same codes as the drop handler: 1 gives the shadow a left touch mode, and any other
     * value gives it a right one.
     */
    private void startDrag(int curTouchDirection) {
        //创建用于拖拽的剪切数据包
        ClipData dragData = ClipData.newPlainText("", "");
        //创建带有拖拽阴影的对象
        ImageDragShadowBuilder shadowBuilder = ImageDragShadowBuilder.fromResource(mActivity, R.drawable.handchangeshadow);
        if (curTouchDirection == 1) {
            shadowBuilder.setTouchMode(ImageDragShadowBuilder.TOUCH_MODE.left);
        } else {
            shadowBuilder.setTouchMode(ImageDragShadowBuilder.TOUCH_MODE.right);
        }
        //控件自带拖动方法，传入数据包、阴影、数据（注意这里可以传入一个对象，通过拖动监听的DragEvent对象的getLocalState()方法获取这里的数据） 、以及标志（不用，传0）
        mRightView.startDrag(dragData, shadowBuilder, mRightView, 0);
    }

    /**
     * Rearranges the containers first and then saves targetDirection, so the stored setting
     * matches the screen and sets the shadow mode of the next drag.
     */
    private void toggleHandDirection(int targetDirection) {
        RelativeDirectionChangeHelper.changeDirection(mLeftView, mMidView, mRightView, targetDirection);
        HandDirectionConfig.getInstance().setConfig(targetDirection);
    }



    /**
     * Always reports false, and setVisible ignores its argument, so visibility calls made through
     * MapLayout do not change this layout.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(int isVisible) {

    }

    @Override
    public void onMapLoadFailure() {

    }


}
