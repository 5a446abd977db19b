/*
 * Manages a one-key call button, its drag wrapper and a first-use prompt on a map screen. The
 * constructors locate the three views (in the activity, by ids, or under a root), and init wires
 * the prompt listener, the button click, the call object and a shake sound. A click, or a drop
 * reported by the drag wrapper, runs goOneKey, which proceeds only for users passing the user-info
 * check: it starts the call if the phone permission is granted, or else shows a dialog that
 * requests it or points to system settings. setFullScreen fades the button out or back in.
 */
package com.bridevex.minimap.map;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.OneKeyCall;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.OneKeyFirstUseConfig;
import com.bridevex.birdmap.ui.OneKeyPromptView;
import com.bridevex.birdmap.ui.OnekeyDropView;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.SoundManager;

public class OneKeyCallLayout extends BaseFragLayout implements
		View.OnClickListener, View.OnLongClickListener,
		OneKeyPromptView.OnOneKeyPromptListenner,
		OnekeyDropView.OnekeyDropViewListener {
	private View mBtnOneKey = null; // 一键呼叫
	private OnekeyDropView mDragWrapper = null;// 一键呼叫的拖拽控件
	private OneKeyPromptView mPromptView = null;// 一键呼叫的提示对话框
	OneKeyCall mCall = null;
	private SoundManager mSoundManager;
	/**
	 * Request code sent with the CALL_PHONE permission request.
	 */
	public static final int REQUEST_ONEKEY_CALL = 3;
	/**
	 * True once a fade-out from setFullScreen has finished; it flips only when an animation ends.
	 */
	boolean isFullScreen;
	private final long DEFAULT_DRAG_TIME = 300L;

	public OneKeyCallLayout(FragmentActivity parent) {
		this(parent, parent.findViewById(R.id.btn_OnekeyCall),
				(OnekeyDropView) parent.findViewById(R.id.onekeydrop),
				(OneKeyPromptView) parent.findViewById(R.id.onekey_prompt));
	}

	public OneKeyCallLayout(FragmentActivity parent, int btnid, int dragid,
			int promptid) {
		this(parent, parent.findViewById(btnid),
				(OnekeyDropView) parent.findViewById(dragid),
				(OneKeyPromptView) parent.findViewById(promptid));
	}

	public OneKeyCallLayout(FragmentActivity parent, View root, int btnid,
			int dragid, int promptid) {
		this(parent, root.findViewById(btnid),
				(OnekeyDropView) root.findViewById(dragid),
				(OneKeyPromptView) root.findViewById(promptid));
	}

	public OneKeyCallLayout(FragmentActivity parent, View btn,
			OnekeyDropView dragwrapper, OneKeyPromptView promptview) {
		super(parent);
		mBtnOneKey = btn;
		mDragWrapper = dragwrapper;
		mPromptView = promptview;
		init();
	}

	private void init() {
		mPromptView.setOneKeyPromptListenner(this);
		bindOnekeyDrag(mBtnOneKey);
		// The call object is created once and reused; each start in goOneKey sets its shake flag
		// first.
		mCall = new OneKeyCall(getActivity());

		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getActivity());
		// Registers the shake sound under key 1 in the sound manager.
		mSoundManager.addSound(1, R.raw.shake);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onSure(OneKeyPromptView oneKeyPromptView, View view1) {
		oneKeyPromptView.dismiss();
		// Confirming the prompt clears the first-use flag, besides closing the prompt.
		OneKeyFirstUseConfig.getInstance().setConfig(false);
	}

	@Override
	public void onStartDrop() {
		// The button is hidden while the wrapper reports a drag and shown again when the drag
		// ends.
		mBtnOneKey.setVisibility(View.GONE);
	}

	@Override
	public void onEndDrop() {
		mBtnOneKey.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDrop() {
		// A completed drop starts the same flow as a click, without the shake flag.
		goOneKey(false);
	}

	@Override
	public void onMapLoadFailure() {
	}

	/**
	 * 是否可摇一摇
	 */
	public boolean shakable() {
		// Reads the oneKeyShake setting, defaulting to true when it was never stored.
		return AutoNaviSettingConfig.instance()
				.getBoolean("oneKeyShake", true);
	}

	/**
	 * 点击一键呼叫按钮时发起呼叫
	 */
	private void bindOnekeyDrag(View mBtnOneKey) {
		mBtnOneKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOneKey(false);
			}
		});
	}

	/**
	 * isShake is only handed to the call object; it does not change which permission path is
	 * taken.
	 */
	public void goOneKey(final boolean isShake) {
		SharedPreferences sp = mActivity.getSharedPreferences("Permissions",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		if (UserInfoManager.instance().getUserInfo().isCmccUser()) {
			if (PermissionChecker.getPermissionState(mActivity,
					Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				// With the permission granted, the flag is reset to "false" and committed
				// synchronously before the call starts, so a later missing permission again leads
				// to the request dialog rather than the settings one.
				editor.putString("REQUEST_ONEKEY_CALL", "false");
				editor.commit();
				mCall.setShake(isShake);
				mCall.start();
			} else {
				// The REQUEST_ONEKEY_CALL entry in the Permissions preferences picks the dialog:
				// "false", also the default when absent, shows the request dialog, and any other
				// value shows the settings dialog.
				if ("false".equals(sp.getString("REQUEST_ONEKEY_CALL", "false"))) {
					CmccDialogBuilder.buildCommonDialog(mActivity, "“和地图”想申请您的拨打电话权限",
							"该权限获取后可支持人工客服帮您设置导航目的地，提高驾车安全。", "取消", "继续",
							null, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Continue asks for the permission with REQUEST_ONEKEY_CALL;
									// when requestPermissions returns false the call starts at
									// once, otherwise nothing more happens here. Cancel has no
									// listener.
									if (!PermissionRequestor.requestPermissions(
											mActivity,
											new String[] { Manifest.permission.CALL_PHONE },
											REQUEST_ONEKEY_CALL)) {
										mCall.setShake(isShake);
										mCall.start();
									}
									dialog.dismiss();
								}
							}).show();
				} else {
					CmccDialogBuilder
							.buildCommonDialog(
									mActivity,
									"权限申请",
									"该权限获取后可支持人工客服帮您设置导航目的地，提高驾车安全。请前往系统设置页面开启。",
									"取消", "继续", null,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent();
											intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											// Opens this app's details page in system settings as
											// a new task, kept out of history and recent apps.
											intent.setData(Uri.parse("package:"
													+ mActivity
															.getPackageName()));
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
											intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
											mActivity.startActivity(intent);
											dialog.dismiss();

										}
									}).show();
				}
			}
		} else {
			// Users failing the check only see a short unsupported toast.
			Toast.makeText(mActivity, R.string.unsupported_error_end,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void setVisible(int visible) {
		mBtnOneKey.setVisibility(visible);
	}

	@Override
	public boolean isVisible() {
		return mBtnOneKey.getVisibility() == View.VISIBLE;
	}

	/**
	 * Detects a hold lasting mSetTime milliseconds without the finger leaving the view: DOWN
	 * schedules mTimeRunable, while UP or a move outside cancels it. onTouch always returns false,
	 * so the view's own touch handling still runs.
	 */
	abstract class TimeTouchOutSideListenner implements View.OnTouchListener {
		private long mSetTime = 300;
		private long mTimeCurrent = 0;
		private boolean mOnTouch = false;
		private Rect mInnerRect = null;

		public TimeTouchOutSideListenner(long time) {
			mSetTime = time;
		}

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mOnTouch = true;
				v.postDelayed(mTimeRunable, mSetTime);
				// The rect is in parent coordinates; MOVE adds the view's left and top to the
				// event's view-relative x and y to compare in the same space, e.g. left 100 and x
				// 30 give 130.
				mInnerRect = new Rect(v.getLeft(), v.getTop(),
						v.getRight(), v.getBottom());
				break;
			case MotionEvent.ACTION_UP:
				mOnTouch = false;
				v.removeCallbacks(mTimeRunable);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mInnerRect.contains(v.getLeft() + (int) event.getX(),
						v.getTop() + (int) event.getY())) {
					mOnTouch = false;
					v.removeCallbacks(mTimeRunable);
				}
				break;
			}
			return false;
		}

		protected abstract void onLongTouch();

		Runnable mTimeRunable = new Runnable() {
			@Override
			public void run() {
				// Checked again at run time so the long touch fires only while the touch is still
				// marked active.
				if (mOnTouch) {
					onLongTouch();
				}
			}
		};
	}
	
	/**
	 * Toggles the button between shown and faded out over 500 ms. Fading in makes it VISIBLE first
	 * so the alpha change can be seen; fading out sets it GONE only at the end so the fade plays.
	 * The flag flips in onAnimationEnd, so it describes the state after the animation.
	 */
	public void setFullScreen(){
		ObjectAnimator animator;
		if (!isFullScreen) {
			animator = ObjectAnimator.ofFloat(mBtnOneKey, "alpha", 1f, 0f);
		} else {
			mBtnOneKey.setVisibility(View.VISIBLE);
			animator = ObjectAnimator.ofFloat(mBtnOneKey, "alpha", 0f, 1f);
		}
		animator.setDuration(500);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!isFullScreen) {
					mBtnOneKey.setVisibility(View.GONE);
				}
				isFullScreen = !isFullScreen;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();		
	}
}
