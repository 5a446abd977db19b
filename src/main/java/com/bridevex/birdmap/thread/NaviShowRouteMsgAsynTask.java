/*
 * Picks on-screen anchor points for text boxes that label up to two alternative navigation routes,
 * so that each box avoids the current route and, where possible, the other box. The constructor
 * snapshots the route list from the navigation singleton; doInBackground then reads the display
 * size, converts the screen corners to a latitude/longitude bounding box and runs InitLineLable.
 * InitLineLable flattens every route into links, keeps the current route's visible points, and
 * collects candidate points on links owned by only one alternative, sorted by distance from the
 * map centre. For each candidate it tests four box directions against the screen, the current
 * route and the first label. The small geometry helpers do this work: ray-casting
 * point-in-polygon, an exact determinant sign test and a spherical distance. onPostExecute hands
 * the result, or null, to the listener together with the caller's time tag.
 */
package com.bridevex.birdmap.thread;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.minimap.route.RouteHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The Integer parameter is the index of the current route, and the result is the list of labels,
 * possibly empty or null.
 */
public class NaviShowRouteMsgAsynTask extends AsyncTask<Integer, Void, List<NaviShowRouteMsgAsynTask.LineLable>> {

    /**
     * If the context has been collected, get() returns null. The system-service call in
     * doInBackground then throws, and the task delivers null.
     */
    private final WeakReference<Context> mContextHolder;
    /**
     * Every screen-to-geo conversion and the camera target come from this map's live projection.
     * Moving the map while the task runs changes the numbers used midway.
     */
    private Map mMap;
    /**
     * Read once in the constructor. The background work uses this list, not a fresh one.
     */
    private List<MapNaviPath> mPaths;
    /**
     * Never read here except to pass it back unchanged to the listener, which can match a result
     * to the request that produced it.
     */
    private final String timeTemp;
    /**
     * Expected number of routes. InitLineLable returns null when the flattened route count differs
     * from it.
     */
    private final int mSize;
    /**
     * Index of the current route in mPaths. It stays 0 unless execute is given an argument.
     */
    private int mPosId;
    /**
     * Called from onPostExecute without a null check, so a listener must be set before the task
     * finishes.
     */
    private OnCalcuteLineLablesListener mOnCalcuteLineLablesListener;

    /**
     * Replaces the listener. A change takes effect if it happens before onPostExecute runs.
     */
    public void setOnCalcuteLineLablesListener(OnCalcuteLineLablesListener onCalcuteLineLablesListener) {
        mOnCalcuteLineLablesListener = onCalcuteLineLablesListener;
    }

    public NaviShowRouteMsgAsynTask(Context context, Map map,OnCalcuteLineLablesListener onCalcuteLineLablesListener,
                                    String timeTemp,int size) {
        mContextHolder = new WeakReference<>(context);
        mMap = map;
        this.timeTemp = timeTemp;
        mSize = size;
        // The route list is fetched on the thread that builds the task, before any background work
        // starts.
        mPaths = MapNavi.getInstance(mContextHolder.get()).getNaviPaths();
        mOnCalcuteLineLablesListener = onCalcuteLineLablesListener;
    }

    /**
     * Runs on the main thread. lineLables is null after an exception, with fewer than two routes,
     * or on a route-count mismatch; otherwise it holds zero, one or two labels.
     */
    @Override
    protected void onPostExecute(List<LineLable> lineLables) {
        super.onPostExecute(lineLables);
        mOnCalcuteLineLablesListener.onCalcuteFinished(lineLables,timeTemp);
    }

    @Override
    protected List<LineLable> doInBackground(Integer... integers) {
        // Any failure, including a cleared context or a bad route index, is caught and turned into
        // a null result.
        try {
            //获取屏幕宽高
            WindowManager wm = (WindowManager) mContextHolder.get().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            // The bounds used below are the full display's pixel size, so on-screen tests treat
            // the whole display as the map area.
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels;
            int screenHeight = outMetrics.heightPixels;
            //计算标签框所占像素
            int width = ScreenUtil.dp2px(mContextHolder.get(), 120);//标签框宽度
            int height = ScreenUtil.dp2px(mContextHolder.get(), 50);//标签框高度
            // Only the first argument is read. Without one, mPosId keeps its previous value.
            if (integers.length > 0){
                mPosId = integers[0];
            }
            List<LineLable> lables = InitLineLable(mPaths, mPosId,
                    width,height,screenWidth,screenHeight);
            return lables;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 计算路线的标签
     *
     * @param paths    所有路线
     * @param routeid  当前路线id
     * @param width    标签框宽度
     * @param height   标签框高度
     * @param pWidh 屏幕宽度
     * @param pHeight  屏幕高度
     */
    private List<LineLable> InitLineLable(List<MapNaviPath> paths, int routeid, int width, int height, int pWidh, int pHeight) {

        // A single route gets no labels and yields null rather than an empty list.
        if (paths.size() == 1 || paths == null || paths.size() == 0) {
            return null;
        }
        List<LineLable> lables = new ArrayList<>();
        List<LableLonLat> linklables = new ArrayList<>();//第一条其他路线的候选标签点
        List<LableLonLat> linklables1 = new ArrayList<>();//第二条其他路线的候选标签点
        //地图屏幕对应的经纬度范围
        JudgeScreenLonLat judgeScreenLonLat = new JudgeScreenLonLat(pWidh,pHeight).invoke2(-width / 2,-height / 2);
        LatLng lonlat_pw = judgeScreenLonLat.getLonlat_pw();
        LatLng lonlat_minPW = judgeScreenLonLat.getLonlat_minPW();

        //整理路线link数据
        List<List<MapNaviLink>> others = new ArrayList<>();
        // Each route's steps are concatenated into one link list. A null path is skipped, which
        // shortens others and then trips the mSize check when mSize equals the path count.
        for (int i = 0; i < paths.size(); i++) {
            MapNaviPath naviPath = paths.get(i);
            if (naviPath != null) {
                List<MapNaviLink> naviLinks = new ArrayList<>();

                if (naviPath.getSteps().size() > 0 && naviPath.getSteps() != null) {
                    for (int j = 0; j < naviPath.getSteps().size(); j++) {
                        naviLinks.addAll(naviPath.getSteps().get(j).getLinks());
                    }
                }

                others.add(naviLinks);
            }
        }

        // A size that differs from what the caller expected stops the run with null, so that
        // indices such as routeid line up with the caller's route list.
        if(others.size() != mSize){
            return null;
        }

        //其中one表示路线id为routeid的路线，即当前路线
        List<MapNaviLink> one = others.get(routeid);

        //当前路线去除屏幕外和重复的点
        List<NaviLatLng> LonLats_one = new ArrayList<>();
        NaviLatLng lastNaviLatLng = null;
        // Builds the current route's on-screen points. Later boxes must avoid every point in this
        // list.
        for (int i = 0; i < one.size(); i++) {
            MapNaviLink mapNaviLink = one.get(i);

            for (int j = 0; j < mapNaviLink.getCoords().size(); j++) {
                NaviLatLng naviLatLng = mapNaviLink.getCoords().get(j);
                LatLng lonlat = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
                //过滤屏幕外的点
                Point point = mMap.getProjection().toScreenLocation(lonlat);
                // The screen test is inclusive: a point exactly on an edge (x == pWidh, y == 0 and
                // so on) is kept.
                if (point.y > pHeight || point.y < 0 || point.x < 0 || point.x > pWidh) {
                    continue;
                }
                //去除重复坐标点
                if (lastNaviLatLng != null && lastNaviLatLng.getLatitude() == naviLatLng.getLatitude()
                        && lastNaviLatLng.getLongitude() == naviLatLng.getLongitude()) {
                    continue;
                }
                //将上一个坐标点记录下来
                lastNaviLatLng = naviLatLng;
                LonLats_one.add(naviLatLng);
            }
        }

        // i_a and i_b record which path indices the two candidate lists belong to. n counts the
        // alternatives processed, and only the first two alternatives in index order get
        // candidates.
        int i_a = 0,i_b = 0, n = 0;
        for (int i = 0; i < others.size(); i++) {
            if (i == routeid) {
                continue;
            }
            List<MapNaviLink> other = others.get(i);

            // For route i, closest_one and closest_two are the other routes among indices 0 to 2.
            // They include the current route when it is one of them, so shared links with it are
            // also excluded.
            List<MapNaviLink> closest_one = null;
            List<MapNaviLink> closest_two = null;
            if(i==0){
                if(paths.size()>=2){
                    closest_one = others.get(1);
                }
                if(paths.size()>=3){
                    closest_two = others.get(2);
                }
            }else if(i == 1){
                closest_one = others.get(0);
                if(paths.size()>=3){
                    closest_two = others.get(2);
                }
            }else if(i == 2){
                closest_one = others.get(0);
                closest_two = others.get(1);
            }

            //把他的点加进去lables里
            //其中这些lables是
            //1.没有与本路线重合(同一根路的相交也一起判断为相交)
            //2.这些lables不与其他的其余2条路重合
            if (n == 0) {
                // Candidates are sorted by distance to the camera target, so the first acceptable
                // one in the loops below is the one closest to the map centre.
                linklables = InitLineLink(other, closest_one,closest_two, one,mMap.getCameraPosition().target);
                i_a = i;
            } else if (n == 1) {
                linklables1 = InitLineLink(other, closest_one,closest_two, one, mMap.getCameraPosition().target);
                i_b = i;
            }
            n++;
        }

        //a路线的标签展示点
        LatLng latLng_show = null;
        //选标签用的矩形边界
        List<LatLng> rectlonLats = null;
        //标签方位
        int show_type = 0;

        //按与地图中心的距离依次尝试候选点，找出a路线标签的显示位置
        for (int i = 0; i < linklables.size(); i++) {
            LatLng lable = linklables.get(i).latLng;
            Point point = mMap.getProjection().toScreenLocation(lable);

            //如果点超出屏幕，则直接找下一个点，这里是距离屏幕边界>=10的点的x,y
            if (point.x < 10 || point.x > pWidh || point.y < 10 || point.y > pHeight) {
                continue;
            }
            // Each direction gives a closed box anchored at the candidate. A box is dropped (set
            // to null) unless all four of its corners lie inside the screen bounds.
            List<LatLng> lonlat_1 = getLonLatToRectVertex(lable,width,height, 1);
            if (!InBand(lonlat_1, lonlat_minPW, lonlat_pw)) {
                lonlat_1 = null;
            }
            List<LatLng> lonlat_2 = getLonLatToRectVertex(lable,width,height, 2);
            if (!InBand(lonlat_2, lonlat_minPW, lonlat_pw)) {
                lonlat_2 = null;
            }
            List<LatLng> lonlat_3 = getLonLatToRectVertex(lable,width,height, 3);
            if (!InBand(lonlat_3, lonlat_minPW, lonlat_pw)) {
                lonlat_3 = null;
            }
            List<LatLng> lonlat_4 = getLonLatToRectVertex(lable,width,height, 4);
            if (!InBand(lonlat_4, lonlat_minPW, lonlat_pw)) {
                lonlat_4 = null;
            }

            // A candidate whose four boxes all leave the screen is skipped without further checks.
            if (lonlat_1 == null && lonlat_2 == null && lonlat_3 == null && lonlat_4 == null) {
                continue;
            }

            //当前路线在屏幕内没有点时，直接取第一个可用的框
            if (LonLats_one.size() == 0) {
                // With no current-route point on screen, nothing can be covered, so directions are
                // preferred in the order 1, 2, 3, 4.
                if (lonlat_1 != null) {
                    show_type = 1;
                    latLng_show = new LatLng(lable.latitude,lable.longitude);
                    rectlonLats = lonlat_1;
                    break;
                } else if (lonlat_2 != null) {
                    show_type = 2;
                    latLng_show = new LatLng(lable.latitude,lable.longitude);
                    rectlonLats = lonlat_2;
                    break;
                } else if (lonlat_3 != null) {
                    show_type = 3;
                    latLng_show = new LatLng(lable.latitude,lable.longitude);
                    rectlonLats = lonlat_3;
                    break;
                } else if (lonlat_4 != null) {
                    show_type = 4;
                    latLng_show = new LatLng(lable.latitude,lable.longitude);
                    rectlonLats = lonlat_4;
                    break;
                }
            } else {
                //如果路线不为空,则判断框是否包含当前路线的点
                List<LatLng> one_main_lonlat =  RouteHelper.convertToLatLngs(LonLats_one);
                int result = 4;//判断有无重叠

                //框内不含当前路线的点则可用
                result = exitsRectGland(lonlat_1,one_main_lonlat);
                if(result == 1){
                    show_type = 1;
                    latLng_show = new LatLng(lable.latitude,lable.longitude);
                    rectlonLats = lonlat_1;
                    // Breaking here fixes label a at the nearest-to-centre candidate that has any
                    // acceptable box. Later candidates are never examined.
                    break;
                }

                result = exitsRectGland(lonlat_2,one_main_lonlat);
                if(result == 1){
                    show_type = 2;
                    latLng_show = new LatLng(lable.latitude,lable.longitude);
                    rectlonLats = lonlat_2;
                    break;
                }

                result = exitsRectGland(lonlat_3,one_main_lonlat);
                if(result == 1){
                    show_type = 3;
                    latLng_show = new LatLng(lable.latitude,lable.longitude);
                    rectlonLats = lonlat_3;
                    break;
                }

                result = exitsRectGland(lonlat_4,one_main_lonlat);
                if(result == 1){
                    show_type = 4;
                    latLng_show = new LatLng(lable.latitude,lable.longitude);
                    rectlonLats = lonlat_4;
                    break;
                }
            }
        }

        if(latLng_show == null){
            latLng_show = null;
        }

        // When no candidate passed, route i_a simply gets no label, and label b is then placed
        // with no overlap constraint.
        if (latLng_show != null) {
            LineLable lably = new LineLable();
            lably.show_type2 = show_type;
            lably.latLng_show2 = latLng_show;
            lably.pathIndex = i_a;
            lables.add(lably);
        }
        //b路线的标签，尽量不与a路线标签重合
        int area = 0;
        // The search starts from the screen area in pixels, so any measured overlap smaller than a
        // whole screen can become the best one.
        int min_area = pWidh * pHeight;

        LatLng latLng_show_b = null;
        //选标签用的矩形边界
        List<LatLng> rectlonLats_b = null;
        //标签方位
        int show_type_b = 0;
        //重叠面积最小的框的方位
        int show_type_min_b = 0;
        //第一个不与a标签重叠且在屏幕内的点
        LatLng latLng_free_b = null;
        //最后一个检查过的屏幕内的点
        LatLng latLng_last_b = null;

        // This list stays empty when there are only two routes, because then a single alternative
        // is processed and only label a is possible.
        if(linklables1 != null && linklables1.size()>0){
            for (int i = 0; i < linklables1.size(); i++) {
                LatLng lable = linklables1.get(i).latLng;
                Point point = mMap.getProjection().toScreenLocation(lable);
                //如果点超出屏幕，则直接找下一个点
                if (point.x < 10 || point.x > pWidh || point.y < 10 || point.y > pHeight) {
                    continue;
                }
                // Updated for every on-screen candidate, so after the loop it holds the last
                // on-screen candidate in sorted order, the one farthest from the centre.
                latLng_last_b = lable;

                //与a标签重叠或超出屏幕的框不可用，重叠时记录重叠面积最小的框
                List<LatLng> lonlat_1 = getLonLatToRectVertex(lable,width,height, 1);
                // exitsGland returns false when rectlonLats is null, so without a label a only the
                // screen test can reject a box.
                boolean overlapsA = exitsGland(lonlat_1,rectlonLats);
                boolean inScreen = InBand(lonlat_1, lonlat_minPW, lonlat_pw);
                // A rejected box that is still on screen must overlap label a. Its overlap area is
                // measured so the least-overlapping box can serve as a fallback.
                if(overlapsA || !inScreen){
                    if(inScreen){
                        // Only reached when overlapsA is true, which requires rectlonLats to be non-null.
                        area = JudgeRectArea(lonlat_1,rectlonLats);
                        // The area >= 0 test filters out JudgeRectArea's -1 (no contained corner
                        // found) and the negative products from corners that are not diagonal.
                        if(area >= 0 && area < min_area){
                            min_area = area;
                            rectlonLats_b = lonlat_1;
                            show_type_min_b = 1;
                        }
                    }
                    lonlat_1 = null;
                }else{
                    // Only the first free box is recorded. show_type_b can still be overwritten
                    // when a box is chosen below.
                    if (latLng_free_b == null) {
                        if (inScreen) {
                            latLng_free_b = lable;
                            show_type_b = 1;
                        }
                    }
                }

                List<LatLng> lonlat_2 = getLonLatToRectVertex(lable,width,height, 2);
                boolean overlapsA_2 = exitsGland(lonlat_2,rectlonLats);
                boolean inScreen_2 = InBand(lonlat_2, lonlat_minPW, lonlat_pw);
                if(overlapsA_2 || !inScreen_2){
                    if(inScreen_2){
                        area = JudgeRectArea(lonlat_2,rectlonLats);
                        if(area >= 0 && area < min_area){
                            min_area = area;
                            rectlonLats_b = lonlat_2;
                            show_type_min_b = 2;
                        }
                    }
                    lonlat_2 = null;
                }else{
                    if (latLng_free_b == null) {
                        if (inScreen_2) {
                            latLng_free_b = lable;
                            show_type_b = 2;
                        }
                    }
                }


                List<LatLng> lonlat_3 = getLonLatToRectVertex(lable,width,height, 3);
                boolean overlapsA_3 = exitsGland(lonlat_3,rectlonLats);
                boolean inScreen_3 = InBand(lonlat_3, lonlat_minPW, lonlat_pw);
                if(overlapsA_3 || !inScreen_3){
                    if(inScreen_3){
                        area = JudgeRectArea(lonlat_3,rectlonLats);
                        if(area >= 0 && area < min_area){
                            min_area = area;
                            rectlonLats_b = lonlat_3;
                            show_type_min_b = 3;
                        }
                    }
                    lonlat_3 = null;
                }else{
                    if (latLng_free_b == null) {
                        if (inScreen_3) {
                            latLng_free_b = lable;
                            show_type_b = 3;
                        }
                    }
                }


                List<LatLng> lonlat_4 = getLonLatToRectVertex(lable,width,height, 4);
                boolean overlapsA_4 = exitsGland(lonlat_4,rectlonLats);
                boolean inScreen_4 = InBand(lonlat_4, lonlat_minPW, lonlat_pw);
                if(overlapsA_4 || !inScreen_4){
                    if(inScreen_4){
                        area = JudgeRectArea(lonlat_4,rectlonLats);
                        if(area >= 0 && area < min_area){
                            min_area = area;
                            rectlonLats_b = lonlat_4;
                            show_type_min_b = 4;
                        }
                    }
                    lonlat_4 = null;
                }else{
                    if (latLng_free_b == null) {
                        if (inScreen_4) {
                            latLng_free_b = lable;
                            show_type_b = 4;
                        }
                    }
                }

                // From here on, the surviving boxes are both on screen and clear of label a, and
                // they are checked against the current route exactly as for label a.
                if (lonlat_1 == null && lonlat_2 == null && lonlat_3 == null && lonlat_4 == null) {
                    continue;
                }

                if (LonLats_one.size() == 0) {
                    if (lonlat_1 != null) {
                        show_type_b = 1;
                        latLng_show_b = new LatLng(lable.latitude,lable.longitude);
                        rectlonLats_b = lonlat_1;
                        break;
                    } else if (lonlat_2 != null) {
                        show_type_b = 2;
                        latLng_show_b = new LatLng(lable.latitude,lable.longitude);
                        rectlonLats_b = lonlat_2;
                        break;
                    } else if (lonlat_3 != null) {
                        show_type_b = 3;
                        latLng_show_b = new LatLng(lable.latitude,lable.longitude);
                        rectlonLats_b = lonlat_3;
                        break;
                    } else if (lonlat_4 != null) {
                        show_type_b = 4;
                        latLng_show_b = new LatLng(lable.latitude,lable.longitude);
                        rectlonLats_b = lonlat_4;
                        break;
                    }
                } else {
                    List<LatLng> one_main_lonlat =  RouteHelper.convertToLatLngs(LonLats_one);
                    int result = 4;
                    result = exitsRectGland(lonlat_1,one_main_lonlat);
                    if(result == 1){
                        show_type_b = 1;
                        latLng_show_b = new LatLng(lable.latitude,lable.longitude);
                        rectlonLats_b = lonlat_1;
                        break;
                    }

                    result = exitsRectGland(lonlat_2,one_main_lonlat);
                    if(result == 1){
                        show_type_b = 2;
                        latLng_show_b = new LatLng(lable.latitude,lable.longitude);
                        rectlonLats_b = lonlat_2;
                        break;
                    }

                    result = exitsRectGland(lonlat_3,one_main_lonlat);
                    if(result == 1){
                        show_type_b = 3;
                        latLng_show_b = new LatLng(lable.latitude,lable.longitude);
                        rectlonLats_b = lonlat_3;
                        break;
                    }

                    result = exitsRectGland(lonlat_4,one_main_lonlat);
                    if(result == 1){
                        show_type_b = 4;
                        latLng_show_b = new LatLng(lable.latitude,lable.longitude);
                        rectlonLats_b = lonlat_4;
                        break;
                    }
                }
            }

            //没有找到合适的框时，退而使用最后检查过的点
            if(latLng_show_b == null){
                // show_type_b is still 0 here: any box that was on screen and clear of label a
                // would have been chosen in the branch above, and that is the only case that sets
                // it. latLng_last_b may also be null, and then no label is added.
                if(LonLats_one.size() == 0){
                    latLng_show_b = latLng_last_b;
                }else{
                    // The smallest-overlap box is used with its own anchor (its first vertex) and
                    // its own direction. A null rectlonLats_b gives 4 and no label.
                    if(exitsRectGland(rectlonLats_b,RouteHelper.convertToLatLngs(LonLats_one)) == 1){
                        latLng_show_b = new LatLng(rectlonLats_b.get(0).latitude,rectlonLats_b.get(0).longitude);
                        show_type_b = show_type_min_b;
                    }
                }
            }

            // Label b carries path index i_b. With this fallback its direction can be 0 or the
            // smallest-overlap box's direction.
            if (latLng_show_b != null) {
                LineLable lably = new LineLable();
                lably.show_type2 = show_type_b;
                lably.latLng_show2 = latLng_show_b;
                lably.pathIndex = i_b;
                lables.add(lably);
            }
        }

        // The list holds at most two labels: one for i_a and one for i_b, in that order when both
        // exist.
        return lables;
    }

    //以该点为一角，按方位(1-4)计算标签矩形框的顶点，首尾为同一点
    private List<LatLng> getLonLatToRectVertex(LatLng lonLat, int width, int height, int direction) {
        Point point = mMap.getProjection().toScreenLocation(lonLat);
        List<LatLng> lonlats = new ArrayList<>();
        lonlats.add(lonLat);

        // Screen y grows downward, so direction 1 places the box above and to the right of the
        // anchor. For an anchor at (300,400) with a 360x150 box, the corners are (300,250),
        // (660,250) and (660,400).
        if(direction == 1){
            Point point_left_top = new Point();
            point_left_top.x = point.x ;
            point_left_top.y = (point.y - height);
            LatLng left_top = mMap.getProjection().fromScreenLocation(point_left_top);
            lonlats.add(left_top);

            Point point_right_top = new Point();
            point_right_top.x = (point.x + width);
            point_right_top.y = (point.y - height);
            LatLng right_top = mMap.getProjection().fromScreenLocation(point_right_top);
            lonlats.add(right_top);

            Point point_right_bottom = new Point();
            point_right_bottom.x = (point.x+width);
            point_right_bottom.y = point.y;
            LatLng right_bottom = mMap.getProjection().fromScreenLocation(point_right_bottom);
            lonlats.add(right_bottom);
        }

        // Direction 2 extends right and downward, from x to x+width and from y to y+height.
        if(direction == 2){
            Point point_right_bottom = new Point();
            point_right_bottom.x = (point.x+width);
            point_right_bottom.y = point.y;
            LatLng right_bottom = mMap.getProjection().fromScreenLocation(point_right_bottom);
            lonlats.add(right_bottom);

            Point point_right_top = new Point();
            point_right_top.x = (point.x + width);
            point_right_top.y = (point.y + height);
            LatLng right_top = mMap.getProjection().fromScreenLocation(point_right_top);
            lonlats.add(right_top);

            Point point_left_bottom = new Point();
            point_left_bottom.x = point.x ;
            point_left_bottom.y = (point.y + height);
            LatLng left_bottom = mMap.getProjection().fromScreenLocation(point_left_bottom);
            lonlats.add(left_bottom);
        }

        // Direction 3 extends left and upward, from x-width to x and from y-height to y.
        if(direction == 3){
            Point point_left_bottom1 = new Point();
            point_left_bottom1.x = (point.x - width);
            point_left_bottom1.y = point.y;
            LatLng left_bottom1 = mMap.getProjection().fromScreenLocation(point_left_bottom1);
            lonlats.add(left_bottom1);

            Point point_left_top1 = new Point();
            point_left_top1.x = (point.x - width);
            point_left_top1.y = (point.y - height);
            LatLng left_top1 = mMap.getProjection().fromScreenLocation(point_left_top1);
            lonlats.add(left_top1);

            Point point_right_top1 = new Point();
            point_right_top1.x = point.x;
            point_right_top1.y = (point.y - height);
            LatLng right_top1 = mMap.getProjection().fromScreenLocation(point_right_top1);
            lonlats.add(right_top1);
        }

        // Direction 4 extends left and downward, from x-width to x and from y to y+height.
        if(direction == 4){
            Point point_right_top1 = new Point();
            point_right_top1.x = point.x;
            point_right_top1.y = (point.y + height);
            LatLng right_top1 = mMap.getProjection().fromScreenLocation(point_right_top1);
            lonlats.add(right_top1);

            Point point_left_bottom1 = new Point();
            point_left_bottom1.x = (point.x - width);
            point_left_bottom1.y = (point.y + height);
            LatLng left_bottom1 = mMap.getProjection().fromScreenLocation(point_left_bottom1);
            lonlats.add(left_bottom1);

            Point point_left_top1 = new Point();
            point_left_top1.x = (point.x - width);
            point_left_top1.y = point.y;
            LatLng left_top1 = mMap.getProjection().fromScreenLocation(point_left_top1);
            lonlats.add(left_top1);
        }
        lonlats.add(lonLat);
        return lonlats;
    }



    //判断点是否在区域内(射线法，统计交点个数的奇偶)
    public boolean isInRegion(List<LatLng> lonLats, LatLng point0) {
        // The cast truncates toward zero, so coordinates that differ by less than one unit compare
        // as equal.
        int xf = (int) (point0.longitude * 3600000.0);
        int yf = (int) (point0.latitude * 3600000.0);

        int xv[] = new int[lonLats.size()];
        int yv[] = new int[lonLats.size()];
        for(int i =0;i<lonLats.size();i++){
            xv[i] = (int)(lonLats.get(i).longitude * 3600000.0);
            yv[i] = (int)(lonLats.get(i).latitude * 3600000.0);
        }
        int N = lonLats.size();
        int xold = xv[0];
        int yold = yv[0];
        int count = 0;
        // When i == N the edge wraps to the first vertex. For the closed rings built in this class
        // that edge has zero length and never passes the crossing test.
        for (int i = 1; i < N + 1; i++) {
            int xnew, ynew;
            if (i == N) {
                xnew = xv[0];
                ynew = yv[0];
            } else {
                xnew = xv[i];
                ynew = yv[i];
            }
            //该边跨过过点的水平线时，判断交点是否在点的右侧
            if ((ynew > yf && yold <= yf) || (yold > yf && ynew <= yf)) {
                float dy_new = ynew - yf;
                float dy_old = yold - yf;
                // The crossing lies at x = xf + det/(dy_old - dy_new), so the sign of det divided
                // by that difference tells whether it is right of the point. For the edge (10,10)
                // to (10,0) and point (5,5): det = 50, sign +1, divisor 10, and the crossing is
                // counted.
                if (SignOfDet2x2(xnew - xf, dy_new, xold - xf, dy_old) / (dy_old - dy_new) > 0.0) {
                    count++;
                }
            }
            xold = xnew;
            yold = ynew;
        }

        return ((count % 2) == 1);
    }

    /**
     * The value returned is the sign of x1*y2 - x2*y1. It is found from sign checks and
     * floor-quotient reductions, without forming the products. Example: (5,-5,5,5) becomes y1=5
     * with signum -1 and x1=-5; since x1 < 0 < x2, it returns +1, the sign of 25+25.
     */
    public static int SignOfDet2x2(float x1, float y1, float x2, float y2)
    {
        // returns the sign of the determinant of the two 3D vectors
        // (x1, y1, 1) and (x2, y2, 1) (i.e. the z-coordinate of their
        // cross product), +1 = CCW, -1 = CW, 0 = collinear

        int signum = 1;
        float t;

        // With x1 or y2 zero the determinant reduces to -x2*y1, so its sign follows directly from
        // those two signs.
        if (x1 == 0.0 || y2 == 0.0) {
            if (y1 == 0.0 || x2 == 0.0)
                return 0;
            else if (y1 > 0.0) {
                if (x2 > 0.0) return -signum;
                else return signum;
            } else {
            /* y1 < 0.0 */
                if (x2 > 0.0) return signum;
                else return -signum;
            }
        }
        if (y1 == 0.0 || x2 == 0.0) {
            if (y2 > 0.0) {
                if (x1 > 0.0) return signum;
                else return -signum;
            } else {
            /* y2 < 0.0 */
                if (x1 > 0.0) return -signum;
                else return signum;
            }
        }
        // These branches flip signs and swap the two vectors so that both y values end up positive
        // with y1 <= y2. Every swap or single negation flips signum, keeping the final answer
        // consistent with the original inputs.
        if (0.0 < y1) {
            if (0.0 < y2) {
                if (y1 <= y2) ;
                else {
                    signum = -signum;
                    t = x1;
                    x1 = x2;
                    x2 = t;

                    t = y1;
                    y1 = y2;
                    y2 = t;
                }
            } else {
                /* y2 < 0.0 */
                y2 = -y2;
                if (y1 <= y2) {
                    signum = -signum;
                    x2 = -x2;
                } else {
                    x2 = -x2;
                    t = x1;
                    x1 = x2;
                    x2 = t;

                    t = y1;
                    y1 = y2;
                    y2 = t;
                }
            }
        } else {
            /* y1 < 0.0 */
            if (0.0 < y2) {
                y1 = -y1;
                if (y1 <= y2) {
                    signum = -signum;
                    x1 = -x1;
                } else {
                    x1 = -x1;
                    t = x1;
                    x1 = x2;
                    x2 = t;

                    t = y1;
                    y1 = y2;
                    y2 = t;
                }
            } else {
                /* y2 < 0.0 */
                if (y1 >= y2) {
                    x1 = -x1;
                    y1 = -y1;
                    x2 = -x2;
                    y2 = -y2;
                } else {
                    signum = -signum;
                    x1 = -x1;
                    y1 = -y1;
                    x2 = -x2;
                    y2 = -y2;

                    t = x1;
                    x1 = x2;
                    x2 = t;

                    t = y1;
                    y1 = y2;
                    y2 = t;
                }
            }
        }

        // With both y positive and y1 <= y2, the x signs settle the result at once in every case
        // except equal signs with a non-obvious order. Those cases continue into the reduction
        // loop.
        if (0.0 < x1) {
            if (0.0 < x2) {
                if (x1 <= x2) ;
                else {
                    return signum;
                }
            } else return signum;
        } else {
            /* x1 < 0.0 */
            if (0.0 < x2)
                return -signum;
            else {
                if (x1 >= x2) {
                    x1 = -x1;
                    x2 = -x2;
                    signum = -signum;
                } else return -signum;
            }
        }

        for (; ; ) {
            // Subtracting q times (x1,y1) from (x2,y2) leaves the determinant unchanged while
            // shrinking x2 below x1, the same step as in Euclid's algorithm.
            float q = (float) Math.floor(x2 / x1);
            x2 = x2 - q * x1;
            y2 = y2 - q * y1;

            if (y2 < 0.0) {
                return -signum;
            }
            if (y2 > y1) {
                return signum;
            }

            // Depending on which half x2 falls in, either the sign is now decided or the vector is
            // reflected to x1 - x2, which flips signum. This keeps each reduction step at least
            // halving the values.
            if (x1 > x2 + x2) {
                if (y1 < y2 + y2) {
                    return signum;
                }
            } else {

                if (y1 > y2 + y2) {
                    return -signum;
                } else {
                    x2 = x1 - x2;
                    y2 = y1 - y2;
                    signum = -signum;
                }
            }
            // With y2 at zero the determinant is -x2*y1 where y1 > 0, so only x2 decides between 0
            // and -signum.
            if (y2 == 0.0) {
                if (x2 == 0.0) {
                    return 0;
                } else {
                    return -signum;
                }
            }
            if (x2 == 0.0) {
                return signum;
            }

            // This is the mirror step, reducing (x1,y1) by (x2,y2) with the roles and result signs
            // swapped.
            q = (float) Math.floor(x1 / x2);
            x1 = x1 - q * x2;
            y1 = y1 - q * y2;

            if (y1 < 0.0) {

                return signum;
            }
            if (y1 > y2) {

                return -signum;
            }

            if (x2 > x1 + x1) {
                if (y2 < y1 + y1) {

                    return -signum;
                }
            } else {
                if (y2 > y1 + y1) {

                    return signum;
                } else {
                    x1 = x2 - x1;
                    y1 = y2 - y1;
                    signum = -signum;
                }
            }
            if (y1 == 0.0) {
                if (x1 == 0.0) {

                    return 0;
                } else {

                    return signum;
                }
            }
            if (x1 == 0.0) {

                return -signum;
            }

        }
    }


    /**
     * Returns 1 when point lies outside polygon lonLats1 but inside the axis-aligned box spanned
     * by start_point and end_point. It returns 5 when the point is outside both, and 4 when the
     * point is inside lonLats1 or when lonLats1, end_point or point is null.
     */
    private int exitsGland(List<LatLng> lonLats1,LatLng start_point, LatLng end_point,LatLng point) {
        if(lonLats1 != null && end_point != null && point != null){
            List<LatLng>  latlngs = getRectLonLat(start_point,end_point);
            boolean outsideRegion = !isInRegion(lonLats1,point);
            boolean insideRect = isInRegion(latlngs,point);
            if(outsideRegion && insideRect){//被包入
                return 1;
            }else{
                if(outsideRegion){
                    return 5;
                }
                return 4;
            }
        }else{
            return 4;
        }
    }

    //矩形框内不含lonLats_one中任何点时返回1，否则返回4
    private int exitsRectGland(List<LatLng> rectlonLats,List<LatLng> lonLats_one){
        if(rectlonLats!=null && lonLats_one !=null){
            if(rectlonLats.size()<=0 || lonLats_one.size() <=0){
                return 4;
            }

            // Returns at the first route point found inside the box. A box is therefore accepted
            // only after every on-screen route point has been tested against it.
            for(LatLng lonLat:lonLats_one){
                boolean inside = isInRegion(rectlonLats,lonLat);
                if(inside){
                    return 4;
                }
            }
            return 1;
        }else{
            return 4;
        }
    }

    /**
     * Each box is given by its lower-left and upper-right corners, with strict bounds, so points
     * on a box edge count as outside. It returns 1 when the point is outside box 1 and inside box
     * 3, 2 when outside box 1 only, 3 when inside both, and 4 when inside box 1 only.
     */
    private int exitsGland(LatLng firstlonlat1,LatLng firstlonlat2,LatLng firstlonlat3,LatLng firstlonlat4,LatLng firstlonlat5,LatLng firstlonlat6, LatLng onelonLat) {
        int outsideBox1 = 0;
        int outsideBox2 = 0;
        int insideBox3 = 0;

        if (onelonLat.longitude > firstlonlat1.longitude && onelonLat.longitude< firstlonlat2.longitude &&
                onelonLat.latitude > firstlonlat1.latitude&& onelonLat.latitude< firstlonlat2.latitude) {
            outsideBox1 = 0;//在第一个框内
        } else {
            outsideBox1 = 1;//不在第一个框内
        }

        if (onelonLat.longitude > firstlonlat3.longitude && onelonLat.longitude< firstlonlat4.longitude &&
                onelonLat.latitude > firstlonlat3.latitude&& onelonLat.latitude< firstlonlat4.latitude) {
            outsideBox2 = 0;
        } else {
            outsideBox2 = 1;
        }

        if (onelonLat.longitude > firstlonlat5.longitude && onelonLat.longitude< firstlonlat6.longitude &&
                onelonLat.latitude > firstlonlat5.latitude&& onelonLat.latitude< firstlonlat6.latitude) {
            insideBox3 = 1;//在第三个框内
        }

        if (outsideBox1 != 0 && insideBox3 != 0) {
            return 1;
        }
        if (outsideBox1 != 0) {
            return 2;
        }
        if (insideBox3 != 0) {
            return 3;
        }
        return 4;
    }

    /**
     * Builds the closed five-point ring start, (end.lat, start.lon), end, (start.lat, end.lon),
     * start. The box is aligned with the latitude and longitude axes whatever order the two
     * corners come in.
     */
    private List<LatLng> getRectLonLat(LatLng start_point,LatLng end_point){
        LatLng lonlat_1 = new LatLng(start_point.latitude,start_point.longitude);
        LatLng lonlat_2 = new LatLng(end_point.latitude,start_point.longitude);
        LatLng lonlat_3 = new LatLng(end_point.latitude,end_point.longitude);
        LatLng lonlat_4 = new LatLng(start_point.latitude,end_point.longitude);
        LatLng lonlat_5 = new LatLng(start_point.latitude,start_point.longitude);

        List<LatLng> lonlats = new ArrayList<>();
        lonlats.add(lonlat_1);
        lonlats.add(lonlat_2);
        lonlats.add(lonlat_3);
        lonlats.add(lonlat_4);
        lonlats.add(lonlat_5);
        return lonlats;
    }

    //判断2个区域是否相交
    private boolean exitsGland(List<LatLng> lonlats1,List<LatLng> lonlats2) {
        // Overlap is decided from corner containment alone: any of the first four vertices of
        // either ring inside the other. Both rings need at least four points.
        if(lonlats1 !=null && lonlats2 != null){
            boolean inside = isInRegion(lonlats1,lonlats2.get(0));
            if(inside){
                return true;
            }
            inside = isInRegion(lonlats1,lonlats2.get(1));
            if(inside){
                return true;
            }
            inside = isInRegion(lonlats1,lonlats2.get(2));
            if(inside){
                return true;
            }
            inside = isInRegion(lonlats1,lonlats2.get(3));
            if(inside){
                return true;
            }

            inside = isInRegion(lonlats2,lonlats1.get(0));
            if(inside){
                return true;
            }
            inside = isInRegion(lonlats2,lonlats1.get(1));
            if(inside){
                return true;
            }
            inside = isInRegion(lonlats2,lonlats1.get(2));
            if(inside){
                return true;
            }
            inside = isInRegion(lonlats2,lonlats1.get(3));
            if(inside){
                return true;
            }
            return false;
        }else{
            return false;
        }
    }

    //判断区域与两点构成的矩形是否相交
    private boolean exitsGland(List<LatLng> lonlats,LatLng start_point,LatLng end_point) {
        // This uses the same corner-containment rule as the two-ring version, with the second ring
        // built from the two given corners. lonlats must hold at least four points.
        if(start_point != null && end_point != null){
            List<LatLng> latlngs = getRectLonLat(start_point,end_point);
            boolean inside = isInRegion(lonlats,latlngs.get(0));
            if(inside){
                return true;
            }
            inside = isInRegion(lonlats,latlngs.get(1));
            if(inside){
                return true;
            }
            inside = isInRegion(lonlats,latlngs.get(2));
            if(inside){
                return true;
            }
            inside = isInRegion(lonlats,latlngs.get(3));
            if(inside){
                return true;
            }

            inside = isInRegion(latlngs,lonlats.get(0));
            if(inside){
                return true;
            }
            inside = isInRegion(latlngs,lonlats.get(1));
            if(inside){
                return true;
            }
            inside = isInRegion(latlngs,lonlats.get(2));
            if(inside){
                return true;
            }
            inside = isInRegion(latlngs,lonlats.get(3));
            if(inside){
                return true;
            }
            return false;
        }else{
            return false;
        }
    }

    /**
     * The bounds are inclusive, with start as the minimum and end as the maximum in both latitude
     * and longitude.
     */
    private boolean PointATBand(double pointlat,double pointlon,LatLng start,LatLng end){
        if(pointlat>=start.latitude && pointlon>=start.longitude && pointlat<=end.latitude && pointlon <=end.longitude) {
            return true;
        }else{
            return false;
        }
    }

    //判断框形是否在地图屏幕范围内
    private boolean InBand(List<LatLng> lonlats,LatLng pw,LatLng minPw){
        // Callers pass the minimum corner as pw and the maximum as minPw. getRectLonLat accepts
        // either order, so the rectangle is the same.
        if(pw == null || minPw == null || lonlats ==null){
            return false;
        }
        List<LatLng> lonlats_reuct = getRectLonLat(pw,minPw);
        // All four box corners must be strictly inside the screen rectangle, not merely one of
        // them.
        boolean allInside = isInRegion(lonlats_reuct,lonlats.get(0));
        allInside = allInside && isInRegion(lonlats_reuct,lonlats.get(1));
        allInside = allInside && isInRegion(lonlats_reuct,lonlats.get(2));
        allInside = allInside && isInRegion(lonlats_reuct,lonlats.get(3));
        return allInside;
    }

    /**
     * Measures an overlap in screen pixels from one corner of lonlats2 inside lonlats1 and one
     * corner of lonlats1 inside lonlats2. Example: boxes (0,0)-(100,50) and (60,30)-(160,80) give
     * end=(60,30) and start=(100,50), so the area is 40*20=800.
     */
    private int JudgeRectArea(List<LatLng> lonlats1,List<LatLng> lonlats2) {

        LatLng start = null;
        LatLng end = null;

        //lonlats2落在lonlats1内的顶点
        boolean inside = isInRegion(lonlats1,lonlats2.get(0));
        if(inside){
            end = lonlats2.get(0);
        }else{
            inside = isInRegion(lonlats1,lonlats2.get(1));
            if(inside){
                end = lonlats2.get(1);
            }else{
                inside = isInRegion(lonlats1,lonlats2.get(2));
                if(inside){
                    end = lonlats2.get(2);
                }else {
                    inside = isInRegion(lonlats1,lonlats2.get(3));
                    if(inside){
                        end = lonlats2.get(3);
                    }
                }
            }
        }

        // -1 means no corner is contained this way. The caller's area >= 0 check ignores it.
        if(end == null){
            return -1;
        }

        //lonlats1落在lonlats2内的顶点
        inside = isInRegion(lonlats2,lonlats1.get(0));
        if(inside){
            start = lonlats1.get(0);
        }else{
            inside = isInRegion(lonlats2,lonlats1.get(1));
            if(inside){
                start = lonlats1.get(1);
            }else{
                inside = isInRegion(lonlats2,lonlats1.get(2));
                if(inside){
                    start = lonlats1.get(2);
                }else {
                    inside = isInRegion(lonlats2,lonlats1.get(3));
                    if(inside){
                        start = lonlats1.get(3);
                    }
                }
            }
        }

        if(start == null){
            return -1;
        }

        Point start_point = mMap.getProjection().toScreenLocation(start);
        Point end_point = mMap.getProjection().toScreenLocation(end);

        // When the two corners are not ordered the same way on both axes, the else branch yields a
        // negative or zero product.
        if(start_point.x >= end_point.x && start_point.y >= end_point.y){
            return (start_point.x - end_point.x)*(start_point.y - end_point.y);
        }else{
            return (end_point.x - start_point.x)*(end_point.y - start_point.y);
        }
    }
    //筛选出不与其余路线重合的link
    private List<MapNaviLink> InitLineLink(List<MapNaviLink> other, List<MapNaviLink> closest_one,List<MapNaviLink> closest_two) {
        List<MapNaviLink> linklables = new ArrayList<>();//link集合

        for (int i = 0; i < other.size(); i++) {
            MapNaviLink otherlink = other.get(i);
            //b为false说明该link与其余路线重合
            boolean b = true;

            for (int j = 0; j < closest_one.size(); j++) {
                MapNaviLink mapNaviLink = closest_one.get(j);
                if (otherlink.getMapid() == mapNaviLink.getMapid() && otherlink.getLinkid() == mapNaviLink.getLinkid()) {
                    b = false;
                    break;
                }
            }

            if(closest_two != null){
                for (int j = 0; j < closest_two.size(); j++) {
                    MapNaviLink mapNaviLink = closest_two.get(j);
                    if (otherlink.getMapid() == mapNaviLink.getMapid() && otherlink.getLinkid() == mapNaviLink.getLinkid()) {
                        b = false;
                        break;
                    }
                }
            }

            if(b){
                linklables.add(otherlink);
            }
        }
        return linklables;
    }

    //other是一条路线的link链
    //closest是其余两条路线的link链
    //one是当前路线的link链
    private List<LableLonLat> InitLineLink(List<MapNaviLink> other, List<MapNaviLink> closest_one,List<MapNaviLink> closest_two, List<MapNaviLink> one, LatLng center) {
        //标签点集合
        List<LableLonLat> linklables = new ArrayList<>();
        //一整条路径的link链
        for (int i = 0; i < other.size(); i++) {
            MapNaviLink otherlink = other.get(i);

            //b为false说明该link与其余路线重合
            boolean b = true;

            //遍历其他两条路径的link链，确定当前路线的link链是否与其他两条路线重复
            for (int j = 0; j < closest_one.size(); j++) {
                MapNaviLink mapNaviLink = closest_one.get(j);
                //如果与其余2条路径的link重复的线集合，则舍弃
                if (otherlink.getMapid() == mapNaviLink.getMapid() && otherlink.getLinkid() == mapNaviLink.getLinkid()) {
                    b = false;
                    break;
                }
            }

            if(closest_two != null){
                for (int j = 0; j < closest_two.size(); j++) {
                    MapNaviLink mapNaviLink = closest_two.get(j);
                    if (otherlink.getMapid() == mapNaviLink.getMapid() && otherlink.getLinkid() == mapNaviLink.getLinkid()) {
                        b = false;
                        break;
                    }
                }
            }

            //如果当前link存在重复则舍弃它
            if(b){
                //遍历当前link单独拥有的点集合
                for (NaviLatLng naviLatLng:otherlink.getCoords()){
                    LatLng lonlat = new LatLng(naviLatLng.getLatitude(),naviLatLng.getLongitude());

                    //这个点存入标签点列表
                    LableLonLat naviLatLng1 = new LableLonLat();
                    naviLatLng1.latLng = lonlat;

                    // Each condition is the smallest distance from the point to the last
                    // coordinate of any link on that route, not to the full polyline.
                    int condition_1 = JudgePointTPathAtLink(lonlat,one);
                    // An absent comparison route leaves Integer.MAX_VALUE, which always passes the
                    // threshold below.
                    int condition_2 = Integer.MAX_VALUE;
                    if(closest_one !=null){
                        condition_2 = JudgePointTPathAtLink(lonlat, closest_one);
                    }

                    int condition_3 = Integer.MAX_VALUE;
                    if(closest_two != null) {
                        condition_3 = JudgePointTPathAtLink(lonlat, closest_two);
                    }

                    //该点与各路线link的最短距离都不小于200时，记录进标签点集合
                    if (condition_1 >= 200 && condition_2 >= 200  && condition_3 >= 200) {
                        //计算该坐标点距离中心点的距离
                        double dist = GetLonLatDist((int)(lonlat.longitude * 3600000.0),(int)(lonlat.latitude * 3600000.0),
                                (int)(center.longitude * 3600000.0),(int)(center.latitude * 3600000.0));
                        naviLatLng1.dist = (int)dist;
                        linklables.add(naviLatLng1);
                    }
                }
            }

        }
        //以当前路线link点集合与中心点的距离进行排序
        Collections.sort(linklables, new Comparator<LableLonLat>() {
            @Override
            public int compare(LableLonLat lhs, LableLonLat rhs) {
                return lhs.dist - rhs.dist;
            }
        });
        return linklables;
    }

    //计算naviLatLng点与各link末端点的最短距离
    private int JudgePointTPathAtLink(LatLng naviLatLng, List<MapNaviLink> path) {
        int b = 65535;
        for (MapNaviLink link : path) {
            //取link上的最后一个点
            NaviLatLng naviLatLng1 = link.getCoords().get(link.getCoords().size()-1);
            int dist = (int)GetLonLatDist((int)(naviLatLng1.getLongitude() * 3600000.0),(int)(naviLatLng1.getLatitude() * 3600000.0),
                    (int)(naviLatLng.longitude * 3600000.0),(int)(naviLatLng.latitude * 3600000.0));
            if(dist < b){
                b = dist;
            }
        }
        return b;
    }

    //计算两点之间的距离，坐标单位为1/3600000度
    public double GetLonLatDist(int sX, int sY, int eX, int eY)
    {
        //每弧度对应的坐标单位数
        double sv = 2.0626480624709636E08;
        double a, b;

        // a and b are half the latitude and longitude differences in radians.
        a = (eY - sY) / sv / 2.0;
        b = (eX - sX) / sv / 2.0;

        double us = Math.sin(a);
        double sa = Math.sin(b);

        // Cosines of the two latitudes weight the longitude term. This is why latitude is the y
        // argument.
        double sb = Math.cos(sY / sv);
        double cb = Math.cos(eY / sv);
        return Math.asin(Math.sqrt(us * us + sb * cb * sa * sa)) * 1.2733467E07;
    }


    /**
     * Holds the latitude/longitude bounding box of the four screen corners. Under map rotation the
     * screen maps to a tilted quadrilateral, and this box encloses it.
     */
    class  JudgeScreenLonLat{
        private int screenWidth;
        private int screenHeight;
        private LatLng lonlat_pw;
        private LatLng lonlat_minPW;

        //屏幕宽高对应的经纬度范围
        public JudgeScreenLonLat(int screenWidth, int screenHeight) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
        }

        public LatLng getLonlat_pw() {
            return lonlat_pw;
        }

        public LatLng getLonlat_minPW() {
            return lonlat_minPW;
        }

        /**
         * Projects the four corner pixels and keeps the per-axis minimum and maximum. lonlat_pw
         * receives the maxima and lonlat_minPW the minima.
         */
        public JudgeScreenLonLat invoke() {
            Point p4 = new Point();
            p4.x = screenWidth;
            p4.y = screenHeight;
            LatLng p4w = mMap.getProjection().fromScreenLocation(p4);
            Point p1 = new Point();
            p1.x = 0;
            p1.y = 0;
            LatLng p1w = mMap.getProjection().fromScreenLocation(p1);
            Point p2 = new Point();
            p2.x = screenWidth;
            p2.y = 0;
            LatLng p2w = mMap.getProjection().fromScreenLocation(p2);
            Point p3 = new Point();
            p3.x = 0;
            p3.y = screenHeight;
            LatLng p3w = mMap.getProjection().fromScreenLocation(p3);
            //求屏幕对应的最小经纬度
            double min_lon = 360;
            double min_lat = 360;
            if (min_lon > p4w.longitude) {
                min_lon = p4w.longitude;
            }
            if (min_lon > p1w.longitude) {
                min_lon = p1w.longitude;
            }
            if (min_lat > p4w.latitude) {
                min_lat = p4w.latitude;
            }
            if (min_lat > p1w.latitude) {
                min_lat = p1w.latitude;
            }
            if (min_lon > p2w.longitude) {
                min_lon = p2w.longitude;
            }
            if (min_lon > p3w.longitude) {
                min_lon = p3w.longitude;
            }
            if (min_lat > p2w.latitude) {
                min_lat = p2w.latitude;
            }
            if (min_lat > p3w.latitude) {
                min_lat = p3w.latitude;
            }
            //求屏幕对应的最大经纬度
            double max_lon = 0;
            double max_lat = 0;
            if (max_lon < p4w.longitude) {
                max_lon = p4w.longitude;
            }
            if (max_lon < p1w.longitude) {
                max_lon = p1w.longitude;
            }
            if (max_lat < p4w.latitude) {
                max_lat = p4w.latitude;
            }
            if (max_lat < p1w.latitude) {
                max_lat = p1w.latitude;
            }
            if (max_lon < p2w.longitude) {
                max_lon = p2w.longitude;
            }
            if (max_lon < p3w.longitude) {
                max_lon = p3w.longitude;
            }
            if (max_lat < p2w.latitude) {
                max_lat = p2w.latitude;
            }
            if (max_lat < p3w.latitude) {
                max_lat = p3w.latitude;
            }
            lonlat_pw = new LatLng(max_lat,max_lon);
            lonlat_minPW = new LatLng(min_lat,min_lon);
            return this;
        }

        /**
         * Repeats invoke's corner projection and minimum/maximum search, with the maxima starting
         * at -360. The results are written to the same fields and the same object is returned for
         * chaining.
         */
        public JudgeScreenLonLat invoke2(int deviate_w,int deviate_jw) {
            Point p4 = new Point();
            p4.x = screenWidth;
            p4.y = screenHeight;
            LatLng p4w = mMap.getProjection().fromScreenLocation(p4);
            Point p1 = new Point();
            p1.x = 0;
            p1.y = 0;
            LatLng p1w = mMap.getProjection().fromScreenLocation(p1);
            Point p2 = new Point();
            p2.x = screenWidth;
            p2.y = 0;
            LatLng p2w = mMap.getProjection().fromScreenLocation(p2);
            Point p3 = new Point();
            p3.x = 0;
            p3.y = screenHeight;
            LatLng p3w = mMap.getProjection().fromScreenLocation(p3);
            //求屏幕对应的最小经纬度
            double min_lon = 360;
            double min_lat = 360;
            if (min_lon > p4w.longitude) {
                min_lon = p4w.longitude;
            }
            if (min_lon > p1w.longitude) {
                min_lon = p1w.longitude;
            }
            if (min_lat > p4w.latitude) {
                min_lat = p4w.latitude;
            }
            if (min_lat > p1w.latitude) {
                min_lat = p1w.latitude;
            }
            if (min_lon > p2w.longitude) {
                min_lon = p2w.longitude;
            }
            if (min_lon > p3w.longitude) {
                min_lon = p3w.longitude;
            }
            if (min_lat > p2w.latitude) {
                min_lat = p2w.latitude;
            }
            if (min_lat > p3w.latitude) {
                min_lat = p3w.latitude;
            }
            //求屏幕对应的最大经纬度
            double max_lon = -360;
            double max_lat = -360;
            if (max_lon < p4w.longitude) {
                max_lon = p4w.longitude;
            }
            if (max_lon < p1w.longitude) {
                max_lon = p1w.longitude;
            }
            if (max_lat < p4w.latitude) {
                max_lat = p4w.latitude;
            }
            if (max_lat < p1w.latitude) {
                max_lat = p1w.latitude;
            }
            if (max_lon < p2w.longitude) {
                max_lon = p2w.longitude;
            }
            if (max_lon < p3w.longitude) {
                max_lon = p3w.longitude;
            }
            if (max_lat < p2w.latitude) {
                max_lat = p2w.latitude;
            }
            if (max_lat < p3w.latitude) {
                max_lat = p3w.latitude;
            }
            lonlat_pw = new LatLng(max_lat,max_lon);
            lonlat_minPW = new LatLng(min_lat,min_lon);
            return this;
        }

    }

    /**
     * A candidate anchor point with its integer distance to the map centre, used as the sort key.
     */
    class LableLonLat{
        public LatLng latLng;
        public int dist;
    }

    /**
     * One chosen label: its direction, its anchor coordinate and the route index in the path list.
     */
    public class LineLable{
        /**
         * Direction 1 to 4 as in getLonLatToRectVertex. It can be 0 when label b falls back to the
         * last on-screen candidate.
         */
        public int show_type2;
        public LatLng latLng_show2;
        public int pathIndex;

        @Override
        public String toString() {
            return "LineLable{" +
                    "show_type2=" + show_type2 +
                    ", latLng_show2=" + latLng_show2 +
                    ", pathIndex=" + pathIndex +
                    '}';
        }

        /**
         * Two labels are equal when path index and direction match and both anchor coordinates
         * differ by less than 0.0009 degrees. latLng_show2 must be non-null on both sides.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof LineLable){
                LineLable lineLable = (LineLable)o;
                if(lineLable.pathIndex == this.pathIndex && lineLable.show_type2 == this.show_type2
                        && Math.abs(lineLable.latLng_show2.latitude - this.latLng_show2.latitude) < 0.0009 &&
                        Math.abs(lineLable.latLng_show2.longitude - this.latLng_show2.longitude)< 0.0009
                        ){
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Receives the labels, or null, on the main thread, together with the time tag passed to the
     * constructor.
     */
    public interface OnCalcuteLineLablesListener{
        void onCalcuteFinished(List<LineLable> lables,String time);
    }
}
