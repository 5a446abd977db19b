/*
 * Holds a target view, the guide view shown over it, and the id of the guide's anchor child.
 */
package com.bridevex.birdmap.guide;

import android.view.View;

public class GuidItem {
	View dest;
	View guid;
	int guidid;
}
