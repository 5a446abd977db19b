/*
 * Callback that receives a changed rotation as an int.
 */
package com.bridevex.minimap.base;

public interface RotationListener {
	void rotationChanged(int rotation);
}
