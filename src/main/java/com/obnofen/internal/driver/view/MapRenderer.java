/*
 * Lets other threads hand map work to the GL render thread, which applies it to the native MapCore
 * engine. Gesture deltas, camera changes, overlays, bitmaps, traffic and display switches are
 * placed in queues and flags, and onDrawFrame drains them in a fixed order. It then refreshes the
 * map, copies the resulting camera state back into viewContext, and sends any requested screenshot
 * to the map's handler. A few entry points (locationEnque, levelEnque, rotationEnque, pitchEnque)
 * skip the queues and call MapCore straight away on the caller's thread. Threads coordinate
 * through the viewContext monitor, map.m_OverlayProcSync, m_infowindowSync and mMapScreenShotLock.
 */
package com.obnofen.internal.driver.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Debug;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.internal.driver.base.MapTool;
import com.obnofen.internal.mapcore.KBitmap;
import com.obnofen.internal.mapcore.KFloat;
import com.obnofen.internal.mapcore.KGEOCOORD;
import com.obnofen.internal.mapcore.KInt;
import com.obnofen.internal.mapcore.KRect;
import com.obnofen.internal.mapcore.Lg;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.mapcore.MapOverLayShape;
import com.obnofen.internal.mapcore.MapOverLayShapeArc;
import com.obnofen.internal.mapcore.MapOverLayShapeCircle;
import com.obnofen.internal.mapcore.MapOverLayShapeGround;
import com.obnofen.internal.mapcore.MapOverLayShapeMarker;
import com.obnofen.internal.mapcore.MapOverLayShapeNavigateArrow;
import com.obnofen.internal.mapcore.MapOverLayShapePoints;
import com.obnofen.internal.mapcore.MapOverLayShapePolyLine;
import com.obnofen.internal.mapcore.MapOverLayShapePolygon;
import com.obnofen.internal.mapcore.MapOverlayBitmap;
import com.obnofen.internal.mapcore.MapOverlayShapeTile;
import com.obnofen.internal.maps.KCameraUpdate;
import com.obnofen.internal.maps.KMap;
import com.obnofen.internal.maps.KMapInitializer;
import com.obnofen.internal.maps.KMapView;
import com.obnofen.internal.maps.KProjection;
import com.obnofen.internal.maps.model.KCameraPosition;
import com.obnofen.internal.maps.model.KGroundOverlay;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KShapeOverlay;
import com.obnofen.internal.maps.model.KShapeOverlayFactory;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls onSurfaceCreated, then onSurfaceChanged, then onDrawFrame on its render
 * thread. The public setters and Enque methods only post work that the next frame picks up. The
 * public map field must be assigned before the first frame, the memory timer's first run, or any
 * screenshot, because all of them dereference it.
 */
public class MapRenderer implements GLSurfaceView.Renderer {
    /**
     * Static, so every MapRenderer fills this same object in updateMapParams before handing it to
     * its viewContext.
     */
    private static final MapParams curMapParams = new MapParams();
    public MotionEvent event;
    public int mDoubleFingleMidX;
    public int mDoubleFingleMidY;
    public float mDoubleFingleScalingRate;
    public KMap map;

    private String TAG = "MapRenderer";
    private ViewContext viewContext;
    RendererDrawTemplet mDrawTemplet;

    /**
     * The bounded queues below drop new items once full, because offer returns false instead of
     * blocking. For example, a 101st move point is lost until MoveMap drains one.
     */
    private BlockingQueue<Location> m_qLocation = new ArrayBlockingQueue<>(20);
    private BlockingQueue<Point> m_qMovePoints = new ArrayBlockingQueue<>(100);
    private BlockingQueue<Float> pitchingQueue = new ArrayBlockingQueue<>(10);
    private BlockingQueue<ZoomOperate> m_qZoomOperates = new ArrayBlockingQueue<>(50);
    private BlockingQueue<Integer> m_qRotateOperates = new ArrayBlockingQueue<>(50);
    /**
     * Set by setMapRotateCenter and cleared by checkSetMapRotateCenter, so a new rotate center is
     * sent to MapCore once, on the next frame.
     */
    private boolean m_rotate_center_changed = false;
    /**
     * Fractions of the viewport, not pixels; (0.5, 0.5) is the middle of the view.
     */
    private PointF m_rotate_center = new PointF(0.5f, 0.5f);
    private boolean m_singleDoubleClick = false;
    private boolean m_doubleFingerClick = false;
    private boolean m_doubleFingerScaling = false;
    private boolean m_bPhysicMove = false;
    private int m_iRotateType = 6000;
    private int m_iZoomLongPressHandler = 0;
    /**
     * Last gesture kind applied this frame: 1 after a move and 2 after a zoom. It is passed to the
     * draw template before and after refresh and is never reset in this class.
     */
    private int mOperatorType = 0;
    public Point m_center_point = new Point();
    public int v_height = 1080;
    public int v_width = 720;
    /**
     * Accumulates several cameraEnque calls into one request, which updateCamera sends on the next
     * frame.
     */
    private KCameraUpdate updateRequst = null;
    private boolean bNeedUpdatePosition = false;
    /**
     * The capacity-1 queues hold only the newest value, because their setters clear or poll before
     * offering.
     */
    private BlockingQueue<Integer> m_qMapTypeOperates = new ArrayBlockingQueue<>(1);
    private BlockingQueue<Integer> m_qLocTypeOperates = new ArrayBlockingQueue<>(1);
    private BlockingQueue<MapOverLayShape> m_qAddOverlay = new LinkedBlockingQueue<>();
    private BlockingQueue<MapOverLayShape> m_qUpdateOverlay = new LinkedBlockingQueue<>();
    private BlockingQueue<KShapeOverlay> m_qRemoveOverlay = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> m_qClearTileCache = new LinkedBlockingQueue<>();
    private BlockingQueue<KCameraPosition> m_qCameraBearingQueue = new ArrayBlockingQueue<>(1);
    private BlockingQueue<KCameraPosition> m_qCameraMoveQueue = new ArrayBlockingQueue<>(1);
    private BlockingQueue<KCameraPosition> m_qCameraTiltQueue = new ArrayBlockingQueue<>(1);
    private BlockingQueue<KCameraPosition> m_qCameraZoomQueue = new ArrayBlockingQueue<>(1);
    private BlockingQueue<Integer> m_qRemoveBitmapQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<MapOverlayBitmap> m_qAddBitmapQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<MapOverlayBitmap> m_qUpdateBitmapQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Pair<MapCore.MP_ENUM_SWITCH, Boolean>> m_qMapSwitch = new LinkedBlockingQueue<>();
    private BlockingQueue<Float> m_qMapTextZIndex = new ArrayBlockingQueue<>(1);
    private BlockingQueue<Boolean> m_qTrafficStatus = new ArrayBlockingQueue<>(1);
    private BlockingQueue<Boolean> m_qTrafficEventStatus = new ArrayBlockingQueue<>(1);

    KMap.InfoView m_infoview = null;
    private MapOverLayShapeMarker m_infoViewSubtitude = null;
    /**
     * Used only as a lock object, shared by setInfowindow and processInfoWindow.
     */
    private Integer m_infowindowSync = new Integer(0);

    public boolean m_set_low_memory = false;
    public boolean m_enable_low_memory = false;
    private Timer m_checkMemoryTimer = null;

    /**
     * Passed unchanged to MapCore.refresh on every frame.
     */
    int m_refresh_debug_mask = 0xFFFF;
    boolean m_b_clear_map_text = false;
    long m_l_clear_map_text_timer = 0;

    boolean m_b_timer_refresh = false;
    private boolean m_b_fast_refresh = false;

    private long m_lLastNativeMemory = 0;
    private long m_lLastDalvikMemory = 0;

    private Map.OnMapScreenShotListener mMapScreenShotListener = null;
    /**
     * Held around the refresh and screenshot capture so that a listener set by getMapScreenShot is
     * never swapped mid-frame.
     */
    private Integer mMapScreenShotLock = new Integer(1000);

    public MapRenderer(ViewContext viewContext, RendererDrawTemplet drawTemplet) {
        this.viewContext = viewContext;
        this.mDrawTemplet = drawTemplet;
        this.startCheckMemoryTimer();
    }

    public void setLowMemory(boolean enableLowMemory) {
        this.m_set_low_memory = true;
        this.m_enable_low_memory = enableLowMemory;
    }

    /**
     * Restarting cancels any earlier timer first, so at most one memory check runs per renderer.
     */
    private void startCheckMemoryTimer() {
        if (this.m_checkMemoryTimer != null) {
            this.m_checkMemoryTimer.cancel();
            this.m_checkMemoryTimer = null;
        }

        this.m_checkMemoryTimer = new Timer();
        // Runs on the Timer's own thread every 30 s after a first 30 s delay. It only sets flags;
        // the GL thread applies them to MapCore in onDrawFrame.
        this.m_checkMemoryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long freeMemory = MapRenderer.this.map.mapView.getFreeMemorySize();
                // Free memory below 40000 (in the units getFreeMemorySize reports) switches
                // low-memory mode on; anything at or above it switches the mode off.
                boolean lowMemory = freeMemory < 40000L;
                MapRenderer.this.setLowMemory(lowMemory);
            }
        }, 30000L, 30000L);
    }

    /**
     * Applies at once on the calling thread; a null position is ignored.
     */
    public void locationEnque(KLatLng latLng) {
        if (latLng != null) {
            MapCore.SetMapCenter(MapTool.doubleToLong(latLng.longitude), MapTool.doubleToLong(latLng.latitude));
        }

    }

    public void levelEnque(float level) {
        MapCore.SetMapScaleLevel(level);
    }

    /**
     * Adds delta to the current rotation and wraps once. For example, 350 + 20 = 370 becomes 10,
     * and 10 − 30 = −20 becomes 340. Exactly 360 becomes 0, so results stay in [0, 360) whenever
     * delta lies within one turn.
     */
    public void rotationEnque(int delta) {
        KFloat current = new KFloat(0.0F);
        MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), current);
        float currentAngle = current.FloatVal();
        float angle = currentAngle + (float)delta;
        if (angle > 360.0F) {
            angle -= 360.0F;
        }

        if (angle < 0.0F) {
            angle += 360.0F;
        }

        float normalized = angle;
        if (angle == 360.0F) {
            normalized = 0.0F;
        }

        MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle, Float.valueOf(String.valueOf(normalized)));
    }

    public void pitchEnque(float pitch) {
        MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle, pitch);
    }

    public void pitchingAngleEnque(Float angle) {
        this.pitchingQueue.offer(angle);
    }

    /**
     * Merges updates: only the fields each update flags are copied, and the type bits are ORed
     * together. Example: a bearing update of 30 followed by a zoom update of 15 leaves one pending
     * request with bearing 30, zoom 15 and both bits set. Updates without a targetPosition are
     * ignored.
     */
    public void cameraEnque(KCameraUpdate update) {
        if (update != null) {
            if (update.targetPosition != null) {
                if (this.updateRequst == null) {
                    this.updateRequst = new KCameraUpdate();
                    this.updateRequst.m_byUpdateType = 0;
                }

                if (update.isUpdateBearing()) {
                    this.updateRequst.targetPosition.bearing = update.targetPosition.bearing;
                }

                if (update.isUpdateLatLng()) {
                    this.updateRequst.targetPosition.target = update.targetPosition.target;
                }

                if (update.isUpdateTilt()) {
                    this.updateRequst.targetPosition.tilt = update.targetPosition.tilt;
                }

                if (update.isUpdateZoom()) {
                    this.updateRequst.targetPosition.zoom = update.targetPosition.zoom;
                }

                KCameraUpdate request = this.updateRequst;
                request.m_byUpdateType |= update.m_byUpdateType;
                this.bNeedUpdatePosition = true;
            }
        }
    }

    /**
     * The merged request from cameraEnque is applied first, then one latest position each for
     * move, bearing, tilt and zoom, in that order. A null poll returns early and skips the queues
     * after it until the next frame.
     */
    public void updateCamera() {
        if (this.bNeedUpdatePosition && this.updateRequst != null && this.updateRequst.targetPosition != null) {
            MapCore.updateCamera(this.updateRequst);
            // Resetting the type bits lets the next cameraEnque start a fresh merge, while the
            // stored field values stay in place.
            this.updateRequst.m_byUpdateType = 0;
            this.bNeedUpdatePosition = false;
        }

        KCameraPosition position;
        if (!this.m_qCameraMoveQueue.isEmpty()) {
            position = this.m_qCameraMoveQueue.poll();
            if (position == null) {
                return;
            }

            MapCore.SetMapCenter(MapTool.doubleToLong(position.target.longitude), MapTool.doubleToLong(position.target.latitude));
        }

        if (!this.m_qCameraBearingQueue.isEmpty()) {
            position = this.m_qCameraBearingQueue.poll();
            if (position == null) {
                return;
            }

            MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle, position.bearing);
        }

        if (!this.m_qCameraTiltQueue.isEmpty()) {
            position = this.m_qCameraTiltQueue.poll();
            if (position == null) {
                return;
            }

            MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle, position.tilt);
        }

        if (!this.m_qCameraZoomQueue.isEmpty()) {
            position = this.m_qCameraZoomQueue.poll();
            if (position == null) {
                return;
            }

            MapCore.SetMapScaleLevel(position.zoom);
        }

    }

    /**
     * The bitmap goes into its own queue before the shape, and processAddOverlay drains bitmaps
     * first, so a shape's images are registered before MapCore adds the shape.
     */
    void shapeOverlayEnque(KShapeOverlay overlay) {
        KShapeOverlayFactory.createShapeBitmap(overlay, this.m_qAddBitmapQueue);
        MapOverLayShape shape = KShapeOverlayFactory.createShapeOverlay(overlay);
        this.m_qAddOverlay.offer(shape);
    }

    /**
     * Adds run before updates and removals, so an overlay added and removed in the same frame
     * still reaches MapCore before it is deleted.
     */
    private void processOverlay() {
        this.processAddOverlay();
        this.processUpdateOverlay();
        this.processRemoveOverlay();
        this.processInfoWindow();
    }

    /**
     * The substitute marker is moved only when the info view reports a new position, which avoids
     * a MapCore update on every frame.
     */
    private void processInfoWindow() {
        synchronized(this.m_infowindowSync) {
            KLatLng position;
            if (this.m_infoview != null && this.m_infoViewSubtitude != null) {
                position = this.m_infoview.calcSubtitudePos();
                if (position != null && !position.equals(this.m_infoViewSubtitude.m_opt.getPosition())) {
                    this.m_infoViewSubtitude.m_opt.position(position);
                    MapCore.UpdateUserShape(this.m_infoViewSubtitude);
                }
            }

        }
    }

    private void processAddOverlay() {
        // Each bitmap is recycled right after it is handed to KBitmap, including types the switch
        // ignores, so none of them may be used afterwards.
        while(!this.m_qAddBitmapQueue.isEmpty()) {
            MapOverlayBitmap bitmap = this.m_qAddBitmapQueue.poll();
            if (bitmap == null) {
                continue;
            }

            switch(bitmap.getType()) {
                case MapOverLay_Shape_PolyLine:
                case MapOverLay_Shape_Ground:
                    KBitmap.add(bitmap.getId(), bitmap.getBitmap(), 1);
                    break;
                case MapOverLay_Shape_Marker:
                    KBitmap.add(bitmap.getId(), bitmap.getBitmap(), 0);
                    break;
                default:
                    break;
            }

            bitmap.recycle();
        }

        // Each shape is cast to its concrete class because MapCore.AddUserShape has a separate
        // overload per shape type. A null poll ends the whole method.
        while(!this.m_qAddOverlay.isEmpty()) {
            MapOverLayShape shape = this.m_qAddOverlay.poll();
            if (shape == null) {
                return;
            }

            int result;
            if (shape instanceof MapOverLayShapeCircle) {
                result = MapCore.AddUserShape((MapOverLayShapeCircle)shape);
                Lg.e(this.TAG, "add circle---->return:" + result);
            } else if (shape instanceof MapOverLayShapePolyLine) {
                result = MapCore.AddUserShape((MapOverLayShapePolyLine)shape);
                Lg.e(this.TAG, "add polyline---->return:" + result);
            } else if (shape instanceof MapOverLayShapePolygon) {
                result = MapCore.AddUserShape((MapOverLayShapePolygon)shape);
                Lg.e(this.TAG, "add polygon---->return:" + result);
            } else if (shape instanceof MapOverLayShapeGround) {
                result = MapCore.AddUserShape((MapOverLayShapeGround)shape);
                Lg.e(this.TAG, "add point---->return:" + result);
            } else if (shape instanceof MapOverLayShapeArc) {
                result = MapCore.AddUserShape((MapOverLayShapeArc)shape);
                Lg.e(this.TAG, "add arc---->return:" + result);
            } else if (shape instanceof MapOverLayShapeNavigateArrow) {
                result = MapCore.AddUserShape((MapOverLayShapeNavigateArrow)shape);
                Lg.e(this.TAG, "add arc---->return:" + result);
            } else {
                if (shape instanceof MapOverLayShapeMarker) {
                    MapOverLayShapeMarker marker = (MapOverLayShapeMarker)shape;
                    // Markers that animate a drop start with screen offsets reset to 0 before they
                    // are added.
                    if (marker.m_opt.isAnimatesDrop()) {
                        marker.m_opt.setX(0);
                        marker.m_opt.setY(0);
                    }

                    MapCore.AddUserShape(marker);
                } else if (shape instanceof MapOverlayShapeTile) {
                    MapCore.AddUserShape((MapOverlayShapeTile)shape);
                } else if (shape instanceof MapOverLayShapePoints) {
                    MapCore.AddUserShape((MapOverLayShapePoints)shape);
                }
            }
        }
    }

    void removeShapeEnque(KShapeOverlay overlay) {
        this.m_qRemoveOverlay.offer(overlay);
    }

    /**
     * Each overlay is deleted by its own id, one MapCore call per queued overlay.
     */
    private void processRemoveOverlay() {
        while(!this.m_qRemoveOverlay.isEmpty()) {
            KShapeOverlay overlay = this.m_qRemoveOverlay.poll();
            if (overlay != null) {
                int[] ids = new int[]{overlay.getOverlayId()};
                int result = MapCore.DelUserShape(MapCore.NE_UserShape_DelRule.NE_UserShape_IDs, ids);
                Lg.e(this.TAG, String.format("remove shape id:%d----return value:%d", overlay.getOverlayId(), result));
            }
        }

    }

    /**
     * Builds a fresh native shape from the overlay's current state; updateMask selects a partial
     * or a full update in processUpdateOverlay.
     */
    void updateShapeEnque(KShapeOverlay overlay, int updateMask) {
        MapOverLayShape shape = KShapeOverlayFactory.createShapeOverlay(overlay);
        shape.setUpdateMask(updateMask);
        this.m_qUpdateOverlay.offer(shape);
    }

    private void processUpdateOverlay() {
        int result;
        while(!this.m_qUpdateOverlay.isEmpty()) {
            MapOverLayShape shape = this.m_qUpdateOverlay.poll();
            // Any mask other than −1 sends only the flagged parameters; −1 falls through to a full
            // per-type update.
            if (shape.m_updateMask != -1) {
                MapCore.UpdateUserShapeParam(shape);
                continue;
            }

            if (shape instanceof MapOverLayShapeCircle) {
                result = MapCore.UpdateUserShape((MapOverLayShapeCircle)shape);
                Lg.e(this.TAG, "update circle" + shape.m_i_shapid + "---->return:" + result);
                continue;
            }

            if (shape instanceof MapOverLayShapePolyLine) {
                result = MapCore.UpdateUserShape((MapOverLayShapePolyLine)shape);
                Lg.e(this.TAG, "update polyline" + shape.m_i_shapid + "---->return:" + result);
                continue;
            }

            if (shape instanceof MapOverLayShapePolygon) {
                result = MapCore.UpdateUserShape((MapOverLayShapePolygon)shape);
                Lg.e(this.TAG, "update polygon" + shape.m_i_shapid + "---->return:" + result);
                continue;
            }

            if (shape instanceof MapOverLayShapeGround) {
                result = MapCore.UpdateUserShape((MapOverLayShapeGround)shape);
                Lg.e(this.TAG, "update point" + shape.m_i_shapid + "---->return:" + result);
                continue;
            }

            if (shape instanceof MapOverLayShapeArc) {
                result = MapCore.UpdateUserShape((MapOverLayShapeArc)shape);
                Lg.e(this.TAG, "update arc" + shape.m_i_shapid + "---->return:" + result);
                continue;
            }

            if (shape instanceof MapOverLayShapeNavigateArrow) {
                MapCore.UpdateUserShape((MapOverLayShapeNavigateArrow)shape);
                continue;
            }

            if (shape instanceof MapOverLayShapeMarker) {
                MapCore.UpdateUserShape((MapOverLayShapeMarker)shape);
                continue;
            }

            if (shape instanceof MapOverlayShapeTile) {
                MapCore.UpdateUserShape((MapOverlayShapeTile)shape);
                continue;
            }

            if (shape instanceof MapOverLayShapePoints) {
                MapCore.UpdateUserShape((MapOverLayShapePoints)shape);
            }
        }

        // After the shape updates, replacement bitmaps are registered, then bitmap removals run,
        // then tile caches are cleared, in that order within the frame.
        while(!this.m_qUpdateBitmapQueue.isEmpty()) {
            MapOverlayBitmap bitmap = this.m_qUpdateBitmapQueue.poll();
            if (bitmap == null) {
                continue;
            }

            switch(bitmap.getType()) {
                case MapOverLay_Shape_PolyLine:
                case MapOverLay_Shape_Ground:
                    KBitmap.add(bitmap.getId(), bitmap.getBitmap(), 1);
                    break;
                case MapOverLay_Shape_Marker:
                    KBitmap.add(bitmap.getId(), bitmap.getBitmap(), 0);
                    break;
                default:
                    break;
            }

            bitmap.recycle();
        }

        while(!this.m_qRemoveBitmapQueue.isEmpty()) {
            Integer bitmapId = this.m_qRemoveBitmapQueue.poll();
            if (bitmapId != null) {
                KBitmap.remove(bitmapId);
            }
        }

        while(!this.m_qClearTileCache.isEmpty()) {
            Integer tileId = this.m_qClearTileCache.poll();
            if (tileId != null) {
                MapCore.clearTileCache(tileId);
            }
        }
    }

    void updateShapeBitmapEnque(KShapeOverlay overlay) {
        KShapeOverlayFactory.createShapeBitmap(overlay, this.m_qUpdateBitmapQueue);
    }

    /**
     * A ground overlay queues its single image id, and a marker queues one id per icon; other
     * overlay types queue nothing. describeContents supplies the id that KBitmap.remove later
     * receives.
     */
    void removeShapeBitmapEnque(KShapeOverlay overlay) {
        int i;
        if (overlay instanceof KGroundOverlay) {
            KGroundOverlay groundOverlay = (KGroundOverlay)overlay;
            this.m_qRemoveBitmapQueue.offer(groundOverlay.getImage().describeContents());
        } else if (overlay instanceof KMarker) {
            KMarker marker = (KMarker)overlay;
            ArrayList<BitmapDescriptor> icons = marker.getIcons();

            for(i = 0; i < icons.size(); ++i) {
                this.m_qRemoveBitmapQueue.offer(icons.get(i).describeContents());
            }
        }

    }

    public void SetSingleDoubleClick(boolean singleDoubleClick) {
        this.m_singleDoubleClick = singleDoubleClick;
    }

    public void SetDoubleFingerClick(boolean doubleFingerClick) {
        this.m_doubleFingerClick = doubleFingerClick;
    }

    public void SetDoubleFingerScaling(boolean doubleFingerScaling) {
        this.m_doubleFingerScaling = doubleFingerScaling;
    }

    public void SetZoomLongPressHandler(int zoomLongPressHandler) {
        this.m_iZoomLongPressHandler = zoomLongPressHandler;
    }

    public void SetRotateType(int rotateType) {
        this.m_iRotateType = rotateType;
    }

    public int GetRotateType() {
        return this.m_iRotateType;
    }

    /**
     * True while any move, zoom, rotate or map-type work is still pending, or while m_bPhysicMove
     * is set.
     */
    public boolean CheckMapOperate() {
        return this.m_bPhysicMove || !this.m_qMovePoints.isEmpty() || !this.m_qZoomOperates.isEmpty() || !this.m_qRotateOperates.isEmpty() || !this.m_qMapTypeOperates.isEmpty();
    }

    /**
     * Clearing before offering keeps only the newest location, so at most one is ever waiting.
     */
    public void setLocation(Location location) {
        this.m_qLocation.clear();
        this.m_qLocation.offer(location);
    }

    public void SetMovePoint(int x, int y) {
        this.m_qMovePoints.offer(new Point(x, y));
    }

    public void SetZoomOprate(int operate, float param) {
        ZoomOperate zoomOperate = new ZoomOperate(operate, param);
        this.m_qZoomOperates.offer(zoomOperate);
    }

    public void SetZoomOprate(int operate) {
        ZoomOperate zoomOperate = new ZoomOperate(operate, 0.0F);
        this.m_qZoomOperates.offer(zoomOperate);
    }

    public void SetRotateOprate(int angle) {
        this.m_qRotateOperates.offer(angle);
    }

    /**
     * The four camera queues hold one slot each, and each setter clears before offering, so the
     * newest position replaces any older one not yet applied.
     */
    public void SetCameraRotateQueue(KCameraPosition position) {
        this.m_qCameraBearingQueue.clear();
        this.m_qCameraBearingQueue.offer(position);
    }

    public void SetCameraMoveQueue(KCameraPosition position) {
        this.m_qCameraMoveQueue.clear();
        this.m_qCameraMoveQueue.offer(position);
    }

    public void SetCameraTiltQueue(KCameraPosition position) {
        this.m_qCameraTiltQueue.clear();
        this.m_qCameraTiltQueue.offer(position);
    }

    public void SetCameraZoomQueue(KCameraPosition position) {
        this.m_qCameraZoomQueue.clear();
        this.m_qCameraZoomQueue.offer(position);
    }

    public void ClearMovePoint() {
        this.m_qMovePoints.clear();
    }

    public void ClearZoomList() {
        this.m_qZoomOperates.clear();
    }

    public void ClearRotateList() {
        this.m_qRotateOperates.clear();
    }

    // Merges all queued move points into one accumulated offset from the given origin.
    public void SimplifyMovePoint(int originX, int originY) {
        // Example: origin (100, 100) with queued points (110, 100) and (120, 105) gives deltas 30
        // and 5, which leaves the single point (130, 105).
        if (!this.m_qMovePoints.isEmpty()) {
            int deltaX = 0;
            int deltaY = 0;

            while(!this.m_qMovePoints.isEmpty()) {
                Point point = this.m_qMovePoints.poll();
                if (point == null) {
                    break;
                }

                deltaX = deltaX + point.x - originX;
                deltaY = deltaY + point.y - originY;
            }

            this.m_qMovePoints.offer(new Point(originX + deltaX, originY + deltaY));
        }
    }

    private void CheckLocation() {
        if (!this.m_qLocation.isEmpty()) {
            Location location = this.m_qLocation.poll();
            if (location == null) {
                return;
            }

            MapCore.SetLocation(location);
        }

    }

    /**
     * Applies only one queued point per frame; any others wait, which is why SimplifyMovePoint can
     * merge them first.
     */
    private void MoveMap() {
        if (!this.m_qMovePoints.isEmpty()) {
            Point point = this.m_qMovePoints.poll();
            if (point == null) {
                return;
            }

            MapCore.MoveToScreenPt(point.x, point.y, false);
            this.mOperatorType = 1;
        }

    }

    private void ZoomMap() {
        // While the long-press handler holds either of these two codes, every frame adds another
        // operate carrying that code and a factor of 0.
        if (this.m_iZoomLongPressHandler == 3006 || this.m_iZoomLongPressHandler == 3007) {
            ZoomOperate longPressOperate = new ZoomOperate(this.m_iZoomLongPressHandler, 0.0F);
            this.m_qZoomOperates.offer(longPressOperate);
        }

        if (!this.m_qZoomOperates.isEmpty()) {
            while(!this.m_qZoomOperates.isEmpty()) {
                ZoomOperate operate = this.m_qZoomOperates.poll();
                if (operate == null) {
                    break;
                }

                // The new scale is fParam times the current scale, read again for each operate.
                // For example, 1000 with fParam 0.5 becomes 500, and a second 0.5 then gives 250.
                KInt scale = new KInt(0);
                MapCore.GetMapScaleValue(scale);
                int scaleValue = scale.IntVal();
                MapCore.SetMapScaleValue((int)(operate.fParam * (float)scaleValue), false);
                this.mOperatorType = 2;
            }

        }
    }

    /**
     * Only the last queued pitch is applied. Queued 10, 20 and 30 result in one call with 30.
     */
    void SetMapPitchingAngle() {
        if (!this.pitchingQueue.isEmpty()) {
            float angle = 0.0F;
            while(!this.pitchingQueue.isEmpty()) {
                Float polled = this.pitchingQueue.poll();
                if (polled == null) {
                    return;
                }

                angle = polled;
            }

            MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle, angle);
        }

    }

    /**
     * Clearing after the first poll means only the oldest queued angle is applied and the rest are
     * dropped. Queued 15, 30 and 45 set an absolute rotation of 15.
     */
    private void RotateMap() {
        if (!this.m_qRotateOperates.isEmpty()) {
            int angle = 0;
            while(!this.m_qRotateOperates.isEmpty()) {
                Integer polled = this.m_qRotateOperates.poll();
                if (polled == null) {
                    return;
                }

                angle = polled;
                this.m_qRotateOperates.clear();
            }

            MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle, angle);
        }

    }

    public void setMapRotateCenter(PointF rotateCenter) {
        this.m_rotate_center_changed = true;
        this.m_rotate_center = rotateCenter;
    }

    /**
     * Converts the fractional center to pixels. For example, (0.5, 0.5) on a 720×1080 viewport
     * gives (360, 540). A null center just clears the flag.
     */
    public void checkSetMapRotateCenter() {
        if (this.m_rotate_center_changed) {
            if (this.m_rotate_center != null) {
                this.m_center_point.x = (int)(this.m_rotate_center.x * this.viewContext.getViewport().x);
                this.m_center_point.y = (int)(this.m_rotate_center.y * this.viewContext.getViewport().y);
                MapCore.setMapRotateCenter(this.m_center_point.x, this.m_center_point.y, 0);
            }

            this.m_rotate_center_changed = false;
        }

    }

    /**
     * Zooms in at the stored touch event's coordinates; event must be set before the flag is
     * raised.
     */
    private void SignelDoubleClick() {
        if (this.m_singleDoubleClick) {
            MapCore.ZoomInAndKeepingScreenRelativePosition((int)this.event.getX(), (int)this.event.getY(), true);
            this.m_singleDoubleClick = false;
        }

    }

    private void DoubleFingerClick() {
        if (this.m_doubleFingerClick) {
            KRect viewport = new KRect();
            MapCore.GetMapViewport(viewport);
            // The viewport's top holds the height and its bottom holds 0 (see onSurfaceChanged),
            // so top minus bottom is the height.
            int width = (int)viewport.iRight - (int)viewport.iLeft;
            int height = (int)viewport.iTop - (int)viewport.iBottom;
            float offsetX = (float)this.mDoubleFingleMidX - (float)width / 2.0F;
            float offsetY = (float)this.mDoubleFingleMidY - (float)height / 2.0F;
            // 2·offset − offset is just offset, so the zoom point works out to the finger
            // midpoint. For example, width 720 and midX 500 give offset 140, and 140 + 360 = 500.
            // An odd width loses half a pixel to integer division.
            MapCore.ZoomInAndKeepingScreenRelativePosition((int)(2.0F * offsetX - offsetX + (float)(width / 2)), (int)(2.0F * offsetY - offsetY + (float)(height / 2)), false);
            this.m_doubleFingerClick = false;
        }

    }

    private void DoubleFingerScaling() {
        if (this.m_doubleFingerScaling) {
            KInt scale = new KInt(0);
            MapCore.GetMapScaleValue(scale);
            // Divides the current scale by the pinch rate. For example, 1000 / 2 gives 500. A rate
            // of 0 gives Infinity, which the int cast turns into Integer.MAX_VALUE.
            int newScale = (int)((float)scale.IntVal() / this.mDoubleFingleScalingRate);
            Log.i("scale", "setScale" + newScale);
            MapCore.SetMapScaleValue(newScale, false);
            this.m_doubleFingerScaling = false;
        }

    }

    private void setMapType() {
        int value;
        if (!this.m_qMapTypeOperates.isEmpty()) {
            Integer mapType = this.m_qMapTypeOperates.poll();
            if (mapType != null) {
                value = mapType;
                MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_Theme, value);
            }
        }

        if (!this.m_qLocTypeOperates.isEmpty()) {
            value = this.m_qLocTypeOperates.poll();
            MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_LocType, value);
        }

    }

    public void mapTypeQueue(int mapType) {
        this.m_qMapTypeOperates.clear();
        this.m_qMapTypeOperates.offer(mapType);
    }

    public void locTypeQueue(int locType) {
        this.m_qLocTypeOperates.clear();
        this.m_qLocTypeOperates.offer(locType);
    }

    public void setFastRefresh(boolean fastRefresh) {
        if (this.m_b_fast_refresh && !fastRefresh) {
            this.m_b_fast_refresh = fastRefresh;
        } else {
            this.m_b_fast_refresh = fastRefresh;
        }

    }

    public boolean isFastRefresh() {
        return this.m_b_fast_refresh;
    }

    /**
     * Without force, a request is accepted only when timer exceeds the last accepted value by more
     * than 10000. With the last at 5000, 12000 is ignored and 16000 is accepted.
     */
    public void clearMapText(long timer, boolean force) {
        Log.i("", "clearMapText() 1 timer:" + timer);
        if (force) {
            this.m_l_clear_map_text_timer = timer;
            this.m_b_clear_map_text = true;
        } else if (timer - this.m_l_clear_map_text_timer > 10000L) {
            this.m_l_clear_map_text_timer = timer;
            this.m_b_clear_map_text = true;
        }

    }

    /**
     * Forces the next frame to refresh without fast refresh; the flag then resets, so it lasts one
     * frame.
     */
    public void setTimerRefresh(boolean timerRefresh) {
        this.m_b_timer_refresh = timerRefresh;
    }

    public void setRefreshDebugMask(int refreshDebugMask) {
        this.m_refresh_debug_mask = refreshDebugMask;
    }

    public int getRefreshDebugMask() {
        return this.m_refresh_debug_mask;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The whole update-and-refresh sequence holds the viewContext monitor, so the order of
        // steps inside it runs as one unit.
        synchronized(this.viewContext) {
            this.checkSetMapRotateCenter();
            this.MoveMap();
            this.ZoomMap();
            this.RotateMap();
            this.SetMapPitchingAngle();
            this.SignelDoubleClick();
            this.DoubleFingerClick();
            this.DoubleFingerScaling();
            this.updateCamera();
            this.CheckLocation();
            this.setMapType();
            // Overlay queues are drained under the map's overlay lock as well.
            synchronized(this.map.m_OverlayProcSync) {
                this.processOverlay();
            }

            this.proSetMapParam();
            this.updateTrafficStatus();
            this.mDrawTemplet.beforeMapRefresh(this.mOperatorType);
            if (this.m_b_clear_map_text) {
                MapCore.clearMapText();
                this.m_b_clear_map_text = false;
            }

            if (this.m_b_timer_refresh) {
                MapCore.SetFastRefreshMap(false);
                this.m_b_timer_refresh = false;
            } else {
                MapCore.SetFastRefreshMap(this.m_b_fast_refresh);
            }

            if (this.m_set_low_memory) {
                MapCore.setLowMemory(this.m_enable_low_memory);
                this.m_set_low_memory = false;
            }

            synchronized(this.mMapScreenShotLock) {
                // MapCore is told whether a screenshot is pending. Its result is passed to
                // processMapScreenShot and on to the listener as arg1.
                int refreshResult = MapCore.refresh(this.mMapScreenShotListener != null, this.m_refresh_debug_mask);
                // Reads back the camera state only after the refresh, so viewContext sees the
                // values that were just drawn.
                this.updateMapParams();
                this.processMapScreenShot(refreshResult);
            }
        }

        // The after-refresh and shader steps run outside the viewContext lock.
        this.mDrawTemplet.afterMapRefresh(this.mOperatorType);
        this.mDrawTemplet.refreshShaderView(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.i("onConfiguration", "onSurfaceChanged:width" + width + ",height:" + height);
        PointF size = new PointF((float)width, (float)height);
        this.viewContext.getViewport().x = size.x;
        this.viewContext.getViewport().y = size.y;
        KProjection.getInstance().setSize(new PointF(size.x, size.y));
        this.v_width = width;
        this.v_height = height;
        // The viewport rectangle puts top at the height and bottom at 0. The final argument tells
        // MapCore whether the surface is landscape (width greater than height).
        KRect viewport = new KRect();
        viewport.iTop = (long)height;
        viewport.iLeft = 0L;
        viewport.iRight = (long)width;
        viewport.iBottom = 0L;
        MapCore.setMapViewport(viewport, KMapView.getDeviceWidth(), KMapView.getDeviceHeight(), KMapView.getDPIx(), KMapView.getDPIy(), width > height);
        // The rotate center is recomputed in pixels for the new size. For example, (0.5, 0.5) on
        // 1080×720 gives (540, 360). Without a center only m_center_point is set, and MapCore is
        // not told.
        if (this.m_rotate_center != null) {
            this.m_center_point.x = (int)(this.m_rotate_center.x * (float)width);
            this.m_center_point.y = (int)(this.m_rotate_center.y * (float)height);
            MapCore.setMapRotateCenter(this.m_center_point.x, this.m_center_point.y, 0);
        } else {
            this.m_center_point.x = (int)((double)width * 0.5D);
            this.m_center_point.y = (int)((double)height * 0.5D);
        }

        // Tells the map's handler that the surface size changed; the viewport and rotate center
        // have already been set by then.
        Message message = new Message();
        message.what = KMap.MAP_SURFACE_CHANGE;
        this.map.mHandler.sendMessage(message);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        KMapInitializer.isIntialized();
        MapCore.InitializeRender();
    }

    /**
     * Deltas compare with the previous call, so on the first call they equal the totals. Shifting
     * right by 10 turns bytes into KiB for the log.
     */
    void PrintMemInfo() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        long nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
        long totalMemory = Runtime.getRuntime().totalMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();
        long nativeDelta = nativeHeapAllocatedSize - this.m_lLastNativeMemory;
        long dalvikDelta = totalMemory - this.m_lLastDalvikMemory;
        this.m_lLastNativeMemory = nativeHeapAllocatedSize;
        this.m_lLastDalvikMemory = totalMemory;
        Log.d("mem", String.format("Memory Native (%dK), Dalvik (%dK / %dK), DELTA Native / Dalvik  = %d / %d, ", nativeHeapAllocatedSize >> 10, totalMemory >> 10, maxMemory >> 10, nativeDelta, dalvikDelta));
        KGEOCOORD coord = new KGEOCOORD();
        Log.d("mem", String.format("Large Memory (%d, %d)", coord.lLatitude, coord.lLongitude));
    }

    /**
     * Fills the shared static curMapParams from MapCore after each refresh: center, zoom level,
     * rotation, pitch, a style id built from theme and text size, and the translation already held
     * by viewContext.
     */
    private void updateMapParams() {
        KGEOCOORD center = new KGEOCOORD();
        MapCore.GetMapCenter(center);
        curMapParams.setLatlon(new KLatLng(MapTool.longToDouble(center.lLatitude).doubleValue(), MapTool.longToDouble(center.lLongitude).doubleValue()));
        curMapParams.setTranslation(this.viewContext.getMapParams().getTranslation());
        KFloat level = new KFloat(0.0F);
        MapCore.GetMapScaleLevel(level);
        curMapParams.setLevel(level.FloatVal());
        KFloat rotation = new KFloat(0.0F);
        MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), rotation);
        curMapParams.setRotation(rotation.FloatVal());
        KFloat theme = new KFloat(0.0F);
        MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_Theme.value(), theme);
        KFloat textSize = new KFloat(0.0F);
        MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_TextSize.value(), textSize);
        curMapParams.setStyleId(MapTool.styleIntToString((int)theme.FloatVal(), (int)textSize.FloatVal()));
        KFloat pitch = new KFloat(0.0F);
        MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle.value(), pitch);
        curMapParams.setPitch(pitch.FloatVal());
        this.viewContext.setMapParams(curMapParams);
    }

    /**
     * Drains the overlay queues right away on the calling thread instead of waiting for the next
     * frame.
     */
    public void clearOverlayReq() {
        this.processOverlay();
    }

    /**
     * This drops the pending merged update through the flag and by clearing updateRequst's type
     * bits, so the next cameraEnque starts from no flagged fields.
     */
    public void clearCameraReq() {
        this.bNeedUpdatePosition = false;
        if (this.updateRequst != null) {
            this.updateRequst.m_byUpdateType = 0;
        }
        // Also drops pending single-slot camera positions and queued move, pitch, zoom and rotate
        // gestures. Location, map type, overlay and traffic queues are left alone.
        this.m_qCameraBearingQueue.clear();
        this.m_qCameraMoveQueue.clear();
        this.m_qCameraTiltQueue.clear();
        this.m_qCameraZoomQueue.clear();
        this.m_qMovePoints.clear();
        this.pitchingQueue.clear();
        this.m_qZoomOperates.clear();
        this.m_qRotateOperates.clear();
    }

    /**
     * Unbounded queue, so every switch posted before a frame is applied in the order it was
     * posted.
     */
    public void setMapSwitchEnque(MapCore.MP_ENUM_SWITCH mapSwitch, boolean enabled) {
        this.m_qMapSwitch.offer(new Pair<>(mapSwitch, enabled));
    }

    public void proSetMapParam() {
        while(!this.m_qMapSwitch.isEmpty()) {
            Pair<MapCore.MP_ENUM_SWITCH, Boolean> mapSwitch = this.m_qMapSwitch.poll();
            MapCore.SetMapSwitch(mapSwitch.first, mapSwitch.second);
        }

        if (!this.m_qMapTextZIndex.isEmpty()) {
            Float zIndex = this.m_qMapTextZIndex.poll();
            if (zIndex != null) {
                MapCore.SetMapTextZIndex(zIndex);
            }
        }

    }

    public void clearTileCache(int tileId) {
        this.m_qClearTileCache.offer(tileId);
    }

    public void setMapTextZIndex(float zIndex) {
        this.m_qMapTextZIndex.clear();
        this.m_qMapTextZIndex.offer(zIndex);
    }

    /**
     * The marker is turned into a native marker shape, and the cast assumes the factory returns
     * one for a KMarker. processInfoWindow later moves it to the info view's position.
     */
    public void setInfowindow(KMap.InfoView infoView, KMarker marker) {
        synchronized(this.m_infowindowSync) {
            this.m_infoview = infoView;
            this.m_infoViewSubtitude = (MapOverLayShapeMarker)KShapeOverlayFactory.createShapeOverlay(marker);
        }
    }

    /**
     * Stops the periodic memory check; the queues and MapCore state are not touched.
     */
    public void onDestroy() {
        if (this.m_checkMemoryTimer != null) {
            this.m_checkMemoryTimer.cancel();
            this.m_checkMemoryTimer = null;
        }

    }

    /**
     * The listener acts as a one-shot request: the next frame captures the screen and then clears
     * it.
     */
    public void getMapScreenShot(Map.OnMapScreenShotListener listener) {
        synchronized(this.mMapScreenShotLock) {
            this.mMapScreenShotListener = listener;
        }
    }

    private void processMapScreenShot(int state) {
        if (this.mMapScreenShotListener != null) {
            // The buffers are sized from the last onSurfaceChanged dimensions, which match the
            // area read back from the framebuffer.
            int[] sourcePixels = new int[this.v_width * this.v_height];
            int[] resultPixels = new int[this.v_width * this.v_height];
            IntBuffer intBuffer = IntBuffer.wrap(sourcePixels);
            ((Buffer) intBuffer).position(0);
            GLES20.glReadPixels(0, 0, this.v_width, this.v_height, 6408, 5121, intBuffer);

            // Swap red and blue channels and flip the image vertically.
            for (int i = 0; i < this.v_height; i++) {
                for (int j = 0; j < this.v_width; j++) {
                    int pix = sourcePixels[i * this.v_width + j];
                    // pb moves bits 16–23 down to the low byte, pr moves the low byte up to bits
                    // 16–23, and the mask keeps the other two bytes.
                    int pb = pix >> 16 & 255;
                    int pr = pix << 16 & 16711680;
                    int swapped = pix & -16711936 | pr | pb;
                    // Row i is written to row height − 1 − i. With a height of 1080, row 0 becomes
                    // row 1079.
                    resultPixels[(this.v_height - i - 1) * this.v_width + j] = swapped;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(resultPixels, this.v_width, this.v_height, Bitmap.Config.ARGB_8888);
            Message message = this.map.mHandler.obtainMessage();
            message.what = KMap.MAP_SCREEN_SHOT;
            Bundle bundle = new Bundle();
            bundle.putParcelable("bitmap", bitmap);
            message.setData(bundle);
            // The listener travels with the message, so the handler can reply to the requester
            // even after this field is cleared below.
            message.obj = this.mMapScreenShotListener;
            message.arg1 = state;
            this.map.mHandler.sendMessage(message);
            this.mMapScreenShotListener = null;
        }

    }

    /**
     * Polling before offering on this capacity-1 queue replaces any unapplied value, so the newest
     * setting wins.
     */
    public void setTrafficEnabled(boolean enabled) {
        this.m_qTrafficStatus.poll();
        this.m_qTrafficStatus.offer(enabled);
    }

    public void setTrafficEventEnabled(boolean enabled) {
        this.m_qTrafficEventStatus.poll();
        this.m_qTrafficEventStatus.offer(enabled);
    }

    /**
     * Each traffic setting is applied at most once per frame and only when a new value was posted.
     */
    private void updateTrafficStatus() {
        if (!this.m_qTrafficStatus.isEmpty()) {
            Boolean enabled = this.m_qTrafficStatus.poll();
            if (enabled != null) {
                MapCore.SetRTICUse(enabled);
            }
        }

        if (!this.m_qTrafficEventStatus.isEmpty()) {
            Boolean enabled = this.m_qTrafficEventStatus.poll();
            if (enabled != null) {
                MapCore.SetEventUse(enabled);
            }
        }

    }

    /**
     * One pending zoom step: ZoomMap multiplies the current scale by fParam, while iOperate
     * carries the operation code given by the caller.
     */
    public static class ZoomOperate {
        public int iOperate;
        public float fParam;

        public ZoomOperate(int iOperate, float fParam) {
            this.iOperate = iOperate;
            this.fParam = fParam;
        }
    }
}
