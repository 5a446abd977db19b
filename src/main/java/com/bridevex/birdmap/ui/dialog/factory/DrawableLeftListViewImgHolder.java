/*
 * Holds the row views of CmccListadapter, kept in each row's tag.
 */
package com.bridevex.birdmap.ui.dialog.factory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class DrawableLeftListViewImgHolder {
	TextView txt_info;
	ImageView img_left;
	View wapper;
}
