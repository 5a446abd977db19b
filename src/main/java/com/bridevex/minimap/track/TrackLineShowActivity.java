/*
 * Shows a list of recorded track lines for the city the user is currently located in, and opens
 * one of them on a map when tapped. onCreate builds the list adapter, then runs the city query if
 * the device is online and the user is logged in. Once the query returns, three more requests per
 * entry fetch the track picture, the owner's avatar and the owner's name, and each reply updates
 * that entry and redraws the list. A tap fetches the chosen track's coordinates and turns them
 * into TrackPointEntry objects. It stores the entry and points through PreferencesUtil and then
 * starts MapHttpTrackDetailActivity.
 */
package com.bridevex.minimap.track;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.global.CMNetWorkTools;
import com.bridevex.birdmap.global.bean.util.CenterCityHelper;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.menu_util.PreferencesUtil;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.ui.CmccCircleProgress;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.net.ApCoordinate;
import com.bridevex.minimap.track.net.ApImageid;
import com.bridevex.minimap.track.net.ApTrackLinesEntry;
import com.bridevex.minimap.track.net.ApTrackUser;
import com.bridevex.minimap.track.net.ApTrackid;
import com.bridevex.minimap.track.net.GetImageBaseRequester;
import com.bridevex.minimap.track.net.TrackLinesGetOneRequester;
import com.bridevex.minimap.track.net.TrackLinesGetUserInfoRequester;
import com.bridevex.minimap.track.net.TrackLinesQueryByCityCodeRequester;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackLineShowActivity extends BaseActivity {

    /**
     * Assigned by the adapter's constructor and used by getView to inflate rows, so it is null
     * until setData has run.
     */
    private LayoutInflater inflater;
    /**
     * Holds null until the city query succeeds, then the list that came back; onTrackLineClick
     * indexes into it with the clicked row position, so it must be the same list the adapter
     * shows.
     */
    public List<TrackLineEntry> xunji_list;
    private ListView xunji_listview;
    private LinearLayout save_track_show_detail;
    private ImageView title_goback;
    TextView no_data_tv;
    private FavoritesXunjiAdapter favoritesXunjiBeanAdapter;
    private CustomWaitingDialog waitDialog;

    /**
     * Caches the views of one row; it is stored on the row view with setTag and read back when the
     * ListView reuses that view.
     */
    class TrackLineViewHolder {
        public ImageView head_img = null;
        public TextView name_txt = null;
        public TextView addr_txt = null;
        /**
         * Written only when a row is first inflated, so a reused row keeps the position it was
         * created for.
         */
        public int position = 0;
        public TrackLineEntry item_data = null;
        public TextView type_txt = null;
        public View select_item;
        public ImageView head_img_smal = null;
        public TextView head_name = null;//用户名
        /**
         * Its visibility changes only when a track picture is present; the placeholder branch
         * leaves it as it is.
         */
        public CmccCircleProgress circleprogresstrack = null;//加载动画
        public TextView favorites_trave_item_addr_zuo = null;//起点-终点
        ImageView savepoi_xing;
    }

    class FavoritesXunjiAdapter extends BaseAdapter {

        List<TrackLineEntry> list_ = null;
        boolean isDelete = false;

        public FavoritesXunjiAdapter(Context context, List<TrackLineEntry> list_) {
            inflater = LayoutInflater.from(context);
            this.list_ = list_;
        }

        /**
         * Replaces the list and redraws every visible row; the query callbacks call this again
         * each time one entry gains a picture, avatar or name.
         */
        public void setList_(List<TrackLineEntry> list_) {
            this.list_ = list_;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The list is null before the first query reply, so the ListView shows no rows.
            if (list_ == null) {
                return 0;
            } else {
                return list_.size();
            }
        }

        public void enterRouteDelete(boolean isDelete) {
            this.isDelete = isDelete;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int index) {
            return list_.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            TrackLineEntry map_routers = list_.get(position);
            TrackLineViewHolder holder = null;
            // A row layout is inflated only when the ListView has no view to reuse; otherwise the
            // holder saved in the tag is read back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bird_save_trave_listview_item, null);
                holder = new TrackLineViewHolder();
                holder.position = position;
                holder.savepoi_xing = (ImageView) convertView.findViewById(R.id.savepoi_xing);
                holder.head_img = (ImageView) convertView.findViewById(R.id.favorites_route_item_head_img);
                holder.name_txt = (TextView) convertView.findViewById(R.id.favorites_trave_item_name);
                holder.addr_txt = (TextView) convertView.findViewById(R.id.favorites_trave_item_addr);
                holder.select_item = convertView.findViewById(R.id.check_select);
                holder.type_txt = (TextView) convertView.findViewById(R.id.favorites_trave_item_type);
                holder.head_img_smal = (ImageView) convertView.findViewById(R.id.head_img_smal);
                holder.head_name = (TextView) convertView.findViewById(R.id.trave_item_name);
                holder.circleprogresstrack = (CmccCircleProgress) convertView.findViewById(R.id.circleprogresstrack);
                holder.favorites_trave_item_addr_zuo = (TextView) convertView.findViewById(R.id.favorites_trave_item_addr_zuo);
                convertView.setTag(holder);
            } else {
                holder = (TrackLineViewHolder) convertView.getTag();
            }
            holder.item_data = map_routers;
            // The selection checkbox is hidden on every bind, so rows never show it.
            holder.select_item.setVisibility(View.GONE);
            // The picture is shown only when the Base64 text is non-empty and not the literal
            // string "null"; anything else gets the placeholder drawable.
            if (!TextUtils.isEmpty(map_routers.getHttpTrackPicBase64()) && !map_routers.getHttpTrackPicBase64().equals("null")) {
                holder.circleprogresstrack.setVisibility(View.GONE);
                holder.head_img.setVisibility(View.VISIBLE);
                holder.head_img.setImageBitmap(convertStringToIcon(map_routers.getHttpTrackPicBase64()));
            } else {
                holder.head_img.setImageResource(R.drawable.trave_test);
            }
            // The avatar is decoded on every bind and drawn as a circle; convertStringToIcon
            // returns null when the text does not decode.
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), convertStringToIcon(map_routers.getHeadbase64()));
            drawable.setCircular(true);
            holder.head_img_smal.setImageDrawable(drawable);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            holder.favorites_trave_item_addr_zuo.setText(map_routers.getTrackLineStartName() + "-" + map_routers.getTrackLineEndName());
            holder.name_txt.setText(map_routers.getTrackLineName());
            holder.head_name.setText(map_routers.getUserName());
            // The created time is a string of epoch milliseconds; for example "0" shows as the
            // epoch start in the device time zone, and non-numeric text throws
            // NumberFormatException from Long.valueOf.
            holder.addr_txt.setText(dateFormat.format(new Date(Long.valueOf(map_routers.getCreatedTime()))));
            DecimalFormat df = new DecimalFormat("0.00");
            // The stored total is divided by 1000 and shown as kilometres with two decimals; for
            // example "2500" becomes "2.50". Types other than "car" and "walk" clear type_txt, so a
            // recycled row does not keep its earlier text.
            if ("car".equals(map_routers.getTrackLineType())) {
                holder.type_txt.setText("驾车" + df.format(Float.valueOf(map_routers.getTotalKilometres()) / 1000.0f) + "公里");
            } else if ("walk".equals(map_routers.getTrackLineType())) {
                holder.type_txt.setText("步行" + df.format(Float.valueOf(map_routers.getTotalKilometres()) / 1000.0f) + "公里");
            } else {
                holder.type_txt.setText("");
            }
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xunji_layout);
        xunji_listview = (ListView) findViewById(R.id.xunji_listview);
        no_data_tv = (TextView) findViewById(R.id.no_data_tip);
        save_track_show_detail = (LinearLayout) findViewById(R.id.save_track_show_detail);
        save_track_show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TrackLineShowActivity.this, TrackingActivity.class);
                startActivity(intent);
            }
        });
        setData();

        waitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this, R.string.sns_dialog_loading, false, null);
        waitDialog.setCanceledOnTouchOutside(false);
        //数据
        if (isNetWork() && CMLoginManager.instance().isLogin()) {
            queryTrackLines();
        } else {
            Toast.makeText(this, "请联网在进行查询", Toast.LENGTH_SHORT).show();
        }
        title_goback = (ImageView) findViewById(R.id.title_goback);
        title_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows the waiting dialog and requests all track lines for the current city; the reply fills
     * the adapter and starts three follow-up requests per entry.
     */
    private void queryTrackLines() {
        if (waitDialog != null) {
            waitDialog.show();
        }
        TrackLinesQueryByCityCodeRequester.TrackLinesQueryByCityCodeParam param = new TrackLinesQueryByCityCodeRequester.TrackLinesQueryByCityCodeParam();
        // The located city code, with "" as the default, is resolved through CenterCityHelper, and
        // the code of the city it returns is sent.
        param.citycode = CenterCityHelper.queryCity(AutoNaviSettingConfig.instance().getCurrentLocateCityCode(""), true)
                .getCityCode();
        TrackLinesQueryByCityCodeRequester trackLinesQueryByCityCodeRequester = new TrackLinesQueryByCityCodeRequester(this, param);
        trackLinesQueryByCityCodeRequester.request(new HttpTaskAp.ApListener<List<TrackLineEntry>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onFinished(HttpResponseAp<List<TrackLineEntry>> listHttpResponseAp) {
                final List<TrackLineEntry> trackLines = listHttpResponseAp.getInput();
                xunji_list = trackLines;
                // The dialog closes as soon as the list arrives, before any picture, avatar or
                // name request is sent.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // An empty or null reply shows the no-data text and returns without sending any
                // follow-up requests or touching the adapter.
                if (xunji_list == null || xunji_list.size() <= 0) {
                    no_data_tv.setVisibility(View.VISIBLE);
                    return;
                } else {
                    no_data_tv.setVisibility(View.GONE);
                }
                favoritesXunjiBeanAdapter.setList_(xunji_list);

                // Each entry gets three independent requests, so five entries send fifteen
                // requests and can cause fifteen redraws; replies may arrive in any order, and
                // each changes only its own entry.
                for (final TrackLineEntry trackLineEntry : trackLines) {
                    ApImageid imageid = new ApImageid();
                    imageid.setImageid(trackLineEntry.getHttpTrackPicID());
                    GetImageBaseRequester getTrackLinesPicRequester = new GetImageBaseRequester(TrackLineShowActivity.this, imageid);
                    getTrackLinesPicRequester.request(new HttpTaskAp.ApListener<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd() {
                        }

                        @Override
                        public void onFinished(HttpResponseAp<String> stringHttpResponseAp) {
                            try {
                                // The reply is parsed as a JSON object whose "base64" field
                                // becomes the track picture; on a JSONException the stack trace is
                                // printed and the row keeps the placeholder.
                                JSONObject jsonObject = new JSONObject(stringHttpResponseAp.getInput());
                                String base64 = jsonObject.getString("base64");
                                trackLineEntry.setHttpTrackPicBase64(base64);
                                xunji_list = trackLines;
                                favoritesXunjiBeanAdapter.setList_(xunji_list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Failures are ignored, so that row keeps its placeholder picture.
                        @Override
                        public void onError(Exception error, int errCode) {
                        }
                    });

                    ApImageid imageid1 = new ApImageid();
                    imageid1.setImageid(trackLineEntry.getHeadpicid());
                    GetImageBaseRequester getTrackLinesPicRequester1 = new GetImageBaseRequester(TrackLineShowActivity.this, imageid1);
                    getTrackLinesPicRequester1.request(new HttpTaskAp.ApListener<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd() {
                        }

                        @Override
                        public void onFinished(HttpResponseAp<String> stringHttpResponseAp) {
                            try {
                                // Same parsing as the track picture, but the "base64" field
                                // becomes the owner's avatar used by head_img_smal.
                                JSONObject jsonObject = new JSONObject(stringHttpResponseAp.getInput());
                                String base64 = jsonObject.getString("base64");
                                trackLineEntry.setHeadbase64(base64);
                                xunji_list = trackLines;
                                favoritesXunjiBeanAdapter.setList_(xunji_list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception error, int errCode) {
                        }
                    });
                    // The owner is looked up by the entry's phone number, sent as the msisdn, and
                    // the reply's "name" field becomes the user name shown on the row.
                    ApTrackUser user = new ApTrackUser();
                    user.setMsisdn(trackLineEntry.getPhone());
                    TrackLinesGetUserInfoRequester trackLinesGetUserInfoRequester = new TrackLinesGetUserInfoRequester(TrackLineShowActivity.this, user);
                    trackLinesGetUserInfoRequester.request(new HttpTaskAp.ApListener<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd() {
                        }

                        @Override
                        public void onFinished(HttpResponseAp<String> stringHttpResponseAp) {
                            try {
                                JSONObject jsonObject = new JSONObject(stringHttpResponseAp.getInput());
                                String name = jsonObject.getString("name");
                                trackLineEntry.setUserName(name);
                                xunji_list = trackLines;
                                favoritesXunjiBeanAdapter.setList_(xunji_list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception error, int errCode) {
                        }
                    });
                }
            }

            // On failure only the dialog is closed; the no-data text and the list stay as they
            // were.
            @Override
            public void onError(Exception error, int errCode) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * xunji_list is still null when onCreate calls this, so the adapter starts empty and is filled
     * later through setList_.
     */
    private void setData() {
        favoritesXunjiBeanAdapter = new FavoritesXunjiAdapter(this, xunji_list);
        favoritesXunjiBeanAdapter.enterRouteDelete(false);
        xunji_listview.setAdapter(favoritesXunjiBeanAdapter);
        xunji_listview.setItemsCanFocus(true);
        xunji_listview.startLayoutAnimation();
        xunji_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onTrackLineClick(position);
            }
        });
    }


    /**
     * Reports whether CMNetWorkTools sees a usable network connection.
     */
    public boolean isNetWork() {
        if (!CMNetWorkTools.isNetWorkAvailable(this)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    /**
     * Back closes this screen directly; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Fetches the full coordinates of the tapped track and opens the detail map; it needs a
     * network and a logged-in user, otherwise only a toast is shown.
     */
    private void onTrackLineClick(final int position) {
        //历史轨迹的点击
        List<TrackPointEntry> list = new ArrayList<TrackPointEntry>();
        list.clear();
        if (!isNetWork() || !CMLoginManager.instance().isLogin()) {
            Toast.makeText(this, "请检查您的网络状态和登录状态", Toast.LENGTH_SHORT).show();
            return;
        }
        // An entry with an empty server track id does nothing on tap, and no toast is shown.
        if (!TextUtils.isEmpty(xunji_list.get(position).getHttpTrackID())) {
            ApTrackid trackid = new ApTrackid();
            trackid.setTrackid(xunji_list.get(position).getHttpTrackID());
            if (waitDialog != null) {
                waitDialog.show();
            }
            TrackLinesGetOneRequester trackLinesGetOneRequester = new TrackLinesGetOneRequester(this, trackid);
            trackLinesGetOneRequester.request(new HttpTaskAp.ApListener<ApTrackLinesEntry>() {
                @Override
                public void onStart() {

                }

                // onEnd and onError both close the dialog, so it is closed whichever callback
                // runs.
                @Override
                public void onEnd() {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                }

                @Override
                public void onFinished(HttpResponseAp<ApTrackLinesEntry> apApTrackLinesEntryHttpResponseAp) {
                    final ApTrackLinesEntry apTrackLinesEntry = apApTrackLinesEntryHttpResponseAp.getInput();
                    List<ApCoordinate> list = apTrackLinesEntry.getCoordinates();
                    List<TrackPointEntry> list1 = new ArrayList<TrackPointEntry>();
                    list1.clear();
                    // The coordinate type sets two string fields: "0" leaves both empty, "1" sets
                    // the mileage marker to "1", and "2" and "3" both set the mileage marker "1"
                    // and collection "2". Any other type leaves both fields unset.
                    for (ApCoordinate apCoordinate:list) {
                        TrackPointEntry entry = new TrackPointEntry();
                        entry.setDirection(apCoordinate.getDirection());
                        // The server's cy becomes the latitude and cx the longitude.
                        entry.setLatitude(apCoordinate.getCy());
                        entry.setLongitude(apCoordinate.getCx());
                        if (apCoordinate.getType().equals("0")){
                            entry.setPointMileagePointNum("");
                            entry.setIsCollection("");
                        }
                        if (apCoordinate.getType().equals("1")){
                            entry.setPointMileagePointNum("1");
                            entry.setIsCollection("");
                        }
                        if (apCoordinate.getType().equals("2")){
                            entry.setPointMileagePointNum("1");
                            entry.setIsCollection("2");
                        }
                        if (apCoordinate.getType().equals("3")){
                            entry.setPointMileagePointNum("1");
                            entry.setIsCollection("2");
                        }
                        list1.add(entry);
                    }
                    // The intent carries only the position; the entry, the converted points and
                    // the raw coordinates are stored through PreferencesUtil before the activity
                    // starts.
                    Intent intent = new Intent(TrackLineShowActivity.this, MapHttpTrackDetailActivity.class);
                    intent.putExtra("position", position);
                    PreferencesUtil.setmTrackLineEntry(TrackLineShowActivity.this, xunji_list.get(position));
                    PreferencesUtil.setHttpPoints(TrackLineShowActivity.this, list1);
                    PreferencesUtil.setApHttpPoints(TrackLineShowActivity.this, list);
                    startActivity(intent);
                }

                @Override
                public void onError(Exception error, int errCode) {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(TrackLineShowActivity.this, "当前数据未同步", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Decodes Base64 text into a Bitmap; any exception, including null or malformed input, returns
     * null, and so do bytes that BitmapFactory cannot read as an image.
     */
    public static Bitmap convertStringToIcon(String st) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap =
                    BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
