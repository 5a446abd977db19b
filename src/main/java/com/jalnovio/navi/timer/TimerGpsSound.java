package com.jalnovio.navi.timer;

import com.jalnovio.navi.dataprocessing.VNaviDataManager;

import java.util.TimerTask;

/** Checks once a tick whether GPS fixes stopped coming and prompts about it. */
public class TimerGpsSound extends TimerTask {
	private final VNaviDataManager manager;

	public TimerGpsSound(VNaviDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.checkGpsSignal();
	}
}
