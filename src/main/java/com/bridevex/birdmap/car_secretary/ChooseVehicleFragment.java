/*
 * Keeps a list of up to five vehicle names and shows it in a ListView in one of three modes:
 * display, manage (row check boxes with select-all, invert and delete), or an empty-list layout.
 * The list, the current selection and two five-slot flag arrays are fields of the fragment, and
 * the inner adapter reads them directly, so each change is followed by notifyAdapter to redraw the
 * rows. Every mode switch goes through changeSecMode, which sets the visibility of the layouts and
 * then refreshes. onStart picks the mode from the list size each time the fragment starts. Each
 * flag array marks, by list position, at most one vehicle as bound for alerts or for payment, and
 * deletions shift the flags so they stay with their vehicles.
 */
package com.bridevex.birdmap.car_secretary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.msp.OrderManager;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车辆
 */
public class ChooseVehicleFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,MineTitleBarLayout.OnBackClickListener{

    public static final String FRAGMENT_TAG = "ChooseVehicleFragment";

    private MineTitleBarLayout mTitlebar;
    /**
     * These two values are stored as the tag of the select-all button by notifyBottomManagerView,
     * and onClick reads that tag to decide whether the next press selects every vehicle or clears
     * the selection.
     */
    private static final String CHOOSE_ALL_MODE="1001";//要设置成全选
    private static final String CHOOSE_NONE_MODE="1002";//要设置成全不选

    /**
     * The current mode is kept in mSeceMode, and getView uses it to decide which parts of each row
     * are visible.
     */
    private static final int SECE_DISPLAY_MODE=0;//显示模式
    private static final int SECE_MANAGE_MODE=1;//管理模式
    private static final int SECE_NOTORDER_MODE=2;//无车辆时的模式

    private ListView mVehilesListView;
    private View mVehislesLayout;//车辆信息所在的布局
    private View mNoDataLayout;//无车辆时显示的布局
    private View mManagerBtnLayout;//右下角一排按钮的布局

    private Button mChooseAllBtn;//全选按钮
    private Button mChooseNoneBtn;//全不选

    private Button mDeleteBtn;//删除按钮
    private Button mAddNewVehicle;//管理页面的添加按钮
    private Button mFinishBtn;//完成按钮
    private Button mManagerBtn;//管理按钮

    private Button mAddNewBtn;//显示模式下的添加按钮

    private OrderManager mOrderManager;

    private TextView mVehicleRule;//车辆达到5台时显示的文字

    /**
     * Vehicle names are unique, because setVehilesData skips any name already present, so a name
     * can serve as the key in the selection list and in indexOf lookups.
     */
    private List<String> mAllVehiclesList = new ArrayList<String>();
    /**
     * Holds names, not positions, so the selection stays valid when rows before a selected one are
     * deleted.
     */
    private List<String> mSelectedVehiclesList = new ArrayList<String>();

    private VehiclesManagerAdapter mVehiclesManagerAdapter;

    private int[] binds = {0,0,0,0,0};
    /**
     * Slot n belongs to the vehicle at position n of mAllVehiclesList; 1 marks it as bound, and
     * the click handlers keep at most one slot set.
     */
    private int[] mBindAlertVehicles = {0,0,0,0,0};//0至最多保存5个
    private int[] mBindPayVehicles = {0,0,0,0,0};//0至最多保存5个

    /**
     * Starts in the empty-list mode; onStart replaces it through refreshMode before the user can
     * interact.
     */
    private int mSeceMode = SECE_NOTORDER_MODE;


    public static ChooseVehicleFragment newInstance(){
      return new ChooseVehicleFragment();
    }

    /**
     * initView must run first, because initListener attaches listeners and the adapter to the
     * views it finds.
     */
    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        initView(rootView);
        initListener();
    }

    private void initView(View rootView){
        mTitlebar = (MineTitleBarLayout)rootView.findViewById(R.id.titlebar);
        mVehilesListView = (ListView)rootView.findViewById(R.id.vehicle_list);
        mVehislesLayout = rootView.findViewById(R.id.vehicle_layout);
        mNoDataLayout = rootView.findViewById(R.id.nodata_layout);
        mManagerBtnLayout = rootView.findViewById(R.id.bottom_setting);

        mChooseAllBtn = (Button)rootView.findViewById(R.id.manage_select_all_button);
        mChooseNoneBtn = (Button)rootView.findViewById(R.id.manage_select_other_button);
        mDeleteBtn = (Button)rootView.findViewById(R.id.manage_delete_selected_button);
        mAddNewVehicle = (Button)rootView.findViewById(R.id.add_newbtn);
        mFinishBtn = (Button)rootView.findViewById(R.id.finish_btn);
        mManagerBtn = (Button)rootView.findViewById(R.id.manager_btn);
        mAddNewBtn = (Button)rootView.findViewById(R.id.add_btn);

        mVehicleRule = (TextView)rootView.findViewById(R.id.rules_txt);

        // The manager is fetched only once, so it is kept when the view is created again for the
        // same fragment instance.
        if(mOrderManager == null){
            mOrderManager = OrderManager.instance(getActivity());
        }
    }
    private void initListener(){
        mVehilesListView.setOnItemClickListener(this);
        mTitlebar.setOnBackClickListener(this);
        mChooseAllBtn.setOnClickListener(this);
        mChooseNoneBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mAddNewVehicle.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
        mManagerBtn.setOnClickListener(this);
        mAddNewBtn.setOnClickListener(this);

        // The adapter is created here, after the views exist, because its getView touches
        // mDeleteBtn and the mode fields.
        mVehiclesManagerAdapter = new VehiclesManagerAdapter(getActivity());
        mVehilesListView.setAdapter(mVehiclesManagerAdapter);
    }

    private void setVehilesData(){
        // The suffix starts at the list size before adding, so the third vehicle added to an empty
        // list gets suffix 2, and moves up past any name already in the list.
        int suffix = mAllVehiclesList.size();
        while(mAllVehiclesList.contains("辽D8888"+suffix)){
            suffix++;
        }
        mAllVehiclesList.add("辽D8888"+suffix);
        // Five is the cap on vehicles; checkVehicleNum applies the same limit again when the
        // adapter is refreshed.
        if(mAllVehiclesList.size() < 5 ){
            mAddNewBtn.setEnabled(true);
        }else{
            mAddNewBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_newbtn://跳转到添加车辆页面
                goFragment(AddNewVehiclesFragment.newInstance(), "AddNewVehiclesFragment",
                        "AddNewVehiclesFragment");
                break;
            case R.id.manager_btn://切换到管理模式
                changeSecMode(SECE_MANAGE_MODE);
                break;
            case R.id.finish_btn://切换回显示模式
                changeSecMode(SECE_DISPLAY_MODE);
                break;
            case R.id.manage_select_all_button://全选车辆
                // The tag is set by notifyBottomManagerView when manage mode is entered. If every
                // vehicle is already selected (including the case of an empty list, where 0 equals
                // 0), the tag is the clear-all value, so the press clears the selection.
                if(CHOOSE_ALL_MODE.equals(view.getTag())){
                    mSelectedVehiclesList.clear();
                    mSelectedVehiclesList.addAll(mAllVehiclesList);
                }else if(CHOOSE_NONE_MODE.equals(view.getTag())){//全不选
                    mSelectedVehiclesList.clear();
                }
                notifyAdapter();
                notifyBottomManagerView();
                break;
            case R.id.manage_select_other_button://反选车辆
                // Builds the complement in a new list before replacing the selection, because the
                // selection cannot be cleared while it is still being checked.
                List<String> otherSelectList = new ArrayList<String>();
                for(String vehicle:mAllVehiclesList){
                    if(!mSelectedVehiclesList.contains(vehicle)){
                        otherSelectList.add(vehicle);
                    }
                }
                mSelectedVehiclesList.clear();
                mSelectedVehiclesList.addAll(otherSelectList);
                notifyAdapter();
                notifyBottomManagerView();
                break;
            case R.id.manage_delete_selected_button://删除车辆
                // indexOf is looked up again for each name, so positions stay correct after
                // earlier removals. For example, with A, B and C where A and C are selected, A is
                // removed at index 0 and then C is found at index 1.
                for(String select:mSelectedVehiclesList){
                    int index = mAllVehiclesList.indexOf(select);
                    if(index >= 0){
                        // The flags are shifted before the list row is removed, so both use the
                        // same index.
                        removeBindSlot(mBindAlertVehicles,index);
                        removeBindSlot(mBindPayVehicles,index);
                        mAllVehiclesList.remove(index);
                    }
                }
                // Clears every flag slot from the new list size onward. With three vehicles left,
                // slots 3 and 4 are zeroed.
                if(mAllVehiclesList.size()<5){
                    updateBindArray(mBindAlertVehicles,mAllVehiclesList.size());
                    updateBindArray(mBindPayVehicles,mAllVehiclesList.size());
                }
                mSelectedVehiclesList.clear();
                // An empty list switches to the no-vehicle layout, which also refreshes the
                // adapter through changeSecMode. Otherwise only the rows are refreshed.
                if(mAllVehiclesList.size() <= 0){
                    changeSecMode(SECE_NOTORDER_MODE);
                }else{
                    notifyAdapter();
                }
                notifyBottomManagerView();
                break;
            // Adds a generated vehicle, then calls refrashMode, so the first vehicle added moves
            // the screen from the empty layout to display mode.
            case R.id.add_btn:
                setVehilesData();
                refrashMode();
                break;
        }
    }
    // Shifts the flags after a removed row up by one so they stay with their vehicles.
    private void removeBindSlot(int[] datas,int index){
        for(int n=index;n<datas.length-1;n++){
            datas[n] = datas[n+1];
        }
        datas[datas.length-1] = 0;
    }

    //将数组中索引大于等于某一数的值改为0
    private int[] updateBindArray(int[] datas,int offset){
        // With offset 3 and five slots, indices 3 and 4 become 0. An offset of 5 or more leaves
        // the array unchanged. The same array is returned, not a copy.
        if(offset < 5){
            for(int n=offset;n<datas.length;n++){
                datas[n] = 0;
            }
        }
        return datas;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Toast.makeText(getActivity(),""+i,Toast.LENGTH_SHORT).show();
    }

    private List<String> getSelectVehiclesList(){
        return mSelectedVehiclesList;
    }
    private List<String> getAllVehiclesList(){
        return mAllVehiclesList;
    }

    /**
     * Inner class so it can read the fragment's lists, flag arrays and mode directly; it stores
     * none of that state itself.
     */
    class VehiclesManagerAdapter extends BaseAdapter{
        Context context;

        public VehiclesManagerAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return mAllVehiclesList.size();
        }

        @Override
        public Object getItem(int i) {
            return mAllVehiclesList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, so ids change when earlier rows are deleted.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            // Row views are recycled, so every visible property below is set on every call, in
            // both branches, to overwrite state left by another row.
            final String vehicle = mAllVehiclesList.get(i);

            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sece_choose_vehiles_item,null);
                ViewHolder holder = new ViewHolder();
                holder.carname = (TextView)convertView.findViewById(R.id.sece_person_textview);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.sece_item_select_checkbox);
                holder.orderLayout = convertView.findViewById(R.id.sece_order);
                holder.editImage = (ImageView)convertView.findViewById(R.id.sece_edit);

                holder.bindalert = (TextView)convertView.findViewById(R.id.sece_bindalart);
                holder.bindpay = (TextView)convertView.findViewById(R.id.sece_bindpay);

                holder.bindtypepay = (TextView)convertView.findViewById(R.id.sece_typepay);
                holder.bindtypealert = (TextView)convertView.findViewById(R.id.sece_typealert);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder)convertView.getTag();

            holder.carname.setText(vehicle);

            // Position i indexes the flag arrays directly, which relies on the list never holding
            // more than the five slots.
            if(mBindPayVehicles[i] == 1){//该车辆已绑定支付
                holder.bindtypepay.setVisibility(View.VISIBLE);
            }else{
                holder.bindtypepay.setVisibility(View.GONE);
            }

            if(mBindAlertVehicles[i] == 1){
               holder.bindtypealert.setVisibility(View.VISIBLE);
            }else{
                holder.bindtypealert.setVisibility(View.GONE);
            }

            // A flag already set disables that row's bind link and greys it out; the other rows
            // keep an enabled link in the highlight colour.
            if(holder.bindtypepay.getVisibility() == View.VISIBLE){
                holder.bindpay.setTextColor(getResources().getColor(R.color.hintcolor));//灰色字体
                holder.bindpay.setEnabled(false);
            }else{
                holder.bindpay.setTextColor(getResources().getColor(R.color.navi_start));//蓝色字体
                holder.bindpay.setEnabled(true);
            }
            if(holder.bindtypealert.getVisibility() == View.VISIBLE){//灰色字体
                holder.bindalert.setTextColor(getResources().getColor(R.color.hintcolor));
                holder.bindalert.setEnabled(false);
            }else{
                holder.bindalert.setTextColor(getResources().getColor(R.color.navi_start));
                holder.bindalert.setEnabled(true);
            }

            // The delete button is enabled here as well as in notifyBottomManagerView, so it
            // matches the selection after any redraw.
            if(mSelectedVehiclesList.size() <= 0){
                mDeleteBtn.setEnabled(false);
            }else{
                mDeleteBtn.setEnabled(true);
            }

            if(mSeceMode == SECE_DISPLAY_MODE){
                holder.checkBox.setVisibility(View.GONE);
                holder.orderLayout.setVisibility(View.VISIBLE);
                holder.editImage.setVisibility(View.GONE);
            }else if(mSeceMode == SECE_MANAGE_MODE){
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.orderLayout.setVisibility(View.GONE);
                holder.editImage.setVisibility(View.VISIBLE);
                // The tag is set before setChecked because a recycled box may still have the
                // shared listener attached. That listener reads the tag, so the call only confirms
                // this vehicle's existing selection state instead of changing another vehicle's.
                holder.checkBox.setTag(vehicle);
                if(mSelectedVehiclesList.contains(vehicle)){
                    holder.checkBox.setChecked(true);
                }else{
                    holder.checkBox.setChecked(false);
                }
                // One shared listener serves all rows; it tells rows apart only by the vehicle
                // name in the box's tag.
                holder.checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
            }else{//既不是显示也不是编辑模式那就是无车辆模式
                changeSecMode(SECE_NOTORDER_MODE);
            }

            // A new listener is attached on each bind, so the edit icon always belongs to the row
            // currently shown in this view.
            holder.setEditOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goFragment(AddNewVehiclesFragment.newInstance(),"AddNewVehiclesFragment","AddNewVehiclesFragment");
                }
            });

            // The array is passed through the tag and the position i is captured in the listener.
            // A click therefore clears every slot and marks only this row, which keeps a single
            // bound vehicle per array.
            holder.bindalert.setTag(mBindAlertVehicles);//将需要修改的组打包传递进去
            holder.bindalert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] bindArray = (int[])v.getTag();
                    for(int n=0;n<bindArray.length;n++){
                        bindArray[n] = 0;
                    }

                    // notifyDataSetChanged redraws all rows, so the previously bound row gets its
                    // link enabled again.
                    bindArray[i] = 1;
                    VehiclesManagerAdapter.this.notifyDataSetChanged();
                }
            });
            holder.bindpay.setTag(mBindPayVehicles);//将需要修改的组打包传递进去
            holder.bindpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] bindArray = (int[])v.getTag();
                    for(int n=0;n<bindArray.length;n++){
                        bindArray[n] = 0;
                    }
                    bindArray[i] = 1;
                    VehiclesManagerAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The tag holds the vehicle name set in getView. The contains checks make repeated
                // calls with the same state harmless, which matters because setChecked on recycled
                // rows fires this listener.
                String vehicle = (String)compoundButton.getTag();
                if(b){
                    if(!mSelectedVehiclesList.contains(vehicle)){
                        mSelectedVehiclesList.add(vehicle);
                    }
                }else{
                    if(mSelectedVehiclesList.contains(vehicle)){
                        mSelectedVehiclesList.remove(vehicle);
                    }
                }
                notifyBottomManagerView();
            }
        };
    }
    /**
     * checkVehicleNum runs before the redraw, so the add button and the limit text match the
     * current list size.
     */
    private void notifyAdapter(){
        checkVehicleNum();
        if(mVehiclesManagerAdapter != null){
            mVehiclesManagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run after every selection change, so the delete button's enabled state and the
     * select-all label and tag stay in step with the selection.
     */
    private void notifyBottomManagerView(){
        if(mSelectedVehiclesList.size() <= 0){
            mDeleteBtn.setEnabled(false);
        }else{
            mDeleteBtn.setEnabled(true);
        }

        if(mSelectedVehiclesList.size() == mAllVehiclesList.size()){
            mChooseAllBtn.setText(R.string.sece_cancleall);
            mChooseAllBtn.setTag(CHOOSE_NONE_MODE);
        }else{
            mChooseAllBtn.setText(R.string.sece_chooseall);
            mChooseAllBtn.setTag(CHOOSE_ALL_MODE);
        }
    }
    /**
     * The empty-list branch leaves the finish, manage and add buttons as they were and only swaps
     * the layouts; every branch ends with a redraw of the rows.
     */
    private void changeSecMode(int mode){
        mSeceMode = mode;
        if(mode == SECE_DISPLAY_MODE){
            mVehislesLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            mManagerBtnLayout.setVisibility(View.GONE);
            mFinishBtn.setVisibility(View.GONE);
            mManagerBtn.setVisibility(View.VISIBLE);
            mAddNewBtn.setVisibility(View.VISIBLE);
        }else if(mode == SECE_MANAGE_MODE){
            mVehislesLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            mManagerBtnLayout.setVisibility(View.VISIBLE);
            mFinishBtn.setVisibility(View.VISIBLE);
            mManagerBtn.setVisibility(View.GONE);
            mAddNewBtn.setVisibility(View.GONE);
            notifyBottomManagerView();
        }else{
            mVehislesLayout.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mManagerBtnLayout.setVisibility(View.GONE);
        }
        notifyAdapter();
    }
    @Override
    public void onGoBack() {
        goBack();
    }

    /**
     * Stored as the row view's tag, so recycled rows reuse the views already found instead of
     * searching for them again.
     */
    class ViewHolder{
        TextView carname;
        CheckBox checkBox;
        View orderLayout;
        ImageView editImage;

        TextView bindalert;
        TextView bindpay;

        TextView bindtypepay;
        TextView bindtypealert;

        public void setEditOnclickListener(View.OnClickListener listener){
            this.editImage.setOnClickListener(listener);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_choose_vehicle;
    }

    /**
     * Chooses between the empty layout and display mode from the list size alone, so manage mode
     * is always left here.
     */
    private void refrashMode(){
        if(mAllVehiclesList.size() <= 0){
            changeSecMode(SECE_NOTORDER_MODE);
        }else{
            changeSecMode(SECE_DISPLAY_MODE);
        }
    }

    /**
     * Hides the limit message and enables adding below five vehicles. From five vehicles on, it
     * shows the message and disables the add button.
     */
    private void checkVehicleNum(){
        if(mAllVehiclesList.size() < 5){
            mVehicleRule.setVisibility(View.GONE);
            mAddNewBtn.setEnabled(true);
        }else{
            mVehicleRule.setVisibility(View.VISIBLE);
            mAddNewBtn.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refrashMode();
    }
}
