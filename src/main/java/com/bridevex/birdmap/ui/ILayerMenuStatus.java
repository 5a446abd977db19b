/*
 * Contract for reading and writing the checked state and the visibility of layer menu items, each
 * keyed by its menu id.
 */
package com.bridevex.birdmap.ui;

public interface ILayerMenuStatus {
    public boolean isLayerItemSelected(int menuId);
    public void setLayerItemSelected(int menuId, boolean isSelected);
    public int getLayerItemVisibility(int menuId);
    public void setLayerItemVisibility(int menuId, int visibility);
}
