package com.obnofen.internal.driver.base;

import android.content.Context;

/**
 * Process-wide holder of the context the map SDK was started with.
 */
public class GlobalSettings {
	private static final GlobalSettings INSTANCE = new GlobalSettings();
	private Context m_context;

	public static GlobalSettings getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		m_context = context;
	}

	public Context getContext() {
		return m_context;
	}

	public Context getApplicationContext() {
		return m_context == null ? null : m_context.getApplicationContext();
	}
}
