package com.obnofen.internal.driver.view;

/**
 * A view that redraws when the map refreshes.
 */
public interface IRefreshListener {
	void onRefresh();

	void onPostRefresh();
}
