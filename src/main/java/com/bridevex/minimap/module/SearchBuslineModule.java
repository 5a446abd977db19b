/*
 * Runs a bus search for a name within a city, one page of ten results at a time, through the
 * single provider held in netDataProvider. The constructor fixes the name, city and page, and
 * setCityCode, setPage and setType can change the query before startQuestTask builds the request.
 * Results are posted to mHandler as 1001 with the raw response in obj, and failures as 1002, so
 * the caller parses the response itself.
 */
package com.bridevex.minimap.module;

import android.content.Context;
import android.os.Message;

import com.bridevex.minimap.protocol.MNAssDataProvider;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.protocol.ass.AssBuslineSearchRequestor;
import com.bridevex.minimap.protocol.ass.AssBuslineSearchResponsor;

/**
 * 
 * 公交搜索
 */
public class SearchBuslineModule extends BaseModule  implements MNNetDataCallBack{
	
	/**
	 * Candidate values for setType. mType defaults to 0, which equals Busline_Line, when setType
	 * is never called.
	 */
	public static final int Busline_Line = 0;
	public static final int Busline_station = 1;
	public static final int Busline_both = 2;
	/** 搜索关键字*/
	private String mSearchName;					// 要搜索的字符串
	/**
	 * Page size sent with every request.
	 */
	final int SHOW_NUM_ONCE = 10;
	private String mCityCode;					// 城市编码
	private int mPage;							// 搜索页数
	private int mType;						// 搜索类型
	public SearchBuslineModule(Context context,String searchName, String cityCode, int page)
	{		
		super(context);
		mSearchName = searchName;
		mCityCode = cityCode;
		mPage = page;
	}
	
	/**
	 * 启动网络请求
	 * 
	 */
	public void startQuestTask(){
		

		// While an earlier, uncanceled request is running, only the progress bar is shown and the
		// stored parameters are not sent. Changes made through setPage, setType or setCityCode in
		// the meantime take effect on a later call.
		if(netDataProvider!=null && netDataProvider.isRunning() && !netDataProvider.isCanceled())
		{
			createProgressBar();
		}
		else
		{
			// 先取消进度框
			destroyProgressBar();
			// 构造请求
			AssBuslineSearchRequestor aRequestor = new AssBuslineSearchRequestor();
			AssBuslineSearchResponsor aResponser = new AssBuslineSearchResponsor();
			aRequestor.setCityCode(mCityCode);
			aRequestor.setName(mSearchName);
			aRequestor.setSize(SHOW_NUM_ONCE);
			aRequestor.setPage(mPage);	
			aRequestor.setType(mType);
			netDataProvider = new MNAssDataProvider(mContext);			

			netDataProvider.setRequestor(aRequestor);
			netDataProvider.setResponseor(aResponser);
			netDataProvider.setNetDataCallBack(this);
			createProgressBar();
			netDataProvider.start();
		}
	}
	
	@Override
	public void onNetDataError(Requestor requestor, Responsor responsor) {
		destroyProgressBar();
		
		// Errors reach the handler as 1002, with the error description from the response. With a
		// null response the message carries no description.
		if(responsor!=null)
		{
			destroyProgressBar();			
			// The error description from the response travels in msg.obj.
			Message msg = mHandler.obtainMessage(1002, responsor.getErrorDesc());
			mHandler.sendMessage(msg);			
		}
		else
		{
			mHandler.sendMessage(mHandler.obtainMessage(1002));
		}


	}

	
	// 获取响应数据
	@Override
	public void onNetDataReceived(Requestor requestor, Responsor responsor) {
		

		// 关闭进度框
		destroyProgressBar();
		// The response object goes out unchanged in msg.obj, even when it is null, so a 1001
		// receiver must cast and check it itself.
		Message msg = mHandler.obtainMessage(1001);
		msg.obj = responsor;
		mHandler.sendMessage(msg);
		
		
	}

	@Override
	public void onNetProcess(Requestor requestor, Responsor responsor, int progress, int total) {

	}
	
	@Override
	public void onNetCanceled(Requestor requestor) {
		
	}
	
	@Override
	public void onNetDataFinished(Requestor requestor) {
		
	}

	
	public void setCityCode(String cityCode)
	{
		mCityCode = cityCode;
	}
	
	public void setPage(int page)
	{
		mPage = page;
	}

	public void setType(int type)
	{
		mType = type;
	}

}
