/*
 * Shows a list of POIs in a dialog, with the ones offering runtime parking moved to the front.
 * When a parking order is known and the user is logged in, each parking row also shows its free
 * and total space counts. Arguments set by newInstance are read and reordered in onCreate, and the
 * view is bound to an inner adapter that draws each row from the shared mPoiArr. onStart checks
 * the shared order status and, when an order exists, registers per-POI info tasks whose results
 * redraw the list on the main thread; onStop cancels those tasks and unregisters the notifier.
 * Tapping a row hands the chosen POI to the target fragment.
 */
package com.bridevex.birdmap.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.bridevex.birdmap.net.msp.IOrderNotifier;
import com.bridevex.birdmap.net.msp.OrderManager;
import com.bridevex.birdmap.net.msp.OrderSync;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.tasks.RuntimeParkOrderTask;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RealTimeFragmentDialog extends DialogFragment implements View.OnClickListener, IOrderNotifier,
    OrderSync.Notifier {

    /**
     * Bundle keys; POI_ARRAY, DIALOG_TITLE, NAVI_TYPE and STYLE_NUMBER are written by newInstance
     * and read back under the same names.
     */
    public static final String POI_ARRAY = "POI_ARRAY";

    public static final String DIALOG_TITLE = "DIALOG_TITLE";

    public static final String STYLE_NUMBER = "style_number";

    public static final String NAVI_TYPE = "NAVI_TYPE";

    public static final String PARKING_ORDER = "PARKING_ORDER";

    /**
     * Number of runtime-parking POIs at the head of mPoiArr after sortParkingPoi. The row at index
     * mHashParkingNum - 1 gets the big border that ends that group, and 0 means there are none.
     */
    private int mHashParkingNum = 0;

    /**
     * Order status last read in processRuntimePark. It starts false, so until the status arrives
     * the order icon depends only on POI support and counts show as an asterisk.
     */
    private boolean mIsOrder = false;

    /**
     * Locale.US fixes the decimal separator to a dot, so getView can parse the formatted text back
     * with Double.parseDouble.
     */
    private DecimalFormat decimal = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

    private ListView mListView;

    private RealTimeParkingAdapter mRealTimeParkingAdapter = null;

    private TextView title_txt;

    private TextView cancle_txt;

    /**
     * Shared by the dialog and the adapter. After getData it holds the reordered array, not the
     * order passed in the arguments.
     */
    private POI[] mPoiArr;

    private String mTitle;

    private ImageView img_order;

    private int mNavi_type;

    /**
     * Moves icon and list updates from status and info callbacks onto the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Per-dialog task manager; processRuntimePark and onStop unregister all of its tasks before
     * adding new ones or stopping.
     */
    private RuntimeParkTaskManager mRuntimeParkTask = RuntimeParkTaskManager.newInstance();

    private CMLoginManager loginManager = CMLoginManager.instance();

    private boolean mRuntimeParkOrder = false;

    public static RealTimeFragmentDialog newInstance(int style_number, POI[] poi, int navi_type, String title) {
        RealTimeFragmentDialog realtimefragment = new RealTimeFragmentDialog();
        Bundle arg = new Bundle();
        arg.putInt(STYLE_NUMBER, style_number);
        arg.putSerializable(POI_ARRAY, poi);
        arg.putString(DIALOG_TITLE, title);
        arg.putInt(NAVI_TYPE, navi_type);
        realtimefragment.setArguments(arg);
        return realtimefragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragent_notitle);
    }

    /**
     * Reads the dialog arguments.
     */
    private void getData() {
        mPoiArr = (POI[])getArguments().getSerializable(POI_ARRAY);
        // sortParkingPoi both returns the count and overwrites mPoiArr with the reordered array.
        // It must therefore run after the array is read and before the adapter is built.
        mHashParkingNum = sortParkingPoi(mPoiArr);
        mTitle = getArguments().getString(DIALOG_TITLE);
        mNavi_type = getArguments().getInt(NAVI_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_real_time_fragment_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initView(View view) {
        mListView = (ListView)view.findViewById(R.id.park_list);
        title_txt = (TextView)view.findViewById(R.id.dialog_title);
        cancle_txt = (TextView)view.findViewById(R.id.btn_dialog_cancel);
        img_order = (ImageView)view.findViewById(R.id.img_order);
        // The order icon shows only while no order is known and at least one POI supports runtime
        // parking; processRuntimePark hides it once an order is confirmed.
        boolean isParking = checkAllPoiIsSupParking(mPoiArr);
        if (!mIsOrder && isParking) {
            img_order.setVisibility(View.VISIBLE);
        } else {
            img_order.setVisibility(View.GONE);
        }
        initLayout();
    }

    /**
     * Returns true as soon as one POI reports runtime parking; a null or empty array gives false.
     */
    private boolean checkAllPoiIsSupParking(POI[] poi) {
        boolean isParking = false;
        if (null != poi && poi.length > 0) {
            for (int i = 0; i < poi.length; i++) {
                if (poi[i].hasRuntimePark()) {
                    isParking = true;
                    break;
                }
            }
            return isParking;
        }
        return false;
    }

    private void parkingOrderRequest() {
        new RuntimeParkOrderTask(getActivity(), new RuntimeParkOrderTask.OnRuntimeParkOrderListener() {
            @Override
            public void onOrder(boolean isOrdered) {
                mRuntimeParkOrder = isOrdered;
                boolean hasRuntipark = checkAllPoiIsSupParking(mPoiArr);
                if (!mRuntimeParkOrder && hasRuntipark) {
                    img_order.setEnabled(true);
                    img_order.setVisibility(View.VISIBLE);
                } else {
                    img_order.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    private void initLayout() {
        title_txt.setText(mTitle);
        cancle_txt.setOnClickListener(this);
        img_order.setOnClickListener(this);
        mRealTimeParkingAdapter = new RealTimeParkingAdapter();
        mListView.setAdapter(mRealTimeParkingAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Without a target fragment the tap is ignored and the dialog stays open.
                // Otherwise the POI at the tapped position of the reordered array and the
                // navigation type are sent back through onActivityResult with request code 16 and
                // RESULT_OK.
                Fragment fragment = getTargetFragment();
                if (fragment != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", mPoiArr[pos]);
                    bundle.putInt("navitype", mNavi_type);
                    intent.putExtras(bundle);
                    fragment.onActivityResult(16, Activity.RESULT_OK, intent);
                    dismiss();
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                dismiss();
                break;
            case R.id.img_order:
                // Opens the runtime parking order flow and leaves the dialog open.
                OrderManager.instance(getActivity()).openRuntimeParkOrder();
                break;
        }
    }

    /**
     * Reads its count and rows from the outer mPoiArr on every call, so any change to that array
     * needs notifyDataSetChanged.
     */
    class RealTimeParkingAdapter extends BaseAdapter {
        /**
         * Rotation pivot for the direction arrow, cached from the first row's drawable; 0 means it
         * has not been measured yet.
         */
        private float mDirectionMatricX = 0;

        private float mDirectionMatricY = 0;

        @Override
        public int getCount() {
            return mPoiArr.length;
        }

        @Override
        public Object getItem(int i) {
            return mPoiArr[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.real_time_parking_layout, null);
                holder.txt_info = (TextView)convertView.findViewById(R.id.poi_name);
                holder.txt_destance = (TextView)convertView.findViewById(R.id.poi_destance);
                holder.txt_desc = (TextView)convertView.findViewById(R.id.poi_desc);
                holder.txt_addr = (TextView)convertView.findViewById(R.id.poi_address);
                holder.txt_hasPark = (TextView)convertView.findViewById(R.id.hasrunpark);
                holder.txt_number = (TextView)convertView.findViewById(R.id.rest_number);
                holder.img_direction = (ImageView)convertView.findViewById(R.id.direction_img);
                holder.txt_bordersmall = (TextView)convertView.findViewById(R.id.border_small);
                holder.txt_borderbig = (TextView)convertView.findViewById(R.id.border_big);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            if (mDirectionMatricX == 0) {
                // The intrinsic size is halved in int arithmetic before it is stored as a float,
                // so a drawable 25 pixels wide gives a pivot of 12.
                mDirectionMatricX = holder.img_direction.getDrawable().getIntrinsicWidth() / 2;
            }
            if (mDirectionMatricY == 0) {
                mDirectionMatricY = holder.img_direction.getDrawable().getIntrinsicHeight() / 2;
            }

            // 720 marks an unknown direction
            if (mPoiArr[position].degree == 720.0f) {
                holder.img_direction.setVisibility(View.GONE);
            } else {
                Matrix mMatrix = new Matrix();
                // Rotates the arrow about its centre by 90 minus the POI degree. A degree of 0
                // turns it 90 degrees, and a degree of 90 leaves it as drawn.
                mMatrix.postRotate(90.0f - mPoiArr[position].degree, mDirectionMatricX, mDirectionMatricY);
                holder.img_direction.setImageMatrix(mMatrix);
                holder.img_direction.setVisibility(View.VISIBLE);
            }

            // With two parking POIs, row 1 gets the big border and every other row the small one.
            // With none, every row gets the small border.
            if (mHashParkingNum == 0 || position != mHashParkingNum - 1) {
                holder.txt_bordersmall.setVisibility(View.VISIBLE);
                holder.txt_borderbig.setVisibility(View.GONE);
            } else {
                holder.txt_bordersmall.setVisibility(View.GONE);
                holder.txt_borderbig.setVisibility(View.VISIBLE);
            }
            int destance = mPoiArr[position].mDistance;
            if (destance >= 0) {
                holder.txt_destance.setVisibility(View.VISIBLE);
                if (destance >= 1000) {
                    // Distances of 1000 m or more are shown in km with one decimal: 1234 becomes
                    // 1.234, is formatted as 1.2 and is printed as 1.2km, while 1000 prints as
                    // 1.0km.
                    double dis = Double.parseDouble(decimal.format((destance) / 1000.0));
                    holder.txt_destance.setText(dis + "km");
                } else {
                    holder.txt_destance.setText(mPoiArr[position].mDistance + "m");
                }
            } else {
                // A negative distance hides both the distance and the direction arrow, overriding
                // the arrow visibility set above.
                holder.txt_destance.setVisibility(View.GONE);
                holder.img_direction.setVisibility(View.GONE);
            }
            // True only when the POI supports runtime parking and both its total and left counts
            // are positive.
            boolean hasParking = !mPoiArr[position].hasRuntimePark()
                || (mPoiArr[position].getRuntimeParkTotal() <= 0 || mPoiArr[position].getRuntimeParkLeftCount() <= 0) ? false
                : true;
            if (hasParking) {
                holder.txt_number.setVisibility(View.VISIBLE);
                holder.txt_hasPark.setVisibility(View.VISIBLE);
                // Exact left/total counts, for example 3/20, are shown only when an order is known
                // and the user is logged in; otherwise the row shows a single asterisk.
                if (mIsOrder && loginManager.isLogin()) {
                    holder.txt_number.setText(mPoiArr[position].getRuntimeParkLeftCount() + "/"
                            + mPoiArr[position].getRuntimeParkTotal());
                } else {
                    holder.txt_number.setText("*");
                }
            } else {
                holder.txt_number.setVisibility(View.GONE);
                holder.txt_hasPark.setVisibility(View.GONE);
            }
            // position + 1 is added as ints before the string is joined, so row 0 reads "1."
            // followed by the POI's toString.
            holder.txt_info.setText(position + 1 + "." + getItem(position));
            holder.txt_desc.setText(mPoiArr[position].mAddr);
            holder.txt_addr.setText(mPoiArr[position].mAdminname + " " + mPoiArr[position].mCityName + " "
                    + mPoiArr[position].mProvincename);
            return convertView;
        }

        /**
         * Stores the order flag in the outer field and redraws the visible rows;
         * processRuntimePark calls this through the main handler.
         */
        private void notifyRuntimeeParkerOrderChanged(boolean isOrder) {
            mRuntimeParkOrder = isOrder;
            mRealTimeParkingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView txt_info;

        TextView txt_destance;

        TextView txt_desc;

        TextView txt_addr;

        TextView txt_hasPark;

        TextView txt_number;

        TextView txt_bordersmall;

        TextView txt_borderbig;

        ImageView img_direction;
    }

    @Override
    public void notifierOrderStatusChanged(boolean isOrder) {
        // Only a change to ordered triggers a reload; a change to not ordered leaves the icon and
        // list as they are.
        if (isOrder) {
            processRuntimePark(mPoiArr);
        }
    }

    @Override
    public void onFinished(ResultCode resultCode) {
        // Reruns processRuntimePark whatever the result code, so the order status is picked up
        // once the request has completed.
        processRuntimePark(mPoiArr);
    }

    @Override
    public void onIOException(IOException e) {

    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onUnsubscribe(String info) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the status check before registering as a notifier. If the status was never
        // requested, processRuntimePark starts the request and a later callback runs it again.
        processRuntimePark(mPoiArr);
        RuntimeParkOrderStatus.instance().addNotifier(this);
    }

    /**
     * Moves the POIs with runtime parking to the front of mPoiArr.
     * 
     * @param poi
     * @return the number of POIs with runtime parking
     */
    private int sortParkingPoi(POI[] poi) {
        // Builds the new order in a PoiList: first every runtime-parking POI in its original
        // order, then the rest. Example: A (parking), B, C (parking) becomes A, C, B and returns
        // 2. The array must not be null.
        PoiList poisArr = new PoiList();
        for (int count = 0; count < poi.length; count++) {
            if (poi[count].hasRuntimePark()) {
                poisArr.add(poi[count]);
            }
        }
        int hasRuntimeParking = poisArr.size();
        if (hasRuntimeParking <= 0) {
            // With no parking POIs, mPoiArr keeps the order it was given and the border logic
            // receives 0.
            return 0;
        }
        for (int i = 0; i < poi.length; i++) {
            POI mCurrPoi = poi[i];
            boolean isParking = false;
            for (int iPark = 0; iPark < hasRuntimeParking; iPark++) {
                // Matching is by identity, so only the parking POIs already added are skipped.
                if (mCurrPoi == poisArr.get(iPark)) {
                    isParking = true;
                    break;
                }
            }
            if (!isParking) {
                poisArr.add(mCurrPoi);
            }
        }
        // Replaces the shared field as a side effect; the argument array itself is not reordered.
        mPoiArr = poisArr.toArray();
        return hasRuntimeParking;

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the info tasks and stops status callbacks while the dialog is not started;
        // onStart sets both up again.
        mRuntimeParkTask.unRegisterAllTasks();
        RuntimeParkOrderStatus.instance().removeNotifier(this);
    }

    private void processRuntimePark(final POI[] pois) {
        // Clears tasks from any earlier run first, so repeated calls from onStart and the
        // callbacks do not leave older registrations active.
        mRuntimeParkTask.unRegisterAllTasks();
        boolean hasRuntimePark = false;
        for (POI poi : pois) {
            if (poi.hasRuntimePark()) {
                hasRuntimePark = true;
                break;
            }
        }
        if (!hasRuntimePark) {
            return;
        }
        RuntimeParkOrderStatus mRtParkOrderStatus = RuntimeParkOrderStatus.instance();
        // If the status has not been fetched yet, this starts the request and returns. The icon
        // and list keep their current state until a callback calls this method again.
        if (!mRtParkOrderStatus.isRequested()) {
            mRtParkOrderStatus.requestOrderStatus();
            return;
        }
        final boolean isOrder = mRtParkOrderStatus.isOrdered();
        mIsOrder = isOrder;
        // Posted to the main looper so the icon and list change on the UI thread, whichever thread
        // called this method.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                img_order.setVisibility(isOrder ? View.GONE : View.VISIBLE);
                mRealTimeParkingAdapter.notifyRuntimeeParkerOrderChanged(isOrder);
            }
        });
        // Without an order no counts are fetched, since rows then show only an asterisk.
        if (!isOrder) {
            return;
        }

        if (hasRuntimePark) {
            for (POI poi : pois) {
                // Registers one info task per POI. Each result redraws the whole list on the main
                // thread, and getView reads the counts from the POI objects.
                mRuntimeParkTask.registerRuntimeParkInfoTask(poi, new RuntimeParkTaskManager.RuntimeParkPoiInfoTrigger(poi) {
                    @Override
                    public void onRuntimeParkInfoRecieved(POI poi, String parkName, String address, String price,
                            int state, int totalCount, int leftCount) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mRealTimeParkingAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, true);
            }
            // Starts every registered request only after all of them have been registered.
            mRuntimeParkTask.requestAll();
        }
    }

}
