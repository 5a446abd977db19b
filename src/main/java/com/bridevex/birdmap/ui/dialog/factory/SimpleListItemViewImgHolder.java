/*
 * Row views of the icon list adapters: the label text and the leading image.
 */
package com.bridevex.birdmap.ui.dialog.factory;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleListItemViewImgHolder {
	TextView txt_info;
	ImageView img_ava;
}
