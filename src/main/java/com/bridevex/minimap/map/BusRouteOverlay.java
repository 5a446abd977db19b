/*
 * Draws one bus itinerary on the map as textured polylines and clickable node markers, and steps
 * an info window from node to node. Item turns a busPath plus begin and end points into parallel
 * lists. Those lists hold segment geometry, icons and widths, and node positions, icons, anchors
 * and titles; pixel coordinates are converted to latitude and longitude on the way. Layer creates
 * the map polylines and markers from one Item, tracks the current node index and moves the camera.
 * The outer class owns at most one Layer; setItem builds a fresh Item and Layer and draws them,
 * and clear removes them. Node navigation goes through Layer and reports each shown node to an
 * optional Notifier.
 */
package com.bridevex.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交路线覆盖物
 */

public class BusRouteOverlay extends Overlay {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 内部类
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 显示节点索引的通知器
    public static interface Notifier {
        /**
         * Receives the layer's marker count and a node index; on the marker-click path the index
         * is -1 when the clicked marker already shows its window or is not a route node.
         */
        public abstract void onNodeShown(int nodeCount, int node);
    }

    // 路线数据项
    class Item {
        // 组成线段的线段图标
        private List<Integer>      mLineIcons  = new ArrayList<Integer>();
        // 线段图标的宽度
        private List<Integer>      mLineWidths = new ArrayList<Integer>();
        // 组成线段的点
        private List<List<LatLng>> mLinePoints = new ArrayList<List<LatLng>>();

        // 指示线段方向的图标
        private int mLineDirIcon;
        // 指示线段方向的图标的宽度
        private int mLineDirWidth;
        // 指示线段方向的线
        private List<LatLng> mLineDirPoints = new ArrayList<LatLng>();

        // 节点的图标
        private List<Integer> mNodeIcons = new ArrayList<Integer>();

        // 节点位置
        private List<LatLng> mNodePositions = new ArrayList<LatLng>();

        // 节点图标的锚点
        private List<float[]> mNodeAnchors = new ArrayList<float[]>();

        // 节点当前显示的标题
        private List<String> mNodeTitles = new ArrayList<String>();

        // 公交路线
        private busPath mPath;
        // 起点
        private NaviPoint mBegin;
        // 终点
        private NaviPoint mEnd;

        /**
         * Builds all segment and node data up front from the path, so a Layer only reads fixed
         * lists. With a start walk, two bus sections and an end walk, it yields five segments
         * (start walk, bus, transfer walk, bus, end walk) and six nodes.
         */
        public Item(busPath path, NaviPoint begin, NaviPoint end) {
            mPath = path;
            mBegin = begin;
            mEnd = end;

            // Both passes read only mPath, mBegin and mEnd and fill separate lists, so each can be
            // understood on its own.
            initLines();
            initNodes();
        }

        // 初始化线段图标
        public void initLines() {
            // 起点步行路径
            if (mPath.mStartWalkLength != 0) {
                // 设置起点步行路径的图标、线宽
                mLineWidths.add(ResUtil.dipToPixel(mContext, 14));
                // The start walk reads mPathSections[0] without checking mSectionNum, so a path
                // with a non-zero start walk length needs at least one section. Its points run
                // from the begin point, through section 0's walk points, to that section's first
                // bus point.
                mLineIcons.add(OverlayMarker.getIcon(18));

                // 起点步行路径点
                List<LatLng> points = new ArrayList<LatLng>();
                // 起点
                points.add(new LatLng(mBegin.getLatitude(), mBegin.getLongitude()));

                // 步行路线
                busPathSection section = mPath.mPathSections[0];
                List<Integer> xsWalk = section.getXs_walk();
                List<Integer> ysWalk = section.getYs_walk();

                // Walk points are used only when both coordinate lists exist, have equal sizes and
                // are non-empty. Otherwise the segment is a straight line from the begin point to
                // the boarding point.
                if (xsWalk != null && ysWalk != null) {
                    int pointWalkCount = xsWalk.size();
                    if (pointWalkCount == ysWalk.size() && pointWalkCount > 0) {
                        for (int i = 0; i < pointWalkCount; i++) {
                            points.add(getPoint(new GeoPoint(xsWalk.get(i), ysWalk.get(i))));
                        }
                    }
                }
                // 上车点
                points.add(getPoint(new GeoPoint(section.mXs[0], section.mYs[0])));

                // Icons, widths and point lists are always appended together, so one index selects
                // the matching entry in all three.
                mLinePoints.add(points);

                // 线段方向点
                mLineDirPoints.addAll(points);
            }

            // 公交路线
            for (int i = 0; i < mPath.mSectionNum; i++) {
                // Each section draws mPointNum points from mXs and mYs. For example, mPointNum 5
                // uses indices 0 to 4.
                busPathSection section = mPath.mPathSections[i];
                int pointBusCount = mPath.mPathSections[i].mPointNum;

                // 设置公交路径的图标、线宽
                mLineWidths.add(ResUtil.dipToPixel(mContext, 14));
                mLineIcons.add(OverlayMarker.getIcon(17));

                // 公交路径点
                List<LatLng> points = new ArrayList<LatLng>();
                for (int ii = 0; ii < pointBusCount; ii++) {
                    points.add(getPoint(new GeoPoint(section.mXs[ii], section.mYs[ii])));
                }

                mLinePoints.add(points);

                // 线段方向点
                mLineDirPoints.addAll(points);

                // 换乘步行路径
                if (i < mPath.mSectionNum - 1) {
                    // A transfer walk is added between each pair of sections, so n sections give
                    // n-1 transfer segments. It starts at the current section's last point: the
                    // pre-decrement turns pointBusCount into the last index before mYs is indexed,
                    // because Java evaluates the operands left to right. For mPointNum 5, both
                    // reads use index 4, so the section needs at least one point. The walk then
                    // passes through the next section's walk points and ends at that section's
                    // first point.
                    busPathSection next = mPath.mPathSections[i + 1];

                    // 设置换乘步行路径的图标、线宽
                    mLineWidths.add(ResUtil.dipToPixel(mContext, 14));
                    mLineIcons.add(OverlayMarker.getIcon(18));

                    // 换乘步行路径点
                    List<LatLng> pointsGo = new ArrayList<LatLng>();

                    // 下车点
                    pointsGo.add(getPoint(new GeoPoint(section.mXs[--pointBusCount], section.mYs[pointBusCount])));

                    List<Integer> xsWalk = next.getXs_walk();
                    List<Integer> ysWalk = next.getYs_walk();

                    if (xsWalk != null && ysWalk != null) {
                        int pointWalkCount = xsWalk.size();
                        if (pointWalkCount == ysWalk.size() && pointWalkCount > 0) {
                            for (int ii = 0; ii < pointWalkCount; ii++) {
                                pointsGo.add(getPoint(new GeoPoint(xsWalk.get(ii), ysWalk.get(ii))));
                            }
                        }
                    }

                    // 下个换乘点
                    pointsGo.add(getPoint(new GeoPoint(next.mXs[0], next.mYs[0])));

                    // Every segment's points are also appended to mLineDirPoints, so the direction
                    // line follows the whole route as one continuous polyline.
                    mLinePoints.add(pointsGo);

                    // 线段方向点
                    mLineDirPoints.addAll(pointsGo);
                }
            }

            // 终点步行路径
            if (mPath.mEndWalkLength != 0 && mPath.mEndWalkLength >= 1 && mPath.mSectionNum > 0) {
                // The end walk needs a positive length and at least one section. It starts from
                // the last section's final point, uses the path-level end walk lists, and ends at
                // mEnd.
                busPathSection section = mPath.mPathSections[mPath.mSectionNum - 1];

                // 设置终点步行路径的图标、线宽
                mLineWidths.add(ResUtil.dipToPixel(mContext, 14));
                mLineIcons.add(OverlayMarker.getIcon(18));

                // 终点步行路径点
                List<LatLng> pointsEnd = new ArrayList<LatLng>();

                // 下车点
                if (section.mPointNum > 0) {
                    // When the last section has no points, the drop-off point is skipped and the
                    // segment starts at the first end-walk point, or at mEnd.
                    pointsEnd.add(getPoint(new GeoPoint(section.mXs[section.mPointNum - 1], section.mYs[section.mPointNum - 1])));
                }

                List<Integer> xsWalkEnd = mPath.getXs_walkEnd();
                List<Integer> ysWalkEnd = mPath.getYs_walkEnd();
                if (xsWalkEnd != null && ysWalkEnd != null) {
                    int endWalkPointCount = xsWalkEnd.size();
                    if (xsWalkEnd.size() == ysWalkEnd.size() && endWalkPointCount > 0) {
                        for (int ii = 0; ii < endWalkPointCount; ii++) {
                            pointsEnd.add(getPoint(new GeoPoint(xsWalkEnd.get(ii), ysWalkEnd.get(ii))));
                        }
                    }
                }

                // 终点
                pointsEnd.add(new LatLng(mEnd.getLatitude(), mEnd.getLongitude()));

                // The end walk is the last segment added, so it is always the highest line index
                // when present.
                mLinePoints.add(pointsEnd);

                // 线段方向点
                mLineDirPoints.addAll(pointsEnd);
            }

            // 设置组成线段方向的线的图标
            mLineDirWidth = ResUtil.dipToPixel(mContext, 14);
            // The direction line has a single icon and width of its own, separate from the
            // per-segment lists.
            mLineDirIcon = OverlayMarker.getIcon(16);
        }

        // 初始化节点
        public void initNodes() {
            // Nodes come out in travel order: an optional start-walk node, then a boarding and an
            // alighting node per section, then an optional end-walk node. The four node lists stay
            // parallel by index. Anchor (0.5, 1.0) pins an icon's bottom centre to its point, and
            // (0.5, 0.5) centres it.
            if (mPath.mStartWalkLength != 0) {
                // 起点步行路径
                mNodePositions.add(new LatLng(mBegin.getLatitude(), mBegin.getLongitude()));

                // 起点图标
                mNodeIcons.add(OverlayMarker.getIcon(25));

                // 起点图标锚点
                mNodeAnchors.add(new float[] { 0.5f, 1.0f });

                // 起点标题
                mNodeTitles.add("从" + mBegin.getName() + "出发");
            }

            for (int i = 0; i < mPath.mSectionNum; i++) {
                busPathSection section = mPath.mPathSections[i];
                String upName = mPath.mPathSections[i].mStartName;
                String downName = mPath.mPathSections[i].mEndName;
                String midName = mPath.mPathSections[i].mSectionName;
                // The title shows mStationNum + 1. For example, mStationNum 3 produces a title
                // saying 4 stops.
                String stayNum = String.valueOf(mPath.mPathSections[i].mStationNum + 1);

                // 上车点
                int pointStartIndex = 0;
                mNodePositions.add(getPoint(new GeoPoint(section.mXs[pointStartIndex], section.mYs[pointStartIndex])));

                // A boarding node is drawn as a station only when something comes before it,
                // either an earlier section or a start walk. The first boarding of a route without
                // a start walk becomes the start node, with the start icon, bottom anchor and a
                // departure title.
                if (i != 0 || mPath.mStartWalkLength != 0) {
                    // Sections whose name contains both substrings get a different station icon
                    // from all other sections.
                    if (midName.contains("地铁") && midName.contains("号线")) {
                        // 地铁站图标
                        mNodeIcons.add(OverlayMarker.getIcon(2006));
                    }else{
                        // 公交站图标
                        mNodeIcons.add(OverlayMarker.getIcon(2004));
                    }
                    // 起点图标锚点
                    mNodeAnchors.add(new float[] { 0.5f, 0.5f });

                    // 起点标题
                    mNodeTitles.add("从" + upName + "乘" + midName + ",坐" + stayNum + "站");
                } else {
                    // 起点图标
                    mNodeIcons.add(OverlayMarker.getIcon(25));

                    // 起点图标锚点
                    mNodeAnchors.add(new float[] { 0.5f, 1.0f });

                    // 起点标题
                    mNodeTitles.add("从" + upName + "出发,乘" + midName + ",坐" + stayNum + "站");
                }

                // 下车点
                int pointEndIndex = mPath.mPathSections[i].mPointNum - 1;
                mNodePositions.add(getPoint(new GeoPoint(section.mXs[pointEndIndex], section.mYs[pointEndIndex])));

                // Alighting works the same way at the other end. The last section's alighting node
                // becomes the end node only when there is no end walk; otherwise the separate
                // end-walk node added below is the end.
                if (i != mPath.mSectionNum - 1 || mPath.mEndWalkLength != 0) {
                    // 下车点图标
                    mNodeIcons.add(OverlayMarker.getIcon(2005));

                    // 下车点图标锚点
                    mNodeAnchors.add(new float[] { 0.5f, 0.5f });

                    // 下车点标题
                    mNodeTitles.add("在" + downName + "下车");
                } else {
                    // 终点图标
                    mNodeIcons.add(OverlayMarker.getIcon(13));

                    // 终点图标锚点
                    mNodeAnchors.add(new float[] { 0.5f, 1.0f });

                    // 终点标题
                    mNodeTitles.add("在" + downName + "下车,到达" + mEnd.getName());
                }
            }

            // 终点步行路径
            if (mPath.mEndWalkLength != 0) {
                // 终点步行路径
                mNodePositions.add(new LatLng(mEnd.getLatitude(), mEnd.getLongitude()));

                // 终点图标
                mNodeIcons.add(OverlayMarker.getIcon(13));

                // 终点图标锚点
                mNodeAnchors.add(new float[] { 0.5f, 1.0f });

                // 终点标题
                mNodeTitles.add("步行至" + mEnd.getName());
            }
        }

        // 线段数目
        public int getLineCount() {
            return mLinePoints.size();
        }

        // 获取线段图标
        public int getLineIcon(int index) {
            return mLineIcons.get(index);
        }

        // 获取线段图标宽度
        public int getLineWidth(int index) {
            return mLineWidths.get(index);
        }

        // 获取组成线段的点
        public List<LatLng> getLinePoints(int index) {
            return mLinePoints.get(index);
        }

        // 线路上的说明线段的图标
        public int getLineDirIcon() {
            return mLineDirIcon;
        }

        // 线路上的说明线段的宽度
        public int getLineDirWidth() {
            return mLineDirWidth;
        }

        // 组成线路上的说明线段的点
        public List<LatLng> getLineDirPoints() {
            // Returns the list field itself, not a copy.
            return mLineDirPoints;
        }

        // 节点数目
        public int getNodeCount() {
            return mNodePositions.size();
        }

        // 节点的图标
        public int getNodeIcon(int index) {
            return mNodeIcons.get(index);
        }

        // 节点图标的锚点
        public float[] getNodeAnchor(int index) {
            return mNodeAnchors.get(index);
        }

        // 节点位置
        public LatLng getNodePosition(int index) {
            return mNodePositions.get(index);
        }

        // 节点标题
        public String getNodeTitle(int index) {
            return mNodeTitles.get(index);
        }

        // 转换为位置点
        private LatLng getPoint(GeoPoint point) {
            // 由20级像素坐标转换为经纬度
            CDPoint cdpt = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
            // The projection helper takes pixel x and y at level 20 and returns a point whose y is
            // latitude and x is longitude. That is why the LatLng arguments are given in y, x
            // order.
            return new LatLng(cdpt.y, cdpt.x);
        }

        public NaviPoint getEndPoint() {
            return mEnd;
        }
        public NaviPoint getStartPoint() {
            return mBegin;
        }

        // 线路上的说明线段的图标Z序
        public float getLineDirZIndex() {
            // The direction line's z-index of 1.2 is above the 1.1 used for every segment
            // polyline.
            return 1.2f;
        }

        // 线段的Z序
        public float getLineZIndex() {
            return 1.1f;
        }
    }

    // 路线覆盖物图层
    class Layer {
        // 组成线段的线
        private List<Polyline> mLines = new ArrayList<Polyline>();
        // 节点标签
        private List<Marker> mNodeMarkers = new ArrayList<Marker>();
        // 指示线段方向的折线
        private Polyline mDirLine;

        // 当前显示的节点索引
        private int mNodeIndex;

        // 对应的数据项
        private Item mItem;

        // 调整大小的需求
        private boolean mAjustZoomNeed;

        // 构造函数
        public Layer(Item item) {
            // Layer owns the map objects made from one Item. mNodeIndex starts at 0, and the first
            // node centring zooms in because mAjustZoomNeed starts true.
            mItem = item;
            // Read and cleared in ajustNodeToMapCenter, so only the first node shown after
            // construction changes the zoom level.
            mAjustZoomNeed = true;
        }

        // 清除所有的折线
        public void clear() {
            // After the lists are emptied and mDirLine is set to null, the update methods would
            // create all map objects again, since each of them builds only when its collection is
            // empty or its line is null.
            for (Polyline line : mLines) {
                line.remove();
            }
            mLines.clear();

            if (mDirLine != null) {
                mDirLine.remove();
                mDirLine = null;
            }

            for (Marker marker : mNodeMarkers) {
                marker.remove();
            }
            mNodeMarkers.clear();
        }

        // 设置覆盖物图层的可见性
        public void setVisible(boolean visible) {
            // Applies the same visibility to every segment, the direction line and every node
            // marker.
            for (Polyline line : mLines) {
                line.setVisible(visible);
            }

            mDirLine.setVisible(visible);

            for (Marker marker : mNodeMarkers) {
                marker.setVisible(visible);
            }
        }

        // 检查标识点是否为路线的节点标签
        public boolean checkEventMarker(Marker marker) {
            // Matches by equals against each node marker in turn; markers from other overlays
            // return false.
            for (Marker g : mNodeMarkers) {
                if (marker.equals(g)) {
                    return true;
                }
            }
            return false;
        }

        // 返回被点击的节点的索引
        public int onNodeClicked(Marker marker) {
            // Does not change mNodeIndex. It returns -1 both for a marker that is not a node and
            // for a node whose info window is already open, so callers cannot tell those two cases
            // apart.
            for (int i = 0; i < mNodeMarkers.size(); i++) {
                if (marker.equals(mNodeMarkers.get(i))) {
                    // 当前是显示信息状态，返回-1
                    if (marker.isInfoWindowShown()) {
                        return -1;
                    } else { // 当前是非显示信息状态，返回节点索引
                        return i;
                    }
                }
            }

            return -1;
        }

        /**
         * The Context given to the overlay must be an Activity here, because it is cast to reach
         * the layout inflater.
         */
        public View getInfoWindow(Marker marker) {
            // The same layout is inflated for every marker and shows the marker's title. Passing
            // false keeps it unattached to mMapView.
            View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.text_overtip, mMapView, false);
            ((TextView) view.findViewById(R.id.txt_info)).setText(marker.getTitle());
            return view;
        }
        // 设置显示的节点
        public int setNode(int nodeIndex) {
            // Clamps the index to the valid range. With 6 markers, 9 becomes 5 and -2 becomes 0.
            // The method needs at least one marker, since an empty list clamps to -1.
            if (nodeIndex < 0)
                nodeIndex = 0;
            if (nodeIndex >= mNodeMarkers.size())
                nodeIndex = mNodeMarkers.size() - 1;

            // The old node's window is hidden only when the index changes. Re-selecting the
            // current node just re-centres the camera and shows its window again.
            if (nodeIndex != mNodeIndex) {
                // 关闭之前访问的节点
                Marker lastMarker = mNodeMarkers.get(mNodeIndex);
                if (lastMarker.isInfoWindowShown()) {
                    lastMarker.hideInfoWindow();
                }

                mNodeIndex = nodeIndex;
            }

            // 节点显示在中心位置
            ajustNodeToMapCenter();

            // 显示节点信息
            mNodeMarkers.get(nodeIndex).showInfoWindow();
            return nodeIndex;
        }

        // 显示下一个节点
        public int nextNode() {
            // Stops at the last node instead of wrapping around. preNode stops at 0 in the same
            // way.
            int nodeIndex = (mNodeIndex == mNodeMarkers.size() - 1 ? mNodeIndex : mNodeIndex + 1);
            return setNode(nodeIndex);
        }

        // 显示前一个节点
        public int preNode() {
            int nodeIndex = (mNodeIndex == 0 ? 0 : mNodeIndex - 1);
            return setNode(nodeIndex);
        }

        // 获取总共的节点数目
        public int getNodeCount() {
            return mNodeMarkers.size();
        }

        // 使得线路可以居中显示
        private void ajustRouteToMapCenter() {
            // Fits the camera to every point of the drawn segment polylines plus the begin and end
            // points. It therefore depends on updateLines having run first.
            LatLngBounds.Builder builder = LatLngBounds.builder();
            // 先获得所有的线路坐标
            for (Polyline line : mLines) {
                List<LatLng> points = line.getPoints();
                for (LatLng pt : points) {
                    builder.include(pt);
                }
            }
            // 再加入起点和终点
            if (mItem != null) {
                if (mItem.getEndPoint() != null) {
                    builder.include(new LatLng(mItem.getEndPoint().getLatitude(), mItem.getEndPoint().getLongitude()));
                }
                if (mItem.getStartPoint() != null) {
                    builder.include(new LatLng(mItem.getStartPoint().getLatitude(), mItem.getStartPoint().getLongitude()));
                }
            }

            LatLngBounds bounds = builder.build();

            int paddingLeftRight = ResUtil.dipToPixel(mContext, 10);
            // Left and right padding are 10dp. The top padding is 20dp plus the status bar height,
            // and the bottom padding is the current mPaddingBottom, so setPaddingBottom changes
            // what stays uncovered at the bottom.
            int paddingToTop = ResUtil.dipToPixel(mContext, 20);
            // 设置区域和边距
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,paddingLeftRight,paddingLeftRight,paddingToTop + ScreenUtil.getStatusHeight(mContext),mPaddingBottom));
        }

        /**
         * Reads the status bar dimension through reflection on an internal resource class. It
         * returns -1 when any step throws, after printing the stack trace.
         */
        public int getStatusHeight(Context context){
            int statusHeight=-1;
            try{
                Class<?> clazz= Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height=Integer.parseInt(clazz.getField("status_bar_height")
                        .get(object).toString());
                statusHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Exception e){
                e.printStackTrace();
            }
            return statusHeight;
        }
        // 使得节点居中显示
        private void ajustNodeToMapCenter() {
            // The range check makes this a no-op when there are no markers. The first call centres
            // on the node at zoom 16, and later calls move only the centre and keep the user's
            // zoom.
            if (mNodeIndex >= 0 && mNodeIndex < mNodeMarkers.size()) {
                Marker nodeMarker = mNodeMarkers.get(mNodeIndex);
                if (mAjustZoomNeed) {
                    mAjustZoomNeed = false;
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nodeMarker.getPosition(),16));
                }else {
                    mMap.moveCamera(CameraUpdateFactory.changeLatLng(nodeMarker.getPosition()));
                }
            }
        }

        // 更新
        public void update(boolean adjustToMapCenter) {
            // 更新組成線段的折線
            updateLines();
            // 更新線段方向說明折線
            updateDirLine();
            // 更新節點的標簽
            updateNodeMarkers();

            // 是否需要讓線路居中
            if (adjustToMapCenter) {
                // Runs after the three update calls because route fitting reads the points of the
                // polylines they just created.
                ajustRouteToMapCenter();
            }
        }

        // 更新組成線段的折線
        private void updateLines() {
            // Creates segment polylines only when none exist, so repeated update calls never add
            // duplicates. Each polyline uses the segment's texture icon and width at the shared
            // segment z-index.
            if (mLines.isEmpty()) {
                for (int i = 0; i < mItem.getLineCount(); i++) {
                    Polyline line = mMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getLineIcon(i)))
                            .width(mItem.getLineWidth(i))
                            .addAll(mItem.getLinePoints(i))
                            .zIndex(mItem.getLineZIndex())
                            .setUseTexture(true));
                    mLines.add(line);
                }
            }
        }

        // 更新線段方向說明折線
        private void updateDirLine() {
            // Creates the single direction polyline once, from the concatenated points of all
            // segments.
            if (mDirLine == null) {
                mDirLine = mMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getLineDirIcon()))
                        .width(mItem.getLineDirWidth())
                        .addAll(mItem.getLineDirPoints())
                        .zIndex(mItem.getLineDirZIndex())
                        .setUseTexture(true));
            }
        }

        // 更新節點的標簽
        private void updateNodeMarkers() {
            // Builds one marker per Item node in order, so a marker's list index equals its node
            // index. Icon, anchor, position and title all come from the same index.
            if (mNodeMarkers.isEmpty()) {
                for (int i = 0; i < mItem.getNodeCount(); i++) {
                    int iconId = mItem.getNodeIcon(i);
                    float[] anchor = mItem.getNodeAnchor(i);
                    LatLng position = mItem.getNodePosition(i);
                    String title = mItem.getNodeTitle(i);
                    Marker marker = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(iconId)))
                            .anchor(anchor[0], anchor[1])
                            .position(position)
                            .title(title));
                    mNodeMarkers.add(marker);
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 成员变量
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private Layer mLayer;

    private int mPaddingSide;
    /**
     * Used as the bottom padding when fitting the route, and compared in onMarkerClick to choose
     * the centre point.
     */
    private int mPaddingBottom;
    // 通知器
    private Notifier mNotifier;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 外部公共方法
    ///////////////////////////////////////////////////////////////////////////////////////////////

    // 构造函数
    public BusRouteOverlay(Context context, MapView mapView, Map map) {
        // Sets the map text z-index to 2, which is higher than both line z-indices, and reads the
        // default side and bottom paddings from dimension resources.
        super(context, mapView, map);

        // 设置地图文字Z序
        mMap.setMapTextZIndex(2);

        mPaddingSide = (int) mContext.getResources().getDimension(R.dimen.multi_route_padding_leftright);
        mPaddingBottom = (int) mContext.getResources().getDimension(R.dimen.multi_route_padding_bottom);
    }

    @Override
    public void clear() {
        // Dropping mLayer turns node navigation into no-ops and makes getNodeCount return 0 until
        // setItem is called again.
        super.clear();
        if (mLayer != null) {
            mLayer.clear();
            mLayer = null;
        }
    }

    // 设置底部边距后重新调整线路居中
    public void setPaddingBottom(int value) {
        // Refits the route straight away using the new bottom padding; nothing happens when no
        // route is set.
        mPaddingBottom = value;
        adjustMapCenter();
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
        // A marker counts as this overlay's only while the overlay is visible and the marker is
        // one of the current route's node markers.
        return (isVisible() && mLayer != null && mLayer.checkEventMarker(marker));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only two padding values change the centre point. The default resource value passes (0.5,
        // 0.5), and half the screen height plus 10dp passes (0.5, 0.25). For example, a 1920px
        // screen at density 3 matches 960 + 30 = 990. Any other padding leaves the centre
        // unchanged.
        if (mPaddingBottom == (int) mContext.getResources().getDimension(R.dimen.multi_route_padding_bottom)) {
            setMapCenter(0.5f, 0.5f);
        }else if (mPaddingBottom == ScreenUtil.getScreenHeight(mContext)/2 + ResUtil.dipToPixel(mContext, 10)) {
            setMapCenter(0.5f, 0.25f);
        }
        // Without a route the click is reported as handled and no notification is sent.
        if (mLayer == null)
            return true;

        // The notifier receives -1 when the clicked node's window was already open, and the node's
        // index otherwise.
        int index = mLayer.onNodeClicked(marker);
        if (mNotifier != null) {
            mNotifier.onNodeShown(mLayer.getNodeCount(), index);
        }
        return super.onMarkerClick(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returns null when no route is set.
        return mLayer != null ? mLayer.getInfoWindow(marker) : null;
    }
    // 设置组成路线的数据项目
    public void setItem(busPath path, NaviPoint begin, NaviPoint end, boolean adjustToMapCenter) {
        // 先清除之前的数据
        clear();

        // 设置新的路线
        Item item = new Item(path, begin, end);
        // clear() has already removed the previous route's polylines and markers. The new Item
        // computes all geometry, and update then adds it to the map, fitting the camera only when
        // asked.
        mLayer = new Layer(item);
        mLayer.update(adjustToMapCenter);
    }

    // 调整地图中心点位置
    public void adjustMapCenter() {
        // Refits the whole route and leaves the current node index unchanged.
        if (mLayer != null) {
            mLayer.ajustRouteToMapCenter();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 外部节点控制方法
    ///////////////////////////////////////////////////////////////////////////////////////////////

    // 设置通知器
    public void setNotifier(Notifier notifier) {
        // Only one notifier is held; setting another replaces it, and passing null stops
        // notifications.
        mNotifier = notifier;
    }

    // 设置节点
    public void setNode(int nodeIndex) {
        if (mLayer != null) {
            // The notifier receives nodeIndex as the caller passed it.
            mLayer.setNode(nodeIndex);
            if (mNotifier != null) {
                mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
            }
        }

    }

    // 下一个节点
    public void nextNode() {
        if (mLayer != null) {
            // Reports the index that Layer actually settled on, which stays the same at the last
            // node.
            int nodeIndex = mLayer.nextNode();
            if (mNotifier != null) {
                mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
            }
        }
    }

    // 前一个节点
    public void preNode() {
        if (mLayer != null) {
            int nodeIndex = mLayer.preNode();
            if (mNotifier != null) {
                mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
            }
        }
    }

    // 获取节点的数目
    public int getNodeCount() {
        // Returns 0 when no route is set, without creating a layer.
        return mLayer != null ? mLayer.getNodeCount() : 0;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 辅助方法
    ///////////////////////////////////////////////////////////////////////////////////////////////

    // 设置地图显示中心
    public void setMapCenter(float x, float y) {
        // Passes the fractions straight to the map as its centre point.
        mMap.setPointToCenter(x, y);
    }

}
