/*
 * Runs a background loop that sends a fixed broadcast once at start and again after each wait of
 * up to 5 seconds, but only while PhoneProcess reports its receiver flag as set. notifyThread ends
 * a wait early. stopmySelf only sets a flag that is read after the wait returns. interrupt breaks
 * the loop at once.
 */
package com.bridevex.birdmap.broadcast.phone;

import android.content.Context;
import android.content.Intent;

public class NaviProcessThread extends Thread
{
	Context mAppContext;
	private boolean mStoped = false;

	public NaviProcessThread(Context context)
	{
		super("NaviProcessThread");
		this.mAppContext = context;
	}

	@Override
	public void run() {
		if (PhoneProcess.getIntance().isReceiverExist()) {
			// 如果中断唤醒命令消息接收器已经被注册
			broadcastNavi();
		}
		while(true) {
			synchronized (this) {
				try {
					// wait releases this monitor so notifyThread can enter and wake the thread.
					// Otherwise the wait returns after 5000 ms.
					this.wait(5000);
					// 如果需要结束本线程则退出，防止线程自动结束
					if (mStoped)
						break;
					if (PhoneProcess.getIntance().isReceiverExist()) {
						broadcastNavi();
					}
				}
				catch (InterruptedException e) {
					if (e != null)
					break;
				}
			}
		}
	}

	private void broadcastNavi() {
		if (mAppContext != null) {
			Intent intent = new Intent();
			intent.setAction("mapstatic.action_phone_125850002");
			mAppContext.sendBroadcast(intent);
		}
	}

	public void stopmySelf() {
		mStoped = true;
	}

	public void notifyThread() {
		synchronized (this) {
			try {
				this.notifyAll();
			}
			catch (Exception e) {
			}
		}
	}
}
