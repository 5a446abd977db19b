/*
 * Deduplicates statistics events by a key that each subclass derives from the event's data object.
 * Every mon method computes the key and forwards to the shared ChaMaUtil only if the key is not
 * yet in the set, then records it. One set serves all four event kinds, so once monEvent has used
 * a key, a later monEventEnd for it is dropped. The constructor and clear() both call init(),
 * letting subclasses pre-seed keys that must never report.
 */
package com.bridevex.minimap.chama;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SingleOnceChama<TKey,TObj> {
	protected Set<TKey> mExistingChamKeySet = Collections.newSetFromMap(new ConcurrentHashMap<TKey, Boolean>());
	private ChaMaUtil mChaMaUtil = ChaMaUtil.instance();
	public void monEvent(Context context, TObj data, String tag, String label,
			String value, String content, String timeSpan, String display,
			String ac, String net){
		TKey key = processObjectKey(data);
		if (!mExistingChamKeySet.contains(key)){
			mChaMaUtil.monEvent(context, tag, label,value,content,timeSpan,display,ac,net);
			mExistingChamKeySet.add(key);
		}
	}

	public void monKVEvent(Context context, TObj data, String tag,
			String ev, Map<String, String> args, String value, String content, String timeSpan, String display,
			String ac, String net){
		TKey key = processObjectKey(data);
		if (!mExistingChamKeySet.contains(key)){
			mChaMaUtil.monKVEvent(context, tag,ev, args , value,content,timeSpan,display,ac,net);
			mExistingChamKeySet.add(key);
		}
	}

	public void monEventStart(Context context, TObj data,String tag, String label,
			String value, String content, String timeSpan, String display,
			String ac, String net){
		TKey key = processObjectKey(data);
		if (!mExistingChamKeySet.contains(key)){
			mChaMaUtil.monEventStart(context, tag, label,value,content,timeSpan,display,ac,net);
			mExistingChamKeySet.add(key);
		}
	}

	public void monEventEnd(Context context, TObj data,String tag, String label){
		TKey key = processObjectKey(data);
		if (!mExistingChamKeySet.contains(key)){
			mChaMaUtil.monEventEnd(context, tag, label);
			mExistingChamKeySet.add(key);
		}
	}

	/**
	 * Clearing alone would drop the pre-seeded keys, so init() runs again to restore them.
	 */
	public void clear(){
		mExistingChamKeySet.clear();
		init();
	}

	protected abstract TKey processObjectKey(TObj data);

	protected abstract void init();

	/**
	 * init() runs here before any subclass field initializer, so it may only touch
	 * mExistingChamKeySet, which is already set.
	 */
	protected SingleOnceChama(){
		init();
	}

}
