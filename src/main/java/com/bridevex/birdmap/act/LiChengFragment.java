/*
 * Posts market data to a configured base URL in a web view and turns tapped links into native map
 * screens. initializeView sets up a progress strip driven by the chrome client and sends the POST.
 * It then installs a WebViewClient that intercepts links containing the "ntpid" or "cmcc_busline"
 * markers. A POI link requests the POI by id and opens MapPageActivity on it; a bus-line link
 * requests the route and opens the first bus found. Each request shows a cancelable waiting dialog
 * whose cancel aborts the request held in a field, and goWebBack lets the host step back in web
 * history first.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridevex.baselib.util.HttpUtil;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MarketBaseUrlConfig;
import com.bridevex.birdmap.html.HtmlWebChromeClient;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.busroute.GetBusRouteByLineIdRequesterBuilder;
import com.bridevex.birdmap.net.ap.builder.poi_search_by_id.PoiSearchByIdRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusRouteBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.busroute.GetBusRouteByLineIdRequester;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.bridevex.birdmap.notify.MsgPostDataHelper;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.ToastUtil;

import java.util.ArrayList;

public class LiChengFragment extends BaseFragment {

	/**
	 * Marker for POI links; the id starts one character after it, e.g. "ntpid=42" gives "42".
	 */
	private static final String POI_SHARE = "ntpid";

	private static final String BUS_LINE = "cmcc_busline";

	public static final String TAG_FRAGMENT = "LiChengFragment";

	private static final int MDLG_GETBUSLINEINfO = 0x101;

	private ImageView mImgview;
	private JavaScriptWebView mWebView;
	/**
	 * Created with the fragment, so posted runnables run on the thread that built it.
	 */
	private Handler mhandler = new Handler();
	
	/**
	 * Incremented for each URL the web view passes to shouldOverrideUrlLoading.
	 */
	private int page_sum = 0;
	/**
	 * Collects the previous history entry's URL each time a navigation with an unknown hit-test
	 * type passes through.
	 */
	private ArrayList<String> urlHistory = new ArrayList<>();

	/**
	 * Kept in fields so the dialog's cancel listener can abort the latest request.
	 */
	private PoiSearchByIdRequester mPoiIdRequester = null;

	GetBusRouteByLineIdRequester mRequestBus = null;

	public static LiChengFragment newInstance() {
		return new LiChengFragment();
	}

	@Override
	protected void initializeView(View rootView,Bundle savedInstanceState) {

		mImgview = (ImageView) rootView.findViewById(R.id.imghotprocess);
		mImgview.setVisibility(View.GONE);
		mWebView = (JavaScriptWebView) rootView.findViewById(R.id.hot);
		WebSettings ws = mWebView.getSettings();
		ws.setDefaultTextEncodingName("GBK");
		mWebView.setScrollBarStyle(0);
		
		mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {

			@Override
			public void onProgressChanged(WebView view, final int progress) {

				if(mImgview!=null){
				mImgview.setVisibility(View.VISIBLE);
				// Width scales with progress, e.g. a 720 px web view at 25 gives 180 px; height
				// falls back to 5 px while the strip is not laid out taller than 1 px.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mWebView.getWidth()
						* progress / 100, mImgview.getHeight() > 1 ? mImgview
						.getHeight() : 5);
				mImgview.setLayoutParams(ll);
				}
				super.onProgressChanged(view, progress);
				if (progress == 100) {
					// The hide is posted to mhandler, so it runs after the current callback
					// returns.
					mhandler.post(new Runnable() {
					
						@Override
						public void run() {
						
							if(mImgview!=null){
							mImgview.setVisibility(View.GONE);
						  }
						}
					});
					
					
				}
			}

		});
		MsgPostDataHelper marketHelper= MsgPostDataHelper.instance();
		byte[] marketPostData = marketHelper.getMarketPostData(getActivity());
		// With an invalid URL the method stops here after a toast: nothing is posted, and neither
		// the WebViewClient nor the JavaScript interface below is installed.
		if (!HttpUtil.isUrlValid(MarketBaseUrlConfig.instance().getConfig())) {
			ToastUtil.showShortToast(getActivity(), R.string.request_error_server);
			return;
		}
		mWebView.postUrl(MarketBaseUrlConfig.instance().getConfig(), marketPostData);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {

				// Resends the form data instead of WebView's default of not resending, so a POSTed
				// page reloads without asking.
				resend.sendToTarget();

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				page_sum++; 
				WebView.HitTestResult hit_test = view.getHitTestResult();
				
				
				// Type 0 is WebView.HitTestResult.UNKNOWN_TYPE: no tapped element is behind this
				// navigation, so the URL is left to the web view and the prior page's URL is
				// recorded.
				if (hit_test!=null&&hit_test.getType()==0){
					
					
					WebBackForwardList back_forward_list = view.copyBackForwardList();         
					
					int current_index = back_forward_list.getCurrentIndex();
					
					if(current_index>0){
						
					String previousUrl = 	back_forward_list.getItemAtIndex(current_index-1).getUrl();
					
					urlHistory.add(previousUrl);
					}
			     	// Returning false lets the web view load the URL itself, skipping the POI and
			     	// bus-line checks.
			     	return false;
				}
				// POI is checked first, so a URL containing both markers is treated as a POI link.
				if (isPOI(url)) {
					int index = url.indexOf(POI_SHARE);
					String poiId = url.substring(index + 6);
					requestPOI(poiId);
					return true;
				}

				if (isBUSLINE(url)) {
					int index = url.indexOf(BUS_LINE);
					// Skips the marker plus one separator, e.g. "cmcc_busline=12" yields "12"; an
					// empty id sends no request, but the URL is still consumed.
					String lineId = url.substring(index + BUS_LINE.length() + 1);
					if(lineId!=null&&!lineId.equals("")){
					requestBusLine(lineId);
					}
					return true;
				}
				// Any other link gets the default WebViewClient answer.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWebView.addJavascriptInterface(new JavaScriptInterfaceWebImp(getActivity()));
	}


	/**
	 * Returns true only when it stepped back in web history; it returns false when there is no
	 * history or the view was never set up, leaving back handling to the caller.
	 */
	public boolean goWebBack(){
		if(mWebView==null){
			return false;
		}
		boolean canGoBack = mWebView.canGoBack();
		
		if(canGoBack){
			
			mWebView.goBack();
		}
		return canGoBack;
		
	}
	private Boolean isPOI(String url) {
		// Matches the marker anywhere in the URL, not only as a query key.
		return !(url.indexOf(POI_SHARE) == -1);
	}

	private Boolean isBUSLINE(String url) {
		return !(url.indexOf(BUS_LINE) == -1);
	}

	private void requestPOI(String poiId) {

		// Built before the dialog so that the cancel listener can reach this requester.
		mPoiIdRequester = new PoiSearchByIdRequesterBuilder(getContext()).setPoiId(poiId).build();

		final CustomWaitingDialog progressDialog = CmccWaitingDialogBuilder
				.buildWaitingDialog(getContext(), R.string.searching_busline, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						if (null != mPoiIdRequester) {
							mPoiIdRequester.abort();
						}
					}
				});

		mPoiIdRequester.request(new ApHandlerListener<Context, POI>(getContext()) {
			@Override
			public void onUIStart() {
				progressDialog.show();
			}

			@Override
			public void onUIFinished(HttpResponseAp<POI> result) {
				if (null == result||null==result.getInput()) {
					return;
				}
				POI poi = result.getInput();
				Intent intent = new Intent(getActivity(),MapPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("MapActivity.title", poi.getmName());
				bundle.putSerializable("MapActivity.poi", poi);
				// Map mode 3 is sent for a POI; goMapShowBusLine sends 4 for a bus line.
				bundle.putSerializable("MapActivity.mapmode", 3);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onUIEnd() {
				progressDialog.dismiss();
			}

			@Override
			public void onUIError(Exception e, int code) {
				String failedMessage = getString(R.string.data_error);
				// Shows the data error text when MapStatic.getAPNType() returns -1, and the
				// network error text otherwise.
				if (-1 != MapStatic.getAPNType()) {
					failedMessage = getString(R.string.net_error);
				}

				Toast.makeText(getActivity(), failedMessage, Toast.LENGTH_LONG).show();
			}
		});

	}

	private void requestBusLine(String lineId) {

		final CustomWaitingDialog progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), R.string.searching_busline, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (null != mRequestBus) {
							mRequestBus.abort();
						}
					}
				});
		// Assigned after the dialog is built; the cancel listener reads the field only when a
		// cancel happens, so it aborts this request.
		mRequestBus = new GetBusRouteByLineIdRequesterBuilder(getContext()).addLineId(lineId).build();

		mRequestBus.request(new ApHandlerListener<Context, BusRouteBean>(getContext()) {
			@Override
			public void onUIStart() {
				progressDialog.show();
			}

			@Override
			public void onUIFinished(HttpResponseAp<BusRouteBean> result) {
				if (null == result||null==result.getInput()) {
					return;
				}
				Bus[] buses = result.getInput().parse2Bus();
				// Only the first parsed bus is shown; an empty array opens nothing.
				if (buses.length > 0) {
					goMapShowBusLine(buses[0]);
				}
			}

			@Override
			public void onUIEnd() {
				progressDialog.dismiss();
			}

			@Override
			public void onUIError(Exception e, int code) {
				String failedMessage = getString(R.string.data_error);
				if (-1 != MapStatic.getAPNType()) {
					failedMessage = getString(R.string.net_error);
				}
				Toast.makeText(getActivity(), failedMessage, Toast.LENGTH_LONG).show();

			}
		});
	}

	@Override
	public int getLayoutResource() {
		return R.layout.business_info;
	}

	@Override
	protected int getSoftMode() {
		// Asks for the window to resize when the soft keyboard opens.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}

	private void goMapShowBusLine(Bus mBean) {
		Intent intent = new Intent(getActivity(), MapPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MapActivity.bus", mBean);
		bundle.putSerializable("MapActivity.mapmode", 4);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
