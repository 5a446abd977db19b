/*
 * Shows the user's spot guide subscriptions. On creation it lays out the page, then queries every
 * order under a fixed service id while a cancelable waiting dialog is up, and either fills a list
 * from the reply or reveals the failure panel. The list adapter wraps the same mPoiOrderItemList
 * that the reply handler appends to, so notifying the adapter is what makes new rows appear.
 * Tapping a row's guide action looks the spot up by id through a second request and opens its
 * detail page.
 */
package com.bridevex.birdmap.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.SpotQueryAllOrderUrlConfig;
import com.bridevex.birdmap.locversion.util.LocVersionHelper;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.poi_search_by_id.PoiSearchByIdRequesterBuilder;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.bridevex.birdmap.net.msp.HttpResponseMsp;
import com.bridevex.birdmap.net.msp.HttpTaskMsp;
import com.bridevex.birdmap.net.msp.PoiOrderStatus;
import com.bridevex.birdmap.net.msp.PoiQueryAllOrderRequester;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.POI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiOrderStatusActivity extends Activity {

    /**
     * Static, so it is read once when the class loads and shared by every instance of the screen.
     */
    private  static final String SIGHTS_SP_ID= UserInfoManager.instance().getUserInfo().getSpIdViewGuide();
    /**
     * Backing list handed to the adapter in initView; rows must be added to this same object, not
     * a new list, for the adapter to show them.
     */
    private List<PoiOrderItem> mPoiOrderItemList = new ArrayList<>();
    /**
     * Holds whichever waiting dialog was built last; the order query and each row lookup replace
     * it.
     */
    private Dialog mDialog;
    private PoiOrderItemAdapter mPoiOrderItemAdapter;
    /**
     * 已订购
     */
    private LinearLayout mOrderSuccess;
    /**
     * 未订购
     */
    private LinearLayout mOrderFailed;
    /**
     * 已订购 文字
     */
    private LinearLayout mSuccessText;

    private TextView mFailedText;


    private MineTitleBarLayout mTitleBar = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView must run first because the reply handlers in initData use the adapter and the
        // panels it looks up.
        initView();
        initData();
    }

    private void initData(){
        PoiQueryAllOrderRequester mPoiQueryOrderRequest = new PoiQueryAllOrderRequester(this, SpotQueryAllOrderUrlConfig.getInstance().getConfig(), SIGHTS_SP_ID);
        // Cancelling this dialog closes the whole screen, since the page has nothing to show
        // without the query result.
        mDialog= CmccWaitingDialogBuilder.buildWaitingDialog(PoiOrderStatusActivity.this, R.string.sns_loading_text, true
                , new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
        mDialog.show();
        try {
            // Passes the current thread's looper with the listener; here that is the main thread,
            // because onCreate runs on it.
            mPoiQueryOrderRequest.request(new HttpTaskMsp.MspListener<List<PoiOrderStatus>>() {

                @Override
                public void onFinished(HttpResponseMsp<List<PoiOrderStatus>> output) {
                    ResultCode mResultCode=output.getResultCode();
                    // Three outcomes: ok fills the list and shows the success panels; any code
                    // other than the two no-order codes shows its message in the failure text; the
                    // two no-order codes show the failure panel with its default text.
                    if(mResultCode== ResultCode.ok){
                        setPoiOrderItemList(output.getInput());
                        mPoiOrderItemAdapter.notifyDataSetChanged();
                        mDialog.dismiss();
                        mOrderSuccess.setVisibility(View.VISIBLE);
                        mSuccessText.setVisibility(View.VISIBLE);
                    }else if(mResultCode!= ResultCode.noOrder && mResultCode!= ResultCode.noOrderRelation){
                        mDialog.dismiss();
                        mFailedText.setText(mResultCode.getMsg());
                        mOrderFailed.setVisibility(View.VISIBLE);
                    }else{
                        mDialog.dismiss();
                        mOrderFailed.setVisibility(View.VISIBLE);
                    }

                }
                @Override
                public void onIOException(IOException e) {
                    mDialog.dismiss();
                    mOrderFailed.setVisibility(View.VISIBLE);
                    Toast.makeText(PoiOrderStatusActivity.this,"网络请求失败!",Toast.LENGTH_SHORT).show();
                    // A transport failure leaves nothing to show, so the screen closes right after
                    // the toast.
                    finish();
                }
            },Looper.myLooper());
        }catch (Exception e)
        {
            // Any exception thrown while starting the request is handled like a network failure:
            // dialog dismissed, toast shown, screen closed.
            mDialog.dismiss();
            Toast.makeText(PoiOrderStatusActivity.this,"网络请求失败!",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 将数据放入mPoiOrderItemList中
     * @param mPoiOrderStatusList
     * @return
     */
    private List<PoiOrderItem> setPoiOrderItemList(List<PoiOrderStatus>  mPoiOrderStatusList){
        // Appends to the field without clearing it, so each call adds rows after those already
        // present; an empty reply adds nothing, and the returned list is that same field.
        for(PoiOrderStatus mPoiOrderStatus:mPoiOrderStatusList){
            PoiOrderItem mPoiOrderItem=new PoiOrderItem();
            mPoiOrderItem.setTitle(mPoiOrderStatus.getName());
            // For a pay value of "10", the subtitle reads 资费10元/景区/月.
            mPoiOrderItem.setSubTitle("资费"+mPoiOrderStatus.getPay()+"元/景区/月");
            mPoiOrderItem.setSubTitle2(mPoiOrderStatus.getOrderRemainTime());
            // Only an exact match on this company name picks touchchinalogo; any other name, null
            // included, gets guide51logo.
            if("景点通".equals(mPoiOrderStatus.getCompName())){
                mPoiOrderItem.setImageId(R.drawable.touchchinalogo);
            }else
            {
                mPoiOrderItem.setImageId(R.drawable.guide51logo);
            }
            mPoiOrderItem.setId(mPoiOrderStatus.getId());
            mPoiOrderItemList.add(mPoiOrderItem);
        }
        return mPoiOrderItemList;
    }

    private void initView(){
        setContentView(R.layout.smart_sights);
        mOrderFailed=(LinearLayout)findViewById(R.id.order_sights_failed);
        mOrderSuccess=(LinearLayout)findViewById(R.id.order_sights_success);
        mSuccessText=(LinearLayout)findViewById(R.id.success_text);
        mFailedText=(TextView)findViewById(R.id.failed_text);
        mTitleBar=(MineTitleBarLayout)findViewById(R.id.title_bar);
        mTitleBar.setTitleName("智游景点");
        // mOnListenGuige is set by an instance field initializer, so it already exists when this
        // runs inside onCreate.
        mPoiOrderItemAdapter=new PoiOrderItemAdapter(this,
                R.layout.poi_order_item,mPoiOrderItemList,mOnListenGuige);
        mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                PoiOrderStatusActivity.this.finish();
            }
        });
        ListView mSmartSights=(ListView)findViewById(R.id.poi_order_list);
        mSmartSights.setAdapter(mPoiOrderItemAdapter);
    }

    /**
     * Called by the adapter with a row's id; a null id does nothing at all.
     */
    PoiOrderItemAdapter.OnListenGuige mOnListenGuige=new PoiOrderItemAdapter.OnListenGuige() {
        @Override
        public void onListenerGuide(String id) {
            if(id != null){
                ChaMaUtil.instance().monEvent(getApplicationContext(),
                        "SBC", "一框搜", "", "", "", "", "", "");
                // Builds a bare POI holding only the id and a fixed type, which is all the
                // search-by-id requester is given to find the full record.
                final POI poi =new POI();
                poi.mId=id;
                poi.mnewtype = "000000";
                final PoiSearchByIdRequester poiDetailBusRequestor = new PoiSearchByIdRequesterBuilder(PoiOrderStatusActivity.this)
                        .usePoi(poi)
                        .build();
                // Cancelling this dialog aborts the lookup but keeps the screen open, unlike the
                // dialog built in initData.
                mDialog= CmccWaitingDialogBuilder.buildWaitingDialog(PoiOrderStatusActivity.this
                        , R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        poiDetailBusRequestor.abort();
                    }
                });
                // The dialog is shown from onUIStart and dismissed from onUIEnd rather than in the
                // result handlers.
                poiDetailBusRequestor.request(new ApHandlerListener<Context, POI>(PoiOrderStatusActivity.this) {
                    @Override
                    public void onUIStart( ) {
                        mDialog.show();
                    }

                    @Override
                    public void onUIFinished(HttpResponseAp<POI> poiHttpResponseAp) {
                        // A found POI opens its detail page; a null result shows the not-found toast.
                        if (poiHttpResponseAp.getInput() == null) {
                            Toast.makeText(PoiOrderStatusActivity.this, R.string.not_find_result, Toast.LENGTH_SHORT).show();
                        } else {
                            LocVersionHelper.poiDetail(PoiOrderStatusActivity.this, poiHttpResponseAp.getInput());
                        }
                    }
                    @Override
                    public void onUIError(Exception e, int i) {
                        // The error code passed in is not used; every error shows the same toast
                        // and the screen stays open.
                        Toast.makeText(PoiOrderStatusActivity.this,"网络请求失败!",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUIEnd() {
                        mDialog.dismiss();
                    }
                });
            }
        }
    };

}
