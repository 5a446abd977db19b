/*
 * Carries out the page's requests on the host FragmentActivity and calls back into the page. Each
 * call into the page becomes a "javascript:" URL that loadJs posts to the UI thread and loads into
 * mWebView. Names the page registers (reload, resume and key callbacks) go into lists held by the
 * base class. triggerReload, onResume and onKeyDown later call them back. Both mActivity and
 * mWebView must be set, through a constructor or the setters, before any bridge method runs,
 * because most methods use them without a null check. Several hooks here do nothing or return ""
 * or false.
 */
package com.bridevex.birdmap.locversion.view.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.ChoicesLayout;
import com.bridevex.birdmap.locversion.WebPoiSaveClass;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.locversion.util.LocVersionHelper;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.util.POI2WebPOIParserHelper;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;

import org.json.JSONObject;

/**
 * 网页 JS 接口的通用实现: 网页中的 POI 展示、导航、收藏、分享、拨号、打开新页面等在宿主 activity 上完成.
 * 具体页面继承它, 按需覆盖.
 */
public class JavaScriptInterfaceWebImp extends JavaScriptInterfaceBaseImp {
    /**
     * Host for toasts, dialogs, intents, finish and back. It stays null after the no-argument
     * constructor until setActivity is called.
     */
    protected FragmentActivity mActivity;
    /**
     * Target of every JS call, clearHistory and loadJsMethodForRefresh. Only the three-argument
     * constructor or setWebView sets it.
     */
    protected JavaScriptWebView mWebView;
    /**
     * At most one waiting dialog is referenced at a time; showProgressDialog replaces it.
     */
    private CustomWaitingDialog mProgressDialog;

    public JavaScriptInterfaceWebImp() {
    }

    public JavaScriptInterfaceWebImp(FragmentActivity activity) {
        mActivity = activity;
    }

    public JavaScriptInterfaceWebImp(FragmentActivity activity, JavaScriptWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void setActivity(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public void setWebView(JavaScriptWebView webView) {
        mWebView = webView;
    }

    /**
     * 调用网页中的 js 函数 methodName, 参数为 json 对象
     */
    protected void doJSCallback(String methodName, String json) {
        // json is inserted as is, so it must already be a valid JS expression; null yields a call
        // with no arguments. Example: "onResult" with {"code":0} loads
        // javascript:onResult({"code":0}).
        loadJs("javascript:" + methodName + "(" + (json == null ? "" : json) + ")");
    }

    /**
     * 调用网页中的 js 函数 methodName, 参数为字符串 value
     */
    protected void callBackJsStr(String methodName, String value) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. Example: it's becomes 'it\'s'. Null becomes ''.
        String text = value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'");
        loadJs("javascript:" + methodName + "('" + text + "')");
    }

    /**
     * 调用网页中的 js 函数 methodName, args 为已拼好的参数列表
     */
    protected void callBackJs(String methodName, String args) {
        // args is forwarded unchanged as the raw argument list; null gives an empty call.
        doJSCallback(methodName, args);
    }

    /**
     * 通知网页重新加载数据: 调用网页登记的 reload 回调
     */
    public void triggerReload() {
        // Each registered name is called with no arguments, and each call is queued on the UI
        // thread by loadJs.
        for (String callback : mReloadCallBack) {
            loadJs("javascript:" + callback + "()");
        }
    }

    protected void showProgressDialog(int msgId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Dismisses any earlier dialog first, so it is not left on screen with no reference to
        // close it.
        dismissProgressDialog();
        mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity, msgId, cancelable, cancelListener);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showProgressDialog builds a
        // fresh one.
        mProgressDialog = null;
    }

    private void loadJs(final String url) {
        // WebView methods must run on the UI thread, so the load is posted rather than run on the
        // caller's thread.
        postUIThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * 接收网页打开页面结果的 fragment, 没有时为 null
     */
    protected Fragment getWebTargetFragment() {
        // Defaults to null; a subclass that needs page results returns its fragment.
        return null;
    }

    @Override
    protected void poisDisplay(WebPOI[] pois) {
        // Only stores the array in the WebPoiSaveClass singleton; nothing is drawn here.
        WebPoiSaveClass.getInstance().saveWebPois(pois);
    }

    @Override
    protected void naviToDestination(final WebPOI poi) {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                // The navigation target keeps only the POI's name, latitude and longitude.
                new NaviStartLayout(mActivity).start(new NaviPoint(poi.getName(), poi.getLat(), poi.getLon()));
            }
        });
    }

    @Override
    protected void collect(final WebPOI poi) {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                // The WebPOI is converted to a POI before it is saved, and the toast appears after
                // the save call returns.
                FavoriteDataBaseHelper.newInstance().saveFavoriteBean(POI2WebPOIParserHelper.webPOItoPOI(poi));
                Toast.makeText(mActivity, R.string.do_collect, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void share(final WebPOI poi) {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                POI data = POI2WebPOIParserHelper.webPOItoPOI(poi);
                // The page POI is converted before the choices dialog opens; the second argument
                // is passed as null.
                new ChoicesLayout(mActivity).showChoicesDialog(data, null);
            }
        });
    }

    @Override
    protected void poiDetail(WebPOI poi) {
        LocVersionHelper.poiDetail(mActivity, POI2WebPOIParserHelper.webPOItoPOI(poi));
    }

    /**
     * 打开拨号界面, 由用户拨出
     */
    @Override
    protected void telephone(String phone, String showDialog, String toast) {
        // A null or empty number does nothing; showDialog and toast are not read here.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    @Override
    protected void webToast(final String content) {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void openNewPage(String url) {
        LocVersionHelper.openNewPage(mActivity, url);
    }

    /**
     * The callback name is handed on so the opened page can report back to this page.
     */
    @Override
    protected void openNewPageWithCallBack(String url, String callback) {
        LocVersionHelper.openNewPage(mActivity, url, callback);
    }

    @Override
    protected void openNewpageWithStatus(String url, String callback, String statusMsg) {
        LocVersionHelper.openNewPageStatus(mActivity, url, callback, statusMsg);
    }

    @Override
    protected void clearWebViewHistroy() {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                // Posted because clearHistory must run on the WebView's UI thread.
                mWebView.clearHistory();
            }
        });
    }

    @Override
    protected void closeContainer() {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                // Finishing the host activity closes the container along with its page.
                mActivity.finish();
            }
        });
    }

    @Override
    protected void onBack() {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                // Routes through the activity's own back handling, as if the user pressed back.
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * 页面重新可见时回调网页登记的 resume 方法
     */
    @Override
    public void onResume() {
        // Each resume callback is called with an empty argument directly on the calling thread,
        // without postUIThread.
        for (String callback : mResumeCallbackList) {
            mWebView.loadJsMethodForRefresh(callback, "");
        }
    }

    @Override
    protected String queryCityInfo(JSONObject object) {
        // Returns "" to the page, meaning no city information.
        return "";
    }

    @Override
    protected void addDishLive(JSONObject object) {
    }

    @Override
    protected void gotoGallery(JSONObject object) {
    }

    @Override
    protected void gotoWhereYou(JSONObject object) {
    }

    @Override
    protected void gotoHotScenic(JSONObject object) {
    }

    @Override
    protected void gotoSwitchCity(JSONObject object) {
    }

    @Override
    protected void showDishLivePic(JSONObject object) {
    }

    @Override
    public void regiReloadCallback(JSONObject jsonObject) {
        // optString returns "" when the key is missing, so the isEmpty check registers nothing in
        // that case.
        String callback = jsonObject.optString(CALLBACK);
        if (!TextUtils.isEmpty(callback)) {
            mReloadCallBack.add(callback);
        }
    }

    /**
     * 网页登记按键: {"data":{"keycode":4,"callback":"onBackKey"}}
     */
    @Override
    protected void registerKeyEvent(JSONObject object) {
        // Registers only when "data" is an object holding "keycode"; a missing callback is stored
        // as "". Example: the JSON above stores KeyEventListener(4, "onBackKey").
        JSONObject data = object.optJSONObject(DATA);
        if (data != null && data.has("keycode")) {
            mKeyEventListenerList.add(new KeyEventListener(data.optInt("keycode"), data.optString(CALLBACK)));
        }
    }

    /**
     * 网页登记过的按键交给网页处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first listener whose key code matches consumes the key and calls the page. Example:
        // with keycode 4 (KEYCODE_BACK) registered, back goes to onBackKey. With no match it
        // returns false, so the host handles the key normally.
        for (KeyEventListener listener : mKeyEventListenerList) {
            if (listener.getKeyCode() == keyCode) {
                mWebView.loadJsMethodForRefresh(listener.getKeyCallBack(), "");
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false, meaning no result was handled here.
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Returns false, meaning no permission result was handled here.
        return false;
    }

    @Override
    public void goSearchBird(JSONObject jsonObject) {
    }

    @Override
    public void goPoiIdDetail(JSONObject param) {
    }

    @Override
    public void goToMapCenTer(JSONObject param) {
    }
}
