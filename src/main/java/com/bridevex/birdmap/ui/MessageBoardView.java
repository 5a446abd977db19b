/*
 * Collapsible ticker that, once slid open, shows a rotating list of messages, scrolling each one
 * leftward inside a TextSwitcher and switching to the next with a vertical slide. Opening and
 * closing come from the HorizontalStretchView base: the round button toggles it, and the stretch
 * and shrink callbacks spin that button and swap its icon. The end of opening starts the message
 * cycle: showMessage, then a delayed mScrollRunnable, then processScrollMessageAnimation, whose
 * end schedules the next showMessage. Each step rechecks that the board is open.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageBoardView extends HorizontalStretchView implements
		View.OnClickListener {

	private static final HorizontalStretchView.STRETCH_STATE INIT_STRETCH_STATE = HorizontalStretchView.STRETCH_STATE.close;
	private static final int DEF_MSG_SWITCH_TIME = 1000;
	private static final int DEF_MSG_WAIT_TIME = 1000;
	// msg scroll offset used space
	private static final int SPACE_CHR_COUNT = 80;
	private static final int RES_STRETCH_OFFSET = R.dimen.msgbrd_half_size;
	/**
	 * MOVE_BEFORE_CHR_COUNT + SPACE_SUFFIX_CHR_COUNT equals SPACE_CHR_COUNT (24 + 56 = 80), which
	 * getNextMessage relies on to build text whose two halves match.
	 */
	private static final int MOVE_BEFORE_CHR_COUNT = 24;
	private static final int SPACE_SUFFIX_CHR_COUNT = 56;
	private static final int OPEN_MSG_DRAWABLE_BKG = R.drawable.msg_openbtn_bkg;
	private static final int CLOSE_MSG_SRC = R.drawable.msgbrd_close;
	private static final int OPEN_MSG_SRC = R.drawable.msgbrd_open;
	private static final int MSGBRD_MSG_TXTSIZE_SP = 12;

	private View mContentView = null;
	private ImageView mBtnOpenMsg = null;
	private TextSwitcher mTxtSwitcher = null;

	private List<CharSequence> mMessages = new ArrayList<CharSequence>();
	/**
	 * Round-robin cursor into mMessages. It may exceed the list size after the list is replaced or
	 * shrinks, and it is reset to 0 on the next read.
	 */
	private int mMsgIndex = 0;

	/**
	 * Runs DEF_MSG_WAIT_TIME after a message is shown and skips the scroll if the board was closed
	 * during that wait.
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (STRETCH_STATE.open.equals(getStretchState())) {
				processScrollMessageAnimation();
			}
		}
	};

	public MessageBoardView(Context context) {
		super(context);
		init(context, null);
	}

	public MessageBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MessageBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public MessageBoardView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	@Override
	protected View getStretchView() {
		return mContentView;
	}

	@Override
	protected STRETCH_STATE OnGetInitialState() {
		return INIT_STRETCH_STATE;
	}

	@Override
	protected STRETCH_MODE getStretchMode() {
		return STRETCH_MODE.toright;
	}

	@Override
	protected float getStretchOffset() {
		return getContext().getResources().getDimension(RES_STRETCH_OFFSET);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_openmsg) {
			this.toggleStretchView();
		}
	}

	@Override
	protected void OnStretchStart() {
		super.OnStretchStart();
		mBtnOpenMsg.setImageResource(CLOSE_MSG_SRC);
		this.scrollView(mBtnOpenMsg, true);
	}

	@Override
	protected void OnStretchEnd() {
		super.OnStretchEnd();
		showMessage(false);
	}

	@Override
	protected void OnShrinkStart() {
		super.OnShrinkStart();
		this.scrollView(mBtnOpenMsg, false);
	}

	@Override
	protected void OnShrinkEnd() {
		super.OnShrinkEnd();
		mBtnOpenMsg.setImageResource(OPEN_MSG_SRC);
		mTxtSwitcher.clearAnimation();
	}

	/**
	 * When the board is not open, the closed position is re-applied after every layout. The
	 * content shifts left by its width minus the stretch offset, so only an offset-wide strip
	 * stays visible; for example, width 400 px and offset 40 px give translationX -360.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		STRETCH_STATE state = this.getStretchState();
		if (STRETCH_STATE.open.equals(state)) {
			mBtnOpenMsg.setImageResource(CLOSE_MSG_SRC);
		} else {
			mBtnOpenMsg.setImageResource(OPEN_MSG_SRC);
			View content = this.getStretchView();
			content.setTranslationX(-(content.getMeasuredWidth() - this
					.getStretchOffset()));
		}
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_messageboard, this);
		mContentView = view.findViewById(R.id.mid_panel);
		mBtnOpenMsg = (ImageView) view.findViewById(R.id.btn_openmsg);
		mTxtSwitcher = (TextSwitcher) view.findViewById(R.id.txtswitch_info);
		Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		inAnim.setDuration(DEF_MSG_SWITCH_TIME);
		mTxtSwitcher.setInAnimation(inAnim);
		Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		outAnim.setDuration(DEF_MSG_SWITCH_TIME);
		mTxtSwitcher.setOutAnimation(outAnim);

		mTxtSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView view = new TextView(getContext());
				// Width wraps the padded text so the measured width spans both copies of the
				// message, and processScrollMessageAnimation halves that width to get its scroll
				// distance.
				view.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				view.setGravity(Gravity.CENTER);
				view.setMaxLines(1);
				view.setTextSize(MSGBRD_MSG_TXTSIZE_SP);
				view.setTextColor(getContext().getResources().getColor(
						android.R.color.white));
				return view;
			}
		});

		mBtnOpenMsg.setOnClickListener(this);
	}

	/**
	 * Spins the view one full turn about its centre over the stretch duration, clockwise when
	 * forward and counter-clockwise otherwise; fillAfter keeps the end frame.
	 */
	private void scrollView(View target, boolean forward) {
		int scrollTime = getStretchDuration();
		float toDegrees = 360.f;
		if (!forward) {
			toDegrees = -toDegrees;
		}
		RotateAnimation rotateAnim = new RotateAnimation(0.0f, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAnim.setFillAfter(true);
		rotateAnim.setDuration(scrollTime);
		rotateAnim.setInterpolator(this.mDefaultInterpolator);
		target.startAnimation(rotateAnim);
	}

	public void addMessage(CharSequence message) {
		mMessages.add(message);
	}

	/**
	 * Replaces all messages but does not reset the cursor, which wraps to 0 if it lies past the
	 * new list. Nothing is displayed while the board is closed.
	 */
	public void showMessage(CharSequence[] messages) {
		this.clearMessage();
		mMessages.addAll(Arrays.asList(messages));
		this.showMessage(false);
	}

	public void showMessage(List<CharSequence> messages) {
		this.clearMessage();
		mMessages.addAll(messages);
		this.showMessage(false);
	}

	public void clearMessage() {
		mMessages.clear();
	}

	public int getMessageCount() {
		return mMessages.size();
	}

	public List<CharSequence> getCurrentMessage() {
		return mMessages;
	}

	/**
	 * Builds 24 spaces + message + 80 spaces + message + 56 spaces, which is two identical halves
	 * of (24 spaces + message + 56 spaces). Scrolling left by exactly half the width puts the
	 * second copy where the first began, so a repeating scroll loops without a jump. An empty list
	 * still yields 160 spaces.
	 */
	private CharSequence getNextMessage() {
		CharSequence message = getRealNextMessage();
		StringBuilder builderHead = new StringBuilder("");
		for (int i = 0; i < MOVE_BEFORE_CHR_COUNT; i++) {
			builderHead.append(" ");
		}
		StringBuilder builder = new StringBuilder("");
		for (int i = 0; i < SPACE_CHR_COUNT; i++) {
			builder.append(" ");
		}
		StringBuilder builderTail = new StringBuilder("");
		for (int i = 0; i < SPACE_SUFFIX_CHR_COUNT; i++) {
			builderTail.append(" ");
		}
		String suffix = builderTail.toString();
		return builderHead.toString() + message + builder + message + suffix;
	}

	/**
	 * Returns the message at the cursor, then advances it; with 3 messages the reads go 0, 1, 2,
	 * after which the value 3 is reset to 0.
	 */
	private CharSequence getRealNextMessage() {
		if (mMessages.size() == 0) {
			return "";
		}
		if (mMessages.size() <= mMsgIndex) {
			mMsgIndex = 0;
		}
		return mMessages.get(mMsgIndex++);
	}

	/**
	 * When hasText is true, setText animates the switch with the slide animations; when false,
	 * setCurrentText swaps the text without animation. An empty list is caught by getMessageCount,
	 * because the padded text is never empty, and in that case no scroll is scheduled.
	 * removeCallbacks keeps at most one pending scroll start.
	 */
	private void showMessage(boolean hasText) {
		STRETCH_STATE curState = getStretchState();
		if (!STRETCH_STATE.open.equals(curState)) {
			return;
		}
		mTxtSwitcher.clearAnimation();
		CharSequence message = this.getNextMessage();
		if (getMessageCount() == 0 || TextUtils.isEmpty(message)) {
			mTxtSwitcher.setCurrentText("");
			return;
		} else {
			if (hasText) {
				mTxtSwitcher.setText(message);
			} else {
				mTxtSwitcher.setCurrentText(message);
			}
		}
		mTxtSwitcher.removeCallbacks(mScrollRunnable);
		mTxtSwitcher.postDelayed(mScrollRunnable, DEF_MSG_WAIT_TIME);
	}

	/**
	 * Duration is half the width divided by speed: a half-width of 600 px with a speed dimension
	 * of 60 gives 0.06 px/ms, so moveTime is 10000 ms. A single message repeats the scroll
	 * forever; otherwise the scroll runs once and its end schedules the next message.
	 */
	private void processScrollMessageAnimation() {
		View curView = mTxtSwitcher.getCurrentView();
		int txtHalfWidth = 0;
		if (curView != null && curView instanceof TextView) {
			txtHalfWidth = ((TextView) curView).getMeasuredWidth() / 2;
		} else {
			txtHalfWidth = mTxtSwitcher.getMeasuredWidth() / 2;
		}
		// move the text to the left by half its width;
		// the time = length / speed in pixels per millisecond
		float mPixelperms = getContext().getResources().getDimension(
				R.dimen.msgbrd_move_speed_ps) / 1000;
		int moveTime = (int) (txtHalfWidth / mPixelperms);
		TranslateAnimation scrollAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, -txtHalfWidth,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scrollAnim.setDuration(moveTime);
		scrollAnim.setFillAfter(true);
		scrollAnim
				.setRepeatCount(mMessages.size() == 1 ? Animation.INFINITE : 0);
		scrollAnim.setInterpolator(new LinearInterpolator());
		scrollAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				postNextMessage(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				postNextMessage(false);
			}

			// With any count other than one, it waits DEF_MSG_WAIT_TIME and then shows the next
			// message with the animated switch. With exactly one message, only an end re-shows it,
			// and repeats leave the infinite loop running.
			private void postNextMessage(final boolean hasTxt) {
				if (getMessageCount() != 1) {
					MessageBoardView.this.mTxtSwitcher.postDelayed(
							new Runnable() {
								@Override
								public void run() {
									showMessage(true);
								}
							}, DEF_MSG_WAIT_TIME);
				} else if (hasTxt) {
					MessageBoardView.this.showMessage(false);
				}
			}
		});
		mTxtSwitcher.startAnimation(scrollAnim);
	}
}
