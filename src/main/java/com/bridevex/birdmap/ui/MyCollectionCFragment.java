/*
 * Shows the user's saved favorite places, plus optional home and company rows, and hands the
 * chosen place back as a serialized "POI" extra. initializeView binds the views and calls
 * initCollection. initCollection fills the home and company labels from BaseActivity, loads
 * favorites from FavoriteDataBaseHelper in reversed order, and starts a reverse geocode for the
 * entry named "我的位置" so its label and address fill in later. When a target fragment is set, the
 * pick reaches it through a direct onActivityResult call with request code 19. Otherwise the
 * fragment removes itself, or, on the settings path chosen by the isFromNavi argument, the host
 * activity finishes with RESULT_OK. onAttach requires a BaseActivity host, whose mEventCategory is
 * read in onClick and onActivityResult.
 */
package com.bridevex.birdmap.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.MyAddressActivity;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.module.ReverseGeocodeModule;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.InputMethodUtil;

import java.util.Collections;
import java.util.List;

public class MyCollectionCFragment extends BaseFragment implements View.OnClickListener, MineTitleBarLayout.OnBackClickListener {

    /**
     * Argument key for the isFromNavi flag; the click handler reads it with a default of true, so
     * a missing argument behaves like the navigation path.
     */
    private static final String FRAGMENT_ISFROMNAVI = "MyCollectionCFragment.isfromnavi";

    /**
     * Set in onAttach, which throws for any host that is not a BaseActivity, so later code can
     * read mEventCategory without a type check.
     */
    BaseActivity mActivity;

    private TextView mCollDescHome, mCollDescCompany;
    private ListView mCollectList;
    /**
     * Favorites in reversed database order; the adapter holds this same list reference, so a click
     * position indexes straight into it.
     */
    private List<POI> mPoi_list;
    private MineTitleBarLayout mTitleBar;
    private LinearLayout mLinear_collection_home, mLinear_collection_company;
    private CollectionAdapter mAdapter;
    /**
     * Index of the first entry named "我的位置", or -1 when there is none.
     */
    private int mMyIndex;
    /**
     * Copy of the host's mEventCategory, taken when the home or company row is tapped;
     * onActivityResult writes it back after handling category 65 or 67.
     */
    private int mSaveCategory;

    private boolean mIsFromNavi = true; //true是从导航界面跳过去的  false是从菜单过去的

    /**
     * The flag goes into the arguments rather than a field, so it survives fragment re-creation
     * and is read at click time.
     */
    public static MyCollectionCFragment newInstance(boolean isFromNavi) {
        MyCollectionCFragment fragment = new MyCollectionCFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FRAGMENT_ISFROMNAVI, isFromNavi);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Row view cache stored with setTag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView itemName;
        TextView itemDesc;
        Button btnDelete;
    }

    @Override
    protected void initializeView(View fragmentRootView, Bundle savedInstanceState) {
        mCollectList = (ListView) fragmentRootView.findViewById(R.id.list_mcollect);
        mTitleBar = (MineTitleBarLayout) fragmentRootView.findViewById(R.id.mmtitle);
        mCollDescHome = (TextView) fragmentRootView.findViewById(R.id.coll_desc);
        mCollDescCompany = (TextView) fragmentRootView.findViewById(R.id.coll_desc_company);
        mLinear_collection_home = (LinearLayout) fragmentRootView.findViewById(R.id.linear_collection_home);
        mLinear_collection_company = (LinearLayout) fragmentRootView.findViewById(R.id.linear_collection_company);
        mLinear_collection_company.setOnClickListener(this);
        mLinear_collection_home.setOnClickListener(this);
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setTitleName(getActivity().getResources().getString(R.string.frg_navi_collection));
        initCollection();
    }

    /**
     * Safe to call again after a delete: it re-reads home, company and favorites. When the
     * favorite list is null or empty it returns before setting an adapter or click listener.
     */
    private void initCollection() {
        POI poi;
        //我的家
        poi = BaseActivity.getMyHome(getActivity());
        if (poi != null) {
            // An entry whose name is "我的位置" shows its custom name instead; getMyPositionAdd later
            // writes that custom name from the reverse geocode.
            if ("我的位置".equals(poi.getmName())) {
                mCollDescHome.setText(poi.getCustomName());
            } else {
                mCollDescHome.setText(poi.getmName());
            }
        } else {
            // Hides the row when no home is saved; nothing in this method makes it visible again.
            mLinear_collection_home.setVisibility(View.GONE);
        }
        //我的公司
        poi = BaseActivity.getMyCompany(getActivity());
        if (poi != null) {
            if ("我的位置".equals(poi.getmName())) {
                mCollDescCompany.setText(poi.getCustomName());
            } else {
                mCollDescCompany.setText(poi.getmName());
            }
        } else {
            mLinear_collection_company.setVisibility(View.GONE);
        }

        mPoi_list = FavoriteDataBaseHelper.newInstance().getBeanToPoi();
        if (mPoi_list == null || mPoi_list.size() <= 0) {
            return;
        }
        // Reverses in place, for example database order A, B, C is displayed as C, B, A.
        Collections.reverse(mPoi_list);
        mAdapter = new CollectionAdapter(mPoi_list);
        mCollectList.setAdapter(mAdapter);

        // Runs after the adapter is set because the geocode callback calls notifyDataSetChanged on
        // mAdapter.
        getMyPositionAdd();

        mCollectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Read on every click instead of once, so the current arguments decide which
                // return path is used.
                mIsFromNavi = getArguments().getBoolean(FRAGMENT_ISFROMNAVI, true);
                if (mIsFromNavi) {
                    // 返回到目的地收藏列表 进行目的地选择
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", mPoi_list.get(i));
                    intent.putExtras(bundle);
                    if (getTargetFragment() != null) {
                        // Request code 19 is delivered by calling the target's onActivityResult
                        // directly, not through the framework, and goBack then pops this fragment.
                        getTargetFragment().onActivityResult(19, Activity.RESULT_OK, intent);
                        goBack();
                    } else {
                        // With no target fragment the pick is not delivered anywhere; the fragment
                        // is only removed.
                        getActivity().getSupportFragmentManager().beginTransaction().remove(MyCollectionCFragment.this).commit();
                    }
                    closeSoftKeyboard();
                } else {
                    // 我的设置 地址收藏 返回 收藏地址
                    Intent intent = new Intent(getActivity(), MyAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POI", mPoi_list.get(i));
                    intent.putExtras(bundle);
                    // Settings path: the result goes to whichever activity started the host, and
                    // the host is then finished.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    closeSoftKeyboard();
                }
            }
        });
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        getActivity().getSupportFragmentManager();
        switch (v.getId()) {
            case R.id.linear_collection_home:
                // Saves the host's category so that onActivityResult can restore it after handling
                // a home or company result.
                mSaveCategory = mActivity.mEventCategory;
                POI homePoi = BaseActivity.getMyHome(getActivity());
                if (homePoi == null) {
                    return;
                }
                Intent homeIntent = new Intent();
                Bundle homeBundle = new Bundle();
                homeBundle.putSerializable("POI", homePoi);
                homeIntent.putExtras(homeBundle);
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(19, Activity.RESULT_OK, homeIntent);
                    goBack();
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                }
                break;
            case R.id.linear_collection_company:
                POI poi = BaseActivity.getMyCompany(getActivity());
                mSaveCategory = mActivity.mEventCategory;
                if (poi == null) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("POI", poi);
                intent.putExtras(bundle);
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(19, Activity.RESULT_OK, intent);
                    goBack();
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                }
                break;
        }
    }

    /**
     * Wraps the same list as mPoi_list, so removing from data also removes from the fragment's
     * list; item ids are simply positions.
     */
    class CollectionAdapter extends BaseAdapter {
        private List<POI> data;

        private CollectionAdapter(List<POI> datas) {
            this.data = datas;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.collection_holder_item, null);
                holder.itemName = (TextView) contentView.findViewById(R.id.coll_name);
                holder.itemDesc = (TextView) contentView.findViewById(R.id.coll_desc);
                holder.btnDelete = (Button) contentView.findViewById(R.id.btnDelete);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            // Rows show the custom name rather than mName, so the "我的位置" entry displays its
            // geocoded description once it arrives.
            holder.itemName.setText(data.get(position).getCustomName().toString());
            String strAdd = data.get(position).getmAddr().toString();
            // A blank address hides the second line; for example "  " trims to length 0 and the
            // view is set to GONE.
            if (strAdd != null && strAdd.trim().length() > 0) {
                holder.itemDesc.setText(strAdd);
                holder.itemDesc.setVisibility(View.VISIBLE);
            } else {
                holder.itemDesc.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, so the captured position always matches
            // the row currently shown.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.tel_title, R.string.delete_select_favor,
                            R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deletes from the database first so that initCollection, which
                            // reloads from the database, no longer sees the entry. When the last
                            // favorite is removed, initCollection returns early; removing from
                            // data and notifying the old adapter is then what empties the list.
                            FavoriteDataBaseHelper.newInstance().deleteFavoriteBean(data.get(position));
                            data.remove(position);
                            if (mAdapter != null) {
                                initCollection();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }).show();
                }
            });
            return contentView;
        }
    }

    /**
     * Only the first matching entry is geocoded; a second "我的位置" entry keeps its stored text.
     */
    private void getMyPositionAdd() {
        mMyIndex = -1;
        for (int i = 0; i < mPoi_list.size(); i++) {
            if (mPoi_list.get(i).getmName().equals("我的位置")) {
                mMyIndex = i;
                break;
            }
        }
        if (mMyIndex == -1) {
            return;
        }
        final POI myPoi = mPoi_list.get(mMyIndex);
        final ReverseGeocodeModule request = new ReverseGeocodeModule(getActivity());
        // Runs without a progress indicator, so the list stays usable while the lookup is pending.
        request.setShowProgress(false);
        request.setHandler(new ModuleHandler(null) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 1005 carries a result and 1006 a failure. Any other code is passed to super
                    // and returns at once, so super.handleMessage runs exactly once per message.
                    case 1005:
                        // The entry was captured when the request started, so the result always
                        // goes to that same entry even if the list was rebuilt meanwhile.
                        myPoi.custom_name = request.getDesc();
                        myPoi.mAddr = request.getNearDesc();
                        myPoi.custom_addr = request.getNearDesc();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1006:
                        if (mContext != null) {
                            int type = MapStatic.getAPNType();
                            // Picks data_error when MapStatic.getAPNType() returns -1 and
                            // net_error for any other value; the toast is skipped when mContext is
                            // null.
                            int rStr = type == -1 ? R.string.data_error : R.string.net_error;
                            Toast.makeText(mContext, mContext.getString(rStr), Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        return;
                }
                super.handleMessage(msg);
            }
        });
        // Coordinates come from the entry's point as x then y.
        request.startReverseGeocode(mPoi_list.get(mMyIndex).getPoint().x, mPoi_list.get(mMyIndex).getPoint().y);
    }

    private void closeSoftKeyboard() {
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent is ignored apart from the super call. Only request code 2 with
        // RESULT_OK is handled, and only host categories 65 (save as home) and 67 (save as
        // company); other categories change nothing.
        if (data != null) {
            POI poi = (POI) data.getSerializableExtra("POI");
            if (Activity.RESULT_OK == resultCode && requestCode == 2) {
                switch (mActivity.mEventCategory) {
                    case 65:
                        mActivity.mEventCategory = mSaveCategory;
                        BaseActivity.SetMyHome(mActivity, poi);
                        // Shows getmName directly, without the "我的位置" substitution that
                        // initCollection applies.
                        mCollDescHome.setText(poi.getmName());
                        break;
                    case 67:
                        mActivity.mEventCategory = mSaveCategory;
                        BaseActivity.SetMyCompany(mActivity, poi);
                        mCollDescCompany.setText(poi.getmName());
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast on a non-BaseActivity host, since mActivity's fields are used in several
        // handlers.
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
        } else {
            throw new UnsupportedOperationException("Exception has occured about mActivity");
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.route_mycollection;
    }
}
