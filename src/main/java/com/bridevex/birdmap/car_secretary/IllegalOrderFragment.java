/*
 * Shows violation orders in a ListView with two modes, display and manage, which the title bar's
 * right button switches between; it also sets up a JavaScriptWebView joined to an HtmlJsWebImp
 * bridge. initializeView builds the views and the web view, fills mOrderDataList with four fixed
 * orders, and only then attaches the listeners and the adapter. In manage mode a bottom bar
 * appears and each row shows a checkbox. The selection is held in mSelectOrderDataList; checkbox
 * changes and the select-all, invert and delete buttons edit it, and then notifyBottomManagerView
 * brings the delete button and the select-all button's label and tag in line with it.
 */
package com.bridevex.birdmap.car_secretary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.bridevex.birdmap.ui.CommonWhiteTitleBarLayout;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.WebBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class IllegalOrderFragment extends WebBaseFragment implements View.OnClickListener,MineTitleBarLayout.OnBackClickListener,MineTitleBarLayout.OnRightBtnClickedListener {

    public static final String FRAGMENT_TAG = "IllegalOrderFragment";
    /**
     * The two values mMode can take; mMode starts at 0, so the list opens in display mode.
     */
    private static final int SECE_DISPLAY_MODE = 0;
    private static final int SECE_MANAGE_MODE = 1;
    private CommonWhiteTitleBarLayout mTitlebar;
    private JavaScriptWebView mJsWebView;
    private View mBottomView;
    private ListView mOrderListView;
    private Button mChooseAllBtn,mChooseNoneBtn,mDeleteBtn;

    /**
     * getView reads this on every row, so a mode change only shows once the adapter is notified.
     */
    private int mMode = 0;

    /**
     * Backs the adapter, and row position indexes straight into it.
     */
    private List<SecretaryIllegalOrder> mOrderDataList = new ArrayList<>();
    /**
     * Holds the same object references as mOrderDataList. SecretaryIllegalOrder does not override
     * equals, so contains and remove here match by identity, not by order id.
     */
    private List<SecretaryIllegalOrder> mSelectOrderDataList = new ArrayList<>();
    private IllegalOrderListAdapter mAdapter;

    /**
     * Tag values for the select-all button: the first makes a press select every order, the second
     * makes it clear the selection. notifyBottomManagerView swaps them.
     */
    private static final String CHOOSE_ALL_MODE = "1001";
    private static final String CHOOSE_NONE_MODE = "1002";

    public static IllegalOrderFragment newInstance(){
       return new IllegalOrderFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_illegal_order;

    }

    @Override
    protected void initializeView(View view, Bundle state) {
        // The order matters: initView finds the views that the later steps use, and the adapter
        // only exists after initListener, so notifyAdapterDataChange called before it would be
        // skipped by its null check.
        initView(view);
        setIllegalData();
        initListener();
    }

    private void initWebView() {
        // mJsInterfance is set by a field initializer at construction, so it is already non-null
        // here.
        mJsWebView.addJavascriptInterface(mJsInterfance);
        mJsInterfance.setWebView(mJsWebView);
        mJsInterfance.setActivity(getActivity());
        mJsInterfance.onCreate();
        // Returning true keeps the WebView from following link navigations itself, so only
        // explicit loadUrl calls change the page.
        mJsWebView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        mJsWebView.loadUrl("https://www.baidu.com");
    }

    private void initView(View view) {
        mTitlebar = (CommonWhiteTitleBarLayout) view.findViewById(R.id.titlebar);
        mJsWebView = (JavaScriptWebView) view.findViewById(R.id.order_webview);
        mBottomView = view.findViewById(R.id.bottom_setting);
        mOrderListView = (ListView) view.findViewById(R.id.order_list);
        mChooseAllBtn = (Button) view.findViewById(R.id.manage_select_all_button);
        mChooseNoneBtn = (Button) view.findViewById(R.id.manage_select_other_button);
        mDeleteBtn = (Button) view.findViewById(R.id.manage_delete_selected_button);
        // Gives the first press of the select-all button the select-everything behaviour.
        mChooseAllBtn.setTag(CHOOSE_ALL_MODE);
        mTitlebar.setRightBtnText("管理");
        initWebView();
    }

    private void initListener() {
        mTitlebar.setOnBackClickListener(this);
        mTitlebar.setBtnOnclickListenner(this);
        mChooseAllBtn.setOnClickListener(this);
        mChooseNoneBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mAdapter = new IllegalOrderListAdapter();
        mOrderListView.setAdapter(mAdapter);
    }

    private void setIllegalData() {
        SecretaryIllegalOrder data1 = new SecretaryIllegalOrder();
        data1.setmOrderId("1234141");
        data1.setmCarId("NB8888");
        data1.setmBornTime("2016-09-23 16:26:36");
        data1.setmTotalCount(3);
        data1.setmTotalMoney("400");
        mOrderDataList.add(data1);
        SecretaryIllegalOrder data2 = new SecretaryIllegalOrder();
        data2.setmOrderId("344241");
        data2.setmCarId("NB6666");
        data2.setmBornTime("2016-09-23 16:29:31");
        data2.setmTotalCount(3);
        data2.setmTotalMoney("400");
        mOrderDataList.add(data2);
        SecretaryIllegalOrder data3 = new SecretaryIllegalOrder();
        data3.setmOrderId("4424424");
        data3.setmCarId("NB5555");
        data3.setmBornTime("2016-09-23 19:26:36");
        data3.setmTotalCount(3);
        data3.setmTotalMoney("400");
        mOrderDataList.add(data3);
        SecretaryIllegalOrder data4 = new SecretaryIllegalOrder();
        data4.setmOrderId("312321");
        data4.setmCarId("NB4444");
        data4.setmBornTime("2016-09-23 16:29:49");
        data4.setmTotalCount(3);
        data4.setmTotalMoney("400");
        mOrderDataList.add(data4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //管理订单列表
            case R.id.manage_select_all_button:
                // The tag, not the button text, picks the action, so it must stay in step with the
                // label set in notifyBottomManagerView.
                if (v.getTag().equals(CHOOSE_ALL_MODE)){
                    mSelectOrderDataList.clear();
                    mSelectOrderDataList.addAll(mOrderDataList);
                }else if(v.getTag().equals(CHOOSE_NONE_MODE)){
                    mSelectOrderDataList.clear();
                }
                notifyAdapterDataChange();
                notifyBottomManagerView();
                break;
            case R.id.manage_delete_selected_button:
                // Example: with four orders and two of them selected, this removes those two and
                // clears the selection. The list is not empty, so the adapter refreshes, and
                // notifyBottomManagerView disables delete (0 selected) and sets the select-all tag
                // (0 is not 2). If all four are deleted, the mode falls back to display, which
                // hides the bottom bar, and then 0 equals 0, so the select-all button gets the
                // cancel label and the CHOOSE_NONE_MODE tag.
                for(SecretaryIllegalOrder order : mSelectOrderDataList){
                    mOrderDataList.remove(order);
                }
                mSelectOrderDataList.clear();
                if (mOrderDataList.size()>0){
                    notifyAdapterDataChange();
                }else {
                    changeMode(SECE_DISPLAY_MODE);
                }
                notifyBottomManagerView();
                break;
            case R.id.manage_select_other_button:
                // Inverts the selection by gathering every order that is not selected and swapping
                // it in; for orders A, B, C, D with A selected, the result is B, C, D.
                List<SecretaryIllegalOrder> tempSelectList = new ArrayList<>();
                for (SecretaryIllegalOrder order : mOrderDataList){
                    if (!mSelectOrderDataList.contains(order)){
                        tempSelectList.add(order);
                    }
                }
                mSelectOrderDataList.clear();
                mSelectOrderDataList.addAll(tempSelectList);
                notifyAdapterDataChange();
                notifyBottomManagerView();
                break;
        }
    }


    @Override
    public JavaScriptInterfaceBaseImp getJSInterface() {
        return mJsInterfance;
    }

    /**
     * 由子类重写此方法，返回前端交互时可用的WebView
     */
    @Override
    public WebView getWebView() {
        return mJsWebView;
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onRightBtnClicked(View view) {
        // The selection is not cleared here, so it survives a round trip through display mode.
        if (mMode == SECE_DISPLAY_MODE){
            changeMode(SECE_MANAGE_MODE);
        }else {
            changeMode(SECE_DISPLAY_MODE);
        }
        notifyAdapterDataChange();
    }

    private void changeMode(int mode) {
        mMode = mode;
        if (mMode == SECE_DISPLAY_MODE){
            // Display mode hides the bottom bar; getView then shows turnLayout in place of the
            // checkbox.
            mTitlebar.setRightBtnText(R.string.toprightbtn_manager);
            mBottomView.setVisibility(View.GONE);
        }else if (mode == SECE_MANAGE_MODE){
            mBottomView.setVisibility(View.VISIBLE);
            mTitlebar.setRightBtnText(R.string.sns_accomplish_button);
        }
        notifyAdapterDataChange();
    }

    private void notifyAdapterDataChange() {
        // The null check covers calls made before initListener has created the adapter.
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    private void notifyBottomManagerView() {
        // Delete is enabled only when at least one order is selected. The size comparison below
        // means "everything selected" only because the selection never holds duplicates or orders
        // outside the list.
        if (mSelectOrderDataList.size()<=0){
            mDeleteBtn.setEnabled(false);
        }else{
            mDeleteBtn.setEnabled(true);
        }
        if (mSelectOrderDataList.size()==mOrderDataList.size()){
            mChooseAllBtn.setText(R.string.sece_cancleall);
            mChooseAllBtn.setTag(CHOOSE_NONE_MODE);
        }else {
            mChooseAllBtn.setText(R.string.sece_chooseall);
            mChooseAllBtn.setTag(CHOOSE_ALL_MODE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the WebView's history, and the fragment's own
        // handling runs only when there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mJsWebView.canGoBack()) {
            mJsWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the fragment's lists and mMode directly, so every change to them must be followed by
     * notifyDataSetChanged to show on screen.
     */
    class IllegalOrderListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mOrderDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            OrderHolder holder;
            // Holder pattern: a new row is inflated once and its child views are cached in its
            // tag, and recycled rows reuse that holder.
            if (convertView == null){
                holder = new OrderHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.sece_illegalorder_item_layout,null);
                holder.checkBox = (CheckBox) view.findViewById(R.id.sece_item_select_checkbox);
                holder.carId = (TextView) view.findViewById(R.id.sece_carnumber);
                holder.orderId = (TextView) view.findViewById(R.id.sece_ordernumber);
                holder.orderTime = (TextView) view.findViewById(R.id.sece_time);
                holder.totalNumber = (TextView) view.findViewById(R.id.sece_totalnumber);
                holder.totalMoney = (TextView) view.findViewById(R.id.sece_totalmoney);
                holder.orderState = (ImageView) view.findViewById(R.id.sece_orderstate);
                holder.turnLayout = view.findViewById(R.id.sece_turnlayout);
                view.setTag(holder);
            }else {
                view = convertView;
                holder = (OrderHolder) view.getTag();
            }
            SecretaryIllegalOrder item = mOrderDataList.get(position);
            holder.orderId.setText(getString(R.string.sece_ordername)+item.getmOrderId());
            holder.carId.setText(getString(R.string.sece_carnumber)+item.getmCarId());
            holder.orderTime.setText(item.getmBornTime());
            holder.totalMoney.setText(getString(R.string.sece_carnumber)+"￥"+item.getmTotalMoney());
            holder.totalNumber.setText(getString(R.string.sece_totalnumber)+item.getmTotalCount());
            holder.orderState.setImageResource(R.drawable.avoidcrowded_five);
            if (mMode == SECE_DISPLAY_MODE){
                holder.checkBox.setVisibility(View.GONE);
                holder.turnLayout.setVisibility(View.VISIBLE);
            }else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.turnLayout.setVisibility(View.GONE);
                // The tag is set before setChecked, so if a recycled checkbox still has the shared
                // listener attached, the callback fired by setChecked reads this row's order. The
                // state it sets already matches the selection, so that callback neither adds nor
                // removes anything.
                holder.checkBox.setTag(item);
                if (mSelectOrderDataList.contains(item)){
                    holder.checkBox.setChecked(true);
                }else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
            }
            return view;
        }
        /**
         * One listener shared by all rows. It finds the order through the checkbox tag, and its
         * contains checks keep duplicates out of the selection.
         */
        private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SecretaryIllegalOrder data = (SecretaryIllegalOrder) buttonView.getTag();
                if (isChecked){
                    if (!mSelectOrderDataList.contains(data)){
                        mSelectOrderDataList.add(data);
                    }
                }else {
                    if (mSelectOrderDataList.contains(data)){
                        mSelectOrderDataList.remove(data);
                    }
                }
                notifyBottomManagerView();
            }
        };
    }

    /**
     * Cached in each row's tag so that getView skips findViewById on recycled rows.
     */
    class OrderHolder{
        CheckBox checkBox;
        TextView carId;
        TextView orderId;
        TextView orderTime;
        TextView totalNumber;
        TextView totalMoney;
        ImageView orderState;
        View turnLayout;
    }

    /**
     * Bridge for the web page: back requests and the target fragment both route to this fragment.
     * It is built at construction, before initializeView uses it.
     */
    private HtmlJsWebImp mJsInterfance = new HtmlJsWebImp() {
        @Override
        protected void onBack() {
            IllegalOrderFragment.this.goBack();
        }

        @Override
        public void onViewMap() {
            super.onViewMap();
        }

        @Override
        protected Fragment getWebTargetFragment() {
            return IllegalOrderFragment.this;
        }
    };
}
