/*
 * Holds one guide step: target view, guide view, and the guide child's id.
 */
package com.bridevex.minimap.widget;

import android.view.View;

public class GuidItem {
    View dest;
    View guid;
    int guidid;
}
