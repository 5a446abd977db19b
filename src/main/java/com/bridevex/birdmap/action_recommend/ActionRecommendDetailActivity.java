/*
 * Shows one promoted activity page in a web view and lets the user share its link and picture.
 * onCreate reads the link and image URLs from the intent, sets up the view and runs mRunnable.
 * mRunnable loads the page only for a logged-in user and otherwise offers a dialog to close or to
 * log in. The title bar's right button, after a contacts permission check, loads the image through
 * Glide and opens a list of share targets built by getData. Picking a row reads its stored mode,
 * shrinks the picture with matrixBitMap and hands link, title and picture to the matching share
 * client or to SMS.
 */
package com.bridevex.birdmap.action_recommend;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.autonavi.framecommon.app.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.CMQQShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.wechat.WechatShare;
import com.jalnovio.share.util.weibo.WeiboShare;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.RightImageBtnTitleBar;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionRecommendDetailActivity extends BaseActivity implements MineTitleBarLayout.OnBackClickListener,MineTitleBarLayout.OnRightBtnClickedListener,CustomSimpleListDialog.OnDialogListItemClicked{
    private String mLinkUrl;
	private String mImageUrl;
	private RightImageBtnTitleBar mTitleBar = null;
	private String mSiteUrl;
	/**
	 * Built once by createProgressBar and reused on later calls; dismissDialog hides it if it
	 * exists.
	 */
	private CustomWaitingDialog mProgressDialog;

	/**
	 * Set only when Glide delivers the picture in showListDialog, which is the only place the
	 * share list is shown, so onItemClicked can rely on it.
	 */
	private Bitmap mBitMap;
	private JavaScriptWebView mWebView;
	CustomWaitingDialog mDialog;
	/**
	 * Mode codes stored under "mode" in each share row; the switch in onItemClicked matches them
	 * as literals 0 to 5, so both must change together.
	 */
	private int ChoicesModeWeiXinGroup = 0;
	private int ChoicesModeWeiXin = 1;
	private int ChoicesModeQQ = 2;
	private int ChoicesModeQZone= 3;
	private int ChoicesModeSanaWeiBo = 4;
	private int ChoicesModeMessage = 5;
	/**
	 * 开启网页必须先登陆
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the UI thread through checkLogIn; the page is loaded only when the user is
			// logged in and the link is non-empty.
			if (CMLoginManager.instance().isLogin()) {
				if (!TextUtils.isEmpty(mLinkUrl)) {
					mWebView.loadUrl(mLinkUrl);
				}
			} else {
				CustomAlertDialog viewimpl = (CustomAlertDialog) App.getDialogFactory().getDialog(1, ActionRecommendDetailActivity.this);
				// Close returns from the activity; login forces the login flow, which loads the
				// link on success and leaves the activity on failure.
				CustomSimpleDialog mSimpleDialog = CmccDialogBuilder.buildCommonDialog(ActionRecommendDetailActivity.this,
						R.string.dialog_tip, R.string.activity_recommend_tip,
						R.string.dialog_close, R.string.login,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								goBack();
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								CMLoginManager.instance().forceLogin(new LoginListener(){

									@Override
									public void onLoginSuccess() {
										if (!TextUtils.isEmpty(mLinkUrl)) {
											mWebView.loadUrl(mLinkUrl);
										}
									}

									@Override
									public void onLoginFailed(LogInStatus status) {

										goBack();
									}

								});
							}
						});		
				viewimpl.setNegativeButton("关闭", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						goBack();
					}});
				
				mSimpleDialog.show();
			}
		}
	};

	@Override
	protected void handleIntent(Intent intent) {
		// Missing extras leave mLinkUrl or mImageUrl null; the load skips an empty link and the
		// share cases that need them check for null.
		Bundle bundle = intent.getExtras();
		mLinkUrl = bundle.getString("linkurl");
		mImageUrl = bundle.getString("imageurl");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The URLs must be read before initView, whose checkLogIn loads mLinkUrl.
		handleIntent(getIntent());
		
		initView();
		registerLisener();
	}

	private void initView() {
		setContentView(R.layout.recommenddetail);
		mTitleBar = (RightImageBtnTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleName("活动详情");
		mWebView = (JavaScriptWebView) this.findViewById(R.id.ad_webview);
	    WebSettings webSettings  = mWebView.getSettings() ;  
	    // Serves a cached copy whenever one exists, even a stale one, and uses the network only
	    // otherwise.
	    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    mWebView.addJavascriptInterface(new JavaScriptInterfaceWebImp(this)); 

		// Called after mWebView is assigned, because mRunnable loads into it.
		checkLogIn();
	}

	private void registerLisener() {
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setImageBtnOnclickListenner(this);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the web view's history first; only with no earlier page does it fall to the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/*
	* 创建自定义对话框
	*/
	private void createProgressBar(final  String msg) {
		// Posted to the UI thread so it can be called from any thread; the dialog keeps the
		// message of its first creation, and cancelling it leaves the activity.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mProgressDialog == null) {
					mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(ActionRecommendDetailActivity.this,msg, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							goBack();
						}
					});
				}
				mProgressDialog.show();
			}
		});
		
	}
	
	/*
	* 隐藏自定义对话框
	*/
	private void dismissDialog() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	private void checkLogIn() {
		// runOnUiThread runs mRunnable at once when already on the UI thread, as in onCreate, and
		// posts it otherwise.
		runOnUiThread(mRunnable);

	}
	
	//点击弹出界面，分享内容：链接、图片、标题
	@Override 
	public void onRightBtnClicked(View v) {
		// When requestIfNeeded returns false the list opens at once; otherwise opening waits for
		// onRequestPermissionsResult with request code 1.
		if (!PermissionRequestor.requestIfNeeded(this, new String[]{"android.permission.READ_CONTACTS"}, 1)) { 
			showListDialog();

		}
		
	}
	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 1 with no denied result opens the list; a denial or another code goes
        // to the default handling.
        if (requestCode == 1 && !PermissionChecker.hasDeniedPermission(grantResults)) {
            showListDialog();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	//将数据绑定LDialog并弹出
	private void showListDialog() {
		// Cancelable waiting dialog kept in mDialog so both Glide callbacks can dismiss it.
		mDialog = CmccWaitingDialogBuilder.buildWaitingDialog(ActionRecommendDetailActivity.this, "加载中...",true, null);
		mDialog.show();
		
		// Fetches mImageUrl as a bitmap without animation; failure dismisses the wait dialog and
		// shows a toast, while a non-null result is stored and opens the share list.
		Glide.with(this)
		.load(mImageUrl)
		.asBitmap()
		.dontAnimate()
		.into(
				new SimpleTarget<Bitmap>() {

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						mDialog.dismiss();
						Toast.makeText(ActionRecommendDetailActivity.this, "图片提取失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						mDialog.dismiss();
						if (resource != null) {
							mBitMap = resource;
					        ArrayList<Map<String,Object>> listItem = new ArrayList<Map<String,Object>>();
					        List<Map<String,Object>> mData = getData();
					        
					        // Row keys "title" and "img" feed the text and icon views; "mode" is
					        // not displayed but is read back in onItemClicked.
					        SimpleAdapter mSimpleAdapter = new SimpleAdapter(ActionRecommendDetailActivity.this,
					        										mData,
					        										R.layout.dialog_simple_list_item_img,//ListItem的XML
					        										new String[] {"title","img"},  
					        										new int[] {R.id.txt_info,R.id.img_ava});  
					        CustomSimpleListDialog mCustomSimpleListDialog = CmccListDialogBuilder.buildeSimpleListDialog(ActionRecommendDetailActivity.this
					        					,"选择分享方式",mSimpleAdapter,ActionRecommendDetailActivity.this);
					        						mCustomSimpleListDialog.setCancelText(R.string.Cancel);
					        						mCustomSimpleListDialog.activeButton(DialogInterface.BUTTON_NEGATIVE);

					        mCustomSimpleListDialog.show();

				    	}else {
				    		Toast.makeText(ActionRecommendDetailActivity.this, "图片提取失败", Toast.LENGTH_SHORT).show();
						}
						
					}
					
				}
		);
		
	}
    /**
     * Rows come in a fixed order: WeChat moments and chat only if WeChat is installed, QQ friends
     * and QZone only if QQ is installed, then Weibo and SMS always. With neither client, position
     * 0 is Weibo with mode 4 and position 1 is SMS with mode 5, so positions differ from modes.
     */
    private List<Map<String, Object>> getData() {  
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();   
        if (ShareClientChecker.isWechatInstalled( ActionRecommendDetailActivity.this)) {
        	 Map<String, Object> map = new HashMap<String, Object>();  
             map.put("title", "朋友圈");  
             map.put("img", R.drawable.share_group); 
             map.put("mode", ChoicesModeWeiXinGroup); 
             list.add(map); 
             Map<String, Object> map2 = new HashMap<String, Object>();  
             map2.put("title", "微信");  
             map2.put("img",   R.drawable.share_weixin); 
             map2.put("mode", ChoicesModeWeiXin); 
             list.add(map2);
		}
        if (ShareClientChecker.isQQInstalled()) {
        	Map<String, Object> map = new HashMap<String, Object>();  
	        map.put("title", "QQ好友");  
	        map.put("img",   R.drawable.share_qq);  
	        map.put("mode", ChoicesModeQQ); 
	        list.add(map); 
	        Map<String, Object> map2 = new HashMap<String, Object>();  
	        map2.put("title", "QQ空间");  
	        map2.put("img",   R.drawable.share_qzone); 
	        map2.put("mode", ChoicesModeQZone);  
	        list.add(map2);
		}
        Map<String, Object> map = new HashMap<String, Object>();  
        map.put("title", "新浪微博");  
        map.put("img",   R.drawable.share_weibo); 
        map.put("mode", ChoicesModeSanaWeiBo); 
        list.add(map); 
        Map<String, Object> map2 = new HashMap<String, Object>();  
        map2.put("title", "短信");  
        map2.put("img",   R.drawable.share_message); 
        map2.put("mode", ChoicesModeMessage); 
        list.add(map2);
        return list;  
    }
	    

	//backTitleButton listener
	@Override
	public void onGoBack() {
		goBack();
	}
	@Override
	public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent,
			View view, int position, long id) {
		
		// The mode comes from the clicked row, not the position; with only QQ installed, position
		// 0 yields mode 2.
		String mode = ((Map<String, Object>)parent.getItemAtPosition(position)).get("mode").toString();
		int ChoicesMode = Integer.parseInt(mode);
		dialog.dismiss();
		// The picture is shrunk before dispatch for every mode, including QZone and SMS, which do
		// not use it.
		Bitmap bitMap = matrixBitMap(mBitMap);
		switch (ChoicesMode) {
		case 0:
			if (bitMap !=null && mLinkUrl != null) {
				WechatMomentsShare.create(ActionRecommendDetailActivity.this).setTargetUrl(mLinkUrl).setContent(mLinkUrl)
				.setTitle(getResources().getString(R.string.recomend_title)).setImage(bitMap)
				.prepare().share();
			}
			break;
		case 1:
			if (bitMap !=null && mLinkUrl != null) {
				WechatShare.create(ActionRecommendDetailActivity.this).setTargetUrl(mLinkUrl).setContent(mLinkUrl)
				.setTitle(getResources().getString(R.string.recomend_title)).setImage(bitMap).prepare().share();

			}
			break;

		case 2:
			// QQ friends sends both the shrunk picture and the image URL, so all three values must
			// be present.
			if (mImageUrl !=null && mLinkUrl != null && bitMap !=null) {
				BaseShare cmqqShare = CMQQShare.create(ActionRecommendDetailActivity.this);
				cmqqShare.setImage(bitMap);
				cmqqShare.setImageUrl(mImageUrl);
				cmqqShare.setTargetUrl(mLinkUrl);
				cmqqShare.setTitle(getResources().getString(R.string.recomend_title));
				cmqqShare.setContent(mLinkUrl);
				cmqqShare.prepare();
				cmqqShare.share();
			}
			break;

		case 3:
			// QZone shares only the image URL, so it does not check the shrunk picture.
			if (mImageUrl !=null && mLinkUrl != null) {
				BaseShare  mQZoneSahre = QZoneSahre.create(ActionRecommendDetailActivity.this);
				mQZoneSahre.setImageUrl(mImageUrl);
				mQZoneSahre.setTargetUrl(mLinkUrl);
				mQZoneSahre.setTitle(getResources().getString(R.string.recomend_title));
				mQZoneSahre.setContent(mLinkUrl);
				mQZoneSahre.prepare();
				mQZoneSahre.share();
			}
			break;
		case 4:
			if (bitMap !=null && mLinkUrl != null) {
				WeiboShare.create(ActionRecommendDetailActivity.this).setTargetUrl(mLinkUrl).
				setTitle(getResources().getString(R.string.recomend_title)).setContent(mLinkUrl).setImage(bitMap).prepare().share();
			}
			break;
		case 5:
			sendSMS(mLinkUrl);
			break;
		default:
			break;
		
		}
		return false;
	}
	/**
	 * The empty smsto: address with ACTION_SENDTO opens a messaging app with no recipient, and the
	 * sms_body extra pre-fills the text.
	 */
	private void sendSMS(String smsBody) {   
		Uri smsToUri = Uri.parse("smsto:");      
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);   
		intent.putExtra("sms_body", smsBody);     
		startActivity(intent); 
		} 
	//等比例缩放bitmap到32k以内
	private Bitmap matrixBitMap(Bitmap bitMap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		int quality = 100;
		// A first JPEG at quality 85 only measures size; scaling each side by sqrt(25 KB / size)
		// aims the pixel area at about 25 KB. Example: 100 KB gives sqrt(25600/102400) = 0.5,
		// halving both sides, while an image under 25 KB gets a factor above 1 and is enlarged.
		float matrixScale = (float) Math.sqrt(25*1024F / baos.toByteArray().length);
		Matrix matrix = new Matrix();  
		matrix.setScale(matrixScale, matrixScale);
		bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),bitMap.getHeight(), 
				   matrix, true);  	
		baos.reset();
		// Re-encoded at quality 100, then each loop pass lowers quality by 10 and shrinks both
		// sides to 0.9 until the JPEG fits in 32*1024 = 32768 bytes; the first pass uses 90, the
		// second 80.
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length > 32*1024) {
			quality = quality-10;
			matrix.setScale((float)0.9, (float)0.9);
			bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),bitMap.getHeight(), 
					   matrix, true);  	
			baos.reset();
			bitMap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		
		Bitmap b = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
		
		// The returned bitmap is the scaled one; its last encoding is what was measured against
		// the limit.
		return bitMap;
	}	
}
