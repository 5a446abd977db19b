/*
 * Shows a settings screen listing three history stores (search, navigation, and where-you-are),
 * each row with a button that clears its store after a confirmation dialog. The adapter checks
 * each store whenever a row is built and disables the button when that store is empty. After
 * clearing, notifyDataSetChanged rebuilds the rows, so the button of a freshly emptied store turns
 * disabled.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.da.DaSetWhereYou;
import com.bridevex.birdmap.dialog.ProgressBarStyleDialog;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.dataset.dao.navifromto.NaviFromToBean;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.searchhistory.SearchHistoryRecoder;

import java.util.ArrayList;
import java.util.List;

public class MemoryClearActivity extends FragmentActivity {
	
	private MineTitleBarLayout mTitleBar = null; 
	private ClearListAdapter madpter;
	/**
	 * Taken from the shared instance when the activity is constructed, and used both for the row's
	 * emptiness check and for clearing.
	 */
	private NaviFromToHistoryRecorder mHistoryRecorder = NaviFromToHistoryRecorder.instance();
	/**
	 * Assigned inside getView for row 0 and read later by that row's confirm handler.
	 */
	private SearchHistoryRecoder mHistorySaver;
	public ProgressBarStyleDialog mProgressDialog;
	boolean deleteFlag = true;
	public static boolean hasClear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memoryclear);
		initView();
	}
	
	public void initView(){
		mTitleBar = (MineTitleBarLayout)findViewById(R.id.titlebar);
		mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			
			@Override
			public void onGoBack() {
				MemoryClearActivity.this.finish();
			}
		});
		ListView listv = (ListView)findViewById(R.id.clear_List);
		
		// one-pixel white footer below the list
		TextView mesView = new TextView(this);
		mesView.setMaxHeight(1);
		mesView.setBackgroundColor(0xffffffff);
		listv.addFooterView(mesView);
		// The order of these labels fixes the row positions, so position 0, 1 and 2 in getView's
		// switch must stay matched to them.
		ArrayList<String> mlisItem = new ArrayList<String>();
		mlisItem.add("搜索历史记录");
		mlisItem.add("导航历史记录");
		mlisItem.add("你在哪里历史记录");
		madpter = new ClearListAdapter(this,mlisItem);
		listv.setAdapter(madpter);
	}
	
	class ClearListAdapter extends BaseAdapter{
		
		private ArrayList<String> mlistIterm = null;

		public Context mContext = null;

		public ClearListAdapter(Context mContext,ArrayList<String> mlistIterm){
			this.mlistIterm = mlistIterm;
			this.mContext = mContext;
		}
		
		@Override
		public int getCount() {
			return mlistIterm.size();
		}

		@Override
		public Object getItem(int position) {
			return mlistIterm.get(position) ;
		}

		@Override
		public long getItemId(int position) {
			return position ;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A new row view is inflated on every call and convertView is ignored, so each refresh
			// checks the stores again rather than reusing stale button state.
			final View view = LayoutInflater.from(mContext).inflate(R.layout.setting_listitem2, null);
			view.findViewById(R.id.RightImge).setVisibility(View.GONE);
			view.findViewById(R.id.right_btn_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.content_info).setVisibility(View.GONE);
			
			TextView content_txt = (TextView) view.findViewById(R.id.content_title);
			Button btn = (Button) view.findViewById(R.id.right_btn);
			
			content_txt.setText(mlistIterm.get(position)) ;
			// Positions outside 0 to 2 fall to default, leaving a labelled row whose button has no
			// listener.
			switch (position) {
			case 0:
				mHistorySaver = SearchHistoryRecoder.getInstance();
				// An empty search store disables the button and attaches no listener, so the
				// confirm dialog can't open.
				if(mHistorySaver.count()<=0L){
					btn.setEnabled(false);
				}
				else{
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The listener passed last is the one that clears the store once the
							// user confirms.
							CmccDialogBuilder.buildCommonDialog(MemoryClearActivity.this, R.string.alert_tip, R.string.clear_search_history, R.string.cancel, R.string.delete_all, null, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									mHistorySaver.clearHistory();
									Toast.makeText(MemoryClearActivity.this, "搜索历史记录已清空", Toast.LENGTH_SHORT).show();
									// Triggers getView again, so this row's button is rebuilt
									// disabled now that count() is zero.
									notifyDataSetChanged();
								}
							}).show();
						}
					});
				}
				break;
			case 1:
				List<NaviFromToBean> list = mHistoryRecorder.loadHistory();
				// A null result is treated like an empty list; the listener is still attached
				// below, but a disabled button delivers no clicks.
				if(null == list || list.size()<=0){
					btn.setEnabled(false);
				}
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CmccDialogBuilder.buildCommonDialog(MemoryClearActivity.this, R.string.alert_tip, R.string.clear_end_point, R.string.cancel, R.string.delete_all, null,new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The store is cleared before the dialog is dismissed and the
								// toast is shown.
								mHistoryRecorder.clearHistory();
								dialog.dismiss();
								Toast.makeText(MemoryClearActivity.this, "导航历史记录已清空", Toast.LENGTH_SHORT).show();
								notifyDataSetChanged();
							}
						}).show();
					}
				});
				break;
			case 2:
				DaSetWhereYou daWheYou = new DaSetWhereYou(mContext);
				// Checks the list size returned by a fresh DaSetWhereYou built on the adapter's
				// context.
				if(daWheYou.getHistoryList().size()<=0){
					btn.setEnabled(false);
				}
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CmccDialogBuilder.buildCommonDialog(MemoryClearActivity.this, R.string.alert_tip, R.string.clear_where_are_you, R.string.cancel, R.string.delete_all, null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clears through a new DaSetWhereYou instance and then refreshes
								// the rows; this branch shows no toast.
								new DaSetWhereYou(mContext).clearHistory();
								notifyDataSetChanged();
							}
						}).show();
					}
				});
				break;
			default: 
				break;
			}
			return view;
		}
		
	}
	
}
