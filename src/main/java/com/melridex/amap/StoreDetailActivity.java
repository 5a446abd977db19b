/*
 * Shows one store's details: its name, logo, position in the mall, phone, mall address and brand
 * description. onCreate reads StoreId, CityCode and StoreName from the intent extras and shows the
 * name at once, then tryGetData starts an asynchronous request for the store's detail page.
 * NetDataAsycCallbackListener parses the XML result with StoreDetailParser into mStoreDetailInfo
 * and calls onGetInfo to fill the views. Failures are posted to mHandler, which hides the progress
 * bar and shows a toast. Once the phone text is set, tapping it dials the number, or offers a
 * choice when it holds several comma-separated numbers.
 */
package com.melridex.amap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSConnection;
import com.melridex.mbsmap.MBSConnectionAsycCallbackListener;
import com.melridex.mbsmap.MBSImageDownloader;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.StoreDetailInfo;
import com.melridex.mbsmap.StoreDetailParser;
import com.bridevex.birdmap.R;

import java.io.InputStream;

import org.w3c.dom.Document;

public class StoreDetailActivity extends MBSActivity {

	private String mBrandBrief = null;
	private String mBrandNm = null;
	private String mCityCode = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Stays null unless the parsed details include a non-empty phone number, so the phone
	 * listeners do nothing before that.
	 */
	private TextView mTel = null;
	private String mStoreId;

	/**
	 * Set at most once, because onSuccess ignores later results as soon as this is non-null.
	 */
	StoreDetailInfo mStoreDetailInfo = null;
	NetDataAsycCallbackListener mDataAsycCallbackListener = new NetDataAsycCallbackListener();

	View.OnClickListener mTelListener = new View.OnClickListener() {

		@Override
		public void onClick( View v ) {
			if( mTel != null ){
				callTel(mTel);
			}
		}
	};
	
	View.OnClickListener mDailBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if( mTel != null ){
				String storeTel = mTel.getText().toString();
				storeTel = "tel:"+storeTel;
				Intent intent = new Intent( Intent.ACTION_DIAL);
				Uri data = Uri.parse(storeTel);
				intent.setData(data);
				startActivity( intent);
			}
		}
	};
	
	View.OnClickListener mErrorCorrectionListener = new View.OnClickListener() {
		
		@Override public void onClick(View v) {			
			if (mStoreId != null) {
				// Needs a store id from the intent; without one the button does nothing.
				CorrectionErrorTools.showShopPanel(StoreDetailActivity.this, mStoreId);			
			}
		}
	};

	/**
	 * Created while the activity is being constructed on the main thread, so the runnables posted
	 * to it update views on that thread.
	 */
	final Handler mHandler = new Handler();

	final Runnable mUpdateFail = new Runnable(){
		@Override
		public void run(){
			mProgressBar.setVisibility( View.GONE);

			Toast.makeText( StoreDetailActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
		}
	};

	final Runnable mUpdateSuccess = new Runnable(){
		@Override
		public void run(){
			mProgressBar.setVisibility( View.GONE);
		}
	};

	View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView( R.layout.store_detail_layout);
		final Button backBtn = (Button)findViewById( R.id.storedetail_navigation_back_button);
		backBtn.setOnClickListener( mBackListener);

		Bundle bundle  = getIntent().getExtras();
		// Without extras, the store id and city code stay null and are still passed on to
		// tryGetData.
		if( bundle != null ){			
			mStoreId = bundle.getString("StoreId");
			mCityCode = bundle.getString("CityCode");

			mBrandNm = bundle.getString("StoreName");
			if( mBrandNm != null ){
				final TextView barTitle = (TextView)findViewById( R.id.storedetail_navigation_title);
				barTitle.setText( mBrandNm);

				final TextView brandName = (TextView)findViewById( R.id.storedetail_name);
				brandName.setText(mBrandNm);
			}
		}

		final Button errorCorrectionBtn = (Button)findViewById(R.id.button_store_error_correction);
		errorCorrectionBtn.setOnClickListener(mErrorCorrectionListener);
		
		mProgressBar = (ProgressBar)findViewById( R.id.store_detail_layout_progress_bar);
		tryGetData();
	}

	/**
	 * Called from the success callback, which first checks that mStoreDetailInfo is non-null. Each
	 * section is filled only when its value is present, otherwise the layout's defaults remain. A
	 * name from the server replaces the StoreName extra in both the title bar and the body.
	 */
	void onGetInfo(){
		mProgressBar.setVisibility( View.GONE);

		ImageView discountAmount = (ImageView)findViewById( R.id.storedetail_bricon);
		MBSImageDownloader imgDownloader = new MBSImageDownloader();
		imgDownloader.setImageNo( R.drawable.logo_melridex);
		
		//品牌LOGO
		if (mStoreDetailInfo.mLogo != null) {
			imgDownloader.downloadStoreLogo(mStoreId, mCityCode, mStoreDetailInfo.mLogo, discountAmount);
		}

		//品牌名称
		if (mStoreDetailInfo.mBrandNm != null) {
			mBrandNm = mStoreDetailInfo.mBrandNm;
			final TextView barTitle = (TextView)findViewById( R.id.storedetail_navigation_title);
			barTitle.setText( mBrandNm);

			final TextView brandName = (TextView)findViewById( R.id.storedetail_name);
			brandName.setText( mBrandNm);
		}

		//门店地址
		if (mStoreDetailInfo.mPos != null) {
			TextView outdoorPos = (TextView)findViewById( R.id.storedetail_indoorPos_text);
			outdoorPos.setText( mStoreDetailInfo.mPos);
		}

		//电话
		if (mStoreDetailInfo.mTel != null && !mStoreDetailInfo.mTel.equals("")) {
			// mTel is assigned only here, which is what lets callTel and the dial listener act.
			mTel = (TextView)findViewById( R.id.storedetail_tel_text);
			mTel.setText( mStoreDetailInfo.mTel);
			mTel.setOnClickListener(mTelListener);
		}		

		//商场地址
		if (mStoreDetailInfo.mMallAddr != null) {
			TextView indoorPos = (TextView)findViewById( R.id.storedetail_outdoorPos_text);
			indoorPos.setText( mStoreDetailInfo.mMallAddr);
		}

		//品牌介绍
		if( mStoreDetailInfo.mBrandBrief != null && !mStoreDetailInfo.mBrandBrief.equals("")){
			// The brief's heading is shown only when there is text, and the body is given its own
			// scrolling so a long brief can still be read inside its box.
			mBrandBrief = mStoreDetailInfo.mBrandBrief;
			TextView brief_title = (TextView)findViewById( R.id.storedetail_brief_title);
			brief_title.setVisibility( View.VISIBLE);

			TextView descriptionTextView = (TextView)findViewById( R.id.storedetail_brief);
			descriptionTextView.setMovementMethod(new ScrollingMovementMethod());
			descriptionTextView.setText( mBrandBrief);
		}
	}

	/**
	 * For example, "021-1234,021-5678" splits into two entries and opens a chooser, while
	 * "021-1234" has no comma and dials "0211234". A text that splits into a single entry, such as
	 * "1234,", goes to call whole, with only its dashes stripped.
	 */
	private void callTel(TextView tv) {
		String tel = tv.getText().toString();
		String[] phones = null;
		if(!TextUtils.isEmpty(tel) && tel.contains(",")){
			phones = tel.split(",");
		}
		if(phones != null && phones.length > 1){
			showPhoneDialog(phones);
		}else{
			call(tel.replace("-", ""));
		}
	}


	private void call(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in instead of placing the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
		startActivity(intent);
	}

	private void showPhoneDialog(final String[] phones) {
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		// The chooser lists the numbers with their dashes; dashes are removed only when the chosen
		// number is dialed.
		aDialog.setItems(phones, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				call(phones[which].replace("-", ""));
			}
		});
		aDialog.show();
	}

	void tryGetData(){

		MBSConnection myConn = new MBSConnection( mDataAsycCallbackListener);
		// 7*24*60*60 gives 604800 seconds. The store id is used as the page file name for this
		// request.
		myConn.setCacheTimeOut(7*24*60*60);//1周
		myConn.setPageFileName( mStoreId);
		myConn.asyncGet( MBSOperations.getStoreDetailUrl( mCityCode, mStoreId));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown( keyCode, event);
	}

	public class NetDataAsycCallbackListener implements MBSConnectionAsycCallbackListener{

		@Override
		public void onFailure(String message) {
			mHandler.post( mUpdateFail);
		}

		@Override
		public void onSuccess(Document resultXML, String url) {
			// A null document is ignored, so the progress bar stays visible and no toast appears.
			if( resultXML == null)
				return;
			StoreDetailParser parser = new StoreDetailParser();
			// The null check keeps the first parsed result. If parsing returns false, nothing else
			// happens, and the progress bar stays visible.
			if( mStoreDetailInfo == null && parser.parse(resultXML)){
				mStoreDetailInfo = parser.getStoreInfo();
				if( mStoreDetailInfo != null)
					onGetInfo();
				else{
					mHandler.post( mUpdateFail);
				}
			}
		}

		/**
		 * The other result forms are ignored, because this screen handles only the Document form.
		 */
		@Override
		public void onSuccess(String mHtmls) {
		}

		@Override
		public void onSuccess(InputStream resultXML, String url) {			
		}

		@Override
		public void onSuccess(String resultXML, String url) {			
		}
	}

}
