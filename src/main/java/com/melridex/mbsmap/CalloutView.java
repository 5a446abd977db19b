package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Highlights one unit of the floor map: its outline filled with the selection paint, drawn shifted
 * by (dx, dy) into the view's own coordinates.
 */
final class CalloutView extends View {
	private Path path;
	private Paint paint;
	private int dx;
	private int dy;

	CalloutView(Context context) {
		super(context);
	}

	void setOverlay(Path path, Paint paint, int dx, int dy) {
		this.path = path;
		this.paint = paint;
		this.dx = dx;
		this.dy = dy;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (path != null && paint != null) {
			canvas.save();
			canvas.translate(dx, dy);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
	}
}
