/*
 * Keeps a process-wide registry, reached through getInstance, of map overlays keyed by id, removal
 * listeners keyed by options object, and tile providers keyed by tile overlay id. It also tracks
 * the highest z-index handed out, picks a tile disk-cache directory once per process, and builds a
 * DPI-scaled default marker bitmap. That bitmap is recycled when the last overlay is removed by id
 * and rebuilt on the next request.
 */
package com.obnofen.internal.maps.model;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.TileProvider;
import com.obnofen.internal.driver.base.GlobalSettings;
import com.obnofen.internal.driver.base.Tools;
import com.obnofen.internal.maps.KMapInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class KOverlayManager {
	
	public interface OnOverlayListener{
		void onRemove(Object opt);
	}
	
	private static final KOverlayManager INSTANCE = new KOverlayManager();
	private HashMap<String, KOverlay> m_mapOverlay;
	/**
	 * Shared by all overlay types; incrementAndGet makes the first id 1, then 2, and so on,
	 * without duplicates across threads.
	 */
	private static final AtomicInteger overlayIdAssigner = new AtomicInteger();
	private HashMap<String, TileProvider> m_mapTileProvider;
	private float m_topZIndex = 0.0f;
    public Bitmap defaultMarker = null;
    public static String strTileDistCachePath;
    /**
     * Keyed by the caller's options object rather than the overlay id, so removal through
     * removeOverlay(Object) needs that same object.
     */
    private HashMap<Object, OnOverlayListener> m_mapOverlayListener;
    
	KOverlayManager() {
        m_mapOverlay = new HashMap<String, KOverlay>();
        m_mapTileProvider = new HashMap<String, TileProvider>();   
        m_mapOverlayListener= new HashMap<Object, KOverlayManager.OnOverlayListener>();
	}
	
	public static KOverlayManager getInstance() {
		return INSTANCE;
	}
	
	public static int assignId() {
		return overlayIdAssigner.incrementAndGet();
	}
	
	public void clear() {
		m_mapOverlay.clear();
	}
	
	public void addOverlay(String overlayId, KOverlay newOverlay, Object opt, OnOverlayListener listener) {
		m_mapOverlay.put(overlayId, newOverlay);
		m_mapOverlayListener.put(opt, listener);
	}
		
	public KOverlay findOverlay(String id)  {	
		return m_mapOverlay.get(id);	
	}

	public void removeOverlay(String id) {
		m_mapOverlay.remove(id);
		// When the last overlay is gone the cached default marker is recycled and nulled, so
		// getDefaultMarkerIcon builds a new one next time.
		if (m_mapOverlay.size() <= 0){	
	        if (null != defaultMarker){
	        	defaultMarker.recycle();
	        	defaultMarker = null;
	        }
		}
	}
	
	public void removeOverlay(Object opt) {
		if(opt != null){
			OnOverlayListener listener = m_mapOverlayListener.get(opt);
			if(listener != null){
				// The listener is told before its entry is dropped; an options object with no
				// listener is simply removed from the map.
				listener.onRemove(opt);
			}
			m_mapOverlayListener.remove(opt);
		}
	}
	
	public float generateTopZIndex() {		
		// Does not store the value: with a top of 0 this returns 0.1, and the next call still
		// returns 0.1 until updateTopIndex(0.1) raises the top, after which it returns 0.2.
		return m_topZIndex + 0.1f;
	}
	
	public void updateTopIndex(float z) {
		// Compares raw bit patterns; for non-negative floats these order like the values, e.g.
		// 0.5f beats 0.2f.
		if (Float.floatToIntBits(z) > Float.floatToIntBits(m_topZIndex)) {
			m_topZIndex = z;
		}		
	}
	
	public void addTileProvider(KTileOverlay tris) {
		m_mapTileProvider.put(tris.getId(), tris.m_Options.getTileProvider());
	}
	
	public TileProvider getTileProvider(String id) {
		return m_mapTileProvider.get(id);
	}
	
	public void removeTileProvider(String id) {
		m_mapTileProvider.remove(id);
	}
	
	/**
	 * The result is computed once and cached for the process. If the package lookup fails, the
	 * "/obnofen/tilecache" suffix is kept.
	 */
	public static String getDefaultTileDiskCachePath()
	{
		if (null == strTileDistCachePath)
		{
			String app_packageflag="/obnofen/tilecache";
			try {
				
					String packageName = GlobalSettings.getInstance().getContext().getPackageManager().getPackageInfo(GlobalSettings.getInstance().getContext().getPackageName(),
							PackageManager.GET_SIGNATURES).packageName;
				
					
					// A package named a.b gives "/a.b/tilecache", appended below each candidate
					// root.
					app_packageflag="/" +packageName +"/tilecache";
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// use the first mount point where the cache directory exists or can be created
			boolean bExist = false;
			Tools tools = new Tools(GlobalSettings.getInstance().getApplicationContext());
			ArrayList<String> arrPath = tools.getMountPoints();
			if( arrPath != null && arrPath.size() >0 )
			{
				for(String strPath : arrPath)
				{
					String tempPath =strPath + app_packageflag;
					File cmDir = new File(tempPath);
					if( !cmDir.exists() && !cmDir.mkdirs() )
					{
						continue;
					}
					else
					{
						strTileDistCachePath = tempPath;
						bExist = true;
						break;
					}
				}
			}

			if( !bExist )
			{
				// The app cache directory is the fallback, but it is replaced by external storage
				// whenever that is mounted.
				strTileDistCachePath = GlobalSettings.getInstance().getContext().getCacheDir().getAbsolutePath();
				
				/* 
				 * if sd is mounted, put tilecache in sd directory
				 */		
				if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
				{
					strTileDistCachePath =  Environment.getExternalStorageDirectory() + app_packageflag;
				}
				
				File cmDir = new File( strTileDistCachePath );
				if(!cmDir.exists())
				{
					cmDir.mkdirs();
				}
			}
			
		}		
		return strTileDistCachePath;
	}

    
	BitmapDescriptor getDefaultMarkerIcon()
	{	
        // The scaled bitmap is built only when no cached one exists.
        if (null == defaultMarker)
        {
    	    BitmapDescriptor markerSource = BitmapDescriptorFactory.fromAsset("obnofen/mapres/default_marker.png");
    	    Bitmap source = markerSource.getBitmap();
    	    float dpi = KMapInitializer.getInstance().getDPI();
    	    // The asset is sized for 320 dpi, so 480 dpi scales it by 1.5 and 160 dpi by 0.5.
    	    float scale = dpi / 320.0f;
    	    Matrix retsize = new Matrix();
    	    retsize.postScale(scale,scale);
    	    defaultMarker = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), retsize, true);	    
        }
		return BitmapDescriptorFactory.fromBitmap(defaultMarker);
	}
}
