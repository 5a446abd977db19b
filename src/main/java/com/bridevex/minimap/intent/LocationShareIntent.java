/*
 * Handles VIEW intents for http links on three map-service hosts that share a location, a place id
 * or a where-are-you request. processIntent only checks the action, scheme and host and marks a
 * pending task; startSusPendTask later reads the raw data string and picks a handler by the
 * markers it contains. Handlers either decode coordinates from the link itself or fetch a POI over
 * the network behind a cancellable waiting dialog. They then add it to the map through
 * map_callback_ at zoom 13, or for id links may instead start a bus-route search or navigation.
 * Coordinates are converted to level-20 pixel coordinates before a POI is built.
 */
package com.bridevex.minimap.intent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.WhereRequestFetch;
import com.bridevex.birdmap.ds.PoiPoint;
import com.bridevex.birdmap.ds.SharePoi;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.poi_search_by_id.PoiSearchByIdRequesterBuilder;
import com.bridevex.birdmap.net.ap.builder.realtime_bus.CalcBusRouteRequestBuilder;
import com.bridevex.birdmap.net.ap.dataentry.poi_search_by_ugcid.SearchPoiByUgcIdResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_ugcid.SearchPoiByUgcIdRequester;
import com.bridevex.birdmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.PoiHelper;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LocationShareIntent extends BaseIntent {
    public static String SCHEME = "http";
    public static String HOST1 = "nav.mapservice.example";
    public static String HOST2 = "wap.mapservice.example";
    public static String HOST3 = "app.mapservice.example";

    public static String ACTION = "android.intent.action.VIEW";
    /**
     * Static and public; once the wru branch sets it, it stays true for the process, since this
     * class never clears it.
     */
    public static boolean FLAG = false;

    /**
     * Passed to WhereRequestFetch.getAddrName; this class never changes it from false.
     */
    private boolean cancle = false;

    private String id = null;
    private String type = null;
    Uri uri = null;
    Context mContext;
    /**
     * Set by handleId for type 1 and read back by the bus-route callback, which uses these fields
     * rather than its own parameters.
     */
    POI fromPoi = null;
    POI toPoi = null;
    /**
     * Static flag set when handleId starts a bus search or navigation; never cleared in this
     * class.
     */
    public static boolean isFromThirdIntent = false;

    public LocationShareIntent(Context context, Intent intent) {
        super(context, intent);
        mContext = context;
    }

    @Override
    public boolean startSusPendTask() {
        // Runs at most once per pending task: the flag is cleared before any branch, so a second
        // call returns true without doing anything.
        if (!this.has_suspend_task)
            return true;
        /** 分享位置 wru+（经度-纬度） **/
        has_suspend_task = false;
        /** 第三方传递id*/
        if (data_str_.contains("id=") && data_str_.contains("type=")) {
            // Branch order matters: a link with both id= and type= goes to handleId, one with only
            // id= goes to the share-position lookup, and wru or friends links are decoded locally;
            // each contains check matches anywhere in the URL, path included.
            String[] idAndType = data_str_.split("\\?");
            // Reads the '&'-separated key=value pairs after the first '?'. id and type
            // may come in any position and order.
            String[] ids = idAndType.length > 1 ? idAndType[1].split("&") : new String[0];

            for (String pair : ids) {
                // A value holding '=' keeps only the text before its second '='; for
                // "?id=12&type=0" this sets id "12" and type "0".
                String[] kv = pair.split("=");
                if (kv.length < 2) {
                    continue;
                }
                // Checked before type=, so a pair such as "poiid=5" also lands in id.
                if (pair.contains("id=")) {
                    id = kv[1];
                } else if (pair.contains("type=")) {
                    type = kv[1];
                }
            }
            // Returning false here leaves no task, since has_suspend_task was already cleared.
            if (id == null || type == null) {
                return false;
            }
            handleId(id, type);
            return true;
        } else if (data_str_.contains("id=")) {
            handleInetentSharepos(data_str_);
            return true;
        } else if (data_str_.contains("wru")) {
        	FLAG = true;
            handleInetentWhereAreYou(data_str_);
            return true;
        } else if (data_str_.contains("friends")) {
        	// The coordinates are packed in the second '?'-separated piece and the optional name
        	// in the third; see deCode and getPoiName.
        	GeoPoint p = this.deCode(data_str_);
        	if(p == null){
        		return false;
        	}else{
        		POI poi = new POI();
        		poi.mIconId = 24;
        		poi.mResponseTap = true; 
        		if(this.getPoiName(data_str_)!=null){
        		   poi.setmName(this.getPoiName(data_str_),true);
        		}else{
        		   poi.setmName("分享位置",true);
        		}
        		
        		// deCode yields degrees times 1E6 as integers, so dividing restores degrees; x,
        		// the second decoded number, is passed first as latitude, as the share-position
        		// handler passes latitude first.
        		Point pixels = VirtualEarthProjection.LatLongToPixels(p.x / 1E6, p.y / 1E6, 20);
        		poi.setPoint(new GeoPoint(pixels.x, pixels.y));
        		if(map_callback_ != null){
            		map_callback_.addPoi(poi, 13);
            	}
        		onNetWorkSucess(0);
    			return true;
        	}
        }

        return false;
    }

    @Override
    public boolean processIntent() {
        if (action_ == null)
            return false;
        if (!action_.equals(ACTION))
            return false;

        if (data_str_ == null)
            return false;

        uri = Uri.parse(data_str_);
        String host = uri.getHost();
        String scheme = uri.getScheme();

        // The three hosts are accepted only with the http scheme, so an https link returns false;
        // the real work is deferred to startSusPendTask, which re-reads data_str_.
        if (SCHEME.equals(scheme) && (HOST1.equals(host) || HOST2.equals(host) || HOST3.equals(host))) {
            has_suspend_task = true;
            return_value = true;
            return return_value;
        }

        return false;
    }

    private String mShowType = "";

    private static final String GODETAIL = "godetail";

    protected void handleInetentSharepos(String url) {
        // A link to guide.html is looked up as a POI id; any other link is looked up as a
        // user-generated id cut from the URL by changeUrl.
        if (url.contains("guide.html")) {
            mShowType = GODETAIL;
        } else{
            mShowType = "";
        }
        final CustomWaitingDialog progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext);
        progressDialog.setWaitingMessage(R.string.fetching_address);
        if (mShowType.equals(GODETAIL)) {
            // A missing id query parameter becomes an empty id, and the request is still sent.
            String currGuidId = Uri.parse(url).getQueryParameter("id");
            if (currGuidId == null) {
                currGuidId = "";
            }
            ChaMaUtil.instance().monEvent(mContext,"SBC","一框搜","","","","","","");
            POI poi = new POI();
            poi.mId = currGuidId;
            poi.mnewtype = "000000";
            final PoiSearchByIdRequester poiDetailBusRequestor = new PoiSearchByIdRequesterBuilder(mContext)
            .usePoi(poi).build();
            // Cancelling the dialog aborts the request; show and dismiss follow the listener's
            // start and end callbacks, so the dialog is up only while the request runs.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    
                @Override
                public void onCancel(DialogInterface dialog) {
                    poiDetailBusRequestor.abort();
                }
            });
            poiDetailBusRequestor.request(new ApHandlerListener<Context, POI>(mContext) {
        
                @Override
                public void onUIStart() {
                    progressDialog.show();
                }
        
                @Override
                public void onUIFinished(HttpResponseAp<POI> reponse) {
                    // A null response body shows the not-found toast; a found POI is added at zoom
                    // 13.
                    if (reponse.getInput() != null) {
                        POI poi2 = reponse.getInput();
                        if (poi2 != null) {
                            if (map_callback_ != null) {
                                map_callback_.addPoi(poi2,13);
                            }
                            onNetWorkSucess(1);
                        }
                    } else {
                        Toast.makeText(mContext, R.string.not_find_result, Toast.LENGTH_SHORT)
                        .show();
                    }
                }
        
                @Override
                public void onUIError(Exception e, int errorCode) {
                    Toast.makeText(mContext, R.string.not_find_result, Toast.LENGTH_SHORT).show();
                }
        
                @Override
                public void onUIEnd() {
                    progressDialog.dismiss();
                }
            });
        } else {
            
            // This request is given the main Looper explicitly, which the guide-branch request is
            // not.
            final SearchPoiByUgcIdRequester fetch = new SearchPoiByUgcIdRequester(mContext,
            		this.changeUrl(url));
            
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        
                @Override
                public void onCancel(DialogInterface dialog) {
                    fetch.abort();
                }
            });
            
            fetch.request(new ApHandlerListener<Context, SearchPoiByUgcIdResultBean>(mContext) {
        
                @Override
                public void onUIStart() {
                    progressDialog.show();
                }
        
                @Override
                public void onUIFinished(HttpResponseAp<SearchPoiByUgcIdResultBean> reponse) {
                    // Nothing is added unless the status is exactly "success" with a non-null
                    // result; any other reply ends with only the dialog closing.
                    if (reponse != null && reponse.getInput() != null) {
                        if (!StringUtils.isEmptyOrSpaces(reponse.getInput().getStatus(), true)) {
                            if (reponse.getInput().getStatus().equals("success")) {
                                if (reponse.getInput().getResult() != null) {
                                    SharePoi sharepoi = new SharePoi();
                                    sharepoi.addr = reponse.getInput().getResult().getAddress();
                                    sharepoi.name = reponse.getInput().getResult().getName();
                                    if (reponse.getInput().getResult().getLongitude() != null
                                            && reponse.getInput().getResult().getLatitude() != null) {
                                        // The service returns latitude and longitude as strings; a
                                        // parse failure is logged, lon and lat are left unset by
                                        // this code, and the POI is still built.
                                        try {
                                            Point pixels = VirtualEarthProjection.LatLongToPixels(
                                                    Double.parseDouble(reponse.getInput().getResult()
                                                            .getLatitude()), Double
                                                            .parseDouble(reponse.getInput()
                                                                    .getResult().getLongitude()), 20);
                                            sharepoi.lon = pixels.x;
                                            sharepoi.lat = pixels.y;
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
        
                                    }
                                    POI poi = PoiHelper.poiPointToPoi(sharepoi);
                                    poi.mIconId = 24;
                                    poi.mResponseTap = true; 
                                    if (map_callback_ != null) {
                                        map_callback_.addPoi(poi,13);
                                    }
                                    onNetWorkSucess(0);
                                }
                            }
                        }
                    }
                }
        
                @Override
                public void onUIError(Exception e, int errorCode) {
                    Toast.makeText(mContext, R.string.not_find_result, Toast.LENGTH_SHORT).show();
                }
        
                @Override
                public void onUIEnd() {
                    progressDialog.dismiss();
                }
            }, Looper.getMainLooper());   
        }
    }

    private String changeUrl(String url) {
        if (url == null ) {
            return "";
        } 

        int i = 0;
        if (url.contains("id=")) {

            i = url.indexOf("id=");
            return url.substring(i+3, url.length());
        }
        
        return url;
    }

    private void handleInetentWhereAreYou(String url) {
        // If the link cannot be decoded, nothing is added and onNetWorkSucess is not called.
        GeoPoint OldP = deCode(url);
        if(OldP == null){
        	return;
        }
        Point p = VirtualEarthProjection.LatLongToPixels(OldP.x / 1E6, OldP.y / 1E6, 20);
        GeoPoint geoPoint_wru = new GeoPoint();
        PoiPoint poi_position_wru = new PoiPoint();
        poi_position_wru.lon = p.x;
        poi_position_wru.lat = p.y;
        // The String result is used at once as the POI name; icon 11 sets this point apart from
        // the shared-location icon 24.
        String wru_address = WhereRequestFetch.getInstance().getAddrName(poi_position_wru, this.cancle);
        POI poi_wru = new POI();
        geoPoint_wru.x = p.x;
        geoPoint_wru.y = p.y;
        poi_wru.setmName(wru_address,true);
        poi_wru.setPoint(geoPoint_wru);
        poi_wru.mIconId = 11;
        if(map_callback_ != null){
        	map_callback_.addPoi(poi_wru, 13);
        }
        onNetWorkSucess(0);
    }

    /** 解析经纬度*/
    private GeoPoint deCode(String url) {
        // key and value are paired by index into a map from letters to ten digits, '-' and '.';
        // each character of the second '?'-separated piece is replaced through it.
        String[] key = {"d", "e", "f", "g", "h", "j", "l", "m", "p", "s", "y", "z"};
        String[] value = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "-", "."};
        String[] number = url.split("\\?");
        if(number.length < 2){
        	return null;
        }
        String str = "";
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < value.length; i++) {
            map.put(key[i], value[i]);
        }
        for (int i = 0; i < number[1].length(); i++) {
            // A character missing from the map appends the text "null", which makes the later
            // parse fail and the method return null.
            str = str + map.get("" + number[1].charAt(i));
        }
        // The decoded text must be two integers joined by '-', such as "121400000-31200000"; the
        // first becomes y and the second x. A fraction, a missing part or a leading minus sign
        // makes parsing fail, and null is returned.
        String[] latLon = str.split("\\-");
        try{
        	int b = Integer.parseInt(latLon[1]);
        	int a = Integer.parseInt(latLon[0]);
        	return new GeoPoint(b, a);
        }catch (Exception e) {
        	return null;
		}
    }
    /** 获取分享位置名称 */
    private String getPoiName(String url){
    	// The display name is the third '?'-separated piece, URL-decoded as UTF-8; with fewer
    	// pieces or a decoding error a fixed default label is returned, so the result is never
    	// null.
    	String result = "";
    	String[] array = url.split("\\?");
    	if(array.length < 3){
    		return "位置分享";
    	}
    	try {
			result = result + URLDecoder.decode(array[2], "UTF-8");
		} catch (Exception e) {
			return "位置分享";
		}
    	return result;
    }
    /** 通过id获取分享的地理位置 */
    private void handleId(String id, final String type) {
    	final  SearchPoiByUgcIdRequester fetch =  new SearchPoiByUgcIdRequester(mContext,id);
        final CustomWaitingDialog progressDialog =  CmccWaitingDialogBuilder.buildWaitingDialog(mContext,R.string.fetch_data, true,  new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
					fetch.abort();						
			}
		});

    	
        fetch.request(new ApHandlerListener<Context, SearchPoiByUgcIdResultBean>(mContext) {

			@Override
			public void onUIStart() {
				progressDialog.show();
			}

			@Override
			public void onUIFinished(
					HttpResponseAp<SearchPoiByUgcIdResultBean> reponse) {
                if (reponse != null && reponse.getInput() != null) {
                    if (!StringUtils.isEmptyOrSpaces(reponse.getInput().getStatus(), true)) {
                        if (reponse.getInput().getStatus().equals("success")) {
                            if (reponse.getInput().getResult() != null) {
                                PoiPoint poi = new PoiPoint();
                                poi.addr = reponse.getInput().getResult().getAddress();
                                poi.name = reponse.getInput().getResult().getName();
                                if (reponse.getInput().getResult().getLongitude() != null
                                        && reponse.getInput().getResult().getLatitude() != null) {
                                    try {
                                        GeoPoint pixels = NaviUtilTools.latLongToPixels(
                                                Double.parseDouble(reponse.getInput()
                                                        .getResult().getLatitude()), Double
                                                        .parseDouble(reponse.getInput().getResult()
                                                                .getLongitude()), 20);
                                        poi.lon = pixels.x;
                                        poi.lat = pixels.y;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }                                       }
                                POI poiTmp = PoiHelper.poiPointToPoi(poi);
                                if(poiTmp == null)
                                	return;
                                // type picks the action: "0" shows the place as a pin, "1" plans a
                                // bus route from the current GPS fix to it, and "2" starts
                                // navigation to it; any other value does nothing after the fetch.
                                if (type.equals("0")) {
                                	poiTmp.mIconId = 24;
                                	poiTmp.mResponseTap = true; 
                                    if (map_callback_ != null) {
                                        map_callback_.addPoi(poiTmp,13);
                                    }
                                    onNetWorkSucess(0);
                                } else if (type.equals("1")) {
                                	// Requires getLocation to be non-null but routes from
                                	// getLatestLocation; if that returns null, nothing happens and
                                	// no toast is shown.
                                	if(GpsController.instance() != null && GpsController.instance().getLocation() != null){
                                	    GeoPoint point = GpsController.instance().getLatestLocation();
                                		if(point != null){
                                			fromPoi = new POI();
                                			toPoi = poiTmp;
                                			fromPoi.setPoint(point);
                                			fromPoi.setmName("我的位置",true);
                                			isFromThirdIntent = true;
                                			startBusLineRequest(fromPoi,toPoi,mContext);
                                		}
                                	}else{
                        			   Toast.makeText(mContext, "正在定位，请稍后再试", Toast.LENGTH_LONG).show();
                        		    } 
                                } else if (type.equals("2")) {
                                	// Turns the level-20 pixel point back into a CDPoint for
                                	// NaviPoint, which takes the name, then the CDPoint's y, then
                                	// its x.
                                	CDPoint locationCdPoint = VirtualEarthProjection.PixelsToLatLong(poiTmp.getPoint().x, poiTmp.getPoint().y, 20);
                                	NaviStartLayout naviStartLayout = new NaviStartLayout(mContext);
                                	naviStartLayout.start(new NaviPoint(poiTmp.getmName(), locationCdPoint.y,
                                			locationCdPoint.x));
                                	isFromThirdIntent = true;
                                }

                            }
                        }
                    }
                }
			}

			@Override
			public void onUIError(Exception e, int errorCode) {
				Toast.makeText(mContext, R.string.not_find_result, Toast.LENGTH_SHORT).show();		
			}

			@Override
			public void onUIEnd() {
				progressDialog.dismiss();		
			}

		});
    }
    /** 请求公交*/
    private void startBusLineRequest(POI fromPoi, POI toPoi, Context context){
    	// Requests a route between the two points' pixel coordinates with method code 99; the
    	// dialog built next is cancellable and aborts this request.
    	final CalcBusRouteRequester requester = new CalcBusRouteRequestBuilder(context).useSwitchedCode().setMethod(99)
				.setStartPoint(fromPoi.getPoint())
				.setEndPoint(toPoi.getPoint())
				.build();
    	final CustomWaitingDialog waitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(context,true ,new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	requester.abort();
            }
    	});

    	requester.request(new ApHandlerListener<Context,BusPaths>(context){

			@Override
			public void onUIStart() {
				if(waitingDialog != null){
					waitingDialog.show();
				}
			}

			@Override
			public void onUIFinished(HttpResponseAp<BusPaths> reponse) {
				if(reponse!= null){
					BusPaths busPaths = reponse.getInput();
					if(busPaths != null){
						// Passes the instance fields rather than the parameters; handleId sets
						// both fields before calling, so they are the same objects.
						onBusLineSearchSuccess(LocationShareIntent.this.fromPoi, LocationShareIntent.this.toPoi, busPaths);
					}else{
						// A missing body or route list shows route_request_null; a request error
						// shows search_bus_error instead.
						Toast.makeText(mContext, R.string.route_request_null,Toast.LENGTH_SHORT).show();
					}
				}else{
	    			Toast.makeText(mContext, R.string.route_request_null,Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onUIError(Exception e, int errorCode) {
    			Toast.makeText(mContext, R.string.search_bus_error,Toast.LENGTH_SHORT).show();		
			}

			@Override
			public void onUIEnd() {
                if(waitingDialog != null){
                    waitingDialog.dismiss();
                }
			}
		});
    }
}
