/*
 * Lazily builds one process-wide cached thread pool and hands it Runnables. Double-checked locking
 * on a private lock object means concurrent first calls create only one pool.
 */
package com.bridevex.birdmap.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMThreadPool {

	private static final Logger logger = LoggerFactory.getLogger("CMThreadPool");
	private static final byte[] lock = new byte[0];
	/**
	 * Volatile, so a thread that reads it as non-null outside the lock also sees the fully built
	 * pool.
	 */
	private static volatile CMThreadPool instance;
	private ExecutorService mExecutorService = null;
	
	private CMThreadPool(){
		logger.debug("CMThreadPool init");
		mExecutorService = Executors.newCachedThreadPool();
	}

	public static CMThreadPool instance(){
		if(instance == null){
			synchronized(lock){
				if(instance == null){
					instance = new CMThreadPool();
				}
			}
		}

		return instance;
	}

	public void executeRunnable(Runnable r){
		mExecutorService.execute(r);
	}

}
