/*
 * Hosts the login and registration view that LoginManager builds, placed in a scroll view under a
 * title bar, and reports the result to a RegisterSync.Notifier. The notifier is looked up in
 * DmDataStorage by a key passed in the intent. On success it clears local favorites and reports
 * ResultCode.ok. A cancel, or being destroyed before any report, reports a cancel instead. The
 * activity finishes whenever it stops. A toast appears when the window loses focus, unless a user
 * action or leave hint has cleared mNeedAlarm; onResume sets the flag again.
 */
package com.bridevex.birdmap.act;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dm.DmDataStorage;
import com.bridevex.birdmap.login.LoginManager;
import com.bridevex.birdmap.login.RegisterViewHolder;
import com.bridevex.birdmap.net.msp.RegisterSync;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;

import java.util.List;

public class RegisterActivity extends FragmentRouterActivity implements
		RegisterViewHolder.OnLoginListenner, MineTitleBarLayout.OnBackClickListener {

	private RegisterViewHolder mRegisterViewHolder;
	private MineTitleBarLayout mTitlebar;
	private boolean mNeedAlarm = true;

	public static final String KEY_EXIT_APP = "RegisterActivity_Exit_App";

	private RegisterSync.Notifier mRegisterNotifier;
	/**
	 * True once the notifier has received a result, so that onDestroy does not send a second,
	 * cancel report.
	 */
	private boolean mHasNotified;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initView so the notifier is loaded before the view holder exists and can
		// call back into this activity.
		handleData();
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		setContentView(R.layout.register_login);

		ScrollView loginContent = (ScrollView) findViewById(R.id.login_content);
		mTitlebar = (MineTitleBarLayout) findViewById(R.id.mtitlebar);
		mTitlebar.setOnBackClickListener(this);
		mTitlebar.setTitleName(getResources().getString(R.string.sns_login_button));
		// The holder receives savedInstanceState so it can restore what it wrote in
		// onSaveInstanceState.
		mRegisterViewHolder = LoginManager.instance().createRegisterDialog(this,savedInstanceState);
		loginContent.addView(mRegisterViewHolder.getView());
	}

	/**
	 * Asks for only the most recent task and returns true when that task's top activity belongs to
	 * this app's package. Returns false when the list is empty. It does not depend on this
	 * activity's state.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			return topActivity.getPackageName().equals(context.getPackageName());
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mNeedAlarm = true;
	}

	@Override
	protected void onDestroy() {
		// Covers exits where neither onSuccess nor onCancel ran, such as the finish in onStop.
		if (mRegisterNotifier != null && !mHasNotified)
			mRegisterNotifier.onCanceled();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Because every stop finishes the activity, leaving the screen (for example with the home
		// key) ends registration and leads to the cancel report in onDestroy.
		finish();
	}

	private void handleData() {
		String notifierKey = getIntent().getStringExtra(
				"registerNotifier");
		if (notifierKey != null) {
			Object notifierData = DmDataStorage.getInstance().getData(
					notifierKey);
			// The cast throws ClassCastException if the stored object is not a Notifier. The
			// notifier stays null when the intent has no key.
			mRegisterNotifier = (RegisterSync.Notifier)notifierData;
			mHasNotified = false;
		}
	}

	@Override
	public void onBackPressed() {
		if (mRegisterViewHolder != null) {
			// Back goes to the holder instead of the default finish, so the holder decides whether
			// and how the screen closes.
			mRegisterViewHolder.onBackPressed(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A fragment on the back stack takes the back key first. Only with an empty stack does the
		// key reach the alarm logic and the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// Only the first event of a held key clears the flag; auto-repeat events leave it as
			// it is.
			if (event.getRepeatCount() == 0) {
				mNeedAlarm = false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus && mNeedAlarm) {
			Toast.makeText(this, R.string.map_activity_alert,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		mNeedAlarm = false;
		super.onUserLeaveHint();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mRegisterViewHolder != null) {
			mRegisterViewHolder.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onGoBack() {
		onBackPressed();
	}

	@Override
	public void onIgnore(View v) {
		mNeedAlarm = false;
	}

	@Override
	public void onLogin(View v) {
		mNeedAlarm = false;
	}

	@Override
	public void onGetCheckCode(View v) {
		mNeedAlarm = false;
	}

	@Override
	public void onFreeRegister(View v) {
		this.mNeedAlarm = false;
	}

	@Override
	public void onForgotCode(View v) {
		this.mNeedAlarm = false;
	}

	@Override
	public void onInternetLogin(View v) {
		this.mNeedAlarm = false;
	}

	@Override
	public void onSuccess() {
		FavoriteDataBaseHelper.newInstance().clear();//返回前清空本地数据库
		// Marks FavoritesActivity for a first-time load, after the database clear and before
		// success is reported.
		FavoritesActivity.IsFirst = true;
		if (mRegisterNotifier != null)
			mRegisterNotifier.onFinished(ResultCode.ok);
		mHasNotified = true;
		mNeedAlarm = false;
		finish();
	}

	@Override
	public void onCancel() {
		// Without a notifier, both flags stay unchanged and the activity only finishes.
		if (mRegisterNotifier != null) {
			mRegisterNotifier.onCanceled();
			mHasNotified = true;
			mNeedAlarm = false;
		}
		finish();
	}
}
