/*
 * Chooses screen positions for labels on alternative navigation routes, placing them away from the
 * selected route and from each other, and hands the result, or null, to a listener together with
 * the caller's timeTemp. run() reads the display size, then InitLineLable flattens each route into
 * links, collects the selected route's on-screen coordinates, and builds candidate points for the
 * first two other routes from links no other route shares, ordered by distance from the camera
 * target. For each candidate it tries four label boxes anchored at the point. A box is kept only
 * if it lies inside the screen's lat/lng bounds and, when the selected route has points on screen,
 * contains none of them. The second label must also avoid the first label's box, with fallbacks
 * when no clear box exists. All geometry moves between pixels and lat/lng through the map
 * projection and uses a ray-casting point-in-polygon test on coordinates scaled to integers.
 */
package com.bridevex.birdmap.thread;

import android.content.Context;
import android.graphics.Point;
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
 * Holds the map, the route list and the listener for one label computation. Every geometric step
 * reads mMap.getProjection() when it runs, so the results match whatever camera the map shows
 * during run().
 */
public class NaviShowRouteMsgRunnable implements Runnable {
    /**
     * Only a weak reference is kept. run() calls get() without a null check, so if the context has
     * been collected the resulting exception is caught there and no result is delivered.
     */
    private final WeakReference<Context> mContextHolder;
    /**
     * Expected number of non-null routes. InitLineLable returns null when the flattened route
     * count differs from it.
     */
    private final int mSize;
    private Map mMap;
    /**
     * Copied from routeId at the start of run(). It is used as the index of the selected route
     * into the per-route link lists, so it must be below the number of routes.
     */
    private int mPosId;
    /**
     * Not read by the computation; handed back unchanged with the labels in onCalcuteFinished.
     */
    private final String timeTemp;
    /**
     * Route list read once, in the constructor, from the MapNavi instance for the context.
     */
    private List<MapNaviPath> mPaths;
    private OnCalcuteLineLablesListener mOnCalcuteLineLablesListener;
    private final int routeId;

    /**
     * Replaces the callback. run() calls whichever listener is set when it finishes, and a null
     * listener makes that call throw inside run()'s catch.
     */
    public void setOnCalcuteLineLablesListener(OnCalcuteLineLablesListener listener) {
        mOnCalcuteLineLablesListener = listener;
    }

    /**
     * The route list is fetched here, on the constructing thread; run() later only reads mPaths.
     */
    public NaviShowRouteMsgRunnable(Context context, Map mMap, OnCalcuteLineLablesListener listener, String timeTemp, int size, int routeId) {
        mContextHolder = new WeakReference<>(context);
        this.mMap = mMap;
        this.timeTemp = timeTemp;
        this.mSize = size;
        mPaths = MapNavi.getInstance(mContextHolder.get()).getNaviPaths();
        mOnCalcuteLineLablesListener = listener;
        this.routeId = routeId;
    }

    /**
     * Reads the display size, converts the 120 by 50 dp label box to pixels, computes the labels
     * and hands them to the listener with timeTemp. The listener may receive null, which
     * InitLineLable returns for a single route or a route-count mismatch. Any exception is caught
     * and dropped; if it is thrown before the callback, no result is delivered.
     */
    @Override
    public void run() {
        try {
            WindowManager windowManager = (WindowManager) mContextHolder.get().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Full display size in pixels. It serves as the on-screen bound for projected points
            // and, multiplied, as the starting overlap bound for the second label.
            int pW = displayMetrics.widthPixels;
            int pH = displayMetrics.heightPixels;
            mPosId = routeId;
            // Box sizes are converted to pixels because every box corner is laid out in screen
            // coordinates before being projected back to lat/lng.
            List<LineLable> list = InitLineLable(mPaths, mPosId, ScreenUtil.dp2px(mContextHolder.get(), 120), ScreenUtil.dp2px(mContextHolder.get(), 50), pW, pH);
            mOnCalcuteLineLablesListener.onCalcuteFinished(list, timeTemp);
        } catch (Exception e) {
        }
    }

    /**
     * Returns at most two labels, one per alternative route, each carrying its route index and the
     * chosen box position. Returns null when there is exactly one route, when paths is empty, or
     * when the non-null route count differs from mSize; otherwise it returns a list, possibly
     * empty. The route links are flattened first, then the selected route is sampled on screen,
     * then candidates are built, and finally the first and second labels are placed in turn.
     */
    private List<LineLable> InitLineLable(List<MapNaviPath> paths, int nId, int RectW, int RectH, int pW, int pH) {
        List<LineLable> result = null;
        // A single route has no alternative to label, so nothing is computed.
        if (paths.size() == 1) {
            return null;
        }
        if (paths == null || paths.size() == 0) {
            return result;
        }
        result = new ArrayList<LineLable>();
        List<LableLonLat> list = new ArrayList<LableLonLat>();
        List<LableLonLat> list1 = new ArrayList<LableLonLat>();

        // Lat/lng bounding box of the four screen corners. A label box is accepted only if its
        // anchor and three corners all fall inside it.
        JudgeScreenLonLat judgeScreenLonLat = new JudgeScreenLonLat(pW, pH).invoke2(-RectW / 2, -RectH / 2);
        LatLng lonlat_minPW = judgeScreenLonLat.getLonlat_minPW();
        LatLng lonlat_PW = judgeScreenLonLat.getLonlat_pw();
        List<List<MapNaviLink>> allLinks = new ArrayList<List<MapNaviLink>>();
        // Each non-null route becomes one flat list of its links, taken step by step in order. A
        // null route is skipped, which shortens allLinks and shifts later indices away from their
        // positions in paths.
        for (int i = 0; i < paths.size(); i++) {
            MapNaviPath path = paths.get(i);
            if (path == null) {
                continue;
            }
            List<MapNaviLink> links = new ArrayList<MapNaviLink>();
            // A path with no steps still contributes an empty link list and keeps its slot.
            if ((path.getSteps().size() > 0) && (path.getSteps() != null)) {
                for (int j = 0; j < path.getSteps().size(); j++) {
                    links.addAll(path.getSteps().get(j).getLinks());
                }
            }
            allLinks.add(links);
        }
        // The index arithmetic below looks up routes 0, 1 and 2 by position, so the count must
        // match what the caller expects.
        if (allLinks.size() != mSize) {
            return null;
        }
        int nSelectId = nId;
        // Links of the selected route. nSelectId must be a valid index; otherwise the exception
        // ends run() without a callback.
        List<MapNaviLink> lines1 = allLinks.get(nSelectId);
        // Coordinates of the selected route that are currently on screen, in route order. A label
        // box containing any of them is rejected below.
        List<NaviLatLng> custom_locations = new ArrayList<>();
        NaviLatLng ceil = null;
        for (int nj = 0; nj < lines1.size(); nj++) {
            MapNaviLink link = lines1.get(nj);
            for (NaviLatLng ll : link.getCoords()) {
                LatLng llLatLng = new LatLng(ll.getLatitude(), ll.getLongitude());
                Point p = mMap.getProjection().toScreenLocation(llLatLng);
                //不在屏幕内的点，.不算在自定义点里面
                if (p.y > pH || p.y < 0 || p.x < 0 || p.x > pW) {
                    continue;
                }

                // ceil holds the last added coordinate, and only exact repeats of it are skipped.
                // A point that reappears later along the route is added again.
                if (ceil == null ||
                        ceil.getLatitude() != ll.getLatitude() ||
                        ceil.getLongitude() != ll.getLongitude()) {
                    custom_locations.add(ll);
                    ceil = ll;
                }
            }
        }

        // For each non-selected route i, lines2 and lines3 are the other routes among indices 0 to
        // 2, which may include the selected one. Example: with route 0 selected, i = 1 gives
        // lines2 = route 0 and lines3 = route 2 (or null with only two routes), and i = 2 gives
        // lines2 = route 0 and lines3 = route 1.
        List<MapNaviLink> lines2 = null;
        List<MapNaviLink> lines3 = null;
        int path1 = 0;
        int path2 = 0;
        int index = 0;
        for (int i = 0; i < allLinks.size(); i++) {
            if (i != nSelectId) {
                List<MapNaviLink> links = allLinks.get(i);
                if (i == 0) {
                    if (paths.size() >= 2) {
                        lines2 = allLinks.get(1);
                    } else {
                        lines2 = null;
                    }
                    if (paths.size() >= 3) {
                        lines3 = allLinks.get(2);
                    } else {
                        lines3 = null;
                    }
                } else if (i == 1) {
                    lines2 = allLinks.get(0);
                    if (paths.size() >= 3) {
                        lines3 = allLinks.get(2);
                    } else {
                        lines3 = null;
                    }
                } else if (i == 2) {
                    lines2 = allLinks.get(0);
                    lines3 = allLinks.get(1);
                } else {
                    lines2 = null;
                    lines3 = null;
                }
                // index counts non-selected routes only. The first one fills list and path1, the
                // second fills list1 and path2, and any later route gets no candidates.
                if (index == 0) {
                    // Candidates are coordinates on links this route shares with neither other
                    // route and that lie far from the link end points of the selected and other
                    // routes, ordered nearest the camera target first.
                    list = InitLineLink(links, lines2, lines3, lines1, mMap.getCameraPosition().target);
                    path1 = i;
                } else if (index == 1) {
                    list1 = InitLineLink(links, lines2, lines3, lines1, mMap.getCameraPosition().target);
                    path2 = i;
                }
                index++;
            }
        }
        // First label: walk the candidates nearest first and stop at the first point that admits
        // an acceptable box. rectVertex keeps that box so the second label can avoid it.
        LatLng latlng_show = null;
        int show_type = 0;
        List<LatLng> rectVertex = null;
        for (int i = 0; i < list.size(); i++) {
            LatLng llLatLng = list.get(i).latLng;
            Point p = mMap.getProjection().toScreenLocation(llLatLng);
            // Points closer than 10 pixels to the left or top edge, or past the right or bottom
            // edge, are skipped; the margin applies on two sides only.
            if (p.x < 10 || p.x > pW || p.y < 10 || p.y > pH) {
                continue;
            }

            //拉框1
            List<LatLng> llRec1 = getLonLatToRectVertex(llLatLng, RectW, RectH, 1);
            // A box that reaches outside the screen's lat/lng bounds is dropped by setting it to
            // null.
            if (!InBand(llRec1, lonlat_minPW, lonlat_PW)) {
                llRec1 = null;
            }
            //拉框2
            List<LatLng> llRec2 = getLonLatToRectVertex(llLatLng, RectW, RectH, 2);
            if (!InBand(llRec2, lonlat_minPW, lonlat_PW)) {
                llRec2 = null;
            }
            //拉框3
            List<LatLng> llRec3 = getLonLatToRectVertex(llLatLng, RectW, RectH, 3);
            if (!InBand(llRec3, lonlat_minPW, lonlat_PW)) {
                llRec3 = null;
            }
            //拉框4
            List<LatLng> llRec4 = getLonLatToRectVertex(llLatLng, RectW, RectH, 4);
            if (!InBand(llRec4, lonlat_minPW, lonlat_PW)) {
                llRec4 = null;
            }
            // Boxes are tried in the fixed order 1, 2, 3, 4, so position 1 wins whenever it
            // qualifies.
            if (llRec1 != null || llRec2 != null || llRec3 != null || llRec4 != null) {
                //判断点是否包含在了拉框内，包含了，则继续
                if (custom_locations.size() == 0) {
                    // With no selected-route points on screen there is nothing to avoid, so the
                    // first in-bounds box is taken.
                    if (llRec1 != null) {
                        rectVertex = llRec1;
                        latlng_show = new LatLng(llLatLng.latitude, llLatLng.longitude);
                        show_type = 1;
                        break;
                    }
                    if (llRec2 != null) {
                        rectVertex = llRec2;
                        latlng_show = new LatLng(llLatLng.latitude, llLatLng.longitude);
                        show_type = 2;
                        break;
                    }
                    if (llRec3 != null) {
                        rectVertex = llRec3;
                        latlng_show = new LatLng(llLatLng.latitude, llLatLng.longitude);
                        show_type = 3;
                        break;
                    }
                    if (llRec4 != null) {
                        rectVertex = llRec4;
                        latlng_show = new LatLng(llLatLng.latitude, llLatLng.longitude);
                        show_type = 4;
                        break;
                    }
                } else {
                    // exitsRectGland returns 1 only for a non-null box that contains none of the
                    // selected route's on-screen points. A box dropped above is null and yields 4,
                    // so it is passed over. The point list is converted anew for each test.
                    if (exitsRectGland(llRec1, RouteHelper.convertToLatLngs(custom_locations)) == 1) {
                        rectVertex = llRec1;
                        latlng_show = new LatLng(llLatLng.latitude, llLatLng.longitude);
                        show_type = 1;
                        break;
                    }
                    if (exitsRectGland(llRec2, RouteHelper.convertToLatLngs(custom_locations)) == 1) {
                        rectVertex = llRec2;
                        latlng_show = new LatLng(llLatLng.latitude, llLatLng.longitude);
                        show_type = 2;
                        break;
                    }
                    if (exitsRectGland(llRec3, RouteHelper.convertToLatLngs(custom_locations)) == 1) {
                        rectVertex = llRec3;
                        latlng_show = new LatLng(llLatLng.latitude, llLatLng.longitude);
                        show_type = 3;
                        break;
                    }
                    if (exitsRectGland(llRec4, RouteHelper.convertToLatLngs(custom_locations)) == 1) {
                        rectVertex = llRec4;
                        latlng_show = new LatLng(llLatLng.latitude, llLatLng.longitude);
                        show_type = 4;
                        break;
                    }
                }
            }
        }

        // If no candidate qualifies, this route gets no label and rectVertex stays null for the
        // second search.
        if (latlng_show != null) {
            LineLable lineData = new LineLable();
            lineData.show_type2 = show_type;
            lineData.latLng_show2 = latlng_show;
            lineData.pathIndex = path1;
            result.add(lineData);
        }

        //路线2
        LatLng latlng_show2 = null;
        // Second label: the same walk over list1, but each box is also tested against the first
        // label's box. Boxes that overlap it while staying on screen are remembered by smallest
        // overlap area as a fallback.
        LatLng firstLatLng = null;
        LatLng lastLatLng = null;
        List<LatLng> bestRect = null;
        LatLng bestLatLng = null;
        int bestType = 0;
        int show_type2 = 0;
        // Upper bound for the overlap area in square pixels. For a 1080 by 2340 screen it starts
        // at 2,527,200, and only a smaller non-negative area replaces the best box.
        int maxDist = pW * pH;
        // No candidates for the second route means no second label.
        if (list1 != null && list1.size() > 0) {
            for (int i = 0; i < list1.size(); i++) {
                LatLng llLatLng = list1.get(i).latLng;
                Point p = mMap.getProjection().toScreenLocation(llLatLng);
                if (p.x < 10 || p.x > pW || p.y < 10 || p.y > pH) {
                    continue;
                }

                boolean bshow = false;

                //拉框1
                List<LatLng> llRec1 = getLonLatToRectVertex(llLatLng, RectW, RectH, 1);
                // exitsGland returns false when rectVertex is null, so without a first label only
                // the screen-bounds test can drop a box.
                bshow = exitsGland(llRec1, rectVertex);//两个框是否相交
                boolean bShowBand = !InBand(llRec1, lonlat_minPW, lonlat_PW);
                // In either case the box is removed from the direct pick below; only an on-screen
                // box that overlaps the first label is scored.
                if (bshow || bShowBand) {//如果两个框相交，需要存储两框相交的面积
                    if (!bShowBand) {
                        // JudgeRectArea returns -1 when neither box holds a vertex of the other,
                        // and some corner layouts give a negative product; both are ignored here.
                        int rect = JudgeRectArea(llRec1, rectVertex);
                        if (rect >= 0) {
                            if (rect < maxDist) {
                                maxDist = rect;
                                bestRect = llRec1;
                                bestLatLng = llLatLng;
                                bestType = 1;
                                show_type2 = 1;
                            }
                        }
                    }
                    llRec1 = null;
                } else {
                    // firstLatLng is set only once, by the first on-screen box that is clear of
                    // the first label. show_type2 changes with it but is also overwritten whenever
                    // a smaller overlap is found.
                    if (firstLatLng == null) {
                        if (!bShowBand) {
                            firstLatLng = llLatLng;
                            show_type2 = 1;
                        }
                    }
                }


                //拉框2
                List<LatLng> llRec2 = getLonLatToRectVertex(llLatLng, RectW, RectH, 2);
                // Box 2 goes through the same overlap, bounds and scoring steps as box 1, and
                // boxes 3 and 4 below follow the same pattern.
                bshow = exitsGland(llRec2, rectVertex);
                boolean bShowBand2 = !InBand(llRec2, lonlat_minPW, lonlat_PW);
                if (bshow || bShowBand2) {
                    if (!bShowBand2) {
                        int rect = JudgeRectArea(llRec2, rectVertex);
                        if (rect >= 0) {
                            if (rect < maxDist) {
                                maxDist = rect;
                                bestRect = llRec2;
                                bestLatLng = llLatLng;
                                bestType = 2;
                                show_type2 = 2;
                            }
                        }
                    }
                    llRec2 = null;
                } else {
                    if (firstLatLng == null) {
                        if (!bShowBand2) {
                            firstLatLng = llLatLng;
                            show_type2 = 2;
                        }
                    }
                }
                //拉框3
                List<LatLng> llRec3 = getLonLatToRectVertex(llLatLng, RectW, RectH, 3);
                bshow = exitsGland(llRec3, rectVertex);
                boolean bShowBand3 = !InBand(llRec3, lonlat_minPW, lonlat_PW);
                if (bshow || bShowBand3) {
                    if (!bShowBand3) {
                        int rect = JudgeRectArea(llRec3, rectVertex);
                        if (rect >= 0) {
                            if (rect < maxDist) {
                                maxDist = rect;
                                bestRect = llRec3;
                                bestLatLng = llLatLng;
                                bestType = 3;
                                show_type2 = 3;
                            }
                        }
                    }
                    llRec3 = null;
                } else {
                    if (firstLatLng == null) {
                        if (!bShowBand3) {
                            firstLatLng = llLatLng;
                            show_type2 = 3;
                        }
                    }
                }
                //拉框4
                List<LatLng> llRec4 = getLonLatToRectVertex(llLatLng, RectW, RectH, 4);
                bshow = exitsGland(llRec4, rectVertex);
                boolean bShowBand4 = !InBand(llRec4, lonlat_minPW, lonlat_PW);
                if (bshow || bShowBand4) {
                    if (!bShowBand4) {
                        int rect = JudgeRectArea(llRec4, rectVertex);
                        if (rect >= 0) {
                            if (rect < maxDist) {
                                maxDist = rect;
                                bestRect = llRec4;
                                bestLatLng = llLatLng;
                                bestType = 4;
                                show_type2 = 4;
                            }
                        }
                    }
                    llRec4 = null;
                } else {
                    if (firstLatLng == null) {
                        if (!bShowBand4) {
                            firstLatLng = llLatLng;
                            show_type2 = 4;
                        }
                    }
                }

                // Boxes still non-null are on screen and clear of the first label. Selection then
                // uses the same order and route-point test as the first label.
                if (llRec1 != null || llRec2 != null || llRec3 != null || llRec4 != null) {
                    //判断点是否包含在了拉框内，包含了，则继续
                    if (custom_locations.size() == 0) {
                        if (llRec1 != null) {
                            latlng_show2 = new LatLng(llLatLng.latitude, llLatLng.longitude);
                            show_type2 = 1;
                            break;
                        }
                        if (llRec2 != null) {
                            latlng_show2 = new LatLng(llLatLng.latitude, llLatLng.longitude);
                            show_type2 = 2;
                            break;
                        }
                        if (llRec3 != null) {
                            latlng_show2 = new LatLng(llLatLng.latitude, llLatLng.longitude);
                            show_type2 = 3;
                            break;
                        }
                        if (llRec4 != null) {
                            latlng_show2 = new LatLng(llLatLng.latitude, llLatLng.longitude);
                            show_type2 = 4;
                            break;
                        }
                    } else {
                        if (exitsRectGland(llRec1, RouteHelper.convertToLatLngs(custom_locations)) == 1) {
                            latlng_show2 = new LatLng(llLatLng.latitude, llLatLng.longitude);
                            show_type2 = 1;
                            break;
                        }
                        if (exitsRectGland(llRec2, RouteHelper.convertToLatLngs(custom_locations)) == 1) {
                            latlng_show2 = new LatLng(llLatLng.latitude, llLatLng.longitude);
                            show_type2 = 2;
                            break;
                        }
                        if (exitsRectGland(llRec3, RouteHelper.convertToLatLngs(custom_locations)) == 1) {
                            latlng_show2 = new LatLng(llLatLng.latitude, llLatLng.longitude);
                            show_type2 = 3;
                            break;
                        }
                        if (exitsRectGland(llRec4, RouteHelper.convertToLatLngs(custom_locations)) == 1) {
                            latlng_show2 = new LatLng(llLatLng.latitude, llLatLng.longitude);
                            show_type2 = 4;
                            break;
                        }
                    }
                }
                // Reached only when no box was picked for this point; skipped off-screen points
                // never update it.
                lastLatLng = llLatLng;
            }

            // 没有找到合适的框时，退而使用最后一个屏幕内的点，或重叠最小的框所在的点
            if (latlng_show2 == null) {
                // With no selected-route points to avoid, the last candidate that reached the end
                // of an iteration is used as is. If every candidate was off screen, lastLatLng is
                // null and no second label is added.
                if (custom_locations.size() == 0) {
                    latlng_show2 = lastLatLng;
                } else if (exitsRectGland(bestRect, RouteHelper.convertToLatLngs(custom_locations)) == 1) {
                    latlng_show2 = new LatLng(bestLatLng.latitude, bestLatLng.longitude);
                    show_type2 = bestType;
                }
            }

            if (latlng_show2 != null) {
                LineLable lineData2 = new LineLable();
                lineData2.show_type2 = show_type2;
                lineData2.latLng_show2 = latlng_show2;
                lineData2.pathIndex = path2;
                result.add(lineData2);
            }
        }

        // Labels appear in the order first route, second route, and either may be missing.
        return result;
    }

    /**
     * Approximates the overlap of two boxes in square pixels. It takes the first vertex of
     * rectVertex inside llRec1 and the first vertex of llRec1 inside rectVertex, projects both to
     * the screen and multiplies their x and y differences. Example: projected points (100, 80) and
     * (60, 50) give 40 × 30 = 1200. Points (100, 40) and (60, 50) fall to the second branch and
     * give -40 × 10 = -400, which callers discard. Returns -1 when either search finds nothing.
     */
    private int JudgeRectArea(List<LatLng> llRec1, List<LatLng> rectVertex) {
        int rect = -1;
        LatLng lowerPointRec1 = null;//该处存储的是小面积的左下点
        LatLng upperPointRec2 = null;//该处存储的是大面积的右上点
        // Only indices 0 to 3 are checked; for a box from getLonLatToRectVertex these are the
        // anchor and its three corners.
        if (isInRegion(llRec1, rectVertex.get(0)) == true) {
            lowerPointRec1 = rectVertex.get(0);
        } else if (isInRegion(llRec1, rectVertex.get(1)) == true) {
            lowerPointRec1 = rectVertex.get(1);
        } else if (isInRegion(llRec1, rectVertex.get(2)) == true) {
            lowerPointRec1 = rectVertex.get(2);
        } else if (isInRegion(llRec1, rectVertex.get(3)) == true) {
            lowerPointRec1 = rectVertex.get(3);
        }

        if (lowerPointRec1 == null) {
            return rect;
        }

        if (isInRegion(rectVertex, llRec1.get(0)) == true) {
            upperPointRec2 = llRec1.get(0);
        } else if (isInRegion(rectVertex, llRec1.get(1)) == true) {
            upperPointRec2 = llRec1.get(1);
        } else if (isInRegion(rectVertex, llRec1.get(2)) == true) {
            upperPointRec2 = llRec1.get(2);
        } else if (isInRegion(rectVertex, llRec1.get(3)) == true) {
            upperPointRec2 = llRec1.get(3);
        }

        if (upperPointRec2 == null) {
            return rect;
        }

        Point p1 = mMap.getProjection().toScreenLocation(upperPointRec2);
        Point p2 = mMap.getProjection().toScreenLocation(lowerPointRec1);
        if (p1.x >= p2.x && p1.y >= p2.y) {
            return ((p1.x - p2.x) * (p1.y - p2.y));
        } else {
            return ((p2.x - p1.x) * (p2.y - p1.y));
        }
    }

    /**
     * Builds a closed ring for a label box anchored at ll's screen point: the anchor, three
     * corners offset by RectW and RectH pixels, and the anchor again, each projected back to
     * lat/lng. Screen y grows downward, so position 1 lies above-right, 2 below-right, 3
     * above-left and 4 below-left. Example: anchor (300, 400) with a 240 by 100 box at position 1
     * gives corners (300, 300), (540, 300) and (540, 400). A RectPos outside 1 to 4 yields only
     * the anchor twice.
     */
    private List<LatLng> getLonLatToRectVertex(LatLng ll, int RectW, int RectH, int RectPos) {
        //根据屏幕相对位置获取经纬度点
        Point llPonit = mMap.getProjection().toScreenLocation(ll);
        List<LatLng> result = new ArrayList<>();
        result.add(ll);
        if (RectPos == 1) {//计算真点周围的点
            Point center = new Point();
            center.x = llPonit.x;
            center.y = llPonit.y - RectH;
            LatLng llCenter = mMap.getProjection().fromScreenLocation(center);
            result.add(llCenter);

            Point rightTop = new Point();
            rightTop.x = llPonit.x + RectW;
            rightTop.y = llPonit.y - RectH;
            LatLng llRight = mMap.getProjection().fromScreenLocation(rightTop);
            result.add(llRight);


            Point right = new Point();
            right.x = llPonit.x + RectW;
            right.y = llPonit.y;
            LatLng llrightTop = mMap.getProjection().fromScreenLocation(right);
            result.add(llrightTop);
        }

        if (RectPos == 2) {
            Point right = new Point();
            right.x = llPonit.x + RectW;
            right.y = llPonit.y;
            LatLng llrightTop = mMap.getProjection().fromScreenLocation(right);
            result.add(llrightTop);

            Point rightBottom = new Point();
            rightBottom.x = llPonit.x + RectW;
            rightBottom.y = llPonit.y + RectH;
            LatLng llRigthBottom = mMap.getProjection().fromScreenLocation(rightBottom);
            result.add(llRigthBottom);

            Point buttom = new Point();
            buttom.x = llPonit.x;
            buttom.y = llPonit.y + RectH;
            LatLng llCenter = mMap.getProjection().fromScreenLocation(buttom);
            result.add(llCenter);
        }

        if (RectPos == 3) {
            Point left = new Point();
            left.x = llPonit.x - RectW;
            left.y = llPonit.y;
            LatLng llLeftCenter = mMap.getProjection().fromScreenLocation(left);
            result.add(llLeftCenter);


            Point bottomLeft = new Point();
            bottomLeft.x = llPonit.x - RectW;
            bottomLeft.y = llPonit.y - RectH;
            LatLng llLeftBottom = mMap.getProjection().fromScreenLocation(bottomLeft);
            result.add(llLeftBottom);


            Point bottomCenter = new Point();
            bottomCenter.x = llPonit.x;
            bottomCenter.y = llPonit.y - RectH;
            LatLng llCenter = mMap.getProjection().fromScreenLocation(bottomCenter);
            result.add(llCenter);
        }

        if (RectPos == 4) {
            Point bottomCenter = new Point();
            bottomCenter.x = llPonit.x;
            bottomCenter.y = llPonit.y + RectH;
            LatLng llCenter = mMap.getProjection().fromScreenLocation(bottomCenter);
            result.add(llCenter);

            Point bottomLeft = new Point();
            bottomLeft.x = llPonit.x - RectW;
            bottomLeft.y = llPonit.y + RectH;
            LatLng llLeftBottom = mMap.getProjection().fromScreenLocation(bottomLeft);
            result.add(llLeftBottom);

            Point left = new Point();
            left.x = llPonit.x - RectW;
            left.y = llPonit.y;
            LatLng llLeftCenter = mMap.getProjection().fromScreenLocation(left);
            result.add(llLeftCenter);
        }

        // Repeating the anchor closes the ring. isInRegion also closes rings itself, so this adds
        // only a zero-length edge.
        result.add(ll);
        return result;
    }

    /**
     * Ray-casting point-in-polygon test. It counts the polygon edges that cross the horizontal
     * line through the point on its east side (greater longitude) and reports inside for an odd
     * count. The ring closes implicitly from the last vertex back to the first, and mPolygons must
     * be non-empty because nodeX[0] is read unconditionally. Example: for the square with
     * longitude/latitude corners (0,0), (0,1), (1,1), (1,0) and the point (0.5, 0.5), the western
     * and eastern edges both cross the line, but only the eastern one counts, so the count is 1
     * and the point is inside.
     */
    public boolean isInRegion(List<LatLng> mPolygons, LatLng latLng) {
        // Degrees are scaled by 3600000 and truncated to int so crossings are tested on whole
        // numbers; 180 × 3600000 = 648,000,000 stays below the int maximum.
        int selectLon = (int) (latLng.longitude * 3600000);
        int selectLat = (int) (latLng.latitude * 3600000);

        int[] nodeX = new int[mPolygons.size()];
        int[] nodeY = new int[mPolygons.size()];

        for (int i = 0; i < mPolygons.size(); i++) {
            nodeX[i] = (int) (mPolygons.get(i).longitude * 3600000);
            nodeY[i] = (int) (mPolygons.get(i).latitude * 3600000);
        }

        int sides = mPolygons.size();
        int prevX = nodeX[0];
        int prevY = nodeY[0];
        int pointStatus = 0;
        // 射线法：统计从该点出发的射线与多边形各边的交点个数
        for (int i = 1; i < sides + 1; i++) {
            int curX;
            int curY;
            if (i == sides) {
                curX = nodeX[0];
                curY = nodeY[0];
            } else {
                curX = nodeX[i];
                curY = nodeY[i];
            }
            // An edge counts only if one end lies strictly above the point's latitude and the
            // other at or below it. Under this half-open rule horizontal edges never count.
            if ((curY > selectLat) && (prevY <= selectLat) || (prevY > selectLat) && (curY <= selectLat)) {
                float dyCur = curY - selectLat;
                float dyPrev = prevY - selectLat;
                // The edge meets the line at a longitude whose offset from the point equals
                // det(cur − p, prev − p) / (dyPrev − dyCur), so the sign of this quotient tells
                // whether the crossing lies east of the point. SignOfDet2x2 supplies the
                // determinant's sign without multiplying coordinates. A zero sign means the point
                // lies on the edge, and that crossing is not counted.
                if (SignOfDet2x2(curX - selectLon, dyCur, prevX - selectLon, dyPrev) / (dyPrev - dyCur) > 0) {
                    pointStatus++;
                }
            }
            prevX = curX;
            prevY = curY;
        }

        if (pointStatus % 2 == 1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 判断二维向量(dx1,dy1)和(dx2,dy2)的叉积的符号.
     * (dx1,dy1)和(dx2,dy2)所成的夹角在(π,-π)
     * 范围内。 返回值为正号表示左转，负号表示右转，0表示共线.
     *
     * @return 若(dx1,dy1)和(dx2,dy2)所成夹角为-π到0，则返回负号；若(dx1,dy1)和(dx2,dy2)所成夹角为0到π，则返回正号；若共线，返回0。
     */
    public static int SignOfDet2x2(float dx1, float dy1, float dx2, float dy2) {
        /* 两个向量都不能为零向量 */
        if ((dx1 == 0 || dy2 == 0) && (dy1 == 0 || dx2 == 0)) {
            return 0;
        }
        /* 都退化为1维处理，大的代表方向,不需要除数，加快计算速度 */
        if (dy1 == 0 || dx2 == 0) {
            // Here dy1·dx2 is zero, so the determinant dx1·dy2 − dy1·dx2 reduces to dx1·dy2. The
            // first test already ruled out dx1 or dy2 being zero, so the sign is the product of
            // their signs.
            if (dy2 > 0) {
                if (dx1 > 0) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if (dx1 > 0) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }
        // Symmetric case: dx1·dy2 is zero, leaving −dy1·dx2, whose sign is the opposite of the
        // product of their signs.
        if (dy2 == 0 || dx1 == 0) {
            if (dy1 > 0) {
                if (dx2 > 0) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                if (dx2 > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }

        /* 从这开始，两个向量都不能为零向量 */
        //转化成同一规格坐标：左下->右上 顺时针->逆时针;去图省事，交换符号就行。
        int sig = 1;
        // Swaps and negations bring the vectors to 0 < dy1 ≤ dy2. Swapping the vectors or negating
        // one of them reverses the determinant's sign, so sig flips for each such step. Negating
        // both vectors, or a swap combined with one negation, leaves the sign unchanged.
        if (0 < dy1) {
            if (0 < dy2) {
                if (dy1 <= dy2);
                else {
                    sig = -sig;
                    float t = dx1;
                    dx1 = dx2;
                    dx2 = t;

                    t = dy1;
                    dy1 = dy2;
                    dy2 = t;
                }
            } else {
                dy2 = -dy2;
                if (dy1 <= dy2) {
                    sig = -sig;
                    dx2 = -dx2;
                } else {
                    dx2 = -dx2;
                    float t = dx1;
                    dx1 = dx2;
                    dx2 = t;

                    t = dy1;
                    dy1 = dy2;
                    dy2 = t;
                }
            }
        } else {
            if (0 < dy2) {
                dy1 = -dy1;
                if (dy1 <= dy2) {
                    sig = -sig;
                    dx1 = -dx1;
                } else {
                    dx1 = -dx1;
                    float t = dx1;
                    dx1 = dx2;
                    dx2 = t;

                    t = dy1;
                    dy1 = dy2;
                    dy2 = t;
                }
            } else {
                dy1 = -dy1;
                dy2 = -dy2;
                if (dy1 <= dy2) {
                    dx1 = -dx1;
                    dx2 = -dx2;
                } else {
                    sig = -sig;
                    dx1 = -dx1;
                    dx2 = -dx2;
                    float t = dx1;
                    dx1 = dx2;
                    dx2 = t;

                    t = dy1;
                    dy1 = dy2;
                    dy2 = t;
                }
            }
        }
        // With 0 < dy1 ≤ dy2, the x components settle most cases at once; for example dx1 > 0 ≥
        // dx2 gives a positive determinant and dx1 ≤ 0 < dx2 a negative one. Only 0 < dx1 ≤ dx2
        // goes on to the loop, reached either directly or by negating both x components with sig
        // flipped.
        if (0 < dx1) {
            if (0 < dx2) {
                if (dx1 <= dx2);
                else {
                    return sig;
                }
            } else {
                return sig;
            }
        } else {
            if (0 < dx2) {
                return -sig;
            } else {
                if (dx1 < dx2) {
                    return -sig;
                }
                dx1 = -dx1;
                dx2 = -dx2;
                sig = -sig;
            }
        }
        // Each pass subtracts a whole multiple of one vector from the other, which leaves the
        // determinant unchanged, until the sign can be read from the order of the components.
        // Example: (1, 1) and (3, 2), with determinant 1·2 − 1·3 = −1, reach the loop unchanged; q
        // = 3 turns the second vector into (0, −1), dy2 < 0, and −1 is returned.
        for (; ; ) {
            float q = (float) Math.floor(dx2 / dx1); /* q>=0 */
            dx2 = dx2 - q * dx1;
            dy2 = dy2 - q * dy1;
            if (dy2 < 0) {
                return -sig;
            }
            /* dy2>=0 */
            if (dy2 > dy1) {
                return sig;
            }
            // Comparing each component with twice the other avoids a division. When the second
            // vector is under half the first in one component and over half in the other, the sign
            // follows directly. When both of its components reach half, it is replaced by the
            // first minus it, which reverses the determinant's sign and shrinks the next
            // remainder.
            if (dx1 > dx2 + dx2) {
                if (dy1 < dy2 + dy2) {
                    return sig;
                }
            } else {
                if (dy1 > dy2 + dy2) {
                    return -sig;
                } else {
                    /* 交换且变换符号 */
                    dx2 = dx1 - dx2;
                    dy2 = dy1 - dy2;
                    sig = -sig;
                }
            }
            // A second vector reduced to (0, 0) makes the determinant zero. A zero y with a
            // non-zero x, or a zero x with a non-zero y, settles the sign directly.
            if (dy2 == 0) {
                if (dx2 == 0) {
                    return 0;
                } else {
                    return -sig;
                }
            }
            if (dx2 == 0) {
                return sig;
            }
            // The same reduction with the roles swapped: the first vector is reduced by multiples
            // of the second, and every returned sign is mirrored.
            q = (float) Math.floor(dx1 / dx2);
            dx1 = dx1 - q * dx2;
            dy1 = dy1 - q * dy2;
            if (dy1 < 0) {
                return sig;
            }
            if (dy1 > dy2) {
                return -sig;
            }
            if (dx2 > dx1 + dx1) {
                if (dy2 < dy1 + dy1) {
                    return -sig;
                }
            } else {
                if (dy2 > dy1 + dy1) {
                    return sig;
                } else {
                    /* 交换且变换符号 */
                    dx1 = dx2 - dx1;
                    dy1 = dy2 - dy1;
                    sig = -sig;
                }
            }
            if (dy1 == 0) {
                if (dx1 == 0) {
                    return 0;
                } else {
                    return sig;
                }
            }
            if (dx1 == 0) {
                return -sig;
            }
        }
    }

    /**
     * Returns 1 when centerLatLng lies outside the polygon llRec1 and inside the box spanned by
     * rectTop and rectBottom, 5 when it lies outside both, and 4 otherwise, including any null
     * argument.
     */
    private int exitsGland(List<LatLng> llRec1, LatLng rectTop, LatLng rectBottom, LatLng centerLatLng) {
        if (llRec1 == null || rectTop == null || rectBottom == null || centerLatLng == null) {
            return 4;
        }
        boolean outsideRegion = false;
        boolean insideRect = false;
        List<LatLng> rectLatLngs = this.getRectLonLat(rectTop, rectBottom);
        outsideRegion = !isInRegion(llRec1, centerLatLng);//不在框里，但与框贴合，这种可以显示
        insideRect = isInRegion(rectLatLngs, centerLatLng);
        if (outsideRegion && insideRect) {
            return 1;
        } else if (outsideRegion) {
            return 5;
        }
        return 4;
    }

    /**
     * Returns 1 when no point of llRectPoint lies inside the ring llRec, and 4 when one does or
     * when either list is null or empty; callers treat only 1 as acceptable. Each point needs a
     * full ray-casting test, so the cost grows with the number of on-screen route points.
     */
    private int exitsRectGland(List<LatLng> llRec, List<LatLng> llRectPoint) {
        if (llRec == null || llRectPoint == null) {
            return 4;
        }
        if (llRec.size() <= 0 || llRectPoint.size() <= 0) {
            return 4;
        }

        for (LatLng latp : llRectPoint) {
            if (isInRegion(llRec, latp)) {
                return 4;//不被点包容在矩形框内，则直接不显示
            }
        }

        return 1;
    }

    /**
     * Builds a closed five-point ring from two opposite corners by combining their latitudes and
     * longitudes. Example: corners (lat 1, lon 2) and (lat 3, lon 4) give (1,2), (3,2), (3,4),
     * (1,4), (1,2). Ray casting ignores winding direction, so the corners may be passed in either
     * order.
     */
    private List<LatLng> getRectLonLat(LatLng rectTop, LatLng rectBottom) {
        List<LatLng> result = null;
        LatLng lpoint1 = new LatLng(rectTop.latitude, rectTop.longitude);
        LatLng lpoint2 = new LatLng(rectBottom.latitude, rectTop.longitude);
        LatLng lpoint22 = new LatLng(rectBottom.latitude, rectBottom.longitude);
        LatLng lpoint3 = new LatLng(rectTop.latitude, rectBottom.longitude);
        LatLng lpoint4 = new LatLng(rectTop.latitude, rectTop.longitude);
        result = new ArrayList<LatLng>();
        result.add(lpoint1);
        result.add(lpoint2);
        result.add(lpoint22);
        result.add(lpoint3);
        result.add(lpoint4);
        return result;
    }

    /**
     * Treats two boxes as overlapping when any of the first four vertices of either lies inside
     * the other ring. Returns false when either list is null, and both lists need at least four
     * entries.
     */
    private boolean exitsGland(List<LatLng> llRec1, List<LatLng> llRecOthers) {
        if (llRec1 == null || llRecOthers == null) {
            return false;
        }
        boolean bRec1 = false;//判断圆框是否要显示

        //判断区域框1是否存在与2，3，4中
        bRec1 = isInRegion(llRec1, llRecOthers.get(0));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(llRec1, llRecOthers.get(1));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(llRec1, llRecOthers.get(2));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(llRec1, llRecOthers.get(3));
        if (bRec1 == true) {
            return true;
        }
        //判断存在2，3，4的点在区域1中
        bRec1 = isInRegion(llRecOthers, llRec1.get(0));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(llRecOthers, llRec1.get(1));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(llRecOthers, llRec1.get(2));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(llRecOthers, llRec1.get(3));
        if (bRec1 == true) {
            return true;
        }
        return false;
    }

    /**
     * Same vertex-containment test as the two-list overload, with the second box built from two
     * corners by getRectLonLat. Returns false when either corner is null.
     */
    private boolean exitsGland(List<LatLng> llRec1, LatLng rectTop, LatLng rectBottom) {
        if (rectTop == null || rectBottom == null) {
            return false;
        }
        boolean bRec1 = false;//判断圆框是否要显示
        List<LatLng> RectPoint = this.getRectLonLat(rectTop, rectBottom);
        //判断区域框1是否存在与2，3，4中
        bRec1 = isInRegion(llRec1, RectPoint.get(0));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(llRec1, RectPoint.get(1));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(llRec1, RectPoint.get(2));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(llRec1, RectPoint.get(3));
        if (bRec1 == true) {
            return true;
        }
        //判断存在2，3，4的点在区域1中
        bRec1 = isInRegion(RectPoint, llRec1.get(0));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(RectPoint, llRec1.get(1));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(RectPoint, llRec1.get(2));
        if (bRec1 == true) {
            return true;
        }
        bRec1 = isInRegion(RectPoint, llRec1.get(3));
        if (bRec1 == true) {
            return true;
        }
        return false;
    }

    /**
     * Inclusive box test: the point passes when its latitude and longitude both lie between the
     * lower-left and upper-right corners, edges included.
     */
    private boolean PointATBand(double Pointlatitude, double PointLongitude, LatLng boundLowerLeft, LatLng boundUpperRight) {
        if ((Pointlatitude >= boundLowerLeft.latitude) && (PointLongitude >= boundLowerLeft.longitude))
            if ((Pointlatitude <= boundUpperRight.latitude) && (PointLongitude <= boundUpperRight.longitude))
                return true;
        return false;
    }

    /**
     * True only when the first four entries of llRec (the anchor and three corners of a label box)
     * all lie inside the ring built from the two corners. Returns false when any argument is null.
     */
    private boolean InBand(List<LatLng> llRec, LatLng lowerPoint, LatLng upperPoint) {
        if (lowerPoint == null || upperPoint == null || llRec == null) {
            return false;
        }
        boolean in = true;
        List<LatLng> judgePath = this.getRectLonLat(lowerPoint, upperPoint);//将点转为面


        if (
                isInRegion(judgePath, llRec.get(0)) &&
                        isInRegion(judgePath, llRec.get(1)) &&
                        isInRegion(judgePath, llRec.get(2)) &&
                        isInRegion(judgePath, llRec.get(3))
                ) {
            in = true;
        } else {
            return false;
        }

        return in;
    }


    /**
     * The comparisons are strict, so a point on a box edge counts as outside. outsideBox1 is true when
     * llpoint is outside the first box and outsideBox3 when it is outside the third. Results: 1 means
     * outside first and inside third, 2 means outside both, 3 means inside both, and 4 means
     * inside first and outside third.
     */
    private int exitsGland(LatLng CureentUserLL, LatLng rightUpperLatLng, LatLng leftUpperLatLng, LatLng rightLowerLatLng,
                           LatLng leftLowerLatLng, LatLng centerPointll, LatLng llpoint) {
        boolean outsideBox1 = false;
        boolean outsideBox2 = false;
        boolean outsideBox3 = false;

        // Box 1 spans from CureentUserLL at its low longitude and latitude to rightUpperLatLng at
        // its high ones.
        if ((llpoint.longitude > CureentUserLL.longitude) && (llpoint.longitude < rightUpperLatLng.longitude) && (llpoint.latitude > CureentUserLL.latitude) && (llpoint.latitude < rightUpperLatLng.latitude)) {
            outsideBox1 = false;
        } else {
            outsideBox1 = true;
        }

        // Box 2 spans from leftUpperLatLng to rightLowerLatLng in the same way.
        if ((llpoint.longitude > leftUpperLatLng.longitude) && (llpoint.longitude < rightLowerLatLng.longitude) && (llpoint.latitude > leftUpperLatLng.latitude) && (llpoint.latitude < rightLowerLatLng.latitude)) {
            outsideBox2 = false;
        } else {
            outsideBox2 = true;
        }
        // Box 3 spans from leftLowerLatLng to centerPointll.
        if ((llpoint.longitude > leftLowerLatLng.longitude) && (llpoint.longitude < centerPointll.longitude) && (llpoint.latitude > leftLowerLatLng.latitude) && (llpoint.latitude < centerPointll.latitude)) {
            outsideBox3 = false;
        } else {
            outsideBox3 = true;
        }

        // The checks run in this order, so a point outside box 1 but inside box 3 returns 1 before
        // the plain outside-box-1 case is reached.
        if (outsideBox1 && !outsideBox3) {
            return 1;
        }


        if (outsideBox1) {
            return 2;
        }


        if (!outsideBox3) {
            return 3;
        }


        return 4;
    }

    /**
     * Keeps the links of costlines whose map id and link id pair matches no link in otherlines1 or
     * otherlines2. otherlines1 must be non-null; otherlines2 may be null. Every link is compared
     * with every other link, so the cost is the product of the list sizes.
     */
    private List<MapNaviLink> InitLineLink(List<MapNaviLink> costlines, List<MapNaviLink> otherlines1, List<MapNaviLink> otherlines2) {
        List<MapNaviLink> result = new ArrayList<MapNaviLink>();
        for (int i = 0; i < costlines.size(); i++) {
            MapNaviLink link = costlines.get(i);
            boolean jt = true;
            for (int j = 0; j < otherlines1.size(); j++) {
                MapNaviLink otherLink = otherlines1.get(j);
                if ((link.getMapid() == otherLink.getMapid()) && (link.getLinkid() == otherLink.getLinkid())) {
                    jt = false;
                    break;
                }
            }
            if (otherlines2 != null) {
                for (int k = 0; k < otherlines2.size(); k++) {
                    MapNaviLink otherLink = otherlines2.get(k);
                    if ((link.getMapid() == otherLink.getMapid()) && (link.getLinkid() == otherLink.getLinkid())) {
                        jt = false;
                        break;
                    }
                }
            }
            if (jt == true) {
                result.add(link);
            }
        }

        return result;
    }

    /**
     * Builds label candidates for one route from every coordinate of its links that neither other
     * route shares. A point is kept only if it is at least 200 distance units from every link end
     * point of the selected route and of both other routes. Each kept point carries its distance
     * to centerll, and the list is sorted ascending. otherlines1 must be non-null, while a null
     * otherlines2 counts as infinitely far.
     */
    private List<LableLonLat> InitLineLink(List<MapNaviLink> costlines, List<MapNaviLink> otherlines1, List<MapNaviLink> otherlines2, List<MapNaviLink> currentlines, LatLng centerll) {
        List<LableLonLat> result = new ArrayList<LableLonLat>();
        for (int i = 0; i < costlines.size(); i++) {
            MapNaviLink link = costlines.get(i);
            boolean jt = true;
            for (int j = 0; j < otherlines1.size(); j++) {
                MapNaviLink otherLink = otherlines1.get(j);
                if ((link.getMapid() == otherLink.getMapid()) && (link.getLinkid() == otherLink.getLinkid())) {
                    jt = false;
                    break;
                }
            }
            if (otherlines2 != null) {
                for (int k = 0; k < otherlines2.size(); k++) {
                    MapNaviLink otherLink = otherlines2.get(k);
                    if ((link.getMapid() == otherLink.getMapid()) && (link.getLinkid() == otherLink.getLinkid())) {
                        jt = false;
                        break;
                    }
                }
            }
            if (jt == true) {
                for (NaviLatLng ll : link.getCoords()) {
                    LatLng llLatLng = new LatLng(ll.getLatitude(), ll.getLongitude());
                    LableLonLat labell = new LableLonLat();
                    labell.latLng = llLatLng;
                    int dist = JudgePointTPathAtLink(llLatLng, currentlines);

                    int otherlink1_dist = Integer.MAX_VALUE;
                    if(otherlines1!=null){
                        otherlink1_dist = JudgePointTPathAtLink(llLatLng, otherlines1);
                    }
                    int otherlink2_dist = Integer.MAX_VALUE;
                    if(otherlines2!=null){
                        otherlink2_dist = JudgePointTPathAtLink(llLatLng, otherlines2);
                    }
                    // Example: a point 150 units from the nearest end point of the selected route
                    // is dropped even if it is far from both other routes.
                    if(dist >= 200){
                        if((otherlink1_dist >= 200)&& (otherlink2_dist >= 200)){
                            // Both points are scaled by 3600000 into GetLonLatDist's integer
                            // input, and the result is truncated to int for sorting.
                            labell.dist = (int) GetLonLatDist((int) (llLatLng.longitude * 3600000), (int) (llLatLng.latitude * 3600000), (int) (centerll.longitude * 3600000), (int) (centerll.latitude * 3600000));
                            result.add(labell);
                        }

                    }

                }
            }
        }
        // Sorts ascending by dist. Plain int subtraction suffices because a distance is at most
        // 1.2733467E07 × π/2, about 20 million.
        Collections.sort(result,new Comparator<LableLonLat>(){
            @Override
            public int compare(LableLonLat lhs, LableLonLat rhs){
                return lhs.dist - rhs.dist;
            }
        });
        return result;
    }

    /**
     * Returns the smallest distance from llpoint to the last coordinate of any link in mpaths; the
     * coordinates between link ends are not measured. An empty list gives the starting value
     * 65535, and each link must have at least one coordinate.
     */
    private int JudgePointTPathAtLink(LatLng llpoint, List<MapNaviLink> mpaths) {
        int dist = 65535;

        for (MapNaviLink link_End : mpaths) {
            NaviLatLng ll_current = link_End.getCoords().get(link_End.getCoords().size() - 1);
            int dist_current = (int) GetLonLatDist((int) (ll_current.getLongitude() * 3600000), (int) (ll_current.getLatitude() * 3600000),
                    (int) (llpoint.longitude * 3600000), (int) (llpoint.latitude * 3600000));

            if(dist_current < dist){
                dist = dist_current;
            }
        }

        return  dist;
    }


    // 计算两个经纬度点的距离，输入为经纬度乘以3600000后的整数
    public double GetLonLatDist(int x1, int y1, int x2, int y2) {
        // Inputs are degrees × 3600000. Dividing by 2.0626480624709636E08, which equals
        // 648,000,000 / π, turns them into radians; x is the latitude difference and y the
        // longitude difference.
        double x = (y2 - y1) / 2.0626480624709636E08;
        double y = (x2 - x1) / 2.0626480624709636E08;
        double a = Math.sin(x / 2.0);
        double b = Math.sin(y / 2.0);
        // Haversine: asin of sqrt(sin²(Δlat/2) + cos lat1 · cos lat2 · sin²(Δlon/2)), scaled by
        // 1.2733467E07, which takes the place of twice the sphere radius. Example: two points on
        // one meridian 1 degree apart differ by 3,600,000, which gives x ≈ 0.0174533, a ≈
        // 0.0087265 and a result of about 111,120.
        return Math.asin(Math.sqrt(a * a + Math.cos(y1 / 2.0626480624709636E08) * Math.cos(y2 / 2.0626480624709636E08) * b * b)) * 1.2733467E07;
    }


    /**
     * One placed label: the route index in pathIndex, the chosen box position in show_type2 and
     * the anchor point in latLng_show2.
     */
    public class LineLable {
        public int show_type2 = 0;
        public LatLng latLng_show2;
        public int pathIndex = 0;

        @Override
        public String toString() {
            return "LineLable{" +
                    "show_type2=" + show_type2 +
                    ", latLng_show2=" + latLng_show2 +
                    ", pathIndex=" + pathIndex +
                    '}';
        }

        @Override
        public boolean equals(Object obj) {
            // Two labels are equal when route index and box position match and the anchors differ
            // by less than 0.0009 degrees in both latitude and longitude. For example, latitudes
            // 30.0000 and 30.0005 match, while 30.0000 and 30.0010 do not.
            if (obj instanceof LineLable){
                LineLable lineLable = (LineLable) obj;
                if(lineLable.pathIndex == pathIndex && lineLable.show_type2 == show_type2){
                    if((Math.abs(lineLable.latLng_show2.latitude - latLng_show2.latitude) < 0.0009)&&
                            (Math.abs(lineLable.latLng_show2.longitude - latLng_show2.longitude) < 0.0009)){
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Receives the labels, or null, together with the timeTemp given to the constructor. It is
     * called from run() on whatever thread executes it.
     */
    public interface OnCalcuteLineLablesListener {
        void onCalcuteFinished(List<LineLable> lineLables, String timeTemp);
    }

    /**
     * Lat/lng bounding box of the four screen corners, taken as the minimum and maximum over their
     * projections. Minimums are seeded with 360; maximums are seeded with 0 in invoke() and with
     * the first corner in invoke2().
     */
    class JudgeScreenLonLat {
        private int pW;
        private int pH;
        private LatLng lonlat_minPW;
        private LatLng lonlat_pw;

        public JudgeScreenLonLat(int pW, int pH) {
            this.pW = pW;
            this.pH = pH;
        }

        public LatLng getLonlat_pw() {
            return lonlat_pw;
        }

        public LatLng getLonlat_minPW() {
            return lonlat_minPW;
        }

        /**
         * Projects the four screen corners to lat/lng and keeps the per-axis minimum and maximum.
         * Callers read the result through the two getters after this returns.
         */
        public JudgeScreenLonLat invoke() {
            Point p1 = new Point();
            p1.x = pW;
            p1.y = pH;
            // p1 is reused for each corner, and each projection completes before the next
            // assignment, so each result belongs to its own corner.
            LatLng lonlat_rightup = mMap.getProjection().fromScreenLocation(p1);

            p1.x = 0;
            p1.y = 0;
            LatLng lonlat_leftdown = mMap.getProjection().fromScreenLocation(p1);

            p1.x = pW;
            p1.y = 0;
            LatLng lonlat_rightdown = mMap.getProjection().fromScreenLocation(p1);

            p1.x = 0;
            p1.y = pH;
            LatLng lonlat_leftup = mMap.getProjection().fromScreenLocation(p1);

            //找到最小值
            double minLat = (360 > lonlat_rightup.latitude) ? lonlat_rightup.latitude : 360;
            minLat = (minLat > lonlat_leftdown.latitude) ? lonlat_leftdown.latitude : minLat;
            minLat = (minLat > lonlat_rightdown.latitude) ? lonlat_rightdown.latitude : minLat;
            minLat = (minLat > lonlat_leftup.latitude) ? lonlat_leftup.latitude : minLat;
            double minLon = (360 > lonlat_rightup.longitude) ? lonlat_rightup.longitude : 360;
            minLon = (minLon > lonlat_leftdown.longitude) ? lonlat_leftdown.longitude : minLon;
            minLon = (minLon > lonlat_rightdown.longitude) ? lonlat_rightdown.longitude : minLon;
            minLon = (minLon > lonlat_leftup.longitude) ? lonlat_leftup.longitude : minLon;

            //找到最大值
            double maxLat = (0 < lonlat_rightup.latitude) ? lonlat_rightup.latitude : 0;
            maxLat = (maxLat < lonlat_leftdown.latitude) ? lonlat_leftdown.latitude : maxLat;
            maxLat = (maxLat < lonlat_rightdown.latitude) ? lonlat_rightdown.latitude : maxLat;
            maxLat = (maxLat < lonlat_leftup.latitude) ? lonlat_leftup.latitude : maxLat;
            double maxLon = (0 < lonlat_rightup.longitude) ? lonlat_rightup.longitude : 0;
            maxLon = (maxLon < lonlat_leftdown.longitude) ? lonlat_leftdown.longitude : maxLon;
            maxLon = (maxLon < lonlat_rightdown.longitude) ? lonlat_rightdown.longitude : maxLon;
            maxLon = (maxLon < lonlat_leftup.longitude) ? lonlat_leftup.longitude : maxLon;

            lonlat_pw = new LatLng(maxLat, maxLon);
            lonlat_minPW = new LatLng(minLat, minLon);
            return this;
        }

        /**
         * Computes the same corner box as invoke(), with the maximums seeded from the first corner.
         */
        public JudgeScreenLonLat invoke2(int offsetX, int offsetY) {
            Point p1 = new Point();
            p1.x = pW;
            p1.y = pH;
            LatLng lonlat_rightup = mMap.getProjection().fromScreenLocation(p1);

            p1.x = 0;
            p1.y = 0;
            LatLng lonlat_leftdown = mMap.getProjection().fromScreenLocation(p1);

            p1.x = pW;
            p1.y = 0;
            LatLng lonlat_rightdown = mMap.getProjection().fromScreenLocation(p1);

            p1.x = 0;
            p1.y = pH;
            LatLng lonlat_leftup = mMap.getProjection().fromScreenLocation(p1);

            //找到最小值
            double minLat = (360 > lonlat_rightup.latitude) ? lonlat_rightup.latitude : 360;
            minLat = (minLat > lonlat_leftdown.latitude) ? lonlat_leftdown.latitude : minLat;
            minLat = (minLat > lonlat_rightdown.latitude) ? lonlat_rightdown.latitude : minLat;
            minLat = (minLat > lonlat_leftup.latitude) ? lonlat_leftup.latitude : minLat;
            double minLon = (360 > lonlat_rightup.longitude) ? lonlat_rightup.longitude : 360;
            minLon = (minLon > lonlat_leftdown.longitude) ? lonlat_leftdown.longitude : minLon;
            minLon = (minLon > lonlat_rightdown.longitude) ? lonlat_rightdown.longitude : minLon;
            minLon = (minLon > lonlat_leftup.longitude) ? lonlat_leftup.longitude : minLon;

            //找到最大值
            double maxLat = lonlat_rightup.latitude;
            // Seeding with the first corner makes the maximum always one of the corner values; for
            // example, latitudes −33.9 and −34.0 give −33.9.
            maxLat = (maxLat < lonlat_leftdown.latitude) ? lonlat_leftdown.latitude : maxLat;
            maxLat = (maxLat < lonlat_rightdown.latitude) ? lonlat_rightdown.latitude : maxLat;
            maxLat = (maxLat < lonlat_leftup.latitude) ? lonlat_leftup.latitude : maxLat;
            double maxLon = lonlat_rightup.longitude;
            maxLon = (maxLon < lonlat_leftdown.longitude) ? lonlat_leftdown.longitude : maxLon;
            maxLon = (maxLon < lonlat_rightdown.longitude) ? lonlat_rightdown.longitude : maxLon;
            maxLon = (maxLon < lonlat_leftup.longitude) ? lonlat_leftup.longitude : maxLon;

            lonlat_pw = new LatLng(maxLat, maxLon);
            lonlat_minPW = new LatLng(minLat, minLon);
            return this;
        }
    }

    /**
     * Candidate anchor for a label together with its distance to the camera target, which is the
     * sort key in InitLineLink.
     */
    class LableLonLat {
        public LatLng latLng;
        public int dist;
    }
}
