/*
 * Runs one favorites-sync request at a time and shows a cancelable progress dialog while it runs.
 * startRequest builds a requestor from the configured sync URL and the caller's query. It pairs
 * that with a fresh responsor and worker-thread provider, and registers itself as the provider's
 * callback. The callback methods close the dialog and post the outcome to handler_: message 1001
 * carries the responsor, and message 1002 carries a description string. setHandler must be called
 * before a result arrives, because the result callbacks post to handler_ without a null check.
 */
package com.bridevex.minimap.save.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MiniHandler;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.util.ConfigerHelper;
import com.bridevex.minimap.widget.ProgressDlg;

public class SyncFavoritesModule implements SyncNetDataCallBack{
	protected Context context_ = null;
	protected Handler handler_ = null;

	protected SyncNetDataProvider net_data_provider = null;
	protected ProgressDlg progress_dialog = null;

	private String title_; 
	private String message_;
	private String error_message;
	/**
	 * When false, createProgressBar returns at once, so the request runs with no dialog and no
	 * show message.
	 */
	private boolean show_progress = true;
	
    public SyncFavoritesModule(Context context) {
		this.context_ = context;
		
		title_ = context_.getResources().getText(R.string.ic_net_proc_waiting).toString();
		error_message = context_.getResources().getText(R.string.data_error).toString();
		message_ = context_.getResources().getText(R.string.ic_net_proc_querydata).toString();
    }

	public void startRequest(String query) {
		// A request still in flight is not restarted; the call only posts the show message for its
		// dialog again and returns.
		if( net_data_provider != null && net_data_provider.isRunning() && !net_data_provider.isCanceled() ) {
			createProgressBar();
			return;
		}

		destroyProgressBar();
		String serviceURL = ConfigerHelper.getInstance(context_).getFavorSyncUrl();
		SyncRequestor requestor = new SyncRequestor(serviceURL, query);

		SyncResponsor responsor = new SyncResponsor();

		// Each request gets a new provider because it is a Thread, which can be started only once.
		net_data_provider = new SyncNetDataProvider(context_);
		net_data_provider.setRequestor(requestor);
		net_data_provider.setResponseor(responsor);
		net_data_provider.setNetDataCallBack(this);

		createProgressBar();
		net_data_provider.startNetRequestor();
	}

	public void setHandler(Handler handler) { 
		handler_ = handler;
	}

	protected void setProgessMessage(String msg) {
		message_ = msg;
	}
	protected void setProgessMessage(String title, String msg) {
		title_ = title;
		message_ = msg;
	}
	
	protected String getErrorMessage() {
		return error_message;
	}
	protected void setErrorMessage(String msg) {
		error_message = msg;
	}
	public void setShowProgress(boolean showProgress){
		show_progress = showProgress;
	}
	/**
	 * The dialog is built once and reused until destroyProgressBar clears the field. Every call
	 * posts the show message again, so with no handler the dialog is built but not shown here.
	 */
	protected void createProgressBar() {
		if( !show_progress ) {
			return;
		}
		if( progress_dialog == null ) {
			progress_dialog = new ProgressDlg(context_, message_);
			progress_dialog.setTitle(title_);

			progress_dialog.setCancelable(true);
			// A user cancel stops the provider and drops it, so the next startRequest creates a
			// new one instead of returning early.
			progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if( net_data_provider != null ) {
						net_data_provider.cancel();
						net_data_provider = null;
					}
					if( progress_dialog != null ) {
						progress_dialog.dismiss();
					}
					progress_dialog = null;
				}
			});
			
			// The search key stops the request but does not dismiss the dialog.
			progress_dialog.setOnSearchKeyEvent(new ProgressDlg.OnSearchKeyEvent() {
				
				@Override
				public void onSearchKeyEvent() {
					if( net_data_provider != null ) {
						net_data_provider.cancel();
						net_data_provider = null;
					}
				}
			});
		}
		if( handler_ != null ) {
			// 1011: show the progress dialog
			Message msg = handler_.obtainMessage(MiniHandler.ON_PROGRESSBAR_SHOW, progress_dialog);
			handler_.sendMessage(msg);
		}
	}

	public void cancelNetwork() {
		if( net_data_provider != null && net_data_provider.isRunning() && !net_data_provider.isCanceled() ) {
			destroyProgressBar();
			
			if( net_data_provider != null ) {
				net_data_provider.cancel();
				net_data_provider = null;
			}
		}
	}
	
	/**
	 * Once progress_dialog is null, later calls do nothing. That is why a result callback and
	 * onNetDataFinished can both call it in the same run.
	 */
	public void destroyProgressBar() {
		if( progress_dialog != null ) {
			if( handler_ != null ) {
				if( handler_ instanceof ModuleHandler ) {
					// 1012: dismiss the progress dialog
					Message msg = handler_.obtainMessage(MiniHandler.ON_PROGRESSBAR_DISMISS, progress_dialog);
					handler_.sendMessage(msg);
				}
				else {
					progress_dialog.dismiss();
				}
			}
			else {
				progress_dialog.dismiss();
			}
			progress_dialog = null;
		}
	}

	
	/**
	 * Runs on the provider's worker thread; the responsor's description text for its result code
	 * is what reaches the handler.
	 */
	@Override
	public void onNetDataError(SyncRequestor requestor,
			SyncResponsor responsor) {
		destroyProgressBar();
		if( responsor != null ) {
			Message msg = handler_.obtainMessage(1002, responsor.getResultDesc());
			handler_.sendMessage(msg);
		}
	}

	
	@Override
	public void onNetDataReceived(SyncRequestor requestor,
			SyncResponsor responsor) {
		destroyProgressBar();
		// A non-null responsor is posted whole, and the receiver must still check its result_code.
		// A null responsor falls back to a fixed failure text.
		if (responsor != null) {
			Message msg = handler_.obtainMessage(1001);
			msg.obj = responsor;
			handler_.sendMessage(msg);
		}else{
			Message msg = handler_.obtainMessage(1002, "网络请求失败");
			handler_.sendMessage(msg);
		}
		
	}

	
	/**
	 * The provider calls this last in every run, after any result callback.
	 */
	@Override
	public void onNetDataFinished(SyncRequestor requestor) {
		destroyProgressBar();
	}
	
	/**
	 * Nothing happens here; cancelNetwork and the dialog listeners do their own cleanup.
	 */
	@Override
	public void onNetCanceled(SyncRequestor requestor) {
		
	}
}
