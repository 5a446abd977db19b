/*
 * Connects the map screen's search box to navigation and login state. Clicks on the whole box or
 * its edit field open the one-box search fragment, the head image opens the profile fragment, and
 * the speak button starts voice input on the shared VoiceRouterMapLayout. init registers this
 * layout with CMLoginManager and onDestroy unregisters it; in between, login results and onResume
 * refresh the head image. setFullScreen fades the box out or back in, and the notice setters
 * forward their state to the box.
 */
package com.bridevex.minimap.map;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.MineFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.roadlive.view.ShareHelpe;
import com.bridevex.birdmap.ui.SearchBoxView;
import com.bridevex.birdmap.ui.fragment.OneBoxSearchFragment;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class MapSearchLayout extends MapLayout implements View.OnClickListener, LoginListener,
        SearchBoxView.OnSearchBoxActionListener {
    private SearchBoxView mSearchBox = null;
    private boolean isFullScreen;
    /**
     * Used only by onSpeak, so it must be non-null when the speak button is pressed.
     */
    VoiceRouterMapLayout mVoiceRouterMapLayout = null;


    /**
     * Each constructor stores the voice layout before init, so the field is set before the box is
     * wired to this listener.
     */
    public MapSearchLayout(FragmentActivity activity, MapView mapView, Map map, SearchBoxView searchBoxView, VoiceRouterMapLayout voiceRouterMapLayout) {
        super(activity, mapView, map);
        mVoiceRouterMapLayout = voiceRouterMapLayout;
        init(searchBoxView);

    }

    public MapSearchLayout(BaseActivity activity, MapView mapView, Map map, int id, VoiceRouterMapLayout voiceRouterMapLayout) {
        super(activity, mapView, map);
        mVoiceRouterMapLayout = voiceRouterMapLayout;
        init(id);
    }

    public MapSearchLayout(BaseActivity activity, MapView mapView, Map map, VoiceRouterMapLayout voiceRouterMapLayout) {
        super(activity, mapView, map);
        mVoiceRouterMapLayout = voiceRouterMapLayout;
        init();
    }

    public MapSearchLayout(FragmentActivity activity, MapView mapView, Map map, View parentView, int id, VoiceRouterMapLayout voiceRouterMapLayout) {
        super(activity, mapView, map);
        mVoiceRouterMapLayout = voiceRouterMapLayout;
        SearchBoxView searchBox = (SearchBoxView) parentView.findViewById(id);
        init(searchBox);
    }


    @Override
    public void setVisible(int visibility) {
        mSearchBox.setVisibility(visibility);
    }

    @Override
    public boolean isVisible() {
        return mSearchBox.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onWholeClick() {
        goOneBoxSearch();
    }

    @Override
    public void onEditClick() {
        goOneBoxSearch();
    }

    @Override
    public void onImageClick() {

        goFragment(MineFragment.newInstance(), "MineFragment", "MineFragment");
    }

    /**
     * Maps a share mode name to a shareMod code; only the first two cases also clear isOnce, an
     * unknown name leaves the helper untouched, and a null name throws NullPointerException from
     * the String switch.
     */
    void shareModeSet(String shareMode, ShareHelpe mShareHelpe){
        switch (shareMode) {
            case "wechatSession":
                mShareHelpe.isOnce = false;
                mShareHelpe.shareMod(3);
                break;
            case "wechatTimeline":
                mShareHelpe.isOnce = false;
                mShareHelpe.shareMod(4);
                break;
            case "QQShare":
                mShareHelpe.shareMod(5);
                break;
            case "QzoneShare":
                mShareHelpe.shareMod(6);
                break;
            case "weibo":
                mShareHelpe.shareMod(2);
                break;
            case "sms":
                mShareHelpe.shareMod(1);
                break;
        }
    }

    @Override
    public void onSpeakClick() {
        onSpeak();
    }


    private void init() {
        init(R.id.searchbox);
    }

    private void init(int id) {
        SearchBoxView searchBox = (SearchBoxView) mActivity.findViewById(id);
        init(searchBox);
    }

    private void init(SearchBoxView searchBoxView) {
        mSearchBox = searchBoxView;
        mSearchBox.setOnSearchBoxClickListener(this);
        mSearchBox.showHeadImage();
        // Balanced by removeLoginListener in onDestroy; without it the manager would keep calling
        // a destroyed layout.
        CMLoginManager.instance().addLoginListener(this);

    }

    public void showHeadImage() {
        mSearchBox.showHeadImage();
    }

    private void goOneBoxSearch() {
        goFragment(OneBoxSearchFragment.newInstance(), "OneBoxSearchFragment", "OneBoxSearchFragment", 2);
    }

    private void onSpeak() {
        mVoiceRouterMapLayout.makeVoiceInput();
    }

    public void setFullScreen() {
        ObjectAnimator animator;
        // isFullScreen flips only when the animation ends, so a second call during the 500 ms fade
        // sees the old state and starts the same direction again.
        if (!isFullScreen) {
            animator = ObjectAnimator.ofFloat(mSearchBox, "alpha", 1, 0);
        } else {
            // The box is made visible first because a previous fade-out left it GONE, where the
            // fade-in would not be seen.
            mSearchBox.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(mSearchBox, "alpha", 0, 1);
        }
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a fade-out the box becomes GONE so it takes no space or touches; e.g.
                // first call fades 1 to 0, sets GONE, flag true; second call sets VISIBLE, fades 0
                // to 1, flag false.
                if (!isFullScreen)
                    mSearchBox.setVisibility(View.GONE);
                isFullScreen = !isFullScreen;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void onLoginSuccess() {
        // Success and failure both redraw the head image so it matches the current login state.
        showHeadImage();
    }

    @Override
    public void onLoginFailed(LogInStatus logInStatus) {
        showHeadImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming refreshes the head image the same way login events do.
        showHeadImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CMLoginManager.instance().removeLoginListener(this);
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * The three notice setters pass the state value straight to the search box.
     */
    public void setMessageNoticAva(int state) {
        mSearchBox.setMessageNoticVisiblity(state);
    }

    public void setDownloadNoticAva(int state) {
        mSearchBox.setDownloadNoticVisiblity(state);
    }

    public void setDownloadImageView(int state) {
        mSearchBox.setDownloadNoticImageView(state);
    }
}
