package com.bridevex.navi.naviwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The head-up display picture; in mirror mode it is drawn flipped for reflection on a windscreen. */
public class AutoNaviHudMirroImage extends ImageView {
	private boolean mirror;

	public AutoNaviHudMirroImage(Context context) {
		super(context);
	}

	public AutoNaviHudMirroImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsHudMirror(boolean mirror) {
		this.mirror = mirror;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mirror) {
			canvas.save();
			canvas.scale(1f, -1f, getWidth() / 2f, getHeight() / 2f);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
