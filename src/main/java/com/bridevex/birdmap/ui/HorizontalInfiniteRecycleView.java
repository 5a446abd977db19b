/*
 * A horizontal carousel around a RecyclerView fed by a HorizontalAdapter, which snaps an item to
 * the center after each drag. setAdapter starts the list near the middle of the huge virtual
 * range, at a multiple of the real count. After the first layout it resizes the RecyclerView,
 * measures the item width and snaps once. On finger up, fixPosition picks a snap target from drag
 * distance and velocity. When a drag settles, the scroll listener reports the new real index to
 * OnItemSwitchListener, and mLastPos and mLastCompletePos carry state between these steps.
 */
package com.bridevex.birdmap.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.util.ViewMesureUtil;

public class HorizontalInfiniteRecycleView extends LinearLayout {
    private LastTouchDistanceRecycleView mRecycle = null;
    private static final String TAG_LOG = "HorizontalRecycleView";
    /**
     * Width of one item in pixels, measured by initDistance from the first visible child. It stays
     * -1 until that runs, and goAt and fixPosition scale by it.
     */
    private int mChildWidth = -1;
    private int mFixOffset = -1;
    /**
     * Drag length below which a slow drag counts as small: mChildWidth / 4.
     */
    private int mCriticalDistance = -1;

    /**
     * First visible adapter position at the last idle state or setup. fixPosition compares against
     * it to see whether a small leftward drag changed the first visible item.
     */
    private int mLastPos = 0;
    /**
     * Last real index that was reported or set by goAt. The listener only hears of an index that
     * differs from it.
     */
    private int mLastCompletePos = 0;
    //view wider than  mChildWidth/mDefCriticalRatio will be snap to center of next item
    private int mDefCriticalRatio = 4;

    //moving acceleration is bigger than this will be consider as seld moving
    private int mDefXAcceleration = 800;
    private OnItemSwitchListener mItemSwitchListener = null;

    public HorizontalInfiniteRecycleView(Context context) {
        super(context);
        init();
    }

    public HorizontalInfiniteRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalInfiniteRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View recycleview = inflater.inflate(R.layout.horizontalrecycle, this, true);
        // The layout's recycler must be a LastTouchDistanceRecycleView, which supplies the
        // velocity tracker and the last touch x used below.
        mRecycle = (LastTouchDistanceRecycleView) recycleview.findViewById(R.id.recycler);
        mRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecycle.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    VelocityTracker mVelocityTracker = mRecycle.getVelocityTracker();
                    mVelocityTracker.addMovement(motionEvent);
                    mVelocityTracker.computeCurrentVelocity(1000);

                    fixPosition(mRecycle, motionEvent.getX() - mRecycle.getLastTouchX(), mVelocityTracker.getXVelocity(), -1);
                    // Returning true keeps this up event from RecyclerView's own onTouchEvent, so
                    // it starts no fling of its own and the snap scroll decides the motion.
                    return true;
                }
                return false;
            }
        });

        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set when a drag starts, so only the idle state that ends a drag and its snap reports
            // an item switch. Scrolls started only from code do not report one.
            private boolean mDragged;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mDragged = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mDragged) {
                            LinearLayoutManager llm = (LinearLayoutManager) mRecycle.getLayoutManager();
                            //notify postion changed to listener
                            if (mItemSwitchListener != null && mRecycle.getAdapter() != null) {
                                // Maps the first completely visible position to a real index:
                                // position 12 with 5 real items gives 2. With no completely
                                // visible item the position is -1, and -1 % n stays -1, which the
                                // check below skips.
                                int position = llm.findFirstCompletelyVisibleItemPosition() % ((HorizontalAdapter) mRecycle.getAdapter()).getRealItemCount();
                                if (position > -1 && position != mLastCompletePos) {
                                    mItemSwitchListener.OnItemSwitched(HorizontalInfiniteRecycleView.this, position);
                                }
                                mLastCompletePos = position;
                            }
                            mDragged = false;
                        }
                        //record the first visible position for judging the next snap
                        mLastPos = ((LinearLayoutManager) mRecycle.getLayoutManager()).findFirstVisibleItemPosition();
                        break;
                }
            }

        });
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public HorizontalAdapter getAdapter() {
        return (HorizontalAdapter) mRecycle.getAdapter();
    }

    public void setAdapter(final HorizontalAdapter<?> adapter) {
        setAdapter(adapter, -1);
    }

    /**
     * postIndex is a real index to jump to after the first snap, and -1 skips the jump.
     */
    public void setAdapter(final HorizontalAdapter<?> adapter, final int postIndex) {
        mRecycle.setAdapter(adapter);
        ViewTreeObserver vto = mRecycle.getViewTreeObserver();
        // Waits for a layout pass so the items have sizes. The listener removes itself, so this
        // setup runs once per setAdapter call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                //initialize postion to middle of the adapter
                //keep real position always be 0
                int pos = 0;
                if (adapter.getRealItemCount() != 0) {
                    // Example: three real items give Integer.MAX_VALUE / 2 = 1073741823, already a
                    // multiple of 3. The list then starts at real index 0 with about a billion
                    // positions on either side. One real item gives 1 / 2 = 0.
                    pos = adapter.getItemCount() / 2;
                    pos = pos - pos % adapter.getRealItemCount();
                }
                mRecycle.scrollToPosition(pos);

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mRecycle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRecycle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                fixRecycleBound(adapter);
                // Posted, so measuring and snapping run later on the UI thread rather than inside
                // this layout callback.
                mRecycle.post(new Runnable() {
                    @Override
                    public void run() {
                        initDistance(mRecycle);
                        fixPosition(mRecycle, 0, 0,postIndex);
                        mLastPos = ((LinearLayoutManager) mRecycle.getLayoutManager()).findFirstVisibleItemPosition();
                    }
                });
            }
        });
    }

    /**
     * Gives the RecyclerView the first visible item's height. With two or more real items it spans
     * the parent width. Otherwise it takes the item's own width and is centered. With no visible
     * item, the height, and for a single item also the width, stays 0.
     */
    private void fixRecycleBound(HorizontalAdapter adapter) {
        LinearLayoutManager llm = (LinearLayoutManager) mRecycle.getLayoutManager();
        View v = llm.findViewByPosition(llm.findFirstVisibleItemPosition());
        int height = 0;
        int width = 0;
        if (v != null) {
            height = v.getHeight();
        }
        if (adapter.getRealItemCount() > 1) {
            width = LayoutParams.MATCH_PARENT;
        } else {
            if (v != null) {
                width = v.getWidth();
            }
        }
        LayoutParams params = new LayoutParams(width, height);
        if (adapter.getRealItemCount() == 1) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        mRecycle.setLayoutParams(params);
    }

    private void fixPosition() {
        fixPosition(mRecycle, 0, 0, -1);
    }

    private void initDistance(RecyclerView recycle) {
        LinearLayoutManager llm = (LinearLayoutManager) recycle.getLayoutManager();
        View v = llm.findViewByPosition(llm.findFirstVisibleItemPosition());
        if (v == null) {
            return;
        }
        mChildWidth = v.getMeasuredWidth();
        // Example: a 1080 px RecyclerView and a 600 px item give mFixOffset 240 and
        // mCriticalDistance 150.
        mFixOffset = (mRecycle.getWidth() - mChildWidth) / 2;
        mCriticalDistance = getCriticalDistance();
    }

    /**
     * Scrolling by -scrollBackOffset puts the next item's left edge at mFixOffset. Scrolling by
     * -(|offsetLeft| + mFixOffset) brings this item there. Example with 600 px items and
     * mFixOffset 240, where the item starts 100 px left of the RecyclerView (offsetLeft -100):
     * remainingVisible is 500 and scrollBackOffset is -260. The first option scrolls 260 px and
     * the second scrolls -340 px.
     */
    private void fixPosition(RecyclerView recycle, float movedDistance, float moveXVelocity, int postIndex) {
        LinearLayoutManager llm = (LinearLayoutManager) recycle.getLayoutManager();
        int completPostion = llm.findFirstVisibleItemPosition();
        View v = llm.findViewByPosition(completPostion);
        if (v == null) {
            return;
        }

        int offsetLeft = ViewMesureUtil.getViewToViewOffsetLeft(recycle, v);
        int remainingVisible = mChildWidth - Math.abs(offsetLeft);

        //move to the center view
        int scrollBackOffset = mFixOffset - remainingVisible;
        // A small gesture is shorter than mCriticalDistance and slower than 800 px/s. With 600 px
        // items, a 100 px drag at 500 px/s is small.
        if (Math.abs(movedDistance) < mCriticalDistance && Math.abs(moveXVelocity) < mDefXAcceleration) {
            if (movedDistance >= 0) {//move right ,show stay or move back by scrollbackoffset
                recycle.smoothScrollBy(-scrollBackOffset, 0);
            } else {
                //first item and not moving move to center view
                if (mLastPos == completPostion) {
                    recycle.smoothScrollBy(-scrollBackOffset, 0);
                } else {
                    //move to next and scrollback
                    recycle.smoothScrollBy(-(Math.abs(offsetLeft) + mFixOffset), 0);
                }
            }
        } else {
            // A long or fast drag to the right centers the first visible item, and one to the left
            // centers the item after it.
            if (movedDistance > 0) {
                recycle.smoothScrollBy(-(Math.abs(offsetLeft) + mFixOffset), 0);
            } else {
                recycle.smoothScrollBy(-scrollBackOffset, 0);
            }
        }
        if(postIndex > -1){
            // The jump is posted, so it runs after fixPosition returns and the snap scroll has
            // been started.
            post(new Runnable() {
                @Override
                public void run() {
                    goAt(postIndex);
                }
            });
        }
    }

    private int getCriticalDistance() {
        return mChildWidth / mDefCriticalRatio;
    }

    public void setItemSwitchListener(OnItemSwitchListener l) {
        this.mItemSwitchListener = l;
    }

    public interface OnItemSwitchListener {
        public void OnItemSwitched(HorizontalInfiniteRecycleView hr, int position);
    }

    /**
     * Jumps at once, without animation, by whole item widths from the real index that is now first
     * completely visible. From 1 to 3 with 600 px items it scrolls 1200 px. Setting
     * mLastCompletePos first means a later drag that settles on this index is not reported as a
     * switch.
     */
    public void goAt(int index){
        if(mRecycle == null){
            return;
        }
        mLastCompletePos = index;
        //refresh postion
        HorizontalAdapter adapter = (HorizontalAdapter) mRecycle.getAdapter();
        LinearLayoutManager llm = (LinearLayoutManager) mRecycle.getLayoutManager();
        int prevpostion = llm.findFirstCompletelyVisibleItemPosition() % adapter.getRealItemCount();//0-n
        mRecycle.scrollBy((index - prevpostion) * mChildWidth, 0);
        mLastPos = llm.findFirstVisibleItemPosition();
    }
}
