package com.bridevex.minimap.update;

/**
 * Unlike onDownCityActionListenner, this callback carries only the city name and no code.
 */
public interface adapterButtonListener {
	/**
	 * 点击操作列表中的按钮回调函数
	 * @param name 城市名
	 */
	public void OnGetDownCity(String name);
}
