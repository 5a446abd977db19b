/*
 * Hosts an embedded map by building a shared ViewContext and KMap, a MapGLSurfaceView that renders
 * the map, an info overlay view and a widget view. When attached to a window it stacks those three
 * views as children. Most other methods forward to one of those three views. The hosting screen
 * must relay onCreate, onResume, onPause and onDestroy so the map and GL view start, pause and
 * release in step. A connectivity broadcast receiver registered during construction posts commands
 * back through m_handler to the map. Screen size and DPI from the most recently constructed
 * instance are kept in statics.
 */
package com.obnofen.internal.maps;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obnofen.api.maps.MapException;
import com.obnofen.internal.driver.broadcastReceiver.NetWorkMonitorReceiver;
import com.obnofen.internal.driver.view.MapGLSurfaceView;
import com.obnofen.internal.driver.view.ViewContext;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KShapeOverlay;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class KMapView extends FrameLayout{
	private static final String TAG = "MapView";
	private MapGLSurfaceView glSurfaceView;
	private KInfoOverlayView infoOverlayView;
	
	public static final int WHAT_SERVICE_NUMBER = 1001;
	public KMapWidgetView widgetView;
	private KMap map;
	private ViewContext viewContext;
	public Context context;
	/**
	 * Static defaults of 800x480 at 320 dpi hold only until the first init call; every instance
	 * then overwrites them with its display metrics, so all callers share the values of the most
	 * recently built view.
	 */
	private static int m_device_w = 800;
	private static int m_device_h = 480;
	private static float m_dpi_x = 320.0f;
	private static float m_dpi_y = 320.0f;
	NetWorkMonitorReceiver netReceiver = null;
	/**
	 * Built during field initialization, so it is bound to the looper of the thread constructing
	 * the view; init hands it to the network receiver, which posts messages to it.
	 */
	public Handler m_handler = new Handler(new Handler.Callback() {
		
		
		@Override
		public boolean handleMessage(Message msg) {
			// Only WHAT_SERVICE_NUMBER messages are handled, and their obj must be a String
			// command, since the cast throws for anything else.
			if (msg.what == WHAT_SERVICE_NUMBER) {			
			
				String cmdString = (String)msg.obj;
		
				map.onMapPropUpdate(cmdString);
			}
			// Returning false lets the Handler's own handleMessage run after this callback as
			// well.
			return false;
		} 
	});
	
	public KMapView(Context context) {
		super(context);
		init(context);
	}
	
	public KMapView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}
	
	public KMapView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}
	
	
	public KMap getMap() {
		// Returns null until KMapInitializer reports success; init only prints a failed
		// initialization, so callers must handle null.
		if (KMapInitializer.isIntialized()) {
			return map;
		} else {
			return null;
		} 
	}
	
    public void setMapRotateCenter(PointF point) {
    	glSurfaceView.setMapRotateCenter(point);
    }
	

	@Override
	protected void onAttachedToWindow() {
		
		super.onAttachedToWindow();
		// On a second attach the GL view is still a child; removing all children first avoids
		// adding a view that already has a parent.
		if(glSurfaceView.getParent() != null){
			
			removeAllViews();
		}
		// Add order sets the drawing order: the GL map at the bottom, the info overlay above it
		// and the widgets on top.
		addView(glSurfaceView);
		
		addView(infoOverlayView);	
		glSurfaceView.setOverlayInfoView(infoOverlayView);	
		addView(widgetView);
		
	}
	
	public static int getDeviceWidth ()
	{
		return m_device_w;
	}
	
	public static int getDeviceHeight ()
	{
		return m_device_h;
	}
	
	public static float getDPIx ()
	{
		return m_dpi_x;
	}
	
	public static float getDPIy ()
	{
		return m_dpi_y;
	}
	
	
	/**
	 * Returns the MemFree figure from /proc/meminfo, in kB as the file reports it, or 0 on any
	 * failure.
	 */
	public long getFreeMemorySize() {  
		  long result = 0;  
	
		  try { 
		   FileReader fileReader  = new FileReader("/proc/meminfo"); 
		   BufferedReader bufferedReader = new BufferedReader(fileReader,2048);  
		   // the second line of /proc/meminfo holds the MemFree entry
		   String line=bufferedReader.readLine();  
		   line=bufferedReader.readLine(); 
		   // If "MemFree:" is absent, indexOf returns -1 and substring throws, which the generic
		   // catch turns into 0.
		   line =line.substring(line.indexOf("MemFree:"));
		   bufferedReader.close(); 
		   // Stripping every non-digit run leaves only the number, e.g. "MemFree:   123456 kB"
		   // becomes "123456".
		   result = Integer.parseInt(line.replaceAll("\\D+", "")); 
		   }
		   catch (IOException e) { 
		   e.printStackTrace(); 
			return 0;
		   }catch (Exception e){
			e.printStackTrace();
			return 0;
			  
		  }

		  return result;  
		 } 

	private void init(Context context) {
				
		
		 Log.i(TAG, "isInit");
		 this.context = context;
		// The options object goes into the ViewContext before the map exists; its UI settings are
		// filled in later, once the map can supply them.
		KMapOptions ops = new KMapOptions();
		viewContext = new ViewContext(ops);
		map = new KMap(viewContext, this);

		glSurfaceView = new MapGLSurfaceView(context, viewContext, map);

		infoOverlayView = new KInfoOverlayView(context, map, viewContext);	
		// The overlay starts opaque light gray, covering the GL view until onMapRefreshFirstTime
		// makes it transparent.
		infoOverlayView.setBackgroundColor(Color.argb(255,246, 246, 246));

		WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
        DisplayMetrics metrics = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;  
         m_device_w = width;
         m_device_h = height;
         m_dpi_x    = metrics.xdpi;
         m_dpi_y    = metrics.ydpi;
        
		try {
			if (!KMapInitializer.isIntialized()) {
				// Initialization happens after the map and GL view exist, and only once per
				// process, guarded by isIntialized.
				KMapInitializer.initialize(context,10);
			}
		} catch (MapException e) {	
			e.printStackTrace();
		}
        
		widgetView = new KMapWidgetView(context,map);
		ops.setUiSettings(map.getUiSettings());
		map.setMapOperatorView(glSurfaceView);
		
		//注册 广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		netReceiver = new NetWorkMonitorReceiver();
		netReceiver.setM_handler(m_handler);
		// The receiver is registered on the application context, and onDestroy must unregister it
		// from that same context.
		context.getApplicationContext().registerReceiver(netReceiver,filter);

		

	}
	
	void addShapeOverlay(KShapeOverlay overlay) {
		glSurfaceView.addShapOverlay(overlay);
	}
	
	void removeShapeOverlay(KShapeOverlay overlay) {
		glSurfaceView.removeShapeOverlay(overlay);		
	}
	
	void updateShapeOverlay(KShapeOverlay overlay, int flag) {
		glSurfaceView.updateShapeOverlay(overlay, flag);
	}
	
	void updateShapeOverlayBitmap(KShapeOverlay overlay) {
		glSurfaceView.updateShapeOverlayBitmap(overlay);
	}
	
	void removeShapeOverlayBitmap(KShapeOverlay overlay)
	{
		glSurfaceView.removeShapeOverlayBitmap(overlay);
	}
	
	/**
	 * Reattaches the info overlay if it was detached, then refreshes it in either case.
	 */
	void addInfoOverlay() {
	    if (infoOverlayView != null && infoOverlayView.getParent() == null) {
	    	addView(infoOverlayView);
	    }
	    infoOverlayView.onRefresh();
	}
	
	/**
	 * The refresh methods below act only while the overlay is attached to a parent and do nothing
	 * otherwise.
	 */
	public void reFreshInfoOverlay(){
		if (infoOverlayView != null && infoOverlayView.getParent() != null) {
	    	infoOverlayView.onRefresh();
	    }
	}
	
	public void postRefreshInfoOverlay(){
		if (infoOverlayView != null && infoOverlayView.getParent() != null) {
	    	infoOverlayView.onPostRefresh();
	    }
	}
	
	public void refreshInfowindow(KMap.InfoView view){
		if (infoOverlayView != null && infoOverlayView.getParent() != null) {
			infoOverlayView.onInfowindowRefresh(view);
		}
	}
	
	PointF getSize() {
		return glSurfaceView.getSize();
	}
	
	int getViewWidth() {
		return glSurfaceView.getViewWidth();
	}
	
	int getViewHeight() {
		return glSurfaceView.getViewHeight();
	}
	
	void updateWidget() {
		widgetView.updateWidget();
	}
	
	void reSortInfoView() {
		infoOverlayView.reSort();
	}
	
	public final void onCreate(Bundle savedInstanceState) {
		map.onCreate();
	}

	public final void onSaveInstanceState(Bundle outState) {
	}
	
	public final void onResume() {
		map.onResume();
		// Overlays are added back only after the map resumes, mirroring onPause, which removes
		// them after pausing.
		map.AddOverlayInMap();
	}
	
	public final void onPause() {
		map.onPause();
	     map.DelOverlayInMap();
	     // Pending overlay requests are dropped so they are not replayed against the paused map.
	     glSurfaceView.clearOverlayReq();
	}
	
	
	public final void onDestroy() {
		
		// Releases and unregisters the receiver first, so no connectivity message reaches a map
		// that is being torn down.
		if (null != context && netReceiver != null)	{		
			netReceiver.Release();	
			context.getApplicationContext().unregisterReceiver(netReceiver);			
		}

	    map.onDestroy();
	    widgetView.onDestroy();
		// Overlay requests are cleared before the GL view is destroyed.
		glSurfaceView.clearOverlayReq();
		
		glSurfaceView.onDestroy();
	}
	
	public void updateCompass() {
		widgetView.updateCompass();
	}

	public void showBuildings(boolean isShow) {
		glSurfaceView.showBuildings(isShow);
	}
	
	public void showMapText(boolean isShow) {
		glSurfaceView.showMapText(isShow);
	}
	
	public void clearTileCache(int level) {
		glSurfaceView.clearTileCache(level);		
	}
	
	public void setMapTextZIndex(float textZIndex) {
		glSurfaceView.setMapTextZIndex(textZIndex);
	}
	
	public void showSkyBackground(boolean isShow){
		glSurfaceView.showSkyBackground(isShow);
	}

	/**
	 * Hands the info window to the GL view first; the overlay copy for the marker is updated only
	 * while the overlay is attached.
	 */
	public void refreshInfowindowSubtitude(KMap.InfoView view, KMarker marker){
		glSurfaceView.setInfowindow(view, marker);
		if (infoOverlayView != null && infoOverlayView.getParent() != null) {
			infoOverlayView.setInfowindowSubtitude(marker);
		}
	}
	
	public void onMapRefreshFirstTime()
	{
		infoOverlayView.setBackgroundColor(Color.argb(0,255, 255, 255));
	}
	
	/**
	 * Copies the rendered map bitmap into a new ARGB_8888 bitmap, then paints the widgets and then
	 * the info overlay onto it, so the result shows what the view stack shows; a null input gives
	 * null.
	 */
	public Bitmap processMapScreenShot(Bitmap bitmap)
	{
		if (null == bitmap) return null;
		
		Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	
		Canvas c = new Canvas(b);
		c.drawBitmap(bitmap, 0, 0, null);
		
		widgetView.processMapScreenShot(c);

		infoOverlayView.draw(c);
				
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();
		
		return b;
	}
}
