/*
 * A title bar with back, title text, close and voice controls that forwards taps to one listener.
 * init inflates the layout, caches the children and registers this view as the click listener on
 * four of them. onClick maps the tapped view's id to the matching listener method. The vertical
 * voice view is never clickable; it is only shown or hidden together with the voice button.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class PoiBackTitleView extends LinearLayout implements View.OnClickListener{

    private View mBtnBack = null;
    private TextView mPoiTitleText = null;
    private View mBtnClose = null;
    private View mVerticalvoice = null;
    private ImageView mVideoButton = null;

    private OnPoiBackTitleViewActionListener mOnPoiTitleViewActionListener;

	public PoiBackTitleView(Context context) {
		super(context);
        init(context);
	}
	public PoiBackTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}
	
	private void init(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.layout_poibacktitle, this, true);
		mPoiTitleText = (TextView) root.findViewById(R.id.poititle_text);
		mBtnBack = root.findViewById(R.id.poititle_back);
		mBtnClose = root.findViewById(R.id.poititle_list);
        mVerticalvoice = root.findViewById(R.id.voice_btn_vertical);
        mVideoButton = (ImageView)root.findViewById(R.id.voice_btn);
        // This must run after the lookups above, because it registers listeners on the views they
        // assign.
        processListener();
	}
	
	private void processListener() {
		mPoiTitleText.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
		mVideoButton.setOnClickListener(this);
	}

    /**
     * Both voice views switch together and use GONE, so a hidden voice button frees its space.
     */
    public void setVoiceBtnVisible(boolean visble){
        mVideoButton.setVisibility(visble ? VISIBLE : GONE );
        mVerticalvoice.setVisibility(visble ? VISIBLE : GONE);
    }
	

	@Override
	public void onClick(View v) {
		// Taps made before setOnPoiTitleViewClickListener is called, or while the listener is
		// null, are ignored.
		if(null != mOnPoiTitleViewActionListener) {
			switch (v.getId()) {
			case R.id.poititle_text:
				mOnPoiTitleViewActionListener.onEditTap();
				break;

			case R.id.poititle_back:
				mOnPoiTitleViewActionListener.onBack();
				break;
			
			case R.id.poititle_list:
				mOnPoiTitleViewActionListener.onExit();
				break;
            case R.id.voice_btn:
                mOnPoiTitleViewActionListener.onVoice();
                break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Hiding uses INVISIBLE rather than GONE, so the close button keeps its space and the title
	 * does not shift.
	 */
	public void toggleClose(final boolean isVisible) {
		int state = isVisible ? View.VISIBLE : View.INVISIBLE;
		mBtnClose.setVisibility(state);
	}
	
	public void setTitle(CharSequence charTitle) {
		mPoiTitleText.setText(charTitle);
	}
	
	public String getTitle(){
		return mPoiTitleText.getText().toString();
	}
	
	public void setOnPoiTitleViewClickListener(OnPoiBackTitleViewActionListener listener){
		mOnPoiTitleViewActionListener = listener;
	}
	
	/**
	 * These are the callbacks for the four clickable controls: a title tap, back, the close/list
	 * button and voice.
	 */
	public interface OnPoiBackTitleViewActionListener {
		void onEditTap();
		
		void onBack();
		
		void onExit();

        void onVoice();
	}
}
