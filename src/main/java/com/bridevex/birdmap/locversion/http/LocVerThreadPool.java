/*
 * Holds one lazily created fixed-size thread pool that runs submitted tasks in the background.
 */
package com.bridevex.birdmap.locversion.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocVerThreadPool {
	
	private static volatile LocVerThreadPool instance;
	private static final byte[] lock = new byte[0];
	private ExecutorService fixedThreadPool = null;
	private LocVerThreadPool(){
		// Sized to the processor count plus one, e.g. 5 threads on 4 cores; further tasks wait in
		// the pool's queue.
		fixedThreadPool =  Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
	}
	public static LocVerThreadPool instance(){
		// Double-checked locking; the volatile field makes the fully built instance visible to
		// other threads.
		if(instance == null){
			synchronized(lock){
				if(instance == null){
					instance = new LocVerThreadPool();
				}
			}
		}
		return instance;
	}
	
	public void postRunnable(Runnable r){
		fixedThreadPool.execute(r);
	}
}
