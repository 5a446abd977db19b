/*
 * Reads a server result code from either a binary header or a JSON object; both parseData hooks
 * are empty for subclasses to override.
 */
package com.bridevex.minimap.protocol;

import com.bridevex.minimap.util.Convert;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ASSResponsor extends Responsor {

	private static final long serialVersionUID = -2902933474455587104L;
	
	public ASSResponsor(){
	}

	
	/**
	 * Returns 5 for any index: four result-code bytes plus one more header byte.
	 */
	@Override
	public int parseHeader(byte[] data,int index){
		int start=index;
		resultCode=Convert.getInt(data, index);
		index+=4;
		int head_byte_len=1;//响应头字节数
		//======byte当前偏移
		return index+head_byte_len-start;
	}
	
	/**
	 * A null object or a missing result or message field yields code 9999.
	 */
	public void parseHeader(JSONObject json){
		try {
			if(json!=null){
			setError(json.getInt("result"), json.getString("message"));
			}else{
				resultCode=9999;
				resultDesc=getErrorDesc();
			}
		} catch (JSONException e) {
			resultCode=9999;
			resultDesc=getErrorDesc();
		}
	}
	
	@Override
	public void parseData(byte[] data,int offset,int len){
		
	}
	
	public void parseData(JSONObject json){
		
	}

}
