/*
 * Fragment that shows one full-screen guide image whose page index, drawable id and go-map flag
 * come from the argument bundle written by Instance. initializeView reads those arguments first
 * and then decodes the drawable through readBitMap in RGB_565. onAttach keeps the host activity as
 * the go-map listener when it implements OnGoMapListenner; this class never calls it, and
 * GuideGoMapFragment does.
 */
package com.bridevex.minimap.lead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

import java.io.IOException;
import java.io.InputStream;

public class GuideFragment extends BaseFragment {
    /**
     * Implemented by the hosting activity to learn that the user asked to leave the guide; index
     * is the page that sent the request.
     */
    public interface OnGoMapListenner {
        void onGoMap(int index);
    };

    /**
     * Fallback image used when the arguments carry no BUNDLE_RESID.
     */
    protected int mDrawableId = R.drawable.guide_1;
    protected static final String BUNDLE_INDEX = "GuideFragment.index";
    protected static final String BUNDLE_RESID = "GuideFragment.resid";
    protected static final String BUNDLE_GOMAP = "GuideFragment.gomap";
    protected int mIndex = 0;
    protected boolean mCanGoMap = false;
    protected ImageView mImageGuide = null;
    protected OnGoMapListenner mGoMapListener = null;
    /**
     * Values go into the argument bundle, which Android keeps across fragment recreation, unlike
     * fields set after construction.
     */
    public static GuideFragment Instance(int index, int drawid,
            boolean bcangomap) {
        GuideFragment nfrag = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putInt(BUNDLE_RESID, drawid);
        bundle.putBoolean(BUNDLE_GOMAP, bcangomap);
        nfrag.setArguments(bundle);
        return nfrag;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_guide;
    }

    @Override
    protected void initializeView(final View container, Bundle savedInstanceState) {
        // 初始化
        mImageGuide = (ImageView) container.findViewById(R.id.img_guide);
        handleArguments(getArguments());
        // Must follow handleArguments, since mDrawableId holds the passed id only after that call.
        mImageGuide.setImageBitmap(readBitMap(getActivity(), mDrawableId));
    }

    protected void handleArguments(Bundle bundle) {
        // Missing keys fall back to index 0, the current drawable id and go-map off.
        this.mIndex = bundle.getInt(BUNDLE_INDEX, 0);
        this.mDrawableId = bundle.getInt(BUNDLE_RESID, this.mDrawableId);
        this.mCanGoMap = bundle.getBoolean(BUNDLE_GOMAP, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnGoMapListenner) {
            // If the host does not implement the interface, the listener stays null and go-map
            // clicks do nothing.
            mGoMapListener = (OnGoMapListenner) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageGuide != null)
        	mImageGuide.destroyDrawingCache();
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha; a 1080x1920
        // image takes about 4 MB instead of about 8 MB.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                // Runs whether decoding returned or threw; a failure to close is swallowed so that
                // the decoded bitmap is still returned.
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
