/*
 * Row view cache for the POI, sort and plain list adapters; each adapter fills only its own
 * layout's fields.
 */
package com.bridevex.birdmap.ui.dialog.factory;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleListItemViewHolder {
	TextView txt_info;
	TextView txt_desc;
	TextView txt_addr;
	TextView txt_number;
	TextView txt_hasPark;
	TextView txt_destance;
	ImageView img_choic;
	ImageView img_direction;
}
