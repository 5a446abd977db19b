/*
 * A fixed-size custom view on the right edge, vertically centred. It draws the status list as
 * rectangles stacked from top to bottom, each as tall as its share of the total length. setTmc
 * swaps in a new list and asks for a redraw.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;
import com.obnofen.api.navi.model.MapTrafficStatus;

import java.util.List;

/** The traffic of the route ahead as a bar of coloured stretches. */
class TmcBarLayout extends MapLayout {
	private final Bar bar;

	TmcBarLayout(NaviView parent, boolean landscape, Map map) {
		super(parent, landscape, map);
		bar = new Bar(parent.getContext());
		attach(bar, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
		// Sized after attach, through the params attach created; LayoutParams sizes are in pixels.
		view.getLayoutParams().width = 16;
		view.getLayoutParams().height = 300;
	}

	void setTmc(List<MapTrafficStatus> statuses) {
		bar.statuses = statuses;
		bar.invalidate();
	}

	static final class Bar extends View {
		List<MapTrafficStatus> statuses;
		private final Paint paint = new Paint();

		Bar(Context c) {
			super(c);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (statuses == null || statuses.isEmpty()) {
				return;
			}
			int total = 0;
			for (MapTrafficStatus s : statuses) {
				total += s.getLength();
			}
			float y = 0;
			for (MapTrafficStatus s : statuses) {
				// Heights follow length shares, e.g. lengths 100 and 300 on a 300-pixel bar give
				// 75 and 225. A total of zero gives every stretch zero height rather than dividing
				// by zero.
				float h = total == 0 ? 0 : getHeight() * (float) s.getLength() / total;
				// Status 3 draws red, 2 yellow, 1 green, and any other value grey.
				paint.setColor(s.getStatus() == 3 ? Color.RED : s.getStatus() == 2 ? Color.YELLOW
						: s.getStatus() == 1 ? Color.GREEN : Color.GRAY);
				canvas.drawRect(0, y, getWidth(), y + h, paint);
				y += h;
			}
		}
	}
}
