/*
 * Shows plain Dialogs through DialogFragment wrappers so they follow the fragment lifecycle of one
 * BaseActivity. showDialog wraps a dialog and records the wrapper, DismissDialog finds the wrapper
 * for a dialog and dismisses it, and a wrapper removes itself from the list in onDestroyView.
 * While the activity is flagged as saved, showDialog does nothing and DismissDialog only detaches
 * the dialog, after which the wrapper substitutes a placeholder alert and dismisses itself on its
 * next onResume or onCreateDialog.
 */
package com.bridevex.birdmap.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.widget.ProgressDlg;

import java.util.ArrayList;

public class FragDialogManager {
	/**
	 * Wrappers currently shown, oldest first.
	 */
	private ArrayList<FragDialog> mDlgList;
	
	private BaseActivity mAct;
	
	/**
	 * Set by the owning activity through setActivitySave; while true no fragment transaction is
	 * started, since a DialogFragment commit after the activity saved its state throws
	 * IllegalStateException.
	 */
	private boolean bActivitySaved = false;
	
	public FragDialogManager(BaseActivity act){
		mAct = act;
		
		mDlgList = new ArrayList<FragDialog>();
	}
	
	private void add(FragDialog dialog){
		if(mDlgList != null){
			mDlgList.add(dialog);
		}
	}
	private void remove(FragDialog dialog){
		if(null!=mDlgList && mDlgList.size()>0){
			if(mDlgList.contains(dialog)){
				mDlgList.remove(dialog);
			}
		}
	}
	private FragDialog findbyDialog(Dialog dialog){
		FragDialog ret = null;
		if(mDlgList!=null && mDlgList.size()>0){
			// Searches from newest to oldest. Wrappers without a dialog are skipped, so older
			// entries behind them are still checked.
			for(int i=mDlgList.size()-1; i>=0;i--){
				FragDialog frag=mDlgList.get(i);
				if(frag.getdlg() == null)
				{
					continue;
				}
				if(frag.getdlg().equals(dialog)){
					return frag;
				}
			}
		}
		return ret;
	}
	
	public void showDialog(Dialog dlg){
		if(isActivitySaved() == false){
			// Each call builds a new wrapper bound to this manager; all wrappers share the tag
			// "dialog".
			FragDialog frag = FragDialogManager.FragDialog.getInstance(this);
			if(frag != null){
				frag.setdlg(dlg);

				frag.show(mAct.getSupportFragmentManager(), "dialog");
				add(frag);
			}
		}		
	}

	public synchronized void DismissDialog(Dialog dlg){
		if(dlg == null){
			return;
		}
		if(this.isActivitySaved() == false){
			FragDialog frag = findbyDialog(dlg);
			if(frag != null){
				frag.dismiss();
			}
		}
		else{
			// A saved activity cannot dismiss a fragment, so the dialog is detached instead and
			// the wrapper closes itself later on resume.
			RemoveDialogBackground(dlg);
		}
	}
	
	public void RemoveDialogBackground(Dialog dlg)
	{
		if(dlg != null){
			FragDialog dialog = findbyDialog(dlg);
			if(dialog != null){
				// A null dialog matches neither instanceof branch, so the wrapper keeps its copied
				// cancel and dismiss listeners.
				dialog.setdlg(null);
			}
		}
	}

	public void setActivitySave(boolean bValue)
	{
		bActivitySaved = bValue;
	}
	
	private boolean isActivitySaved()
	{
		return bActivitySaved;
	}
	public static class FragDialog	extends DialogFragment {
		/**
		 * The static instance is overwritten on every getInstance; each FragDialog keeps its own
		 * manager, and its onDestroyView reports to that manager.
		 */
		private static FragDialog instance = null;
		private FragDialogManager mMgr;
		
		public static FragDialog getInstance(FragDialogManager Mgr){
			instance = new FragDialog();
			instance.mMgr = Mgr;
			instance.setCancelable(true);
			
			return instance;
		}

		private Dialog mdlg = null;
		
		@Override
		@SuppressWarnings("ucd")
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// mdlg is not saved with the fragment, so a wrapper recreated from saved state arrives
			// here with none; it returns a placeholder alert and dismisses itself.
			if(mdlg == null){
				mdlg = getErrorDialog();
				dismiss();
			}	
			return mdlg;
		}
		
		/**
		 * DialogFragment installs itself as the dialog's cancel and dismiss listener, so the
		 * dialog's own listeners are copied here and forwarded from onCancel and onDismiss; for
		 * other dialog types the fields keep their earlier values, null on a new wrapper.
		 */
		@SuppressWarnings("deprecation")
		public void setdlg(Dialog dlg){
			mdlg = dlg;
            if (mdlg instanceof CustomAlertDialog) {
                CustomAlertDialog cdlg = (CustomAlertDialog)mdlg;
                cancelListener = cdlg.getCancelListener();
                dismissListener = cdlg.getDismissListener();
            }		    
            else if (mdlg instanceof ProgressDlg) {
                ProgressDlg cdlg = (ProgressDlg)mdlg;
                cancelListener = cdlg.getCancelListener();
                dismissListener = cdlg.getDismissListener();
            }
		}

		@Override
		public void onResume(){
			// Catches a dialog detached by RemoveDialogBackground while the activity was saved.
			if(mdlg == null){
				mdlg = getErrorDialog();
				dismiss();
			}			
			super.onResume();
		}
		
		public Dialog getdlg(){
			return mdlg;
		}

		@SuppressWarnings("deprecation")
		public void onDestroyView() {  
			if(mMgr != null){
				mMgr.remove(this);
			}
			if(instance == this){
				instance = null;
			}
			super.onDestroyView(); 
		} 
		
		private DialogInterface.OnCancelListener cancelListener = null;
		DialogInterface.OnDismissListener dismissListener = null;

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (null != cancelListener) {
                cancelListener.onCancel(dialog);
            }
        }
        
		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
            if (null != dismissListener) {
                dismissListener.onDismiss(dialog);
            }		    
		}
		
		public Dialog getErrorDialog() {
			return new AlertDialog.Builder(getActivity())
					.setTitle("提示")					
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		}		
	}
}
