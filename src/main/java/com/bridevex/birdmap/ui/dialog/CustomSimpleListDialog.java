/*
 * Shows a list inside the simple dialog frame. The caller supplies a BaseAdapter and an optional
 * item-click listener before the dialog is created. onCreate then builds the ListView from them
 * and hands it to the base as its content view. The listener's return value decides whether a tap
 * leaves the dialog open.
 */
package com.bridevex.birdmap.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bridevex.birdmap.R;

public class CustomSimpleListDialog extends CustomSimpleDialog {

	private BaseAdapter mListAdapter = null;
	private OnDialogListItemClicked mListItemClickListenner = null;
	protected ListView dialogListView;
	public CustomSimpleListDialog(Context context) {
		super(context);
	}

	public CustomSimpleListDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CustomSimpleListDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Requires setListAdapter to have been called, otherwise creation fails with a
	 * NullPointerException before any view is inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// use customview to set dialog's content
		if (null == mListAdapter)
			throw new NullPointerException("You can't set list adapter null when utilize CustomSimpleListDialog");
		dialogListView = (ListView) LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_simple_listview, null).findViewById(R.id.dialog_list);
		dialogListView.setAdapter(mListAdapter);
		dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no listener a tap does nothing and the dialog stays open; a listener
				// returning true keeps it open, and one returning false dismisses it.
				if (null != mListItemClickListenner) {
					if (!mListItemClickListenner.onItemClicked(
							CustomSimpleListDialog.this, parent, view,
							position, id)) {
						dismiss();
					}
				}
			}
		});
		setView(dialogListView);
		super.onCreate(savedInstanceState);
	}

	public BaseAdapter getListAdapter() {
		return mListAdapter;
	}

	public void setListAdapter(BaseAdapter mListAdapter) {
		this.mListAdapter = mListAdapter;
	}

	public OnDialogListItemClicked getListItemClickListenner() {
		return mListItemClickListenner;
	}

	public void setOnDialogListItemClicked(
			OnDialogListItemClicked mListItemClickListenner) {
		this.mListItemClickListenner = mListItemClickListenner;
	}
	
	
	/**
	 * dialogListView exists only after onCreate, so a call before the dialog is created is
	 * silently ignored.
	 */
	public void setListViewBorder(int dividerHeight){
		if(dialogListView != null){
			dialogListView.setDividerHeight(dividerHeight);
		}
	}

	public interface OnDialogListItemClicked {
		/**
		 * return true if the event is consumed, else false and the dialog
		 * will dismiss
		 */
		public boolean onItemClicked(DialogInterface dialog,
				AdapterView<?> parent, View view, int position, long id);

	}

}
