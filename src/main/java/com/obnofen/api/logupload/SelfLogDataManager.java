/*
 * Buffers upload records in a database table and sends them to the server in batches. saveLog
 * appends records and, once the table holds 10 or more, calls uploadLog and then empties the
 * table.
 */
package com.obnofen.api.logupload;

import android.content.Context;

import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.database.DataUploadDBManger;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.NetInfoUtil;

import java.util.List;

public class SelfLogDataManager {

	private static SelfLogDataManager _INSTANCE = null;
	private DataUploadDBManger mLogManager;
	private Context mContext;
	/**
	 * Synchronized, so only one instance is created; the context from the first call is kept for
	 * all later calls.
	 */
	public synchronized static SelfLogDataManager getInstance(Context context) {
		if (_INSTANCE == null) {
			_INSTANCE = new SelfLogDataManager(context);
		}
		return _INSTANCE;
	}
	
	private SelfLogDataManager(Context context){
		 this.mLogManager = DataUploadDBManger.getInstance(context);		
		 this.mContext 	  = context;   
	}
	
	public void saveLog(List<UploadDataBean> logBeans){
		for(UploadDataBean b : logBeans){
			mLogManager.addLocationData(b);
		}
		long log_items = mLogManager.getItemCount();
		
		// Example: 7 stored rows plus 4 new ones give 11, so the batch is sent. clearTable may run
		// right after the thread starts because uploadLog has already read the rows.
		if(log_items >= 10){
			uploadLog();			
			mLogManager.clearTable();
		}
	}
	
	public void uploadLog(){
		final List<UploadDataBean> logBeans =mLogManager.getLocation();
		final JsonHttpTask httpTask = LocationServcie.uploadLog(NetInfoUtil.getNetInfo(mContext, false),DeviceInfoUtil.getDeviceInfo(mContext),logBeans);
		
		// The request runs on a plain thread so the caller is not blocked; a batch that is not
		// answered with 200 goes back into the table for the next upload.
		new Thread(new Runnable(){

			@Override
			public void run() {
				if(httpTask.request().getRespCode() != 200){
					for(UploadDataBean b : logBeans){
						mLogManager.addLocationData(b);
					}
				}
			}		
		}).start();
	}

}
