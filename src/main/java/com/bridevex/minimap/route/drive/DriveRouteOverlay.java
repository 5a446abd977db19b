/*
 * Draws a planned driving route on the map and lets the user step through its turn-by-turn nodes.
 * setItem clears any previous route, builds an Item that turns the path, guides and texts into
 * line points, traffic segments and node icons, anchors, positions and titles, then wraps it in a
 * Layer that adds the polylines and markers to the map. Marker clicks, setNode, nextNode and
 * preNode move the Layer's selected node, show its info window, move the camera and report the
 * node count and index to the Notifier. Layer and Item are inner classes that share the outer
 * overlay's mContext, mMap and mMapView, and Item.init must run before Layer.update because Layer
 * only reads the lists Item fills.
 */
package com.bridevex.minimap.route.drive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.NavigateArrow;
import com.obnofen.api.maps.model.NavigateArrowOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.NaviDescriptionHelper;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one route at a time in mLayer; every public method checks mLayer for null, so
 * calls made before setItem or after clear do nothing.
 */
public class DriveRouteOverlay extends Overlay {
    /**
     * Optional listener; when null, node changes are applied on the map but not reported.
     */
    private Notifier mNotifier;

    /**
     * Null when no route is shown; set by setItem and reset to null by clear.
     */
    private Layer mLayer;

    /**
     * Receives the total node count and the node index that was just shown, so a caller can render
     * a position such as "3 of 7".
     */
    public interface Notifier {
        void onNodeShown(int nodeCount, int index);
    }

    public DriveRouteOverlay(Context context, MapView mapView, Map map) {
        super(context, mapView, map);
        // Map labels get z-index 2, which sits above the route polylines (1.1 to 1.3) and below
        // the node markers (2.1 and 2.2).
        mMap.setMapTextZIndex(2);
    }

    @Override
    public void clear() {
        super.clear();
        if (mLayer != null) {
            mLayer.clear();
            mLayer = null;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (mLayer != null) {
        	mLayer.setVisible(visible);
        }
    }
    
    @Override
    public boolean checkEventMarker(Marker marker) {
        return isVisible() && mLayer != null && mLayer.checkEventMarker(marker);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
    	if (mLayer == null) {
    		return true;
    	}

    	int nodeIndex = mLayer.onNodeClicked(marker);
    	// onNodeClicked gives -1 when the marker is not a node or its info window is already open.
    	// Only a valid node index reaches the notifier.
    	if (nodeIndex >= 0 && mNotifier != null) {
    		mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
    	}
    	
		return super.onMarkerClick(marker);
    }
    
    @Override
	public View getInfoWindow(Marker marker) {
    	return mLayer != null ? mLayer.getInfoWindow(marker) : null;
	}

    /**
     * Clearing first keeps repeated calls from stacking routes on the map.
     * trafficStatusDescription becomes the node titles: entry 0 is appended to the start node's
     * title and entry i becomes guide node i's title.
     */
    public void setItem(NaviPoint startPoint, NaviPoint endPoint,
            List<NaviPoint> wayPoints, MapNaviPath path, List<MapNaviGuide> guides, String[] trafficStatusDescription, int curStatusIndex , boolean ajustCenter) {
        clear();
        
        Item item = new Item(startPoint, endPoint, wayPoints, path, guides, trafficStatusDescription);
        item.init();
        mLayer = new Layer(item);
        // Builds every line and marker now; with ajustCenter the camera is fitted to the whole
        // route.
        mLayer.update(ajustCenter);
    }


    /***
     * 将整条路线调整到地图可视范围内
     */
    public void adjustMapCenter() {
    	if (mLayer != null) {
    		mLayer.ajustRouteToMapCenter();
    	}
    }

    public void setNotifier(Notifier notifier) {
        mNotifier = notifier;
    }

    /**
     * Layer.setNode clamps the index into range, but the notifier is given the index as passed in,
     * not the clamped value.
     */
    public void setNode(int index) {
    	if (mLayer != null) {
    		mLayer.setNode(index);
    		if (mNotifier != null) {
    			mNotifier.onNodeShown(mLayer.getNodeCount(), index);
    		}
    	}
    }

    /**
     * At the last node the index stays the same, so the last node's info window is shown again and
     * reported again.
     */
    public void nextNode() {
    	if (mLayer != null) {
    		int nodeIndex = mLayer.nextNode();
    		if (mNotifier != null) {
    			mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
    		}
    	}
    }

    public void preNode() {
    	if (mLayer != null) {
    		int nodeIndex = mLayer.preNode();
    		if (mNotifier != null) {
    			mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
    		}
    	}
    }

    /**
     * Zero when no route is shown, so callers can use it to disable node stepping.
     */
    public int getNodeCount() {
    	return mLayer != null ? mLayer.getNodeCount() : 0;
    }

    /**
     * Owns every map object drawn for one Item; clear removes them from the map and drops the
     * Item, after which the Layer must not be reused.
     */
    class Layer {
    	private Item mItem;
    	
    	private Polyline mLine;
        /**
         * Traffic segments, rebuilt from the Item on each update.
         */
        private List<Polyline> mTmcLines = new ArrayList<Polyline>();
        private Polyline mDirLine;
        /**
         * Start, guide and end markers in route order; the position in this list is the node index
         * used by setNode and the notifier.
         */
        private List<Marker> mNodeMarkers = new ArrayList<Marker>();
        /**
         * Waypoint markers, which can't be selected as nodes.
         */
        private List<Marker> mWayNodeMarkers = new ArrayList<Marker>();
        /**
         * Index of the selected node in mNodeMarkers; starts at 0, the start node.
         */
        private int mNodeIndex;

        /**
         * True until the first node is centered: that first move also zooms to level 16, and later
         * moves only pan at the current zoom.
         */
        private boolean mAjustZoomNeed;
        
        /**
         * Filled only by updateStep, one hidden arrow per step.
         */
        private ArrayList<NavigateArrow> navigateArrows;
        
        public Layer(Item item) {
        	mItem = item;
            mAjustZoomNeed = true;
        }

        public void clear() {
            if (mLine != null) {
                mLine.remove();
                mLine = null;
            }
            for (Polyline line : mTmcLines) {
                line.remove();
            }
            mTmcLines.clear();
            if (mDirLine != null) {
                mDirLine.remove();
                mDirLine = null;
            }
            for (Marker marker : mNodeMarkers) {
                marker.remove();
            }
            mNodeMarkers.clear();
            for (Marker marker : mWayNodeMarkers) {
                marker.remove();
            }
            mWayNodeMarkers.clear();
            mItem = null;
        }
        
		/**
		 * Assumes update has already created mLine and mDirLine, since both are used without a
		 * null check.
		 */
		public void setVisible(boolean visible) {
			mLine.setVisible(visible);
            for (Polyline line : mTmcLines) {
            	line.setVisible(visible);
            }
            mDirLine.setVisible(visible);
            for (Marker marker : mNodeMarkers) {
            	marker.setVisible(visible);
            }
            for (Marker marker : mWayNodeMarkers) {
            	marker.setVisible(visible);
            }
		}
		
        public boolean checkEventMarker(Marker marker) {
            for (Marker m : mNodeMarkers) {
                if (marker.equals(m)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Updates mNodeIndex only when a node marker whose info window is hidden is clicked; the
         * index returned is that marker's position in mNodeMarkers.
         */
        public int onNodeClicked(Marker marker) {
            for (int i = 0; i < mNodeMarkers.size(); ++i) {
                Marker m = mNodeMarkers.get(i);
            	if (marker.equals(m)) {
                    if (marker.isInfoWindowShown()) {
                        break;
                    } else {
                        mNodeIndex = i;
                        return mNodeIndex;
                    }
                }
            }
            return -1;
        }
        
        public View getInfoWindow(Marker marker) {
        	// mContext must be an Activity for this cast. A fresh text_overtip view is inflated on
        	// every call and shows the asked node marker's title.
        	View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.text_overtip, mMapView, false);
        	((TextView) view.findViewById(R.id.txt_info)).setText(marker.getTitle());
        	return view;
        }
        
        /**
         * Clamps n into 0 to size-1, e.g. with 5 nodes n=7 becomes 4 and n=-2 becomes 0; needs at
         * least one node marker. The old node's window is hidden only when the index changes, and
         * the new one is always shown and centered.
         */
        public int setNode(int n) {
        	if (n < 0) n = 0;
        	if (n >= mNodeMarkers.size()) n = mNodeMarkers.size() - 1;
        	
        	if (n != mNodeIndex) {
        		Marker hide = mNodeMarkers.get(mNodeIndex);
        		if (hide.isInfoWindowShown()) {
        			hide.hideInfoWindow();
        		}
        		mNodeIndex = n;
        	}
        	mNodeMarkers.get(n).showInfoWindow();

        	ajustNodeToMapCenter();
        	return n;
        }
        
        public int nextNode() {
        	// Never goes past the last node; setNode still re-shows and recenters the current one.
        	return setNode(mNodeIndex == mNodeMarkers.size() - 1 ? mNodeIndex : mNodeIndex + 1);
        }
        
        public int preNode() {
        	// Never goes below the first node.
        	return setNode(mNodeIndex == 0 ? 0 : mNodeIndex - 1);
        }
        
        public int getNodeCount() {
        	return mNodeMarkers.size();
        }
        
        /**
         * Fits the camera to the bounds of every point of the main line. The size handed to the
         * camera is the view size less 40 dp of width and 200 dp of height, e.g. a 1080 px wide
         * view where 40 dp is 120 px gives 960 px.
         */
        private void ajustRouteToMapCenter() {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng point : mLine.getPoints()) {
                builder.include(point);
            }
            LatLngBounds bounds = builder.build();
            int width = mMapView.getWidth() - ResUtil.dipToPixel(mContext, 40);
            int height = mMapView.getHeight() - ResUtil.dipToPixel(mContext, 200);
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 0, 0));
        }

        /**
         * Ignores an index outside the marker list. The first call zooms to level 16 on the node
         * and clears mAjustZoomNeed; later calls keep the user's zoom.
         */
        private void ajustNodeToMapCenter() {
        	if (mNodeIndex >= 0 && mNodeIndex < mNodeMarkers.size()) {
            	Marker m = mNodeMarkers.get(mNodeIndex);
        		if (mAjustZoomNeed) {
        			mAjustZoomNeed = false;
        			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), 16));
        		} else {
        			mMap.moveCamera(CameraUpdateFactory.changeLatLng(m.getPosition()));
        		}
            }
        }
        
        public void update(boolean ajustCenter) {
            updateLine();
            updateTmcLines();
            updateDirLine();
            updateNodeMarkers();

            if (ajustCenter) {
            	ajustRouteToMapCenter();
            }
        }

        /**
         * Adds one hidden grey navigation arrow per step list at z-index 6.0, above all lines and
         * markers.
         */
        private void updateStep() {
        	ArrayList<List<LatLng>> stepList = mItem.getmStepList();
        	navigateArrows = new ArrayList<NavigateArrow>();
        	for (List<LatLng> latLngs : stepList) {
        		NavigateArrow navigateArrow = mMap.addNavigateArrow(new NavigateArrowOptions()
				.color(mContext.getResources().getColor(R.color.gray_light))
				.width(ResUtil.dipToPixel(mContext, 13))
				.zIndex(mItem.getStepZIndex())
				.addAll(latLngs)
				.visible(false));
        		navigateArrows.add(navigateArrow);
			}
        	
        }
        
        /**
         * Created only once per Layer, so later update calls keep the existing main line.
         */
        private void updateLine() {
            if (mLine == null) {
            	mLine = mMap.addPolyline(new PolylineOptions()
            	.setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getLineIcon()))
            	.width(mItem.getLineWidth())
            	.zIndex(mItem.getLineZIndex())
            	.addAll(mItem.getLinePoints())
            	.setUseTexture(true));
            }
        }

        /**
         * Old traffic lines are removed before new ones are added, so repeated updates don't leave
         * duplicates on the map.
         */
        private void updateTmcLines() {
            for (Polyline line : mTmcLines) {
                line.remove();
            }
            mTmcLines.clear();
            for (int i = 0; i < mItem.getTmcLineCount(); i++) {
                int lineIcon = mItem.getTmcLineIcon(i);
                int lineWidth = mItem.getTmcLineWidth(i);
                List<LatLng> linePoints = mItem.getTmcLinePoints(i);
                Polyline line = mMap.addPolyline(new PolylineOptions()
                .setCustomTexture(BitmapDescriptorFactory.fromResource(lineIcon))
                .width(lineWidth)
                .zIndex(mItem.getTmcLineZIndex())
                .addAll(linePoints)
                .setUseTexture(true));
                mTmcLines.add(line);
            }
        }

        /**
         * Uses the same points and width as the main line with a different texture and a higher
         * z-index.
         */
        private void updateDirLine() {
            if (mDirLine == null) {
            	mDirLine = mMap.addPolyline(new PolylineOptions()
            	.setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getDirLineIcon()))
            	.width(mItem.getLineWidth())
            	.zIndex(mItem.getDirLineZIndex())
            	.addAll(mItem.getLinePoints())
            	.setUseTexture(true));
            }
        }

        /**
         * Node markers are added only while the list is empty, so a second update doesn't
         * duplicate them. Their count comes from Item.getNodeCount, which is zero when no texts
         * were given.
         */
        private void updateNodeMarkers() {
        	if (mNodeMarkers.isEmpty()) {
	            for (int i = 0; i < mItem.getNodeCount(); i++) {
	                int nodeIcon = mItem.getNodeIcon(i);
	                float[] anchor = mItem.getNodeAnchor(i);
	                LatLng position = mItem.getNodePosition(i);
	                Marker nodeMarker = mMap.addMarker(new MarkerOptions()
	                .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(nodeIcon)))
	                .anchor(anchor[0], anchor[1])
	                .zIndex(mItem.getNodeZIndex(i))
	                .position(position)
	                .title(mItem.getNodeTitle(i)));
	                mNodeMarkers.add(nodeMarker);
	            }
        	}
            List<NaviPoint> wayPoints = mItem.getWayPoints();
            // Waypoint markers are also added only once, and only when there are waypoints.
            if (mWayNodeMarkers.isEmpty() && wayPoints != null && !wayPoints.isEmpty()) {
                // A single waypoint gets the plain waypoint icon; with several, the first three
                // get their numbered icons and the rest the plain one, e.g. 4 waypoints give 1, 2,
                // 3, plain.
                if (wayPoints.size() == 1) {
                    NaviPoint wayPoint = wayPoints.get(0);
                    Marker nodeMarker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(R.drawable.mk_waypt)))
                    .anchor(0.5f, 1)
                    .position(new LatLng(wayPoint.getLatitude(),
                            wayPoint.getLongitude()))
                    .title(wayPoint.getName()));
                    mWayNodeMarkers.add(nodeMarker);
                } else {
                    int i = 0;
                    int size = wayPoints.size();
                    while (i < size) {
                        NaviPoint wayPoint = wayPoints.get(i);
                        int iconId; 
                        if (i == 0) {
                            iconId = R.drawable.mk_waypt_1;
                        } else if (i == 1) {
                            iconId = R.drawable.mk_waypt_2;
                        } else if (i == 2) {
                            iconId = R.drawable.mk_waypt_3;
                        } else {
                            iconId = R.drawable.mk_waypt;
                        }
                        Marker nodeMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(iconId)))
                        .anchor(0.5f, 1)
                        .position(new LatLng(wayPoint.getLatitude(), wayPoint.getLongitude()))
                        .title(wayPoint.getName()));
                        mWayNodeMarkers.add(nodeMarker);
                        ++i;
                    }
                }
            }
        }
    }
   
    /**
     * Turns the route inputs into ready-to-draw data: point lists, icons, widths, anchors,
     * positions and titles. All lists are filled by init, and the getters only read them.
     */
    class Item {
        private NaviPoint mStartPoint;
        private NaviPoint mEndPoint;
        private List<NaviPoint> mWayPoints;
        private MapNaviPath mPath;
        private List<MapNaviGuide> mGuides;
        /**
         * Per-node texts; entry 0 extends the start title and entry i titles guide node i.
         */
        private String[] mTexts;
        /**
         * Path steps merged with the navigator's guide list; initStep reads them and then empties
         * the list.
         */
        private List<MapNaviStep> mMapNaviStep;

        private int mLineIcon;
        private int mLineWidth;
        private List<LatLng> mLinePoints;
        private List<Integer> mTmcLineIcons;
        private List<Integer> mTmcLineWidths;
        private List<List<LatLng>> mTmcLinePoints;
        private int mDirLineIcon;
        private List<Integer> mNodeIcons;
        private List<float[]> mNodeAnchors;
        private List<LatLng> mNodePositions;
        private List<String> mNodeTitles;
        private int mStepIcon;
        /**
         * One converted coordinate list per merged step, used by Layer.updateStep.
         */
        private ArrayList<List<LatLng>> mStepList;

        /**
         * Merged steps are built only when a path is given; without a path, mMapNaviStep stays
         * null and initStep yields an empty step list.
         */
        public Item(NaviPoint startPoint, NaviPoint endPoint,
        		List<NaviPoint> wayPoints, MapNaviPath path, List<MapNaviGuide> guides, String[] texts) {
            mLinePoints = new ArrayList<LatLng>();
            mTmcLineIcons = new ArrayList<Integer>();
            mTmcLineWidths = new ArrayList<Integer>();
            mTmcLinePoints = new ArrayList<List<LatLng>>();
            mNodeIcons = new ArrayList<Integer>();
            mNodeAnchors = new ArrayList<float[]>();
            mNodePositions = new ArrayList<LatLng>();
            mNodeTitles = new ArrayList<String>();
            mStartPoint = startPoint;
            mEndPoint = endPoint;
            mWayPoints = wayPoints;
            mPath = path;
            mGuides = guides;
            mTexts = texts;
			if (mPath != null) {
		        MapNavi naviRoutePlan = MapNavi.getInstance(mContext);
				mMapNaviStep = NaviDescriptionHelper.mergeMapNaviStep(
						mPath.getSteps(), naviRoutePlan.getNaviGuideList());
			}
        }
        
        /**
         * Fills lines, traffic segments, direction icon, nodes and steps; it must run once before
         * the Item is handed to a Layer.
         */
        public void init() {
            initLine();
            initTmcLines();
            initDirLine();
            initNodes();
            initStep();
        }

		/**
		 * initStep writes the same 14 dp line width as initLine.
		 */
		private void initStep() {
			mStepIcon = OverlayMarker.getIcon(26);
	        mLineWidth = ResUtil.dipToPixel(mContext, 14);
	        mStepList = new ArrayList<List<LatLng>>();
	        if (mMapNaviStep != null) {
	        	for (MapNaviStep step : mMapNaviStep) {
					List<NaviLatLng> coords = step.getCoords();
					ArrayList<LatLng> stepCoord = new ArrayList<LatLng>();
					for (NaviLatLng coord : coords) {
						stepCoord.add(RouteHelper.convertToLatLng(coord));
	                }
					mStepList.add(stepCoord);
				}
	        	mMapNaviStep.clear();
	        }
		}

        /**
         * Converts every path coordinate to a map LatLng; with no path or no coordinate list the
         * main line has no points.
         */
        private void initLine() {
            mLineIcon = OverlayMarker.getIcon(17);
            mLineWidth = ResUtil.dipToPixel(mContext, 14);
            if (mPath != null && mPath.getCoordList() != null) {
            	for (NaviLatLng pt : mPath.getCoordList()) {
            		mLinePoints.add(RouteHelper.convertToLatLng(pt));
            	}
            }
        }

        /**
         * Clears the three parallel lists first so they stay index-aligned: entry i of each
         * describes traffic segment i, with a texture chosen from that segment's status and a
         * fixed 14 dp width.
         */
        public void initTmcLines() {
            mTmcLineIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            List<Pair<List<LatLng>, Integer>> tmcInfo = RouteHelper
                    .calcTmcInfo(MapNavi.getInstance(mContext), mPath);
            for (Pair<List<LatLng>, Integer> p : tmcInfo) {
            	mTmcLineIcons.add(RouteHelper.convertTmcStatusToIcon(p.second));
                mTmcLineWidths.add(ResUtil.dipToPixel(
                        mContext, 14));
                mTmcLinePoints.add(p.first);
            }
        }

        private void initDirLine() {
            mDirLineIcon = OverlayMarker.getIcon(16);
        }

        /**
         * Returns early when there are no texts, leaving zero nodes. Otherwise nodes are the
         * start, one per guide after the first, and the end, e.g. 4 guides give 1 + 3 + 1 = 5
         * nodes. Needs non-null start and end points and guides, and at least one text.
         */
        private void initNodes() {
        	if (mTexts == null) {
        		return;
        	}

        	// 设置起点
        	mNodeIcons.add(OverlayMarker.getIcon(25));
        	mNodeAnchors.add(new float[]{0.5f, 1.0f});
        	NaviLatLng pos = null;
        	mNodePositions.add(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()));
            // The start title combines the start point's name with the first text.
            StringBuilder builder = new StringBuilder();
            builder.append("从");
            builder.append(mStartPoint.getName());
            builder.append("出发,");
            builder.append(mTexts[0]); 
            String title = builder.toString();
        	mNodeTitles.add(title);
        	// Guide node i is placed at the previous guide's coordinate, so each guide's node sits
        	// where that guide's manoeuvre begins.
        	for (int i = 1; i < mGuides.size(); ++i) {
            	MapNaviGuide preGuide = i > 0 ? mGuides.get(i - 1): null;
        		MapNaviGuide nextGuide = mGuides.get(i);
	            if (preGuide == null){
	            	pos = mPath.getStartPoint();
	            } else {
	            	pos = preGuide.getCoord();
	            }
	            mNodePositions.add(RouteHelper.convertToLatLng(pos));
	            mNodeIcons.add(OverlayMarker.getIcon(0x3EC));
	            mNodeAnchors.add(new float[]{0.5f, 0.5f});
            	
        		String nextRoadName = nextGuide.getName();
        		// An empty or missing road name is replaced by a fixed placeholder name for an
        		// unnamed road.
        		if (nextRoadName == null || nextRoadName.equals("")) {
        			nextRoadName = "无名道路";
        		}
        		
        		String preRoadName;
        		if (preGuide != null) {
        			preRoadName = preGuide.getName();
        			if (TextUtils.isEmpty(preRoadName)) {
						preRoadName = "无名道路";
					}
        		}else {
        			preRoadName = "终点";
        		}
        		StringBuilder str = new StringBuilder();
        		str.append(preGuide == null? "": RouteHelper.formatDriveTurn(preGuide.getIconType()));
        		str.append("进入");
        		str.append(nextRoadName);
        		
        		str = new StringBuilder();
        		
        		str.append(nextGuide == null? "": RouteHelper.formatDriveTurn(nextGuide.getIconType()));
        		str.append("行驶");
        		str.append(RouteHelper.formatDistance(nextGuide.getLength()));
        		str.append("，");
        		str.append("进入");
        		str.append(preRoadName);
        		// A guide node only gets its own title while mTexts has an entry at that index.
        		// Otherwise it gets an empty title, so titles stay aligned with positions.
                mNodeTitles.add(i < mTexts.length ? mTexts[i] : "");
        	}
            // The end node is added last, after all guide nodes, with a bottom-centre anchor like
            // the start node.
            mNodeIcons.add(OverlayMarker.getIcon(13));
            mNodeAnchors.add(new float[]{0.5f, 1.0f});
            mNodePositions.add(new LatLng(mEndPoint.getLatitude(), mEndPoint.getLongitude()));
            mNodeTitles.add("到达终点");
        }

        public List<NaviPoint> getWayPoints() {
            return mWayPoints;
        }

        public int getLineIcon() {
            return mLineIcon;
        }

        public int getLineWidth() {
            return mLineWidth;
        }

        public List<LatLng> getLinePoints() {
            return mLinePoints;
        }

        public int getTmcLineCount() {
            return mTmcLinePoints.size();
        }

        public int getTmcLineIcon(int i) {
            return mTmcLineIcons.get(i);
        }

        public int getTmcLineWidth(int i) {
            return mTmcLineWidths.get(i);
        }

        public List<LatLng> getTmcLinePoints(int i) {
            return mTmcLinePoints.get(i);
        }

        public int getDirLineIcon() {
            return mDirLineIcon;
        }

        public int getNodeCount() {
            return mNodePositions.size();
        }

        public int getNodeIcon(int i) {
            return mNodeIcons.get(i);
        }

        public float[] getNodeAnchor(int i) {
            return mNodeAnchors.get(i);
        }

        /**
         * The first and last nodes (start and end) get 2.2 and all others 2.1, so with 5 nodes,
         * indices 0 and 4 draw above 1 to 3 where they overlap.
         */
        public float getNodeZIndex(int i) {
            return i == 0 || i == getNodeCount() - 1 ? 2.2f : 2.1f; 
        }
        
        public LatLng getNodePosition(int i) {
            return mNodePositions.get(i);
        }
        
        /**
         * Indices past the title list yield an empty title instead of throwing.
         */
        public String getNodeTitle(int i) {
            if(i < mNodeTitles.size()){
    	        return mNodeTitles.get(i);
            }
            return "";
        }

		public int getmStepIcon() {
			return mStepIcon;
		}

		public ArrayList<List<LatLng>> getmStepList() {
			return mStepList;
		}
		
        /**
         * Fixed z-indices for the three line layers; step arrows use 6.0, above every line and
         * node marker.
         */
        public float getLineZIndex() {
        	return 1.1f;  
        }
        
        public float getTmcLineZIndex() {
        	return 1.2f;
        }
        
        public float getDirLineZIndex() {
        	return 1.3f;
        }
        
        public float getStepZIndex() {
			return 6.0f;
		}
    }
}
