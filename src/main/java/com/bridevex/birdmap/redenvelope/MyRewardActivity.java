/*
 * Shows the logged-in user's red-envelope rewards as one text row per reward. onCreate wires the
 * title bar's back button and the empty view, then starts the flow-history request at once. The
 * listener either puts an error text into the empty view or builds a string list and binds it
 * through an ArrayAdapter.
 */
package com.bridevex.birdmap.redenvelope;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.red_envelope.RedEnvelopeService;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.FlowHistoryBean;
import com.bridevex.birdmap.ui.MineTitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的奖励: 登录用户领到的红包流量, 每行为 "名称 流量 时间".
 */
public class MyRewardActivity extends FragmentActivity implements MineTitleBarLayout.OnBackClickListener {

    private ListView mListView;
    private TextView mEmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reward);
        ((MineTitleBarLayout) findViewById(R.id.titlebar)).setOnBackClickListener(this);
        mListView = (ListView) findViewById(R.id.list_view);
        mEmptyText = (TextView) findViewById(R.id.reward_empty);
        // The empty view is shown when there is no adapter or no rows, so it covers both the wait
        // and an empty reply.
        mListView.setEmptyView(mEmptyText);
        requestRewards();
    }

    private void requestRewards() {
        RedEnvelopeService.flowHistory(this).request(new HttpTaskAp.ApListener<FlowHistoryBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onError(Exception e, int statusCode) {
                // No adapter is set on failure, so the empty view stays up and now shows the error
                // text.
                mEmptyText.setText(R.string.net_device_error);
            }

            @Override
            public void onFinished(HttpResponseAp<FlowHistoryBean> result) {
                List<String> rows = new ArrayList<>();
                // A null at any level of the reply leaves rows empty; an empty adapter is still
                // set, so the empty view shows.
                if (result != null && result.getInput() != null && result.getInput().getList() != null) {
                    for (FlowHistoryBean.Reward reward : result.getInput().getList()) {
                        // The parts are joined with two spaces: name Gift, flow 100M and time
                        // 10:00 give "Gift  100M  10:00".
                        rows.add(reward.getName() + "  " + reward.getFlow() + "  " + reward.getTime());
                    }
                }
                // Each row string goes into the reward_text view of item_my_reward; a later call
                // replaces the whole adapter.
                mListView.setAdapter(new ArrayAdapter<>(MyRewardActivity.this, R.layout.item_my_reward, R.id.reward_text, rows));
            }
        });
    }

    @Override
    public void onGoBack() {
        finish();
    }
}
