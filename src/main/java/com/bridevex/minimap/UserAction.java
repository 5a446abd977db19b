/*
 * Keeps a per-action usage counter in a private SharedPreferences file and uploads the counts in
 * the background. addItemById increments a counter and commits it at once. Report starts a thread
 * that runs SendData, which puts every nonzero counter into a JSONObject via getSendData and posts
 * it with LocDataReportRequester. Only when the response status is "success" does removeSent
 * subtract that snapshot from the stored counts, so a failed upload leaves the counters for the
 * next Report.
 */
package com.bridevex.minimap;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.requester.logupload.LocDataReportRequester;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Counts how often each ActionId occurs, keyed by its numeric value, in a private preferences
 * file. Report sends the counts and removes the sent ones only when the server answers "success".
 */
public class UserAction {

	public static final String AUTONAVI_USERACTION = "com.example.xml";
	/**
	 * Each constant's number, written in decimal, is its preference key, e.g. ACTION101 is stored
	 * under "101".
	 */
	public enum ActionId
	{
		ACTION101(101),
		ACTION102(102),
		ACTION103(103),
		ACTION105(105),
		ACTION113(113),
		ACTION114(114),
		ACTION115(115),
		ACTION116(116),
		ACTION117(117),
		ACTION122(122),
		ACTION137(137),
		ACTION153(153),
		ACTION163(163),

		ACTION166(166),
		ACTION168(168),
		ACTION169(169),
		ACTION171(171),
		ACTION181(181),
		ACTION182(182),
		ACTION186(186),
		ACTION187(187),
		ACTION190(190),
		ACTION191(191),
		ACTION192(192),
		ACTION193(193),

		ACTION130(130),
		ACTION131(131),
		ACTION144(144),
		ACTION145(145),
		ACTION146(146),
		ACTION147(147),

		ACTION164(164),
		ACTION165(165),
 
		ACTION200(200),
		ACTION201(201),
		ACTION202(202),
		ACTION203(203),
		ACTION204(204),
		ACTION205(205),
		ACTION206(206),
		ACTION207(207);

		private int mValue;
		ActionId(int value)
		{
			mValue = value;
		}
		public int getValue() {
			return mValue;
		}
	}

	private Context mContext = null;
    private static UserAction mUseraction;
	private SharedPreferences sharedPreferences =null;
	ArrayList<String> mKeyList = new ArrayList<String>();
	/**
	 * With a null context sharedPreferences stays null, and every method then does nothing or
	 * returns an empty object.
	 */
	private UserAction(Context context)
	{
		if(null!=context)
		{
			mContext = context;
			sharedPreferences = mContext.getSharedPreferences(AUTONAVI_USERACTION,
					Context.MODE_PRIVATE);
		}
	}
	/**
	 * The context passed on the first call fixes the instance; contexts passed later are ignored.
	 */
	public static UserAction getInstance(Context context)
	{
		if(null==mUseraction)
		{
			mUseraction =new UserAction(context);
		}
			return mUseraction;
	}
	/**
	 * Synchronized with removeSent so this read, increment and write cannot interleave with a
	 * subtraction there.
	 */
	public synchronized void addItemById(ActionId actionId)
	{
		String key = Integer.toString(actionId.getValue());
		if(null!=sharedPreferences)
		{
			int num = sharedPreferences.getInt(key, 0);
			SharedPreferences.Editor editor2 = sharedPreferences.edit();
			editor2.putInt(key, num+1);
			editor2.commit();
			
			if(!mKeyList.contains(key))
			{
				mKeyList.add(key);
			}
		}
	}
	private synchronized void removeSent(JSONObject sent)
	{
		if(null==sharedPreferences)
		{
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Iterator<String> keys = sent.keys();
		while(keys.hasNext())
		{
			String key = keys.next();
			// Subtracting instead of removing keeps counts added while the upload was in flight: 3
			// sent, 2 more added, stored 5, so 2 remain. optInt also reads the numeric strings
			// getSendData wrote.
			int left = sharedPreferences.getInt(key, 0) - sent.optInt(key, 0);
			if(left > 0)
			{
				editor.putInt(key, left);
			}
			else
			{
				editor.remove(key);
				mKeyList.remove(key);
			}
		}
		editor.commit();
	}
	public JSONObject getSendData()
	{
		JSONObject obj = new JSONObject();
		if(null!=sharedPreferences)
		{
			if(0 <sharedPreferences.getAll().size())
			{
				try
				{
					// Counts are sent as strings; an exception while reading stops the loop, and
					// the entries gathered so far are still returned.
					for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet())
					{
						String key = entry.getKey();
						int num  =sharedPreferences.getInt(key, 0);
						if( 0!=num)
						{
							obj.put(key,Integer.toString(num) );
						}
					}
				}
				catch (Exception e) {
				}
			}
		}

		return obj;
	}





	public void Report()
	{
		if(null == sharedPreferences || sharedPreferences.getAll().isEmpty()){
			return ;
		}
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				SendData();
			}
		};
		thread.start();
	}

	public void SendData()
	{
		// obj is final so the callback subtracts exactly what was sent, not the counters as they
		// stand when the response arrives.
		final JSONObject obj = getSendData();
		LocDataReportRequester requester = new LocDataReportRequester(mContext, obj);
		requester.request( new HttpTaskAp.ApListener<String>() {
			@Override
			public void onEnd() {

			}

			@Override
			public void onError(Exception e, int responseCode) {

			}

			@Override
			public void onFinished(HttpResponseAp<String> next) {
				if("success".equals(next.getStatus()))
				{
					removeSent(obj);
				}
			}

			@Override
			public void onStart() {

			}
		});
	}


}
