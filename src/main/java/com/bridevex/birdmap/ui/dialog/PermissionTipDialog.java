/*
 * A permission explanation dialog built on CustomSimpleDialog, usually created through the nested
 * Builder. The Builder collects permission descriptions, an optional replacement message, a title
 * and an optional confirm listener; create() picks a constructor and hands the final text and
 * title to the dialog. onCreate inflates the tip layout and fills its text. It wires the cancel
 * button to kill the app's process. The confirm button either calls the supplied listener or opens
 * this app's system settings page. The dialog cannot be dismissed by back or outside touch, so one
 * of the two buttons must be pressed.
 */
package com.bridevex.birdmap.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;

public class PermissionTipDialog extends CustomSimpleDialog implements
		DialogInterface.OnClickListener {
	/**
	 * Package-private fields that onCreate reads. setTipText and setPerMisTitle must therefore run
	 * before the dialog is first shown.
	 */
	String mTipText = "";
	DialogInterface.OnClickListener myOnClickListener = null;
	String title = "";
	public PermissionTipDialog(Context context) {
		super(context);
		 
	}
	
	public PermissionTipDialog(Context context,DialogInterface.OnClickListener listener){
		super(context);
		myOnClickListener = listener;
	}

	protected PermissionTipDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_permission_tip, null);
		this.setCancelText(R.string.cancel);
		// The cancel action ends the app's own process, so declining the permission prompt leaves
		// the app entirely.
		this.setCancelButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		// When no listener was given, this dialog handles the confirm button itself through
		// onClick, which opens the settings screen.
		if (myOnClickListener != null) {
			this.setSureButton("继续", myOnClickListener);
		} else {
			this.setSureButton("去设置", this);
		}

		TextView permission_txt = (TextView) view
				.findViewById(R.id.permission_txt);
		permission_txt.setText(mTipText);
		this.setView(view);
		this.setTitle(title);
		// Outside touches and the back key are both disabled, so only the two buttons can close
		// the dialog.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		// The base onCreate runs only after the view, title and buttons have all been set.
		super.onCreate(savedInstanceState);

	}

	public void setTipText(String text) {
		this.mTipText = text;
	}
	public void setPerMisTitle(String text){
		this.title = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the system app-details settings screen. The data URI is "package:" followed by
		// this app's package name, which selects this app's page. Excluding it from recents keeps
		// that screen out of the recent-tasks list.
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse("package:" + getContext().getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		getContext().startActivity(intent);
	}

	public static Builder build(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private String[] mPermissionDescs = null;
		private Context mContext = null;
		private String permissionDesc = "";
		private OnClickListener myOnClickListener = null;
        private String title = "";
		public Builder(Context context) {
			mContext = context;
		}

		public Builder setPermissionDescs(String[] descs) {
			mPermissionDescs = descs;
			return this;
		}

		public Builder setTextMsg(String desc) {
			permissionDesc = desc;
			return this;
		}

		public Builder setOnClickListenerLL(OnClickListener listener) {
			this.myOnClickListener = listener;
			return this;
		}
        public Builder setPerMissTitle(String title){
			this.title = title;
			return this;
		}
		public PermissionTipDialog create() {
			PermissionTipDialog dialog = null;
			// A supplied listener selects the two-argument constructor; otherwise the dialog falls
			// back to opening settings.
			if (myOnClickListener != null) {
				dialog = new PermissionTipDialog(mContext, myOnClickListener);
			} else {
				dialog = new PermissionTipDialog(mContext);
			}
			// A null or empty array yields an empty message. Otherwise the descriptions are joined
			// by StringUtils.joinArray with a newline separator.
			String text = (mPermissionDescs == null || mPermissionDescs.length <= 0) ? ""
					: StringUtils.joinArray(mPermissionDescs, "\n");

			// A non-empty setTextMsg value replaces the joined descriptions entirely rather than
			// being added to them.
			text = TextUtils.isEmpty(this.permissionDesc) ? text
					: this.permissionDesc;

			// Taken together, these two steps turn a null title into "" and pass any other title
			// through unchanged.
			String title = (this.title == null || this.title.length() <= 0) ? ""
					: this.title;
			title = TextUtils.isEmpty(this.title) ? title
					: this.title;


			dialog.setTipText(text);
			dialog.setPerMisTitle(title);
			return dialog;

		}
	}

}
