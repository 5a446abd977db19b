/*
 * Draws a vertical bar of index letters with a box around the selected one, and lets a touch or
 * drag on the bar scroll a city ListView to the first city whose initial matches the touched
 * letter, showing that letter in a centred popup bubble. onSizeChanged computes the row height
 * that both onDraw and onTouchEvent use to turn row indexes into pixels and back, so the two
 * always agree on the layout. init must be called before the first touch, because it supplies the
 * context, city list and ListView that touch handling and the popup use. Each ACTION_DOWN is also
 * logged through LogRecorder, tagged with the ids from setPageViewId.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.layout.City;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;
import com.bridevex.minimap.update.MapCityAdapter;

import java.util.List;

/**
 * 城市名称首字母索引
 */
public class IndexView extends View
{
	/**
	 * PAGE_ID and VIEW_ID are used only to tag the log entry written on each ACTION_DOWN; both
	 * stay 0 until setPageViewId is called.
	 */
	private int	 PAGE_ID = 0;
	private int	 VIEW_ID = 0;
	public IndexView(Context context) {
		super(context);
	}

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int width;
	private int height;
	/**
	 * Index into strArray of the boxed letter; it starts at 0, so "A" is boxed before any touch.
	 */
	private int select = 0;
	private Context context;
	private PopupWindow popupwindow;
	private TextView textView;
	/**
	 * Top and bottom padding in pixels, both set to 5 by init; drawing and hit testing shift rows
	 * down by start * 2.
	 */
	private int start;
	private int end;
	private List<City> dataList;
	private ListView listView;

	/**
	 * Height of one letter row in pixels, set in onSizeChanged; it also serves as the text size in
	 * onDraw.
	 */
	private int textHeight;
	private int textWidth;

	/**
	 * I, O, U and V are absent, so a row index maps onto this array and not onto the alphabet (row
	 * 8 is "J").
	 */
	private String[] strArray = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K",
			"L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };
	
	public void setPageViewId(int pageId, int id){
		PAGE_ID = pageId;
		VIEW_ID = id;
	}

	/**
	 * onSizeChanged reads start and end, so if layout happens before init, the row height is
	 * computed with zero padding.
	 */
	public void init(Context context, List<City> dataList, ListView listView) {
		this.dataList = dataList;
		this.listView = listView;
		this.context = context;
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setBackgroundColor(Color.rgb(238, 238, 238));
		start = 5;
		end = 5;		
	}

	public void setList(List<City> dataList, ListView listView) {
		this.dataList = dataList;
		this.listView = listView;
	}

	/**
	 * Matches case-insensitively; a letter not in strArray leaves the selection unchanged and
	 * triggers no redraw.
	 */
	public void setSelectChar(String s) {
		for (int i = 0; i < strArray.length; i++) {
			if (strArray[i].equalsIgnoreCase(s)) {
				select = i;
				invalidate();
				return;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {


		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LogBody log = new LogBody();

			log.setPage(PAGE_ID);
			log.setBtn(VIEW_ID);
			log.setAction((byte) 1);
			log.setX(MapStatic.centerPt.x);
			log.setY(MapStatic.centerPt.y);
			log.setParam("");

			LogRecorder.getInstance().addLog(log);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: with h = 450, textHeight = (450 - 10) / 22 = 20; a touch at y = 75 gives
			// (75 - 10) / 20 = 3, which is "D".
			int i = (int) ((event.getY() - start * 2) / textHeight);

			// Touches above the first row are consumed with no change; touches below the last row
			// (i >= 22) are consumed the same way by the next check.
			if (i < 0)
			{
				return true;
			}
			
			if (i < strArray.length) {
				int position = 0;
				// Takes the first city whose initial starts with the letter; if none matches,
				// position stays 0 and the list jumps to the top. Each initial must be non-empty
				// for substring(0, 1).
				for (City s : dataList) {
					if (s.getInitial().substring(0, 1)
							.equalsIgnoreCase(strArray[i])) {
						position = dataList.indexOf(s);
						break;
					}
				}
				MapCityAdapter mapCityAdapter =  (MapCityAdapter) listView
						.getAdapter();
				if(mapCityAdapter != null) {
					// Clears any text filter on the adapter so the list shows the full set that
					// position was computed against.
					mapCityAdapter.getFilter().filter("");
				}
				listView.setSelection(position);
				showPopupWindow(strArray[i]);
				select = i;
				postInvalidate();
			}
			return true;
		} else {
			// Any action other than down or move (up, cancel and so on) hides the bubble and hands
			// the event to View.
			hidePopupWindow();
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		// Rows share the height left after padding, e.g. (450 - 5 - 5) / 22 = 20 with integer
		// truncation; the leftover pixels stay unused at the bottom.
		textHeight = (h - start - end) / strArray.length;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 声明画笔
		Paint textPaint;
		// 声明背景色
		Paint backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(0xff888888);
		backgroundPaint.setStyle(Paint.Style.FILL);
		RectF rectF = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rectF, 5, 5, backgroundPaint);
		// 设置字母格式
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setFakeBoldText(false);
		textPaint.setColor(0xffffffff);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextSize(textHeight);
		textPaint.setTextAlign(Align.CENTER);
		// 获取名称尺寸
		FontMetrics fms = textPaint.getFontMetrics();
		Paint selecetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selecetPaint.setColor(0xffffffff);
		selecetPaint.setStyle(Paint.Style.STROKE);

		// 绘制选中框
		int c = (width - textHeight) / 2;
		canvas.drawRect(c, start * 2 + select * textHeight, width - c,
				start * 2 + (select + 1) * textHeight, selecetPaint);
		for (int i = 0; i < strArray.length; i++) {
			// 坐标
			float posX = width / 2;
			// The baseline is placed so the glyphs sit vertically centred in their row: half the
			// row height minus the midpoint of ascent (negative) and descent.
			float posY = textHeight / 2 - (fms.ascent + fms.descent) / 2;
			canvas.drawText(strArray[i], posX, posY + textHeight * i + start * 2,
					textPaint);
		}
	}

	/**
	 * 显示字母提示气泡
	 * 
	 * @param s
	 */
	public void showPopupWindow(String s) {

		// The popup is built once on first use, at a fixed 120 x 120 px, and reused for every
		// later letter.
		if (popupwindow == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popupwindow, null);
			textView =  (TextView) view.findViewById(android.support.v4.R.id.text);
			popupwindow = new PopupWindow(view, 120, 120);
		}
		textView.setText(s);
		popupwindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 隐藏气泡
	 */
	public void hidePopupWindow() {
		// popupwindow is null until the first showPopupWindow, so hiding before then throws, and
		// the exception is swallowed, making the call a no-op.
		try {
			popupwindow.dismiss();
		} catch (Exception e) {
		}
	}
}
