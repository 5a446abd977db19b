/*
 * Lays out and paints a vector map held in per-kind MapItem layer lists, producing either single
 * square tiles or a whole-map bitmap at a requested zoom scale. Sizes in the constructor are
 * multiplied by the display density, and initPaints must run before any rendering because layout
 * and drawing use its paints unconditionally. Each render clamps the scale, checks the caller's
 * key against spid and frno, calls updateScale to rescale geometry and recompute hit rectangles
 * (skipped when tileKey already matches), then calls drawLayers under a static lock shared by
 * every instance. layerMode decides which extra layers are laid out, drawn and searched by
 * selectByTag. requestData asks the server for the map's data through a DataCallback.
 */
package com.melridex.mbsmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MbsMapRenderer { 
    boolean needsRedraw;
    /**
     * Re-entry guard for selectByTag; while true further calls return 0 at once, and every exit
     * path of that method sets it back to false.
     */
    private boolean busy;
    
    protected float iconScale;
    private float minStrokeWidth;
    private float maxStrokeWidth;
    private float maxTextSize;
    private float minTextSize;
    protected float minScale;
    protected float maxScale;
    private float maxLabelScale;
    private float minLabelScale;
    private float labelPadding;
    private float density;
    /**
     * Holds the fitted text size for circle labels, not an offset; updateScale stores it and
     * drawLayers applies it with setTextSize before drawing circle labels.
     */
    private float circleLabelOffsetX;
    /**
     * Distance from a circle's bottom edge up to the label baseline, measured on the first circle
     * feature and reused for all of them.
     */
    private float circleLabelOffsetY;
    /**
     * Text size fitted on the first station in updateScale and reused for every station label in
     * drawLayers.
     */
    private float stationTextSize;
    private float stationLabelOffset;
    
    protected int mapWidth;
    protected int mapHeight;
    
    private int textColor;
    private int labelColor;
    private int secondaryFillColor;
    private int fillColor;
    private int strokeColor;
    
    private boolean showLabels;
    private boolean showCircleLabels;
    
    /**
     * Map identifier checked, together with spid, against the caller's TileDisplayState before any
     * rendering; the constructor defaults it to "1" when null.
     */
    String frno;
    String spid;
    private String city;
    
    PointF origin;
    protected ArrayList areas;
    protected ArrayList roadAreas;
    protected ArrayList railAreas;
    protected ArrayList waterAreas;
    protected ArrayList pointFeatures;
    protected ArrayList markers;
    protected ArrayList highlights;
    protected ArrayList labelFeatures;
    protected ArrayList stationFeatures;
    protected ArrayList iconFeatures;
    protected ArrayList circleFeatures;
    protected ArrayList tagFeatures;
    protected ArrayList dashedPaths;
    
    private Paint areaFillPaint;
    private Paint selectedPaint;
    private Paint areaStrokePaint;
    private Paint highlightFillPaint;
    private Paint highlightPaint;
    private Paint roadStrokePaint;
    private Paint pathFillPaint;
    private Paint strokePaint;
    private Paint pathHighlightPaint;
    private Paint iconPaint;
    private Paint markerPaint;
    private Paint textPaint;
    
    /**
     * Selects the optional layers: 512 adds stations, 256 adds stations, labels, icons, tags and
     * circles; 1 and 32 use only the base layers, and selectByTag returns 0 at once for any other
     * value.
     */
    int layerMode;
    
    /**
     * Records the spid, frno and scale that the layers were last laid out for, so updateScale can
     * skip identical work; clearLayers sets it to null to force a new layout.
     */
    private TileDisplayState tileKey;
    /**
     * Tolerance for matching a cached scale; scales 1.0 and 1.0005 count as equal, 1.0 and 1.001
     * do not.
     */
    private static float scaleEpsilon = 0.001f;
    
    /**
     * Static, so one lock pair covers every renderer instance in the process, not just this one.
     */
    private static ReadWriteLock rwLock = new ReentrantReadWriteLock();    
    private static Lock readLock = rwLock.readLock();
    static final Lock writeLock = rwLock.writeLock();
    
    /**
     * Builds the defaults and multiplies them by dpi: with dpi 2, maxTextSize becomes 36,
     * minTextSize 10, maxScale 8.6 and minScale 0.8. Positive minScale, maxScale and iconScale
     * arguments then replace those values as given, without the density factor that setMinScale
     * and setMaxScale apply. Paints are not created here, so initPaints must follow before
     * rendering.
     */
    public MbsMapRenderer(String spid, String frno, float dpi, float minScale, float maxScale, float iconScale) {
        layerMode = 1;
        
        this.spid = null;
        this.frno = null;
        city = null;
        tileKey = null;
        
        this.maxScale = 4.3f;
        this.minScale = 0.4f;
        this.iconScale = 1.0f;
        
        maxStrokeWidth = 4.0f;
        minStrokeWidth = 0.5f;
        maxLabelScale = 0.9f;
        minLabelScale = 0.2f;
        maxTextSize = 18.0f;
        minTextSize = 5.0f;
        
        labelPadding = 5.3f;
        
        density = dpi;
        maxTextSize *= density;
        minTextSize *= density;
        
        this.maxScale *= density;
        this.minScale *= density;
        
        maxLabelScale *= density;
        minLabelScale *= density;
        
        maxStrokeWidth *= density;
        minStrokeWidth *= density;
        labelPadding *= density;
        
        dataCallback = new DataCallback(this);
        
        selectedFeature = null;
        previousFeature = null;
        selectionChanged = false;
        
        // Zero or negative arguments keep the density-scaled default instead.
        if (minScale > 0.0f) {
            this.minScale = minScale;
        }
        if (maxScale > 0.0f) {
            this.maxScale = maxScale;
        }
        if (iconScale > 0.0f) {
            this.iconScale = iconScale;
        }
        this.spid = spid;
        this.frno = frno;
        
        // A null frno becomes "1" so the key comparisons in renderTile and renderRegion and the
        // request URL always have a value.
        if ( this.frno == null ) {
            this.frno = "1";
        }
    }
    
    /**
     * Null is ignored, so once a city is set it cannot be cleared through this method.
     */
    protected final void setCity(String city) {
        if (city != null) {
            this.city = city;
        }
    }
    
    protected final void setFrno(String frno) {
        if (frno != null) {
            this.frno = frno;
        }
    }
    
    protected final String getFrno() {
        return frno;
    }
    
    /**
     * The value is multiplied by density like the constructor default; zero or negative restores
     * 4.3 times density. For density 2 and scale 3 the stored maximum is 6.
     */
    protected final void setMaxScale(float scale) {
        if (scale > 0.0f) {
            maxScale = scale * density;
        } else {
            maxScale = 4.3f * density;
        }
    }
    
    protected final void setMinScale(float scale) {
        if (scale > 0.0f) {
            minScale = scale * density;
        } else {
            minScale = 0.4f * density;
        }
    }
    
    /**
     * Not multiplied by density, unlike the scale limits; zero or negative restores 1.0.
     */
    protected final void setIconScale(float scale) {
        if (scale > 0.0f) {
            iconScale = scale;
        } else {
            iconScale = 1.0f;
        }
    }
    
    /**
     * Sets the stroke range directly with no density factor: width1 becomes the maximum and width2
     * the minimum, so setStrokeScale(2, 3, 0.5) gives 6 and 1.
     */
    protected final void setStrokeScale(float scale, float width1, float width2) {
        maxStrokeWidth = width1 * scale;
        minStrokeWidth = width2 * scale;
    }
    
    /**
     * Creates every Paint the renderer uses and remembers five of the colors so applyDarkTheme can
     * restore them. color4 goes to pathHighlightPaint, used for water and icon shapes; color5 to
     * strokePaint; circleColor to iconPaint, the icon fill; labelColor to markerPaint. Must be
     * called before updateScale, drawLayers or either theme method.
     */
    protected final void initPaints(
            int strokeColor,
            int fillColor,
            int roadStrokeColor,
            int highlightFillColor,
            int secondaryFillColor,
            int color4,
            int color5,
            int labelColor,
            int circleColor,
            int textColor,
            int selectedColor
        ) {
        
        this.secondaryFillColor = secondaryFillColor;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.textColor = textColor;
        this.labelColor = labelColor;
        
        areaFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaFillPaint.setStyle(Paint.Style.FILL);
        areaFillPaint.setColor(fillColor);

        // No color is set here because drawLayers assigns one to highlightPaint each time before
        // using it.
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        
        areaStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaStrokePaint.setStyle(Paint.Style.STROKE);
        areaStrokePaint.setColor(strokeColor);
        areaStrokePaint.setStrokeJoin(Paint.Join.BEVEL);
        
        highlightFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightFillPaint.setStyle(Paint.Style.FILL);
        highlightFillPaint.setColor(highlightFillColor);
        
        roadStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roadStrokePaint.setStyle(Paint.Style.STROKE);
        roadStrokePaint.setColor(roadStrokeColor);
        roadStrokePaint.setStrokeJoin(Paint.Join.BEVEL);
        
        pathFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathFillPaint.setStyle(Paint.Style.FILL);
        pathFillPaint.setColor(secondaryFillColor);
                
        pathHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathHighlightPaint.setStyle(Paint.Style.FILL);
        pathHighlightPaint.setColor(color4);
                
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color5);
        strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setColor(circleColor);
        iconPaint.setStrokeJoin(Paint.Join.BEVEL);
        
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(labelColor);
        
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(selectedColor);
        
        // Text color and size are left unset; drawLayers and updateScale set them before each use.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT);
    }
    
    /**
     * Empties the layer lists but keeps the list objects, and drops tileKey so the next render
     * lays everything out again even at an unchanged scale.
     */
    protected final void clearLayers() {
        tileKey = null;        
        if (areas != null && areas.size() > 0) {
            areas.clear();
        }        
        if (roadAreas != null && roadAreas.size() > 0) {
            roadAreas.clear();
        }        
        if (railAreas != null && railAreas.size() > 0) {
            railAreas.clear();
        }        
        if (waterAreas != null && waterAreas.size() > 0) {
            waterAreas.clear();
        }
        if (pointFeatures != null && pointFeatures.size() > 0) {
            pointFeatures.clear();
        }        
        if (markers != null && markers.size() > 0) {
            markers.clear();
        }        
        if (highlights != null && highlights.size() > 0) {
            highlights.clear();
        }
        if (stationFeatures != null && stationFeatures.size() > 0) {
            stationFeatures.clear();
        }
        if (circleFeatures != null && circleFeatures.size() > 0) {
            circleFeatures.clear();
        }
        if (tagFeatures != null && tagFeatures.size() > 0) {
            tagFeatures.clear();
        }
        if (labelFeatures != null && labelFeatures.size() > 0) {
            labelFeatures.clear();
        }
        if (iconFeatures != null && iconFeatures.size() > 0) {
            iconFeatures.clear();
        }
        if (dashedPaths != null && dashedPaths.size() > 0) {
            dashedPaths.clear();
        }
    }
    
    /**
     * The list is created on first use; the same listener can be added more than once.
     */
    protected final void addListener(MapListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }
    
    /**
     * Rescales every populated layer's geometry to the given scale and recomputes each item's
     * hitRect, which drawLayers tests against the clip rect. For the station and circle layers it
     * also fits the shared text size and baseline offset from the first item. Stroke widths are
     * then set from the scale, and tileKey is stored only if at least one layer had items, so an
     * all-empty map is recomputed on every call.
     */
    private void updateScale(float scale) {
        // Nothing to do when the layers were already laid out for this map and scale
        if (tileKey == null 
                || tileKey.spid == null 
                || !tileKey.spid.equals(spid) 
                || tileKey.frno == null
                || !tileKey.frno.equals(frno)
                || Math.abs(tileKey.scale - scale) >= scaleEpsilon) {
            
        } else {
            return;
        }
        MapItem item;
        RectF box;
        // Becomes true only when some layer actually had items to lay out.
        boolean doCache = false;
        // Each geometry layer is rescaled in place and its hit rectangle rebuilt from the rescaled
        // geometry.
        if (areas != null && areas.size() > 0) {
            Iterator iterator = this.areas.iterator();
            while(iterator.hasNext()) {
                item = (MapItem)iterator.next();
                item.rescale(scale);
                item.hitRect = HttpClient2.scaleBounds(item.geometry, scale);
            }
            doCache = true;
        }
        if (highlights != null && highlights.size() > 0) {
            Iterator iterator = highlights.iterator();
            while (iterator.hasNext()) {
                item = (MapItem)iterator.next();
                item.rescale(scale);
                item.hitRect = HttpClient2.scaleBounds(item.geometry, scale);
            }
            doCache = true;
        }
        if (roadAreas != null && roadAreas.size() > 0) {
            Iterator iterator = roadAreas.iterator();
            while(iterator.hasNext()) {
                item = (MapItem)iterator.next();
                item.rescale(scale);
                item.hitRect = HttpClient2.scaleBounds(item.geometry, scale);
            }
            doCache = true;
        }
        if (railAreas != null && railAreas.size() > 0) {
            Iterator iterator = railAreas.iterator();
            while(iterator.hasNext()) {
                item = (MapItem)iterator.next();
                item.rescale(scale);
                item.hitRect = HttpClient2.scaleBounds(item.geometry, scale);
            }
            doCache = true;
        }
        if (waterAreas != null && waterAreas.size() > 0) {
            Iterator iterator = waterAreas.iterator();
            while(iterator.hasNext()) {
                item = (MapItem)iterator.next();
                item.rescale(scale);
                item.hitRect = HttpClient2.scaleBounds(item.geometry, scale);
            }
            doCache = true;
        }
        if (pointFeatures != null && pointFeatures.size() > 0) {
            Iterator iterator = pointFeatures.iterator();
            while(iterator.hasNext()) {
                item = (MapItem)iterator.next();
                item.rescale(scale);
                item.hitRect = HttpClient2.scaleBounds(item.geometry, scale);
            }
            doCache = true;
        }
        if (dashedPaths != null && dashedPaths.size() > 0) {
            Iterator iterator = dashedPaths.iterator();
            while(iterator.hasNext()) {
                item = (MapItem)iterator.next();
                item.rescale(scale);
                item.hitRect = HttpClient2.scaleBounds(item.geometry, scale);
            }
            doCache = true;
        }
        // Marker hit boxes are squares centred on the scaled point. With a first marker rect 40
        // wide and labelScale 0.38, iconSize is 7.6; a marker at (100, 50) at scale 2 gets left
        // 192, top 92, right 207, bottom 107 after truncation.
        if (markers != null && markers.size() > 0) {
            float labelScale = this.computeLabelSize(scale);
            float iconSize = 0.0F;
            Iterator iterator = markers.iterator();

            while(iterator.hasNext()) {
                item = (MapItem)iterator.next();
                // The half-size is taken from the first marker only and reused for all, so every
                // marker gets the same box size.
                if (iconSize == 0.0F) {
                    iconSize = item.rect.width() * labelScale / 2.0F;
                }
                item.hitRect = new Rect();
                item.hitRect.left = (int)(item.point.x * scale - iconSize);
                item.hitRect.top = (int)(item.point.y * scale - iconSize);
                item.hitRect.right = (int)(item.point.x * scale + iconSize);
                item.hitRect.bottom = (int)(item.point.y * scale + iconSize);
            }
            doCache = true;
        }
        // Stations are laid out in both extended modes; the other optional layers only in mode
        // 256, matching what drawLayers draws.
        if (layerMode == 512 || layerMode == 256) {
            if (stationFeatures != null && stationFeatures.size() > 0) {
                boolean bUpdateTextSize = false;
                Iterator iterator = stationFeatures.iterator();
                while(iterator.hasNext()) {
                    item = (MapItem)iterator.next();
                    // Station, label and circle hit boxes come straight from the unscaled rect
                    // times scale, truncated to int.
                    item.hitRect = new Rect((int)(item.rect.left * scale), (int)(item.rect.top * scale), (int)(item.rect.right * scale), (int)(item.rect.bottom * scale));
                    // Text size and baseline are measured on the first station only
                    if (!bUpdateTextSize) {
                        box = new RectF();
                        box.left = item.rect.left * scale;
                        box.top = item.rect.top * scale;
                        box.right = item.rect.right * scale;
                        box.bottom = item.rect.bottom * scale;
                        // fitTextSize is handed textPaint itself, so it changes that paint's text
                        // size while searching; the next line sets the final size.
                        stationTextSize = this.fitTextSize(box, item.name, textPaint, scale);
                        textPaint.setTextSize(stationTextSize);
                        Paint.FontMetrics f = textPaint.getFontMetrics();
                        float height_e = Math.abs(f.ascent) + Math.abs(f.descent);
                        // Half the vertical slack left after the text height. With a box 20 high,
                        // ascent -9 and descent 2.5, the slack is 4.25 and the stored offset 6.75,
                        // which centres the text when drawn at bottom minus the offset.
                        float labelOffset = (box.height() - height_e) / 2.0f;
                        stationLabelOffset = f.descent + labelOffset;
                        // Labels are hidden when the text leaves less than 0.2 px of slack,
                        // including when it is taller than the box.
                        if (labelOffset < 0.2F) {
                            showLabels = false;
                        } else {
                            showLabels = true;
                        }
                        bUpdateTextSize = true;
                    }
                }
                doCache = true;
            }

            if (layerMode == 256) {
                if (labelFeatures != null && labelFeatures.size() > 0 ) {
                    Iterator iterator = labelFeatures.iterator();
                    while(iterator.hasNext()) {
                        item = (MapItem)iterator.next();
                        item.hitRect = new Rect((int)(item.rect.left * scale), (int)(item.rect.top * scale), (int)(item.rect.right * scale), (int)(item.rect.bottom * scale));
                    }
                    doCache = true;
                }
                if (iconFeatures != null && iconFeatures.size() > 0) {
                    Iterator iterator = iconFeatures.iterator();
                    
                    while(iterator.hasNext()) {
                        item = (MapItem)iterator.next();
                        item.rescale(scale);
                        item.hitRect = HttpClient2.scaleBounds(item.geometry, scale);
                    }
                    doCache = true;
                }
                if (tagFeatures != null && tagFeatures.size() > 0) {
                    Iterator iterator = tagFeatures.iterator();
                    while(iterator.hasNext()) {
                        item = (MapItem)iterator.next();
                        item.rescale(scale);
                        item.hitRect = HttpClient2.scaleBounds(item.geometry, scale);
                    }
                    doCache = true;
                }
                if (circleFeatures != null && circleFeatures.size() > 0) {
                    boolean bTextSizeUpdated = false;
                    Iterator iterator = this.circleFeatures.iterator();
                    while(iterator.hasNext()) {
                        item = (MapItem)iterator.next();
                        item.hitRect = new Rect((int)(item.rect.left * scale), (int)(item.rect.top * scale), (int)(item.rect.right * scale), (int)(item.rect.bottom * scale));
                        if (!bTextSizeUpdated) {
                            box = new RectF();
                            box.left = item.rect.left * scale;
                            box.top = item.rect.top * scale;
                            box.right = item.rect.right * scale;
                            box.bottom = item.rect.bottom * scale;
                            // Same fitting as for stations, but the fitted size goes into
                            // circleLabelOffsetX and the baseline offset into circleLabelOffsetY.
                            circleLabelOffsetX = fitTextSize(box, item.name, textPaint, scale);
                            textPaint.setTextSize(circleLabelOffsetX);
                            Paint.FontMetrics f = textPaint.getFontMetrics();
                            float height_e = Math.abs(f.ascent) + Math.abs(f.descent);
                            float labelOffset = (box.height() - height_e) / 2.0f;
                            circleLabelOffsetY = f.descent + labelOffset;
                            if (labelOffset < 0.2F) {
                                showCircleLabels = false;
                            } else {
                                showCircleLabels = true;
                            }
                            bTextSizeUpdated = true;
                        }
                    }
                    doCache = true;
                }
            }
        }

        // Stroke width grows linearly with scale. With density 2 (strokes 1 to 8, scales 0.8 to
        // 8.6) and scale 2, it is 1 + 7 × 2 / 7.8, about 2.79 px.
        float strokeWidth = minStrokeWidth + (maxStrokeWidth - minStrokeWidth) * scale / (maxScale - minScale);
        areaStrokePaint.setStrokeWidth(strokeWidth);
        roadStrokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeWidth(strokeWidth);
        // Caching the key lets the next render at the same map and scale return early from
        // updateScale.
        if (doCache) {
            if (tileKey == null) {
                tileKey = new TileDisplayState();
            }
            tileKey.spid = spid;
            tileKey.frno = frno;
            tileKey.scale = scale;
        }
    }
    
    /**
     * Draws feature.name fitted into its scaled bounds. Text that is null or empty, or null
     * bounds, draw nothing. When the last argument is false the size is cut to a third. A nonzero
     * rotation is in radians.
     */
    private void drawLabel(MapItem feature, Canvas canvas, float scale, boolean widget) {
        // Null or empty text and a missing rect are checked before any measuring, so fitTextSize
        // never sees them from here.
        if (feature.name == null) {
            return;
        }
        if (feature.name.length() == 0) {
            return;
        }
        if (feature.rect == null) {
            return;
        }
        RectF bounds = new RectF(feature.rect.left * scale, feature.rect.top * scale, feature.rect.right * scale, feature.rect.bottom * scale);
        // A copy is used so fitting and sizing do not change the shared textPaint.
        Paint paint = new Paint(textPaint);
        float textSize = fitTextSize(bounds, feature.name, paint, scale);
        if(!widget){
        	textSize/=3;
        }
        // fitTextSize returns -1 when the text cannot fit, and the division keeps it negative, so
        // such labels are skipped.
        if (textSize <= 0.0f) {
            return;
        }
        
        paint.setTextSize(textSize);
        String text = feature.name;
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics f = paint.getFontMetrics(); 
        // Unrotated text is centred horizontally and placed on the baseline that centres it
        // vertically in the scaled bounds.
        if(feature.angle == 0){
        	float height_e = Math.abs(f.ascent) + Math.abs(f.descent);
	        float offset = (bounds.height() - height_e) / 2.0f; 
	        float baseline = f.descent + offset;
	        canvas.drawText(text, bounds.centerX(), bounds.bottom - baseline, paint);
        }
        else {
        	// Rotated labels are rendered into a bitmap first and then drawn rotated
        	Bitmap bitmap = null;
        	Rect r = new Rect();
        	// Vertical padding around the text in the bitmap; above half of maxScale it becomes
        	// labelPadding rounded up, for example ceil(10.6) = 11 at density 2.
        	int padding = 4;
        	paint.getTextBounds(text, 0, text.length(), r);
        	int height = r.height();
        	if(scale > maxScale / 2.0f ) {
        		padding = (int) Math.ceil(labelPadding);
        	}
        	r.top -= padding;
        	r.bottom += padding;
        	// feature.angle is converted from radians to degrees for Matrix.setRotate, which works
        	// in degrees.
        	Float angle = new Float((float)(feature.angle * 180.0f/Math.PI)); 
        	Matrix m = new Matrix();
            m.setRotate(-angle.floatValue(), (bounds.width() / 2 - r.width() / 2), r.height()); 
        	
        	if(text != null && r != null && !r.isEmpty()) {
        		bitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        		if(bitmap != null) {
        			Canvas c = new Canvas(bitmap);
        			// The baseline is placed half the unpadded text height below the bitmap's
        			// middle, so the padding is split evenly above and below.
        			c.drawText(text, (r.width()/2) , r.height()/2 + height/2, paint);
        		}
        	}
        	if(bitmap != null && r.width() > 0 && r.height() > 0) {
        		// The filter flag smooths the rotated copy; the unrotated bitmap is recycled as
        		// soon as the copy exists.
        		Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, r.width(), r.height(), m, true);
        		bitmap.recycle();
        		if(resized != null) {
		        	float drawX = 0;
		        	float drawY = 0;
		        	// The draw origin is found by rotating offsets from the bounds' centre by the
		        	// negative angle; which corners are used depends on the sign of the angle.
		        	if(feature.angle < 0){
		        		drawX = (float) ((bounds.width() / 2 - r.width()/2 ) * Math.cos(-feature.angle) + (bounds.height()/2 - r.height()/2) * Math.sin(-feature.angle));
		        		drawY = (float) (-(bounds.width() / 2 - r.width()/2 ) * Math.sin(-feature.angle) + (bounds.height()/2 + r.height()/2) * Math.cos(-feature.angle));
		        	}
		        	else if(feature.angle > 0) {
		        		drawX = (float) ((bounds.width() / 2 - r.width()/2 ) * Math.cos(-feature.angle) + (bounds.height()/2 + r.height()/2) * Math.sin(-feature.angle));
		        		drawY = (float) (-(bounds.width() / 2 + r.width()/2 ) * Math.sin(-feature.angle) + (bounds.height()/2 + r.height()/2) * Math.cos(-feature.angle));
		        	}
		        	else {
		        		// Zero angles took the unrotated branch, so this is reached only when the
		        		// angle is NaN; nothing is drawn.
		        		resized.recycle();
		        		return;
		        	}
		        	canvas.drawBitmap(resized, (drawX + bounds.left) , bounds.bottom - drawY, paint);
		        	resized.recycle();
        		}
        	}
        }
    }
    
    /**
     * Starts at a size interpolated from the scale and steps down 1 px at a time until the text
     * fits the box width or falls below half of minTextSize. At density 1 (text 5 to 18, scales
     * 0.4 to 4.3) and scale 1 the start is 5 + 13 / 3.9, about 8.33. Returns -1 for null bounds or
     * text, or when the final size is too small or still too wide. A paint passed in keeps the
     * last size tried.
     */
    private float fitTextSize(RectF bounds, String text, Paint paint, float scale) {
        if (bounds == null) {
            return -1.0f;
        }
        if (text == null) {
        	return -1f;
        }
        if (paint == null) {            
        	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(maxTextSize);
        }
        float width = bounds.width();
        float textSize = minTextSize + ((maxTextSize - minTextSize) * scale) / (maxScale - minScale);
        
        // Shrink the text until it fits the box or gets too small
        do {
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            if (textSize < minTextSize / 2 || width >= textWidth) {
                break;
            }
            textSize -= 1.0f;
        } while(true);
        // Text made only of ASCII letters gets one more pixel off, and the width is checked again
        // at that size below.
        if(text.matches("[a-zA-Z]+")) textSize -= 1.0f; 
        if (width >= paint.measureText(text)) {
            if (textSize < minTextSize / 2) {
                return -1.0f;
            } else {
                return textSize;
            }
        } else {
            return -1.0f;
        }
    }
    
    /**
     * Chooses an icon resolution from the scale and draws it centred on the feature's scaled
     * point. Selected features always get the high-resolution icon. Others appear only at scale ≥
     * maxScale / (8 × density) and are high resolution only from sqrt(maxScale): at density 1 with
     * maxScale 4.3 that is no icon below 0.5375, low resolution at scale 1, high resolution at 3.
     */
    private void drawIcon(MapItem feature, float widgetSize, float widgetScale, float scale, Canvas canvas, Paint paint, boolean selected) {
        IconCache icons = MapRuntime.iconCache;
        boolean hires = true;
        CachedIcon cached = null;
        
        if (selected) {
            cached = icons.getIconOrFallback(feature.icon, hires);
        } else if (scale >= maxScale / (8.0f * density) ) {
            if (!(scale >= Math.sqrt(maxScale))) hires = false;
            cached = icons.getIconOrFallback(feature.icon, hires);
        }
        if (cached != null) {
            // Factor that makes the drawn icon as wide as the feature rect times widgetScale; the
            // point is then moved back by half that drawn size so the icon is centred.
            float adjuster = widgetScale * feature.rect.width() / cached.size;
            PointF pt = new PointF(feature.point.x * scale - (cached.size / 2) * adjuster, 
                    feature.point.y * scale - (cached.size / 2) * adjuster);
            float rotation = feature.angle;
            HttpClient2.drawIcon(cached, pt, adjuster, canvas, iconPaint, paint);
        }
    }
    
    /**
     * Interpolates the marker size factor linearly from the scale. At density 1 (0.2 to 0.9,
     * scales 0.4 to 4.3) and scale 1 it returns 0.2 + 0.7 / 3.9, about 0.38.
     */
    final float computeLabelSize(float scale) {
        return minLabelScale + ((maxLabelScale - minLabelScale) * scale) / (maxScale - minScale);
    }
    
    /**
     * Renders one square tile in map pixels at the given scale, trimmed at the scaled map's right
     * and bottom edges. With tileSize 256, mapWidth 500 and scale 1.5 the map is 750 wide: tile 2
     * spans 512 to 750 and is 238 px wide, while tile 3 would start at 768 and returns null. Also
     * returns null when the key does not match this map.
     */
    protected final Bitmap renderTile(int tileX, int tileY, int tileSize, float scale, TileDisplayState key) {
        // The scale is clamped to the allowed range before any sizes are derived from it.
        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }
        if (key == null || key.frno == null) {
            return null;
        }
        if (key.spid == null) {
            return null;
        }
        if (!key.spid.equals(spid)) {
            return null;
        }
        if (!key.frno.equals(frno)) {
            return null;
        }
        int left = tileX * tileSize;
        int right = left + tileSize;
        int top = tileY * tileSize;
        int bottom = top + tileSize;
        if (right > mapWidth * scale) {
            right = (int) ((float) mapWidth * scale);
            if (right <= left) {
                return null;
            }
        }
        if (bottom > mapHeight * scale) {
            bottom = (int) ((float) mapHeight * scale);
            if (bottom <= top) {
                return null;
            }
        }
        if (right < left || bottom < top) {
            return null;
        }
        Bitmap bmp = null;
        Rect clipRect = new Rect(left, top, right, bottom);
        bmp = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
        if (bmp != null) {
            Canvas canvas = new Canvas(bmp);
            // Shifting the canvas lets layers draw in full-map coordinates while only this tile's
            // area lands in the bitmap.
            canvas.translate(-tileX * tileSize, -tileY * tileSize);
            // The write lock is held across layout and drawing, since layout changes shared state.
            // The write lock is package-visible for code that replaces layer contents.
            writeLock.lock();
            try {
                updateScale(scale);
                // true turns on clip culling and the detail layers in drawLayers.
                drawLayers(true, canvas, clipRect, scale);
            } finally {
                writeLock.unlock();
            }
        }
        return bmp;
    }
    
    /**
     * Draws the first marker whose cached icon has the given name into a new bitmap at the origin,
     * using the scale as the icon's size factor. A null name, a scale of zero or below, or no
     * matching marker yields the blank bitmap. The selected paint is used as overlay when the
     * current selection is a kind-2 feature with the same icon.
     */
    public final Bitmap renderIcon(int width, int height, String iconName, float scale, Paint paint) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bmp == null) {
            return null;
        }
        IconCache icons = MapRuntime.iconCache;
        Canvas canvas = new Canvas(bmp);
        if (iconName != null && scale > 0.0f) {
            MapItem feature = null;
            Iterator iterator = markers.iterator();
            while (iterator.hasNext()) {
                MapItem item = (MapItem) iterator.next();
                CachedIcon icon = icons.getIcon(item.icon);
                if (icon != null && icon.name.equals(iconName)) {
                    feature = item;
                    break;
                }
            }
            if (feature == null) {
                return bmp;
            }
            CachedIcon cached = MapRuntime.iconCache.getIcon(feature.icon);
            if (cached != null) {
                PointF pt = new PointF(0.0f, 0.0f);
                Paint fill = iconPaint;
                Paint overlay;
                if (selectedFeature != null && selectedFeature.kind == 2 && selectedFeature.icon.equals(feature.icon)) {
                    overlay = selectedPaint;
                } else {
                    overlay = paint;
                }
                HttpClient2.drawIcon(cached, pt, scale, canvas, fill, overlay);
                return bmp;
            }
        }
        return bmp;
    }
    
    /**
     * Renders the whole map at the clamped scale into one bitmap of the scaled map size, after the
     * same key checks as renderTile. low is passed on to drawLayers, so false draws only the base
     * layers without clip culling and at a third of the label size. The read lock lets several
     * region renders run together but not while renderTile holds the write lock.
     */
    public final Bitmap renderRegion(boolean low, float scale, TileDisplayState key, Rect clipRect) {
        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }
        if (key == null || key.frno == null) {
            return null;
        }
        if (key.spid == null) {
            return null;
        }
        if (!key.spid.equals(spid)) {
            return null;
        }
        if (!key.frno.equals(frno)) {
            return null;
        }
        // An empty map would give a zero-sized bitmap, so it returns null instead.
        if (mapWidth <= 0 || mapHeight <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap((int) ((float) mapWidth * scale), (int) ((float) mapHeight * scale),
                Bitmap.Config.ARGB_8888);
        if (bmp != null) {
            Canvas canvas = new Canvas(bmp);
            readLock.lock();
            try {
                updateScale(scale);
                drawLayers(low, canvas, clipRect, scale);
            } finally {
                readLock.unlock();
            }
        }
        return bmp;
    }
    
    /**
     * Paints layers in a fixed order, so later layers cover earlier ones: areas, highlights,
     * roads, rail, water, then, only when lowres is true, dashed paths, point labels,
     * mode-dependent layers and finally markers. When lowres is true, items whose hitRect misses
     * clipRect are skipped; the base layers read hitRect only in that case.
     */
    private void drawLayers(boolean lowres, Canvas canvas, Rect clipRect, float scale) {
        if (areas != null) {
            for (MapItem feature : (ArrayList<MapItem>)areas) {
                if (lowres && !Rect.intersects(feature.hitRect, clipRect)) {
                    continue;
                }
                canvas.drawPath(feature.path, areaFillPaint);
                canvas.drawPath(feature.path, areaStrokePaint);
            }
        }
        if (highlights != null) {
            // The highlight color is reset on every pass because the circle layer below changes
            // the same paint.
            highlightPaint.setColor(Color.argb(255, 255, 211, 155));
            for (MapItem feature : (ArrayList<MapItem>) highlights) {
                if (lowres && !Rect.intersects(feature.hitRect, clipRect)) {
                    continue;
                }
                canvas.drawPath(feature.path, highlightPaint);
            }
        }
        if (roadAreas != null) {
            for (MapItem feature : (ArrayList<MapItem>) roadAreas) {
                if (lowres && !Rect.intersects(feature.hitRect, clipRect)) {
                    continue;
                }
                canvas.drawPath(feature.path, highlightFillPaint);
                canvas.drawPath(feature.path, roadStrokePaint);
            }
        }
        if (railAreas != null) {
            for (MapItem feature : (ArrayList<MapItem>) railAreas) {
                if (lowres && !Rect.intersects(feature.hitRect, clipRect)) {
                    continue;
                }
                canvas.drawPath(feature.path, pathFillPaint);
            }
        }
        if (waterAreas != null) {
            textPaint.setColor(textColor);
            for (MapItem feature : (ArrayList<MapItem>) waterAreas) {
                if (lowres && !Rect.intersects(feature.hitRect, clipRect)) {
                    continue;
                }
                canvas.drawPath(feature.path, pathHighlightPaint);
                canvas.drawPath(feature.path, strokePaint);
                // lowres is also the widget flag, so when false the label text size is cut to a
                // third.
                drawLabel(feature, canvas, scale, lowres);
            }
        }
        if (lowres) {
            if (dashedPaths != null) {
                // Dashes of 10 px on and 10 px off, starting 5 px into the pattern; the effect is
                // cleared afterwards so later strokePaint uses draw solid lines.
                strokePaint.setPathEffect(new DashPathEffect(new float[] { 10f, 10f }, 5f));
                for (MapItem path : (ArrayList<MapItem>) dashedPaths) {
                    canvas.drawPath(path.path, strokePaint);
                }
                strokePaint.setPathEffect(null);
            }
            if (pointFeatures!= null) {
                textPaint.setColor(textColor);
                for (MapItem feature : (ArrayList<MapItem>) pointFeatures) {
                    // Point features without a hitRect are always drawn rather than culled.
                    if (feature.hitRect != null && lowres && !Rect.intersects(feature.hitRect, clipRect)) {
                        continue;
                    }
                    drawLabel(feature, canvas, scale, lowres);
                }
            }
            
            if (layerMode == 256 || layerMode == 512) {
                if (stationFeatures != null && stationFeatures.size() > 0) {
                    textPaint.setColor(textColor);
                    RectF box = new RectF();                
                    textPaint.setTextSize(stationTextSize);
                    
                    for (int i=0; i < stationFeatures.size(); ++i) {
                        MapItem feature = (MapItem) stationFeatures.get(i);
                        if (!Rect.intersects(feature.hitRect, clipRect)) {
                            continue;
                        }
                        box.left = feature.rect.left * scale;
                        box.top = feature.rect.top * scale;
                        box.right = feature.rect.right * scale;
                        box.bottom = feature.rect.bottom * scale;
                        // Each station's box is outlined, and its name is drawn only when
                        // updateScale found the fitted text had room.
                        canvas.drawRect(box, strokePaint);
                        if (showLabels) {  
                            canvas.drawText(feature.name, feature.rect.centerX() * scale, 
                                    feature.rect.bottom * scale - stationLabelOffset, textPaint);
                        }
                    }
                }
                if (layerMode == 256) {
                    if (labelFeatures != null && labelFeatures.size() > 0 ) {
                        // Labels are drawn with a copy of textPaint, so they use whatever size and
                        // color it held at this point.
                        Paint paint = new Paint(textPaint);
                        for (MapItem feature : (ArrayList<MapItem>) labelFeatures) {
                            if (!Rect.intersects(feature.hitRect, clipRect)) {
                                continue; 
                            }
                            canvas.drawText(feature.name, feature.rect.centerX() * scale, feature.rect.centerY() * scale, paint);
                        }
                    }
                    if (iconFeatures != null && iconFeatures.size() > 0) {
                        for (MapItem feature : (ArrayList<MapItem>) iconFeatures) {
                            if (!Rect.intersects(feature.hitRect, clipRect)) {
                                continue;
                            }
                            canvas.drawPath(feature.path, pathHighlightPaint);
                            canvas.drawPath(feature.path, strokePaint);
                            drawLabel(feature, canvas, scale, lowres);
                        }
                    }
                    if (tagFeatures != null && tagFeatures.size() > 0) {
                        RectF box;
                        Paint paint = new Paint(textPaint);
                        for (MapItem feature : (ArrayList<MapItem>) tagFeatures) {
                            if (!Rect.intersects(feature.hitRect, clipRect)) {
                                continue;
                            }
                            canvas.drawPath(feature.path, pathFillPaint);
                            box = new RectF(feature.rect.left * scale, feature.rect.top * scale,
                                    feature.rect.right * scale, feature.rect.bottom * scale);
                            canvas.drawText(feature.name, box.centerX(), box.centerY(), paint);
                        }
                    }
                    if (circleFeatures != null && circleFeatures.size() > 0) { 
                        highlightPaint.setColor(Color.argb(204, 55, 172, 226));
                        // Circle labels are drawn in opaque white at the fitted circle size; the
                        // text color is restored after the loop.
                        textPaint.setColor(Color.argb(255, 255, 255, 255));
                        textPaint.setTextSize(circleLabelOffsetX);
                        for (MapItem feature : (ArrayList<MapItem>) circleFeatures) {
                            if (!Rect.intersects(feature.hitRect, clipRect)) {
                                continue; 
                            }
                            RectF box = new RectF(feature.rect.left * scale, feature.rect.top * scale,
                                    feature.rect.right * scale, feature.rect.bottom * scale);
                            canvas.drawCircle(box.centerX(), box.centerY(), box.width() / 2.0f, highlightPaint);
                            if(showCircleLabels) {
	                            canvas.drawText(feature.name, box.centerX(), box.bottom - circleLabelOffsetY, textPaint);
                            }
                        }
                        textPaint.setColor(textColor);
                    }
                }
            }
            if (markers != null) {
                Paint pt;
                // One size factor serves every marker at this scale.
                float labelSize = computeLabelSize(scale);
                boolean selected = false;
                String selectedIcon = null;
                if (selectedFeature != null) {
                    if (selectedFeature.kind == 2) {
                        selectedIcon = selectedFeature.icon;
                    }
                }
                for (MapItem feature : (ArrayList<MapItem>) markers) {
                    if (!Rect.intersects(feature.hitRect, clipRect)) {
                        continue;
                    }
                    // A marker counts as selected when its icon matches the icon of a selected
                    // kind-2 feature, so every marker with that icon is drawn as selected.
                    if (selectedIcon != null && selectedIcon.equals(feature.icon)) {
                        pt = selectedPaint;
                        selected = true;
                    } else {
                        pt = markerPaint;
                        selected = false;
                    }
                    // The first argument is not read by drawIcon.
                    drawIcon(feature, -1.0f, labelSize, scale, canvas, pt, selected);
                }
            }
        }
    }
    
    // Returns 0 when nothing was selected, 1 when the feature is already selected, 2 when it became selected
    protected final int selectByTag(long tag) {
        if (busy) {
            return 0;
        }
        // Zero and negative tags never select anything.
        if (tag <= 0L) {
            return 0;
        }
        busy = true;
        // Selecting the feature that is already selected changes nothing and returns 1.
        if (selectedFeature != null && selectedFeature.id == tag) {
            busy = false;
            return 1;
        }
        // The mode chooses which extra layers are searched before the shared markers and water
        // layers. Modes 1 and 32 go straight to them, 512 tries stations first, 256 tries tags,
        // then labels, then stations, and any other mode returns 0. The first item whose id
        // matches wins.
        switch (layerMode) {
            case 1:
            case 32:
                break;
            case 512: 
                if (stationFeatures != null){
                	MapItem station;
                    Iterator<MapItem> iterator = stationFeatures.iterator();
                    while (iterator.hasNext()) {
                        station = iterator.next();
                        if (station.id == tag) {
                            // The previous selection is kept only when there was one, so selecting
                            // from nothing leaves previousFeature unchanged.
                            if (selectedFeature != null) {
                                previousFeature = selectedFeature;
                            }
                            selectedFeature = station;
                            busy = false;
                            return 2;                            
                        }
                    }
                }
                break;
            case 256:
            	if (tagFeatures != null){
            		Iterator<MapItem> iterator = tagFeatures.iterator();
                    while (iterator.hasNext()) {
                        MapItem station = iterator.next();
                        if (station.id == tag) {
                            if (selectedFeature != null) {
                                previousFeature = selectedFeature;
                            }
                            selectedFeature = station;
                            busy = false;
                            return 2;                            
                        }
                	}
            	}
            	if (labelFeatures != null){
            		Iterator<MapItem> iterator = labelFeatures.iterator();
                    while (iterator.hasNext()) {
                        MapItem station = iterator.next();
                        if (station.id == tag) {
                            if (selectedFeature != null) {
                                previousFeature = selectedFeature;
                            }
                            selectedFeature = station;
                            busy = false;
                            return 2;                            
                        }
                	}
            	}
            	
                if (stationFeatures != null){
                    Iterator<MapItem> iterator = stationFeatures.iterator();
                    while (iterator.hasNext()) {
                        MapItem station = iterator.next();
                        if (station.id == tag) {
                            if (selectedFeature != null) {
                                previousFeature = selectedFeature;
                            }
                            selectedFeature = station;
                            busy = false;
                            return 2;                            
                        }
                    }
                }
                break;
            default:
                busy = false;
                return 0;
        }
        
        // Markers are searched before water areas, so a tag shared by both selects the marker.
        if (markers != null) {
        	MapItem m;
            Iterator<MapItem> iterator = markers.iterator();
            while (iterator.hasNext()) {
                m = iterator.next();
                if (m.id == tag) {
                    if (selectedFeature != null) {
                        previousFeature = selectedFeature;
                    }
                    selectedFeature = m;
                    busy = false;
                    return 2;
                }
            }
        }
        if (waterAreas != null) {
        	MapItem t;
            Iterator<MapItem> iterator = waterAreas.iterator();
            while (iterator.hasNext()) {
                t = iterator.next();
                if (t.id == tag) {
                    if (selectedFeature != null) {
                        previousFeature = selectedFeature;
                    }
                    selectedFeature = t;
                    busy = false;
                    return 2;
                }
            }
        }
        busy = false;
        
        return 0;
    }

    /**
     * Gives package code the paint used for selected markers and icons.
     */
    final Paint getSelectedPaint() {
        return selectedPaint;
    }
    
    /**
     * Starts an asynchronous download of this map's data, with results going to dataCallback. The
     * URL is built only when spid and frno are both set, with city appended when known. The tag
     * "spid/frno" and the page file name "city/spid/frno" use String.valueOf, so a null part
     * appears as the text "null".
     */
    protected final void requestData() {
        MBSConnection connection = new MBSConnection(dataCallback);
        connection.setReturnType(2);
        // one week, in seconds
        connection.setCacheTimeOut(604800);
        // Asks the connection to check the server time before using a cached copy.
        connection.setCheckServerTime(true);
        
        String url = null;
        String param = this.city;
        String spid = this.spid;
        String frno = this.frno;
        
        if ( spid != null && frno != null) {
            StringBuilder b = new StringBuilder(KeyDecoder.decode("ZnJtYXA"));
            b.append("?spid=");
            b.append(spid);
            
            b.append("&frno=");
            b.append(frno);
            if (param != null) {
                b.append("&city=");
                b.append(param);
            }
            url = b.toString();
        }
        
        String tag = new StringBuilder(String.valueOf(this.spid)).append("/")
        		.append(this.frno).toString();
        
        connection.setTag(tag);
        connection.setPageFileName(new StringBuilder(String.valueOf(this.city)).append("/").append(tag).toString());
	        
        connection.asyncGet(url);
    }
    
    /**
     * Switches six paints to fixed colors, five of them at alpha 153 of 255, so those shapes are
     * drawn partly transparent.
     */
    final void applyLightTheme() {
        pathFillPaint.setColor(Color.argb(153, 224, 213, 205));
        strokePaint.setColor(Color.argb(153, 106, 128, 137));
        pathHighlightPaint.setColor(Color.argb(153, 115, 206, 231));
        areaFillPaint.setColor(Color.argb(153, 247, 244, 235));
        areaStrokePaint.setColor(Color.argb(153, 173, 109, 61));
        markerPaint.setColor(Color.argb(255, 164, 137, 107));
    }
    /**
     * Restores four of the colors saved by initPaints; strokePaint and pathHighlightPaint keep
     * whatever the light theme or initPaints last set.
     */
    final void applyDarkTheme() {
        pathFillPaint.setColor(secondaryFillColor);
        areaFillPaint.setColor(fillColor);
        areaStrokePaint.setColor(strokeColor);
        markerPaint.setColor(labelColor);
    }
    
    /**
     * Unregisters the data callback from the shared icon cache and drops it; requestData after
     * this passes null as the callback.
     */
    final void release() {
        MapRuntime.iconCache.removeListener(dataCallback); 
        dataCallback = null;
    }
     
    /**
     * Created on demand by addListener.
     */
    ArrayList listeners;
    private DataCallback dataCallback;
    /**
     * Current selection, set by selectByTag and read by drawLayers and renderIcon to pick the
     * selected paint.
     */
    MapItem selectedFeature;
    /**
     * Selection that was replaced by the most recent change in selectByTag.
     */
    MapItem previousFeature;
    boolean selectionChanged;
}
