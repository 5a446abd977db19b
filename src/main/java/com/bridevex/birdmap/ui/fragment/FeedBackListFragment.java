/*
 * Shows the user's saved navigation feedback records as a list under a header naming the trip's
 * start and end. initializeView reads the start and end from the arguments, builds the header and
 * wires an empty adapter. onStart then reloads every record from NaviFeedbackService, reverses
 * them and hands them to the adapter; it leaves the screen if nothing is stored. Tapping a row
 * marks that record as submitted, saves it, and opens the navigation feedback entry for that
 * route. The adapter rows and mFeedbackList share one list, so click positions map straight to
 * records.
 */
package com.bridevex.birdmap.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridevex.birdmap.NaviFeedbackService;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.locversion.view.dataentry.JSFeedBackDataBean;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.adapter.FeedbackListAdapter;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.dataset.dao.navifeedback.FeedbackListBean;
import com.bridevex.minimap.navi.NaviActivity;
import com.bridevex.minimap.track.TrackNaviActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedBackListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener{
    private static String  FEEDBACK_START = "feedback_start";
    private static String  FEEDBACK_END   = "feedback_end";
    public  static final  String FEEDBACK_LIST   = "feedback_list";
    public static final String TAG_FRAGMENT = "FeedBackListFragment.tag";
    public static boolean isSubmitSuccess  = false;

    private String mStart;
    private String mEnd;
    private List<FeedbackListBean>  mFeedbackList;
    private FeedbackListAdapter mListAdapter;


    /**
     * Packs start, end and the list into the arguments; the list is cast to ArrayList so it can go
     * in as a Serializable, so callers must pass a list of that kind.
     */
    public static FeedBackListFragment newInstance(String start, String end,
                                                   List<FeedbackListBean> feedbackList) {
        Bundle args = new Bundle();
        args.putString(FEEDBACK_START,start);
        args.putString(FEEDBACK_END,end);
        args.putSerializable(FEEDBACK_LIST,(ArrayList)feedbackList);
        FeedBackListFragment fragment = new FeedBackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_feedback_list;
    }


    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        handleArgument(getArguments());
        MineTitleBarLayout layout = (MineTitleBarLayout)rootView.findViewById(R.id.feedback_list_title_bar_layout);
        layout.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                goBack();
            }
        });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.feedback_list);
        TextView naviDes = (TextView) rootView.findViewById(R.id.navi_des);
        // The header is only filled when both names are present, because the span offsets below
        // depend on both.
        if (!TextUtils.isEmpty(mStart) && !TextUtils.isEmpty(mEnd)){
            // The header reads "从<start>到<end>" (from … to …), and each single connector character
            // shifts the offsets by one.
            String str = "从"+mStart +"到"+mEnd;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
            // The first span colors the start name and the second colors everything after "到". For
            // start "AB" and end "CDE", str is "从AB到CDE" (length 7): the spans cover 1–3 ("AB")
            // and 4–7 ("CDE"), leaving "从" at 0 and "到" at 3 uncolored.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xBB1C7AF8),1,
                    mStart.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xBB1C7AF8),mStart.length()+2,
                    str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            naviDes.setText(spannableStringBuilder);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        // The adapter starts with no data; rows only appear once onStart pushes the loaded list.
        mListAdapter = new FeedbackListAdapter(R.layout.feedback_list_item);
        mListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mListAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every onStart means edits made elsewhere, such as the submitted flag set on
        // click, show up when the user returns to this screen.
        List<FeedbackListBean> feedbackList = NaviFeedbackService.newInstance().loadAll();
        // Reverses the order loadAll returns, in place. This same list object is then kept for
        // click lookups, so positions stay in step with the adapter.
        Collections.reverse(feedbackList);
        mFeedbackList = feedbackList;
        mListAdapter.notifyDataSetChanged(feedbackList);
        // Only one of these two host activity types can match. Each is asked to refresh its bottom
        // view after the list reloads.
        if (getActivity() != null && getActivity() instanceof NaviActivity){
            NaviActivity naviActivity = (NaviActivity) getActivity();
            naviActivity.notifyBottomView();
        }
        if (getActivity() != null && getActivity() instanceof TrackNaviActivity){
            TrackNaviActivity trackNaviActivity = (TrackNaviActivity) getActivity();
            trackNaviActivity.notifyBottomView();
        }

        // With no stored records there is nothing to show, so the fragment closes itself.
        if (feedbackList == null || feedbackList.size() <= 0){
            goBack();
        }

    }

    /**
     * Leaves mStart or mEnd null when their key is absent, which skips the header.
     */
    private void handleArgument(Bundle bundle){
        if (bundle.containsKey(FEEDBACK_START)){
            mStart = bundle.getString(FEEDBACK_START);
        }
        if (bundle.containsKey(FEEDBACK_END)){
            mEnd   = bundle.getString(FEEDBACK_END);
        }
    }


    @Override
    public void goFragment(Fragment fragment, String tag, String statTag) {
        // New screens opened from here are placed in the host's R.id.navi container.
        GoFragmentHelper.goFragment(getActivity().getSupportFragmentManager(),R.id.navi,fragment,tag,statTag);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // position indexes mFeedbackList directly, which works because the adapter was given this
        // same list.
        FeedbackListBean feedbackListBean  = mFeedbackList.get(position);
        // The record is flagged and saved before the entry is opened, so the change is already
        // stored when onStart runs again.
        feedbackListBean.setIsSubmit(true);
        NaviFeedbackService.newInstance().update(feedbackListBean);
        // The origin is labeled "我的位置" (my location) but uses the record's saved start
        // coordinates; the destination name and coordinates also come from the record.
        ServerConfigEntryHelper.instance().enterNaviEntry(this,feedbackListBean.getDestination(),
                feedbackListBean.getPath(),new JSFeedBackDataBean.NaviInfo("我的位置",feedbackListBean.getLongitude(),
                        feedbackListBean.getLatitude(),feedbackListBean.getDestination(),
                        feedbackListBean.getDesLongitude(),feedbackListBean.getDesLatitude()));
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
