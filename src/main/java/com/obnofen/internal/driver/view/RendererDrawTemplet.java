package com.obnofen.internal.driver.view;

import javax.microedition.khronos.opengles.GL10;

/**
 * Hooks the renderer calls around each map refresh.
 */
public interface RendererDrawTemplet {
	void beforeMapRefresh(int mapType);

	void afterMapRefresh(int mapType);

	void refreshShaderView(GL10 gl);
}
