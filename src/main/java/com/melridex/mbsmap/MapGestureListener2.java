/*
 * Turns double taps and single taps on a FloorMapView into zoom and selection changes. A double
 * tap zooms by a clamped factor around the touch point. A single tap converts the down position
 * into content coordinates, and mapView.hitTest decides what the tap hit. Clearing or selecting
 * updates mapModel.selectedFeature and previousFeature, the overlays and the callout. While
 * touchLocked is set, both gestures are consumed with no effect.
 */
package com.melridex.mbsmap;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Iterator;

final class MapGestureListener2
  extends GestureDetector.SimpleOnGestureListener
{
  private FloorMapView mapView;
  
  MapGestureListener2(FloorMapView mapView) {
	this.mapView = mapView;
  }
  
  public final boolean onDoubleTap(MotionEvent event)
  {
    if (this.mapView.touchLocked) {
        return true;
    }
    
    // clampZoom is asked for a 1.5x step. A result of zero or less means no zoom is applied,
    // though the tap is still consumed.
    float f = FloorMapView.clampZoom(this.mapView, 1.5F, false);
    if (f > 0.0F)
    {
      PointF point = new PointF(event.getX(0), event.getY(0));
      FloorMapView.zoomAt(this.mapView, f, point);
    }
    return true;
  }
  
  public final boolean onSingleTapUp(MotionEvent event)
  {
    if (this.mapView.touchLocked) {
        return true;
    }
    
    // Multi-touch taps and blocked gestures only refresh the viewport before the default handling.
    if ((event.getPointerCount() != 1) || (FloorMapView.isGestureBlocked(this.mapView))) {
        FloorMapView.updateViewport(this.mapView, false, false);
        return super.onSingleTapUp(event);
    }
    
    // Subtracting the content offset turns the screen-space down position into map content
    // coordinates for hitTest.
    int i = mapView.downX - mapView.contentOffsetX;
    int j = mapView.downY - mapView.contentOffsetY;
    
    switch (mapView.hitTest(i, j))
    {
    default: 
      FloorMapView.updateViewport(this.mapView, false, false);
      return super.onSingleTapUp(event);
    // Result 0 clears every selection. The last selected feature is kept as previousFeature, and a
    // second empty tap clears that too.
    case 0: 
      ((MBSIndoorMapView)this.mapView.getParent()).clearSelection();
      this.mapView.clearOverlays();
      if (this.mapView.mapModel.selectedFeature != null)
      {
        this.mapView.mapModel.previousFeature = this.mapView.mapModel.selectedFeature;
        this.mapView.mapModel.selectedFeature = null;
      }
      else
      {
        if (this.mapView.mapModel.previousFeature != null) {
          this.mapView.mapModel.previousFeature = null;
        }
      }
      break;
    // Result 1 consumes the tap without changing selection or viewport.
    case 1: 
        break;
    case 2: 
      switch (this.mapView.mapModel.selectedFeature.kind)
      {
      default: 
        return true;
      // Kind 5 returns straight after onItemTapped, so the callout and viewport are not updated.
      case 5: 
        this.mapView.onItemTapped();
        return true;
      case 3: 
      case 4: 
        this.mapView.onItemTapped();
        break;
      case 1: 
        this.mapView.onItemTapped();
        // Overlays are cleared only when the earlier feature was of a different kind, so items of
        // the same kind stay marked.
        if ((this.mapView.mapModel.previousFeature != null) && (this.mapView.mapModel.previousFeature.kind != this.mapView.mapModel.selectedFeature.kind)) {
            this.mapView.clearOverlays();
        }
        
        // Route paths are always dropped when a kind-1 item is tapped.
        this.mapView.routePaths.clear();
        // a grouped item adds every item of its group, otherwise only the item itself
        if ((this.mapView.mapModel.selectedFeature.rno != null) && (this.mapView.mapModel.selectedFeature.rno.length() > 0))
        {
        	Iterator iterator = this.mapView.mapModel.stationFeatures.iterator();
          while (iterator.hasNext())
          {
            MapItem item = (MapItem)iterator.next();
            if (this.mapView.mapModel.selectedFeature.rno.equals(item.rno)) {
              FloorMapView.addOverlay(this.mapView, item, this.mapView.getChildCount());
            }
          }
        }
        else
        {
          FloorMapView.addOverlay(this.mapView, this.mapView.mapModel.selectedFeature, this.mapView.getChildCount());
        }
        break;
      case 2: 
        this.mapView.selectRegion(this.mapView.mapModel.selectedFeature);
        break;
      }
      // Kinds 1 to 4 fall through to here, so the callout is moved and the viewport refreshed
      // after the selection changes.
      this.mapView.updateCalloutPosition();
      FloorMapView.updateViewport(this.mapView, false, false);
      break;
    }
    return true;
  }
}
