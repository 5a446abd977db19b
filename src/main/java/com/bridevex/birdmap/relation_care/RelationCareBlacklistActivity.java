/*
 * Shows the blacklisted relation-care children passed in by the caller as a list, or a tip when
 * there are none. openMe packs the list into the Intent extras; onCreate binds the views and then
 * reads the extras back out in initData. initData copies the entries into mInfolist and builds a
 * fresh ChildAdapter from it. Each row's holder keeps its bound bean so that its detail button can
 * open ReportEmergencyActivity for that child.
 */
package com.bridevex.birdmap.relation_care;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.base.FragmentRouterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 黑名单内的亲友圈页面
 */

public class RelationCareBlacklistActivity extends FragmentRouterActivity implements View.OnClickListener {
    /**
     * Extras key under which openMe stores the list and initData reads it back, so both sides must
     * use this same constant.
     */
    private static final String BUNDLE_KEY_INFO = "RelationCareBlacklistActivity.infolist";
    private TextView mTvBlackChild;
    private ListView mListview;
    private MineTitleBarLayout mTitlebar;
    /**
     * Holds the entries read from the extras. It starts empty, so the adapter still gets a valid
     * list when the extras are null or hold no entries.
     */
    private List<ChildListInfo.ChildrenBean> mInfolist = new ArrayList<>();
    /**
     * Call this to open the page. The list is copied into an ArrayList because
     * Bundle.putParcelableArrayList accepts only that type, so callers can pass any List
     * implementation.
     */
    public static void openMe(Context cltx, List<ChildListInfo.ChildrenBean> infoList){
        Intent intent = new Intent(cltx, RelationCareBlacklistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BUNDLE_KEY_INFO, new ArrayList<ChildListInfo.ChildrenBean>(infoList));
        intent.putExtras(bundle);
        cltx.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationcare_blacklist);
        // initView must run before initData, since initData changes the visibility of the tip and
        // list views that initView looks up.
        initView();
        initData(getIntent().getExtras());

    }

    private void initView() {
        mTitlebar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTitlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                onBackPressed();
            }
        });
        mListview = (ListView) findViewById(R.id.relationcare_blacklist_listview);
        // Lets the detail button inside each row take focus and receive its own clicks instead of
        // the whole row taking them.
        mListview.setItemsCanFocus(true);
        mTvBlackChild = (TextView) findViewById(R.id.black_child_tip);
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the terms view id and opens the terms page; any other id is ignored.
        int id = v.getId();
        if(id == R.id.relationcare_blacklist_term){
            startActivity(new Intent(this, RelationCareTermsActivity.class));
        }
    }
    private void invalidateChildrenInfo(){
        // Builds a new adapter on each call. The adapter copies mInfolist, so later changes to the
        // field only show after this runs again.
        mListview.setAdapter(new ChildAdapter(mInfolist));
    }

    private void initData(Bundle bundle) {
        if(bundle != null){
            List<ChildListInfo.ChildrenBean> infoList = bundle.getParcelableArrayList(BUNDLE_KEY_INFO);
            // A null or empty list shows the tip and hides the list. When the bundle itself is
            // null, neither view's visibility is changed and the adapter below is built over the
            // empty mInfolist.
            if(infoList == null || infoList.isEmpty()) {
                mTvBlackChild.setVisibility(View.VISIBLE);
                mListview.setVisibility(View.GONE);
            }else{
                mTvBlackChild.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mInfolist.addAll(infoList);
            }
        }
       invalidateChildrenInfo();
    }
    /**
     * Row holder stored in the row view's tag so that a recycled view reuses its found TextViews
     * and skips new findViewById calls.
     */
    static class ChildViewHolder implements View.OnClickListener{
        ChildListInfo.ChildrenBean mData;
        private TextView mName,mPhone;
        private TextView mDetailBtn;

        public ChildViewHolder(View convertView) {
            mName = ((TextView) convertView.findViewById(R.id.relationcare_blacklist_item_name));
            mPhone = ((TextView) convertView.findViewById(R.id.relationcare_blacklist_item_phone));
            mDetailBtn = ((TextView) convertView.findViewById(R.id.relationcare_blacklist_item_seedetail));
        }

        /**
         * mData is replaced on every bind, so after a row view is recycled its button opens the
         * child now shown in it. The phone TextView is filled with the child alias, not a number;
         * pos is not used.
         */
        public void bindData(ChildListInfo.ChildrenBean bean, int pos) {
            this.mData = bean;
            mName.setText(bean.getChildName());
            mPhone.setText(bean.getChildAlias());
            mDetailBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.relationcare_blacklist_item_seedetail){
                ReportEmergencyActivity.openMe(v.getContext(), mData, false);
            }
        }
    }

    /**
     * Owns its own copy of the list passed in, so it does not depend on the caller's list after
     * construction.
     */
    static class ChildAdapter extends BaseAdapter {
        List<ChildListInfo.ChildrenBean> mChildList = new ArrayList<>();

        public ChildAdapter(List<ChildListInfo.ChildrenBean> childList) {
            mChildList.addAll(childList);
        }

        @Override
        public int getCount() {
            return mChildList.size();
        }

        @Override
        public Object getItem(int position) {
            return mChildList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildListInfo.ChildrenBean bean = mChildList.get(position);
            ChildViewHolder holder;
            // A null convertView means no row can be reused: the layout is inflated and a new
            // holder is attached as its tag. Otherwise the holder is read back from the tag.
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.relationcare_blacklist_list_item, null);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.bindData(bean, position);
            return convertView;
        }
    }
}
