/*
 * Lazily creates one shared instance bound to the application context and asks a configured
 * address service for a place name at a given point. getAddrName builds the query URL from the
 * point's longitude and latitude and sends it through an HTTP task. On HTTP 200 it reads the reply
 * and takes a name from its fourth comma-separated field. On every other path it returns the fixed
 * default name.
 */
package com.bridevex.birdmap.act;

import android.content.Context;

import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.ds.PoiPoint;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.util.ConfigerHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class WhereRequestFetch {

	private static final String LOG_TAG = "WhereRequestFetch";
	private static WhereRequestFetch instance = null;
	private Context mContext = null;
	
	private WhereRequestFetch(Context context){
		mContext = context;
		if (mContext == null){
			throw new IllegalArgumentException("the argument 'context' can`t be null, it is necessary for this Class");
		}
	}
	public static WhereRequestFetch getInstance() { 
		if (instance == null) { 
			instance = new WhereRequestFetch(MapStatic.app);
		} 
		return instance;	
	}
	public String getAddrName(PoiPoint poi,boolean IsShowAddr){
		String strName = "他的位置";
		String strAddrANE= "";
		ByteArrayOutputStream outStream = null;
		InputStream inputStream = null;
		if(poi != null){
			String strAddrUrl = ConfigerHelper.getInstance(mContext).getKeyValue(ConfigerHelper.Ass_Url_Key) + "?t=rcs&x=" + poi.lon + "&y=" + poi.lat;
			IHttpTask task = HttpTaskFactoryOM.instance().createHttpTask(mContext,strAddrUrl);
			if(task != null ){
				try {
					IHttpResponse response = task.request();
					if(HttpURLConnection.HTTP_OK == response.getStatusCode()){
					inputStream = response.getInputStream();
					int len = 0;
					byte[] buff = new byte[128];
					outStream = new ByteArrayOutputStream();
						// read runs before the flag is tested, so with IsShowAddr true one chunk
						// is consumed, nothing is parsed and the default name comes back.
						while ((len = inputStream.read(buff)) > -1 && !IsShowAddr) { 
							outStream.write(buff, 0, len);
						}
					if(!IsShowAddr){	
					byte[] data = outStream.toByteArray(); 
					String ane = new String(data,"UTF-8");
					String[] array = ane.split(",");					
					if(array.length > 3){
						strAddrANE = array[3];					
					}
					// Example: a fourth field "name":"Park" splits at the colon into "name" and
					// "Park" with its quotes, and dropping the first and last character leaves
					// Park.
					if(!strAddrANE.isEmpty()){
						String[] Name = strAddrANE.split(":");
						String splitName = Name[1];
						strName = splitName.substring(1,splitName.length()-1);
					}
					}
					}
				} catch (IOException e1) {
				} finally {
					// Reached after success or after an IOException, which is ignored and leaves
					// the default name; the stream is closed either way.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e2) {
						}
					}
				}
			}
		}
		return strName;
	}
}
