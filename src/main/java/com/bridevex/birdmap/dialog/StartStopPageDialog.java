/*
 * Shows a custom alert dialog whose icon, title, body and three buttons live in holder objects,
 * and which can also list POI search results one page at a time with a compass arrow and a
 * distance on each row. Each builder-style setter first creates the holders if needed, then stores
 * its value and picks the body kind by name. onCreate runs installContent, which inflates the
 * layout, binds the holders to its views and applies them. In paged mode the footer buttons send a
 * new SearchPositionModule request, and mSearchPosFromHandle takes the result, swaps the page
 * buffer and refreshes the adapter, page label and buttons. While the dialog is shown,
 * SensorHelper calls sensorChanged, which writes the azimuth into MapStatic.compassValue and
 * redraws the rows when it has moved by more than a degree.
 */
package com.bridevex.birdmap.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.framecommon.holder.ButtonHolder;
import com.autonavi.framecommon.holder.ImageViewHolder;
import com.autonavi.framecommon.holder.ListViewHolder;
import com.autonavi.framecommon.holder.TextViewHolder;
import com.autonavi.framecommon.holder.ViewHolder;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.base.SensorHelper;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.module.SearchPositionModule;
import com.bridevex.minimap.protocol.ass.AssPositionSearchResponsor;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.AngleUtil;
import com.bridevex.minimap.util.DialogUtil;
import com.bridevex.minimap.util.MapUtil;

/**
 * Registers itself as the SensorHelper listener from mCompassRunnable, so sensorChanged only
 * starts arriving once the dialog has been shown.
 */
public class StartStopPageDialog extends CustomAlertDialog implements SensorHelper.SensorHelperListener {
	/**
	 * Defaults to the class name and can be read or replaced through getTag and setTag.
	 */
	private String mTag = StartStopPageDialog.class.getName();

	private View mParentPanel;
	private View mViewHead;
	private View mViewBody;
	private View mViewFoot;
	private View mLeftSpacer;
	private View mRightSpacer;

	private ImageViewHolder mImageViewHolderIcon;
	private ButtonHolder mButtonHolderPositive;
	private ButtonHolder mButtonHolderNeutral;
	private ButtonHolder mButtonHolderNegative;
	private TextViewHolder mTextViewHolderTitle;
	/**
	 * The name stored in this holder decides which layout setupView inflates and which specialised
	 * holder UserViewHolder.apply binds, so whichever body setter runs last before showing wins.
	 */
	private ViewHolder mViewHolder; // 可以是View， TextView，ListView，或者ListView with checkbox
	private TextViewHolder mTextViewHolderMsg;
	private ListViewHolder mListViewHolder;
	private ListViewHolder mMultiChoiceHolder;
	private ListViewHolder mListWithImageHolder;

	// 标识init方法是否已经被调用
	private boolean mInit;

	// 可以设置为false, 点击之后不自动调用dismiss方法
	private boolean mAutoDismiss = true;

	/**
	 * Current page, counted from 1. getCount uses it to size the last page. It only moves in
	 * changePageAndCheck, after a page request has returned results.
	 */
	private int index = 1;

	/**
	 * Filled from the page argument of setPoiItems. initViewPage caps it at 200 and derives
	 * mPageNum from it.
	 */
	private int mCount = 0; // poi总和
	/**
	 * Rounded up in initViewPage from mCount and PAGENUMBER. handleDataError lowers it to the
	 * current index when a request returns no POIs.
	 */
	private int mPageNum; // 总页数

	/**
	 * Keyword sent again with every page request from buttonSearch and with the message-2000
	 * retry.
	 */
	private String mSearchName;

	/**
	 * Rows per page. The same value goes to the search module through setNumPerPage and drives
	 * getCount and checkButton.
	 */
	private static final int PAGENUMBER = 10;// 每页显示的条数
	// 指示向前翻页还是向后翻页
	private int mLeftOrRight = 1;

	/**
	 * Context from the constructor, used for the sensor, network requests, toasts and preferences.
	 * initModuleHandler casts it to BaseActivity, so it must be one.
	 */
	private Context mContext;

	/**
	 * Static, so every instance of this dialog shares it. The POI adapter reads its rows from this
	 * array, and it is reassigned from mPosElementBuf in UserListViewHolder.apply and in
	 * updateData.
	 */
	public static POI mPagePoi[];

	// 存放解析的实体数据
	private POI mPosElementBuf[];
	// 页面按钮
	private Button mBeforePageButton;
	/**
	 * The footer buttons and page label exist only after initViewPage has built the footer, which
	 * happens when mCount is above 10; checkButton and changePageAndCheck dereference them.
	 */
	private Button mNextPageButton;
	private ListView mListView;
	private View mFooter;
	private TextView mPageNumTextView;
	/**
	 * Receives the search module's result messages. It is passed to every request made by
	 * startFromToNetWork.
	 */
	private ModuleHandler mSearchPosFromHandle;
	/**
	 * The most recent search request. startSearchPosNetWork cancels it before creating the next
	 * one.
	 */
	private SearchPositionModule mSearchPositionModule;
	/**
	 * A new adapter is created on each UserListViewHolder.apply. sensorChanged and updateData
	 * always notify the adapter that was created last.
	 */
	private StartStopDataAdapter mStartStopDataAdapter;

	/**
	 * Split image found in the list layout by UserViewHolder.apply. Both list holders hide it when
	 * none of the three buttons has text.
	 */
	private ImageView img;

	/**
	 * Only records the direction (-1 for previous, 1 for next) and requests page index +
	 * direction. index itself changes later, when the result arrives in changePageAndCheck.
	 */
	private View.OnClickListener mStartStopButtonOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			switch (id) {
			case R.id.before_page_auto: // 向前翻页，指示为从前翻页，并查询
				mLeftOrRight = -1;
				buttonSearch();
				break;
			case R.id.next_page_auto: // 向后翻页，指示为向后翻页，并查询
				mLeftOrRight = 1;
				buttonSearch();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Copied into the adapter each time the list holder applies, so setHideCompass must be called
	 * before the list is applied to take effect.
	 */
	private boolean mHideDistance = false;// 是否隐藏指南针和距离,此处默认是显示.
	/**
	 * Handler tied to the looper of the thread that builds the dialog. It delays the sensor start
	 * and lets a pending start be cancelled.
	 */
	private Handler mhandler = new Handler();

	/**
	 * Starts the compass sensor 100 ms after the dialog is shown, by posting mCompassRunnable
	 * instead of starting it here.
	 */
	OnShowListener dialogShowListener = new OnShowListener() {
		@Override
		public void onShow(DialogInterface dialog) {
			mhandler.postDelayed(mCompassRunnable, 100);
		}
	};

	/**
	 * Removing the pending runnable first keeps a dismiss within the 100 ms delay from starting
	 * the sensor after the dialog has closed. stopSensor then ends the updates.
	 */
	OnDismissListener dialogdismissListener = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			/*
			 * 移除延迟更新指南针的调用 关闭传感器
			 */
			mhandler.removeCallbacks(mCompassRunnable);
			SensorHelper.getInstance(mContext).stopSensor();

		}
	};

	/**
	 * Starts SensorHelper with the argument 1 and installs this dialog as listener, so
	 * sensorChanged begins feeding azimuth values into the row rendering.
	 */
	Runnable mCompassRunnable = new Runnable() {
		@Override
		public void run() {
			SensorHelper.getInstance(mContext).startSensor(1);
			SensorHelper.getInstance(mContext).setSensorListener(
					StartStopPageDialog.this);
		}
	};

	/**
	 * This constructor does not set the show and dismiss listeners, so a dialog built through it
	 * alone never starts or stops the compass sensor.
	 */
	public StartStopPageDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initModuleHandler(context);
	}

	/**
	 * Delegates to the themed constructor with the custom_dialog style, then installs the show and
	 * dismiss listeners that drive the compass sensor.
	 */
	public StartStopPageDialog(Context context) {
		this(context, R.style.custom_dialog);
		mContext = context;
		initModuleHandler(context);
		setOnDismissListener(dialogdismissListener);
		setOnShowListener(dialogShowListener);
	}

	protected boolean isInit() {

		return mInit;
	}

	/**
	 * Returns the current 1-based page number.
	 */
	public int getIndex() {
		return index;
	}

	protected void setInit(boolean init) {

		mInit = init;
	}

	public View getParentPanel() {

		return mParentPanel;
	}

	public void setParentPanel(View parentPanel) {

		mParentPanel = parentPanel;
	}

	public View getViewHead() {

		return mViewHead;
	}

	public void setViewHead(View viewHead) {

		mViewHead = viewHead;
	}

	public View getViewBody() {

		return mViewBody;
	}

	public void setViewBody(View viewBody) {

		mViewBody = viewBody;
	}

	public View getViewFoot() {

		return mViewFoot;
	}

	public void setViewFoot(View viewFoot) {

		mViewFoot = viewFoot;
	}

	/**
	 * Creates every holder without a view, so the setters can store values before the layout
	 * exists; setupView and UserViewHolder.apply attach real views later. The button and list
	 * holders are the User subclasses, which the DialogInterface overloads cast to.
	 */
	protected StartStopPageDialog init() {
		mInit = true;
		mImageViewHolderIcon = new ImageViewHolder(getContext());
		mButtonHolderPositive = new UserButtonHolder(getContext());
		mButtonHolderNeutral = new UserButtonHolder(getContext());
		mButtonHolderNegative = new UserButtonHolder(getContext());
		mTextViewHolderTitle = new TextViewHolder(getContext());
		mViewHolder = getUserViewHolder();
		mTextViewHolderMsg = new TextViewHolder(getContext());
		mListViewHolder = new UserListViewHolder(getContext());
		mMultiChoiceHolder = new UserMultiChoiceHolder(getContext());
		mListWithImageHolder = new UserListWithImageHolder(getContext());
		return this;
	}

	/**
	 * 返回UserViewHolder,可由子类重写进行自定义
	 * 
	 * @return
	 */
	protected ViewHolder getUserViewHolder() {

		// Subclasses may return their own holder. The body binding by name happens only in
		// UserViewHolder.apply, so a different type must do its own binding.
		return new UserViewHolder(getContext());
	}

	protected void initView() {
		// The layout must provide every id that setupView looks up, including the head, body and
		// foot panels, the two spacers, the title views and the three buttons.
		setContentView(R.layout.custom_alert_dialog);
	}

	/**
	 * 设置列表项序号字母图标
	 */
	public static void setOrderImage(ImageView v, int order) {
		// Maps row positions 0 to 9 to lettered marker drawables, and any other value to the plain
		// marker. getCount never returns more than PAGENUMBER rows, so on a page the positions
		// stay within 0 to 9.
		switch (order) {
		case 0:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji_a);
			break;
		case 1:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji_b);
			break;
		case 2:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji_c);
			break;
		case 3:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji_d);
			break;
		case 4:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji_e);
			break;
		case 5:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji_f);
			break;
		case 6:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji_g);
			break;
		case 7:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji_h);
			break;
		case 8:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji_i);
			break;
		case 9:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji_j);
			break;

		default:
			v.setBackgroundResource(R.drawable.v2_icon_biaoji);
			break;
		}
	}

	/**
	 * Has to run after setContentView, because every findViewById here needs the inflated layout.
	 * For a body name of View, or any name not listed, nothing is inflated and the holder keeps
	 * the view it already has, for example one given through setView.
	 */
	protected void setupView() {
		mParentPanel = findViewById(R.id.parentPanel);
		mViewHead = findViewById(R.id.head);
		mViewBody = findViewById(R.id.body);
		mViewFoot = findViewById(R.id.foot);
		mLeftSpacer = findViewById(R.id.dialog_left_spacer);
		mRightSpacer = findViewById(R.id.dialog_right_spacer);

		mImageViewHolderIcon.setView(findViewById(R.id.dialog_title_image));
		mButtonHolderPositive.setView(findViewById(R.id.dialog_button_positive));
		mButtonHolderNeutral.setView(findViewById(R.id.dialog_button_neutral));
		mButtonHolderNegative.setView(findViewById(R.id.dialog_button_negative));

		mTextViewHolderTitle.setView(findViewById(R.id.dialog_title_text));

		View view = null;
		// The three list kinds share dialog_listview; UserViewHolder.apply later finds
		// R.id.listview inside it and hands that list to the matching holder.
		if (TextView.class.getSimpleName().equals(mViewHolder.getName())) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.dialog_textview, null);
		} else if (ListView.class.getSimpleName()
				.equals(mViewHolder.getName())) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.dialog_listview, null);
		} else if ("MultiChoice".equals(mViewHolder.getName())) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.dialog_listview, null);
		} else if ("ListWithImage".equals(mViewHolder.getName())) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.dialog_listview, null);
		}

		if (view != null) {
			mViewHolder.setView(view);
		}
	}

	/**
	 * Hides the head when there is neither an icon background nor title text, and hides the body
	 * when the body holder has no view. The foot is always made visible, whether or not a button
	 * has text.
	 */
	protected void apply() {

		if (mImageViewHolderIcon.getBackground() == null && TextUtils.isEmpty(mTextViewHolderTitle.getText())) {
			mViewHead.setVisibility(View.GONE);
		} else {
			if (mImageViewHolderIcon != null) {
				mImageViewHolderIcon.apply();
			}
			if (mTextViewHolderTitle != null) {
				mTextViewHolderTitle.apply();
			}
			mViewHead.setVisibility(View.VISIBLE);
		}

		if (mViewHolder.getView() == null) {
			mViewBody.setVisibility(View.GONE);
		} else {
			if (mViewHolder != null) {
				mViewHolder.apply();
			}
			mViewBody.setVisibility(View.VISIBLE);
		}

		updateButtons();
		mViewFoot.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a bit mask from the buttons that have text: positive 1, neutral 2, negative 4. Only a
	 * lone button (mask 1, 2 or 4) is centred. For example, only a negative button gives 4 and is
	 * centred, while positive plus negative gives 5 and both spacers are removed. Returns whether
	 * any button has text.
	 */
	private boolean updateButtons() {
		int whichButtons = 0;
		whichButtons = whichButtons
				| (TextUtils.isEmpty(mButtonHolderPositive.getText()) ? 0 : 1);
		whichButtons = whichButtons
				| (TextUtils.isEmpty(mButtonHolderNeutral.getText()) ? 0 : 2);
		whichButtons = whichButtons
				| (TextUtils.isEmpty(mButtonHolderNegative.getText()) ? 0 : 4);
		if (whichButtons == 1) {
			centerButton(mButtonHolderPositive);
		} else if (whichButtons == 2) {
			centerButton(mButtonHolderNeutral);
		} else if (whichButtons == 4) {
			centerButton(mButtonHolderNegative);
		} else {
			mLeftSpacer.setVisibility(View.GONE);
			mRightSpacer.setVisibility(View.GONE);
		}
		mButtonHolderPositive.apply();
		mButtonHolderNeutral.apply();
		mButtonHolderNegative.apply();
		return whichButtons != 0;
	}

	/**
	 * Casts the layout params to LinearLayout's, so the button's parent must be a LinearLayout.
	 * The spacers become INVISIBLE rather than GONE, so they keep their space on both sides of the
	 * half-weight button.
	 */
	private void centerButton(ButtonHolder button) {

		Button btn = (Button) button.getView();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (btn.getLayoutParams());
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.weight = 0.5f;
		btn.setLayoutParams(params);
		mLeftSpacer.setVisibility(View.INVISIBLE);
		mRightSpacer.setVisibility(View.INVISIBLE);
	}

	/**
	 * Like every setter below, it creates the holders on first use and applies the new value at
	 * once. installContent applies all holders again once they are bound to views.
	 */
	public StartStopPageDialog setIcon(int iconId) {

		if (!mInit) {
			init();
		}
		mImageViewHolderIcon.setBackgroundDrawable(iconId);
		mImageViewHolderIcon.apply();
		return this;
	}

	public StartStopPageDialog setIcon(Drawable iconDrawable) {

		if (!mInit) {
			init();
		}
		mImageViewHolderIcon.setBackgroundDrawable(iconDrawable);
		mImageViewHolderIcon.apply();
		return this;
	}

	/**
	 * Overrides the platform Dialog title so the text goes into the custom head view instead of
	 * the window title.
	 */
	public void setTitle(CharSequence title) {

		setDlgTitle(title);
	}

	public void setTitle(int titleId) {

		setDlgTitle(titleId);
	}

	/**
	 * 设置对话框的标题，替代原生Dialog的setTitle方法
	 * 
	 * @params 标题
	 * @return 当前Dialog对象
	 */
	public StartStopPageDialog setDlgTitle(CharSequence dlgTitle) {

		if (!mInit) {
			init();
		}
		mTextViewHolderTitle.setText(dlgTitle);
		mTextViewHolderTitle.apply();
		return this;
	}

	/**
	 * 设置对话框的标题，替代原生Dialog的setTitle方法
	 * 
	 * @params 标题
	 * @return 当前Dialog对象
	 */
	public StartStopPageDialog setDlgTitle(int dlgTitle) {

		if (!mInit) {
			init();
		}
		mTextViewHolderTitle.setText(dlgTitle);
		mTextViewHolderTitle.apply();
		return this;
	}

	/**
	 * The setMessage overloads just forward to setMsg.
	 */
	public StartStopPageDialog setMessage(CharSequence message) {

		return setMsg(message);
	}

	public StartStopPageDialog setMessage(int messageId) {

		return setMsg(messageId);
	}

	/**
	 * 设置提示对话框的信息
	 * 
	 * @param msg
	 *            ：提示消息
	 * @return 当前Dialog对象
	 */
	public StartStopPageDialog setMsg(CharSequence msg) {

		// Sets the body name to TextView, so setupView inflates dialog_textview and
		// UserViewHolder.apply hands its msg view to mTextViewHolderMsg.
		if (!mInit) {
			init();
		}
		mViewHolder.setName(TextView.class.getSimpleName());
		mTextViewHolderMsg.setText(msg);
		mTextViewHolderMsg.apply();
		return this;
	}

	/**
	 * 设置提示对话框的信息
	 * 
	 * @param msgId
	 *            :提示消息id
	 * @return 当前Dialog对象
	 */
	public StartStopPageDialog setMsg(int msgId) {

		if (!mInit) {
			init();
		}
		mViewHolder.setName(TextView.class.getSimpleName());
		mTextViewHolderMsg.setText(msgId);
		mTextViewHolderMsg.apply();
		return this;
	}

	/**
	 * 设置对话框的内容区域视图
	 * 
	 * @param view
	 * @return 当前Dialog对象
	 */
	public StartStopPageDialog setView(View view) {

		// The name View matches no inflate branch in setupView, so the caller's view stays as the
		// body, and apply places it in the body panel filling its width.
		if (!mInit) {
			init();
		}
		mViewHolder.setName(View.class.getSimpleName());
		mViewHolder.setView(view);
		mViewHolder.apply();
		return this;
	}

	/**
	 * Even without a listener, giving the button text makes UserButtonHolder.apply attach a click
	 * handler, so the button still dismisses the dialog when mAutoDismiss is set.
	 */
	public StartStopPageDialog setPositiveButton(CharSequence text) {

		if (!mInit) {
			init();
		}
		mButtonHolderPositive.setText(text);
		mButtonHolderPositive.apply();
		return this;
	}

	public StartStopPageDialog setPositiveButton(int textId) {

		if (!mInit) {
			init();
		}
		mButtonHolderPositive.setText(textId);
		mButtonHolderPositive.apply();
		return this;
	}

	public StartStopPageDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {

		if (!mInit) {
			init();
		}
		mButtonHolderPositive.setText(text);
		mButtonHolderPositive.setOnClickListener(listener);
		mButtonHolderPositive.apply();
		return this;
	}

	public StartStopPageDialog setPositiveButton(int textId, View.OnClickListener listener) {

		if (!mInit) {
			init();
		}
		mButtonHolderPositive.setText(textId);
		mButtonHolderPositive.setOnClickListener(listener);
		mButtonHolderPositive.apply();
		return this;
	}

	/**
	 * Assumes the positive holder is still a UserButtonHolder as created by init, or the cast
	 * fails. BUTTON_POSITIVE is stored so it is passed as the "which" argument when the button is
	 * clicked.
	 */
	public StartStopPageDialog setPositiveButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {

		if (!mInit) {
			init();
		}
		UserButtonHolder btnHolder = (UserButtonHolder) mButtonHolderPositive;
		btnHolder.setPosition(BUTTON_POSITIVE);
		btnHolder.setText(text);
		btnHolder.setOnClickListenerForDailog(listener);
		btnHolder.apply();
		return this;
	}

	public StartStopPageDialog setPositiveButton(int textId, android.content.DialogInterface.OnClickListener listener) {

		if (!mInit) {
			init();
		}
		UserButtonHolder btnHolder = (UserButtonHolder) mButtonHolderPositive;
		btnHolder.setPosition(BUTTON_POSITIVE);
		btnHolder.setText(textId);
		btnHolder.setOnClickListenerForDailog(listener);
		btnHolder.apply();
		return this;
	}

	public StartStopPageDialog setNeutralButton(CharSequence text) {

		if (!mInit) {
			init();
		}
		mButtonHolderNeutral.setText(text);
		mButtonHolderNeutral.apply();
		return this;
	}

	public StartStopPageDialog setNeutralButton(int textId) {

		if (!mInit) {
			init();
		}
		mButtonHolderNeutral.setText(textId);
		mButtonHolderNeutral.apply();
		return this;
	}

	/**
	 * 设置对话框中间按钮的文本和点击事件，替代原生Alet Dailog 原生AlertDialog的第二个按钮（从左到右）对应的就是现在的中间按钮
	 * 
	 * @param text
	 *            ：文字
	 * @param listener
	 *            ：按钮点击监听器
	 * @return 当前Dialog对象
	 */
	public StartStopPageDialog setNeutralButton(CharSequence text, View.OnClickListener listener) {
		if (!mInit) {
			init();
		}
		mButtonHolderNeutral.setText(text);
		mButtonHolderNeutral.setOnClickListener(listener);
		mButtonHolderNeutral.apply();
		return this;
	}

	/**
	 * 设置对话框中间按钮的文本和点击事件，替代原生Alet Dailog 原生AlertDialog的第二个按钮（从左到右）对应的就是现在的中间按钮
	 * 
	 * @param textId
	 *            ：按钮文本对应的文字资源id
	 * @param listener
	 *            ：按钮点击监听器
	 * @return 当前Dialog对象
	 */
	public StartStopPageDialog setNeutralButton(int textId, View.OnClickListener listener) {

		if (!mInit) {
			init();
		}
		mButtonHolderNeutral.setText(textId);
		mButtonHolderNeutral.setOnClickListener(listener);
		mButtonHolderNeutral.apply();
		return this;
	}

	/**
	 * Same as the positive overload, but reports BUTTON_NEUTRAL to the listener.
	 */
	public StartStopPageDialog setNeutralButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {

		if (!mInit) {
			init();
		}
		UserButtonHolder btnHolder = (UserButtonHolder) mButtonHolderNeutral;
		btnHolder.setPosition(BUTTON_NEUTRAL);
		btnHolder.setText(text);
		btnHolder.setOnClickListenerForDailog(listener);
		btnHolder.apply();
		return this;
	}

	public StartStopPageDialog setNeutralButton(int textId, android.content.DialogInterface.OnClickListener listener) {

		if (!mInit) {
			init();
		}
		UserButtonHolder btnHolder = (UserButtonHolder) mButtonHolderNeutral;
		btnHolder.setPosition(BUTTON_NEUTRAL);
		btnHolder.setText(textId);
		btnHolder.setOnClickListenerForDailog(listener);
		btnHolder.apply();
		return this;
	}

	public StartStopPageDialog setNegativeButton(CharSequence text) {

		if (!mInit) {
			init();
		}
		mButtonHolderNegative.setText(text);
		mButtonHolderNegative.apply();
		return this;
	}

	public StartStopPageDialog setNegativeButton(int textId) {

		if (!mInit) {
			init();
		}
		mButtonHolderNegative.setText(textId);
		mButtonHolderNegative.apply();
		return this;
	}

	/**
	 * 设置对话框最右侧按钮的文本和点击事件，替代原生Alet Dailog
	 * 原生AlertDialog的第三个按钮（从左到右）对应的就是现在的最右侧按钮
	 * 
	 * @param text
	 *            ：文字
	 * @param listener
	 *            ：按钮点击监听器
	 * @return 当前Dialog对象
	 */
	public StartStopPageDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
		if (!mInit) {
			init();
		}
		mButtonHolderNegative.setText(text);
		mButtonHolderNegative.setOnClickListener(listener);
		mButtonHolderNegative.apply();
		return this;
	}

	/**
	 * 设置对话框最右侧按钮的文本和点击事件，替代原生Alet Dailog
	 * 
	 * * 原生AlertDialog的第三个按钮（从左到右）对应的就是现在的最右侧按钮
	 * 
	 * @param textId
	 *            ：按钮文本对应的文字资源id
	 * @param listener
	 *            ：按钮点击监听器
	 * @return 当前Dialog对象
	 */
	public StartStopPageDialog setNegativeButton(int textId, View.OnClickListener listener) {
		if (!mInit) {
			init();
		}
		mButtonHolderNegative.setText(textId);
		mButtonHolderNegative.setOnClickListener(listener);
		mButtonHolderNegative.apply();
		return this;
	}

	/**
	 * Same as the positive overload, but reports BUTTON_NEGATIVE to the listener.
	 */
	public StartStopPageDialog setNegativeButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {

		if (!mInit) {
			init();
		}
		UserButtonHolder btnHolder = (UserButtonHolder) mButtonHolderNegative;
		btnHolder.setPosition(BUTTON_NEGATIVE);
		btnHolder.setText(text);
		btnHolder.setOnClickListenerForDailog(listener);
		btnHolder.apply();
		return this;
	}

	public StartStopPageDialog setNegativeButton(int textId, android.content.DialogInterface.OnClickListener listener) {

		if (!mInit) {
			init();
		}
		UserButtonHolder btnHolder = (UserButtonHolder) mButtonHolderNegative;
		btnHolder.setPosition(BUTTON_NEGATIVE);
		btnHolder.setText(textId);
		btnHolder.setOnClickListenerForDailog(listener);
		btnHolder.apply();
		return this;
	}

	/**
	 * Also switches the body back to the message text view, so calling it after a list setter
	 * replaces the list body.
	 */
	public StartStopPageDialog setMsgGravity(int gravity) {

		if (!mInit) {
			init();
		}
		mViewHolder.setName(TextView.class.getSimpleName());
		mTextViewHolderMsg.setGravity(gravity);
		mTextViewHolderMsg.apply();
		return this;
	}

	/**
	 * Resolves the resource id to its text array and forwards to the CharSequence[] overload.
	 */
	public StartStopPageDialog setItems(int itemsId, AdapterView.OnItemClickListener listener) {

		return setItems(getContext().getResources().getTextArray(itemsId), listener);
	}

	/**
	 * The item listener is kept on the list holder and called from UserListViewHolder's click
	 * handler after the optional dismiss.
	 */
	public StartStopPageDialog setItems(CharSequence[] items, AdapterView.OnItemClickListener listener) {

		if (!mInit) {
			init();
		}
		mViewHolder.setName(ListView.class.getSimpleName());
		mListViewHolder.setItems(items);
		mListViewHolder.setOnItemClickListener(listener);
		mListViewHolder.apply();
		return this;
	}

	public StartStopPageDialog setItems(int itemsId, android.content.DialogInterface.OnClickListener listener) {

		return setItems(getContext().getResources().getTextArray(itemsId), listener);
	}

	/**
	 * Unless setPoiItems has filled mPosElementBuf, UserListViewHolder shows these texts through a
	 * plain ArrayAdapter, and the listener gets this dialog and the clicked position.
	 */
	public StartStopPageDialog setItems(CharSequence[] items, android.content.DialogInterface.OnClickListener listener) {

		if (!mInit) {
			init();
		}
		mViewHolder.setName(ListView.class.getSimpleName());
		UserListViewHolder listViewHolder = (UserListViewHolder) mListViewHolder;
		listViewHolder.setItems(items);
		listViewHolder.setOnClickListenerForDialog(listener);
		listViewHolder.apply();
		return this;
	}

	/**
	 * 设置POI列表项
	 */
	public StartStopPageDialog setPoiItems(POI[] buf, DialogInterface.OnClickListener listener, int page, String name) {

		if (!mInit) {
			init();
		}
		// The page argument is stored as the total POI count, not as a page number. For example,
		// 37 exceeds 10, so initViewPage adds the pager with 4 pages, the last one holding 7 rows.
		mCount = page;
		mSearchName = name;
		mViewHolder.setName(ListView.class.getSimpleName());
		UserListViewHolder listViewHolder = (UserListViewHolder) mListViewHolder;
		// The array is kept by reference and must not be null, since its length is read at once.
		// Its names also fill the holder's items, but rows are drawn from mPagePoi by
		// StartStopDataAdapter.
		mPosElementBuf = buf;
		String items[] = new String[mPosElementBuf.length];
		for (int i = 0; i < mPosElementBuf.length; i++) {
			items[i] = mPosElementBuf[i].getmName();
		}
		listViewHolder.setItems(items);
		listViewHolder.setOnClickListenerForDialog(listener);
		listViewHolder.apply();
		return this;
	}

	public StartStopPageDialog setMultiChoiceItems(int itemsId, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
		return setMultiChoiceItems(getContext().getResources().getTextArray(itemsId), checkedItems, listener);
	}

	/**
	 * checkedItems gives the starting check state by index. UserMultiChoiceHolder.apply copies it
	 * only as far as both the array and the item list reach.
	 */
	public StartStopPageDialog setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
		if (!mInit) {
			init();
		}
		mViewHolder.setName("MultiChoice");
		UserMultiChoiceHolder listViewHolder = (UserMultiChoiceHolder) mMultiChoiceHolder;
		listViewHolder.setItems(items);
		listViewHolder.setCheckedItems(checkedItems);
		listViewHolder.setOnMultiChoiceClickListenerForDialog(listener);
		listViewHolder.apply();
		return this;
	}

	@Override
	public StartStopPageDialog setMultiChoiceItems(Cursor cursor, String labelColumn, String checkedColumn, OnMultiChoiceClickListener listener) {
		return this;
	}

	/**
	 * The list shows the caller's adapter; the items array is only stored on the holder. The body
	 * name ListWithImage makes UserViewHolder.apply bind this holder.
	 */
	public StartStopPageDialog setListWithImageItems(CharSequence[] items, BaseAdapter adapter, android.content.DialogInterface.OnClickListener listener) {
		if (!mInit) {
			init();
		}
		mViewHolder.setName(
				"ListWithImage"
				);
		UserListWithImageHolder listViewHolder = (UserListWithImageHolder) mListWithImageHolder;
		listViewHolder.setOnClickListenerForDialog(listener);
		listViewHolder.setItems(items);
		listViewHolder.setmAdapter(adapter);
		listViewHolder.apply();

		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// installContent has to follow super.onCreate, as it sets the content view and binds the
		// holders.
		super.onCreate(savedInstanceState);
		installContent();

	}

	/**
	 * The order matters: init creates the holders, initView sets the layout, setupView finds views
	 * in it, and apply pushes the stored values. Running setupView before initView would find no
	 * views.
	 */
	public void installContent() {

		if (!mInit) {
			init();
		}
		initView();
		setupView();
		apply();
	}

	protected String getTag() {

		return mTag;
	}

	protected void setTag(String tag) {

		mTag = tag;
	}

	protected ImageViewHolder getImageViewHolderIcon() {

		return mImageViewHolderIcon;
	}

	protected void setImageViewHolderIcon(ImageViewHolder imageViewHolderIcon) {

		mImageViewHolderIcon = imageViewHolderIcon;
	}

	protected ButtonHolder getButtonHolderPositive() {

		return mButtonHolderPositive;
	}

	protected void setButtonHolderPositive(ButtonHolder buttonHolderPositive) {

		mButtonHolderPositive = buttonHolderPositive;
	}

	protected ButtonHolder getButtonHolderNeutral() {

		return mButtonHolderNeutral;
	}

	protected void setButtonHolderNeutral(ButtonHolder buttonHolderNeutral) {

		mButtonHolderNeutral = buttonHolderNeutral;
	}

	protected ButtonHolder getButtonHolderNegative() {

		return mButtonHolderNegative;
	}

	protected void setButtonHolderNegative(ButtonHolder buttonHolderNegative) {

		mButtonHolderNegative = buttonHolderNegative;
	}

	protected TextViewHolder getTextViewHolderTitle() {

		return mTextViewHolderTitle;
	}

	protected void setTextViewHolderTitle(TextViewHolder textViewHolderTitle) {

		mTextViewHolderTitle = textViewHolderTitle;
	}

	protected TextViewHolder getTextViewHolderMsg() {

		return mTextViewHolderMsg;
	}

	protected void setTextViewHolderMsg(TextViewHolder textViewHolderMsg) {

		mTextViewHolderMsg = textViewHolderMsg;
	}

	protected ViewHolder getViewHolder() {

		return mViewHolder;
	}

	protected void setViewHolder(ViewHolder viewHolder) {

		mViewHolder = viewHolder;
	}

	public boolean isAutoDismiss() {
		return mAutoDismiss;
	}

	public StartStopPageDialog setAutoDismiss(boolean autoDismiss) {
		mAutoDismiss = autoDismiss;
		return this;
	}

	/**
	 * Body holder: its apply replaces the body panel's content with its own view, then binds the
	 * message, list, multi-choice or image-list holder according to its name.
	 */
	public class UserViewHolder extends ViewHolder {

		public UserViewHolder(Context context) {
			super(context);
		}

		public UserViewHolder(Context context, String name) {
			super(context, name);
		}

		@Override
		public void apply() {

			super.apply();
			if (getView() != null) {
				// removeAllViews keeps a single child in the body even though apply runs again on
				// each setter and in installContent. The null check covers calls made before the
				// layout is set.
				ViewGroup viewRoot = (ViewGroup) StartStopPageDialog.this.findViewById(R.id.body);
				if (viewRoot != null) {
					viewRoot.removeAllViews();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					viewRoot.addView(getView(), params);
				}

				if (TextView.class.getSimpleName().equals(getName())) {

					TextView tv = (TextView) getView().findViewById(R.id.msg);
					mTextViewHolderMsg.setView(tv);
					mTextViewHolderMsg.apply();

				} else if (ListView.class.getSimpleName().equals(getName())) {

					ListView lv = (ListView) getView().findViewById(R.id.listview);
					// img must be set before mListViewHolder.apply, because that apply
					// dereferences img when no button has text.
					img = (ImageView) getView().findViewById(R.id.list_split);
					mListViewHolder.setView(lv);
					mListViewHolder.apply();
				} else if ("MultiChoice".equals(getName())) {
					ListView lv = (ListView) getView().findViewById(R.id.listview);
					mMultiChoiceHolder.setView(lv);
					mMultiChoiceHolder.apply();
				} else if ("ListWithImage".equals(getName())) {
					ListView lv = (ListView) getView().findViewById(R.id.listview);
					img = (ImageView) getView().findViewById(R.id.list_split);

					mListWithImageHolder.setView(lv);
					mListWithImageHolder.apply();
				}

			}
		}
	}

	/**
	 * List holder used for both plain text items and the paged POI list; which one depends on
	 * whether mPosElementBuf is set.
	 */
	public class UserListViewHolder extends ListViewHolder {

		private DialogInterface.OnClickListener mOnClickListenerForDailog;

		public UserListViewHolder(Context context) {
			super(context);
		}

		public UserListViewHolder(Context context, String name) {
			super(context, name);
		}

		public DialogInterface.OnClickListener getOnClickListenerForDialog() {

			return mOnClickListenerForDailog;
		}

		public void setOnClickListenerForDialog(DialogInterface.OnClickListener onClickListenerForDialog) {

			mOnClickListenerForDailog = onClickListenerForDialog;
		}

		@Override
		public void apply() {

			super.apply();
			// Stored in the dialog field so updateData can scroll back to the top after a page
			// change.
			mListView = (ListView) getView();
			if (mListView == null) {
				return;
			}
			// A fresh adapter is made on every apply. The hide flag is copied only when
			// mHideDistance is already true.
			mStartStopDataAdapter = new StartStopDataAdapter(StartStopPageDialog.this);
			if (mHideDistance) {
				mStartStopDataAdapter.setHideDistance();
			}
			mListView.setDivider(StartStopPageDialog.this.getContext().getResources().getDrawable(
					R.drawable.listview_split));

			if (TextUtils.isEmpty(mButtonHolderPositive.getText())
					&& TextUtils.isEmpty(mButtonHolderNegative.getText())
					&& TextUtils.isEmpty(mButtonHolderNeutral.getText())) {
				img.setVisibility(View.GONE);
			}
			mListView.setFooterDividersEnabled(true);
			// The footer is added before setAdapter because older Android versions accept footer
			// views only before an adapter is set.
			initViewPage(mListView);
			// Points mPagePoi at the same POI objects as the buffer, so calculateDistanceAndDegree
			// writes mDistance and degree into them before any row is drawn.
			mPagePoi = mPosElementBuf;
			calculateDistanceAndDegree();
			// POI rows from setPoiItems are drawn from the buffer; rows from setItems show their texts.
			mListView.setAdapter(mPosElementBuf != null ? mStartStopDataAdapter : new ArrayAdapter(
					StartStopPageDialog.this.getContext(), R.layout.simple_list_item, getItems()));
			// On a click the dialog dismisses first (when mAutoDismiss is set), then the
			// AdapterView listener runs, then the DialogInterface listener with the clicked
			// position.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							if (mAutoDismiss) {
								StartStopPageDialog.this.dismiss();
							}
							if (getOnItemClickListener() != null) {
								getOnItemClickListener().onItemClick(parent, view, position, id);
							}
							if (getOnClickListenerForDialog() != null) {
								getOnClickListenerForDialog().onClick(
										StartStopPageDialog.this, position);
							}
						}
					});
		}
	}

	/**
	 * 
	 * <br>
	 * 类描述:手动实现多选框
	 * <br>
	 */
	public class UserMultiChoiceHolder extends ListViewHolder {

		/**
		 * Set by setMultiChoiceItems and called with the row's check state after each click.
		 */
		private OnMultiChoiceClickListener mOnMultiChoiceClickListenerForDailog;

		private boolean[] mCheckedItems;

		public UserMultiChoiceHolder(Context context) {
			super(context);
		}

		public UserMultiChoiceHolder(Context context, String name) {
			super(context, name);
		}

		public boolean[] getCheckedItems() {
			return mCheckedItems;
		}

		public void setCheckedItems(boolean[] checkedItem) {
			mCheckedItems = checkedItem;
		}

		public OnMultiChoiceClickListener getOnMultiChoiceClickListenerForDialog() {
			return mOnMultiChoiceClickListenerForDailog;
		}

		public void setOnMultiChoiceClickListenerForDialog(
				OnMultiChoiceClickListener onMultiChoiceClickListenerForDailog) {
			mOnMultiChoiceClickListenerForDailog = onMultiChoiceClickListenerForDailog;
		}

		@Override
		public void apply() {
			super.apply();
			ListView listView = (ListView) getView();
			if (listView == null) {
				return;
			}

			// The items are shown as a CharSequence array.
			listView.setAdapter(new ArrayAdapter(StartStopPageDialog.this.getContext(),R.layout.simple_list_item_multiple_choice, getItems()));
			// With CHOICE_MODE_MULTIPLE the ListView toggles a row's check state itself when it is
			// clicked, so the click handler below reads the state after the toggle.
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// The loop stops at the shorter of the checked array and the adapter count, so a
			// checked array of a different length is not read past either end.
			for (int i = 0; mCheckedItems != null && i < mCheckedItems.length
					&& i < listView.getAdapter().getCount(); ++i) {
				listView.setItemChecked(i, mCheckedItems[i]);
			}
			// Unlike the other list holders, a click here never dismisses the dialog, so several
			// items can be toggled.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {

							ListView v = (ListView) getView();
							if (getOnMultiChoiceClickListenerForDialog() != null) {
								getOnMultiChoiceClickListenerForDialog().onClick(StartStopPageDialog.this,position,v.isItemChecked(position));
							}
						}
					});
		}

	}

	public class UserButtonHolder extends ButtonHolder {

		private DialogInterface.OnClickListener mOnClickListenerForDailog;
		/**
		 * One of BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE when set by a DialogInterface
		 * overload. It stays 0 if only the text or View.OnClickListener overloads were used.
		 */
		private int mPosition;

		public UserButtonHolder(Context context) {

			super(context, null);
		}

		public UserButtonHolder(Context context, String name) {

			super(context, name);
		}

		public int getPosition() {

			return mPosition;
		}

		public void setPosition(int position) {

			mPosition = position;
		}

		public DialogInterface.OnClickListener getOnClickListenerForDailog() {

			return mOnClickListenerForDailog;
		}

		public void setOnClickListenerForDailog(DialogInterface.OnClickListener onClickListenerForDailog) {

			mOnClickListenerForDailog = onClickListenerForDailog;
		}

		@Override
		public void apply() {

			super.apply();
			Button button = (Button) getView();
			if (button == null) {
				return;
			}
			if (!TextUtils.isEmpty(getText())) {
				// A click handler is attached only when the button has text. It dismisses first,
				// then calls the dialog listener with mPosition (BUTTON_POSITIVE, BUTTON_NEUTRAL
				// or BUTTON_NEGATIVE), then the plain view listener.
				button.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						if (mAutoDismiss) {
							StartStopPageDialog.this.dismiss();
						}
						if (getOnClickListenerForDailog() != null) {
							getOnClickListenerForDailog().onClick(StartStopPageDialog.this, mPosition);
						}
						if (getOnClickListener() != null) {
							getOnClickListener().onClick(v);
						}
					}

				});
			}
		}
	}

	/**
	 * 翻页设置
	 */
	public void initViewPage(ListView listView) {
		// For example, 37 results give 37 / 10 = 3, and the remainder 7 adds one page, so 4 pages
		// and the label "1/4页".
		if (mCount <= 10) {
			// 不超过10条不做翻页
			return;
		}
		mFooter = getLayoutInflater().inflate(R.layout.start_stop_page, null);
		listView.addFooterView(mFooter);
		mBeforePageButton = (Button) mFooter.findViewById(R.id.before_page_auto);
		mNextPageButton = (Button) mFooter.findViewById(R.id.next_page_auto);
		mPageNumTextView = (TextView) mFooter.findViewById(R.id.page_desc_auto);
		mBeforePageButton.setOnClickListener(mStartStopButtonOnClick);
		mNextPageButton.setOnClickListener(mStartStopButtonOnClick);

		// index starts at 1, so the previous button begins disabled. The next button is left
		// enabled here until checkButton runs after the first page change.
		if (index <= 1) {
			mBeforePageButton.setEnabled(false);
		}

		// With 200 at most and 10 per page, the pager never shows more than 20 pages.
		if (mCount > 200) {
			mCount = 200;
		}

		mPageNum = mCount / PAGENUMBER;
		if ((mCount % PAGENUMBER) != 0) {
			mPageNum += 1;
		}

		String pageNumText = index + "/" + mPageNum + "页";
		mPageNumTextView.setText(pageNumText);
	}

	/**
	 * 翻页查询
	 */
	public void buttonSearch() {
		// Requests the neighbouring page without changing index. For example, pressing previous on
		// page 3 requests page 2, and index becomes 2 only when that result arrives.
		startFromToNetWork(mContext, mSearchName, index + mLeftOrRight);
	}

	/**
	 * 请求网络数据
	 * 
	 * @param context
	 *            android.content.Context
	 * @param keyword
	 *            查询关键字
	 * @param pageNum
	 *            页码
	 * @param handler
	 *            ModuleHandler
	 * @param searchtype
	 *            查询类型
	 */
	void startSearchPosNetWork(Context context, String keyword,
			int pageNum, ModuleHandler handler, int searchtype) {
		// The map center comes from stored preferences. When there is no GPS fix, the current
		// location falls back to (0, 0), which calculateDistanceAndDegree treats as no position.
		GeoPoint mapCenter = getMapCenter(context);// 得到中心点
		if (mSearchPositionModule != null) {// 如果正在下载，则取消
			mSearchPositionModule.cancelNetwork();
		}
		GeoPoint currentLocation = GpsController.instance().getLatestLocation();// 取得当前位置
		if (currentLocation == null) {
			currentLocation = new GeoPoint(0, 0);
		}
		String cityCode = MapStatic.cityCode;// 当前城市代码
		mSearchPositionModule = new SearchPositionModule(context, keyword,
				null, null, cityCode, MapStatic.sAdCode, mapCenter.x, mapCenter.y,
				currentLocation.x, currentLocation.y, 0, pageNum);

		mSearchPositionModule.setHandler(handler);
		// Matches the module's page size to PAGENUMBER, so pages returned by the server line up
		// with getCount and the page label.
		mSearchPositionModule.setNumPerPage(PAGENUMBER);// 每页数量
		mSearchPositionModule.setSearchType(searchtype);
		mSearchPositionModule.startAssQuestTask(null);
	}

	/**
	 * 按页码请求搜索结果
	 * 
	 * @param keyword
	 *            ：查询的关键字
	 */
	public void startFromToNetWork(Context context, String keyword,
			int pageNum) {
		// Clears only the buffer. The adapter keeps reading the previous page through mPagePoi
		// until updateData reassigns it from the new result.
		mPosElementBuf = null;
		startSearchPosNetWork(mContext, keyword, pageNum,
				mSearchPosFromHandle, 1);
	}

	/**
	 * 获取到地图中心点
	 */
	private GeoPoint getMapCenter(Context aCtivity) {

		// Reads X and Y from the preference file named "SharedPreferences". A missing key or a
		// stored zero falls back to the fixed default coordinates.
		SharedPreferences sp = aCtivity.getSharedPreferences(
				"SharedPreferences", Context.MODE_PRIVATE);
		int x = sp.getInt("X", 221010326);
		if (x == 0) {
			x = 221010326;
		}
		int y = sp.getInt("Y", 101713397);
		if (y == 0) {
			y = 101713397;
		}
		GeoPoint centerPoint = new GeoPoint(x, y);

		return centerPoint;
	}

	/**
	 * 翻页后刷新adapter的数据
	 **/
	private void updateData() {
		// Points the rows at the new page, recomputes distance and bearing for it, redraws and
		// scrolls back to the first row.
		mPagePoi = mPosElementBuf;
		calculateDistanceAndDegree();
		mStartStopDataAdapter.notifyDataSetChanged();
		mListView.setSelection(0);// 翻页后回到列表顶部
	}

	/**
	 * 页码改变
	 **/
	private void changePageAndCheck() {
		// Applies the direction of the last button press. For example, on page 2 of 4, a
		// successful next request moves to 3 and shows "3/4页".
		index += this.mLeftOrRight;
		String pageNumText = index + "/" + mPageNum + "页";
		mPageNumTextView.setText(pageNumText);
		checkButton();
	}

	/**
	 * A response without POIs makes the current page the last one. For example, on page 4 of 20 a
	 * failed next shows "4/20页" becoming "4/4页", and checkButton then disables next.
	 */
	private void handleDataError() {
		mPageNum = index;
		String pageNumText = index + "/" + mPageNum + "页";
		mPageNumTextView.setText(pageNumText);
		checkButton();
	}

	private void initModuleHandler(Context context) {
		// The cast requires the constructor's context to be a BaseActivity.
		mSearchPosFromHandle = new ModuleHandler((BaseActivity)context) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A successful result is turned into the new page buffer; a null POI list goes to
				// handleDataError and leaves index unchanged.
				case 1001:
					AssPositionSearchResponsor information = (AssPositionSearchResponsor) msg.obj;
					// 接收实体数据
					mPosElementBuf = information.getPoiResults();
					if (mPosElementBuf == null) {
						handleDataError();
						return;
					}
					updateData();
					changePageAndCheck();

					break;
				// 通信失败
				case 1002:
					// On a communication failure the message object's text is shown as a toast,
					// and the request is cancelled without changing the page.
					DialogUtil.showToastMsg(mContext, msg.obj.toString());
					if (mSearchPositionModule != null) {
						mSearchPositionModule.cancelNetwork();
					}
					break;
				case 2000:
					// Requests the current page again, with index unchanged.
					startFromToNetWork(mContext, mSearchName, index);
					break;
				default:
					// Other codes go to ModuleHandler's own handling.
					super.handleMessage(msg);
					if (isHandled()) {
						return;
					}
					break;
				}
			}
		};
	}

	/**
	 * 改变底部按钮的状态
	 **/
	public void checkButton() {

		// Enables both buttons, then disables each by rule. Previous is off on page 1. Next is off
		// when no rows remain after this page or on the last page: with mCount 37 on page 4, 37 -
		// 40 = -3 disables it, while on page 3, 7 remain and 3 is not 4, so it stays on.
		mBeforePageButton.setEnabled(true);
		mNextPageButton.setEnabled(true);

		if (index <= 1) {
			mBeforePageButton.setEnabled(false);
		}

		if ((mCount - index * PAGENUMBER <= 0) || (index == mPageNum)) {
			mNextPageButton.setEnabled(false);
		}
	}

	@Override
	public void dismiss() {

		// Any exception from the platform dismiss is caught and dropped, so click handlers that
		// dismiss never see it.
		try {
			super.dismiss();
		} catch (Exception e) {

		}
	}

	@Override
	public void show() {

		// As with dismiss, any exception from the platform show is caught and dropped.
		try {
			super.show();
		} catch (Exception e) {}		
	}
	
	/**
	 * 设置隐藏指南针和距离
	 */
	public void setHideCompass() {
		// Only takes effect if called before the list holder applies, which is when the flag is
		// copied into the adapter.
		mHideDistance = true;
	}

	private float tempValue = 0;

	@Override
	public void sensorChanged(float azimuth, float pitch, float roll) {
		// The shared compass value is read by every row's arrow rotation in getView, so it is
		// updated on every sensor event.
		MapStatic.compassValue = azimuth;

		// The list is redrawn only when the azimuth has moved more than 1 degree since the last
		// redraw. For example, from 10.0, a reading of 10.8 is skipped and 11.5 redraws and
		// becomes the new reference. The reference only moves when an adapter exists.
		if (Math.abs(MapStatic.compassValue - tempValue) > 1.0f) {
			if (mStartStopDataAdapter != null) {
				mStartStopDataAdapter.notifyDataSetChanged();
				tempValue = MapStatic.compassValue;
			}
		}
	}

	/**
	 * POI 列表项数据适配器
	 */
	public class StartStopDataAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int mWidth = 0;
		private int mHeight = 0;
		private boolean mHideDistance = false;

		/**
		 * Decodes the needle drawable only to get its half width and half height, the pivot for
		 * rotating the arrow about its centre, and then recycles the bitmap.
		 */
		public StartStopDataAdapter(StartStopPageDialog dialog) {
			this.inflater = dialog.getLayoutInflater();
			Bitmap bitmap = BitmapFactory.decodeResource(
					StartStopPageDialog.this.mContext.getResources(),
					R.drawable.point_needle);
			mWidth = bitmap.getWidth() / 2;
			mHeight = bitmap.getHeight() / 2;
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		@Override
		public int getCount() {
			// Rows on the current page are min(PAGENUMBER, mCount - (index - 1) * PAGENUMBER). For
			// example, with 37 results, page 4 has 30 rows before it and shows 7, while page 1
			// shows 10.
			int remain = (index - 1) * PAGENUMBER;
			if (mCount - remain < PAGENUMBER) {
				return mCount - remain;
			} else {
				return PAGENUMBER;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a POI.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setHideDistance() {
			mHideDistance = true;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (StartStopPageDialog.mPagePoi == null) {
				return null;
			}

			ViewHolder holder = null;
			// A holder is made once for each new row view and kept in its tag; reused rows take
			// theirs from the tag.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.page_list, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			holder.order = (ImageView) convertView
					.findViewById(R.id.page_poi_order);
			holder.name = (TextView) convertView.findViewById(R.id.page_poi_name);
			holder.addr = (TextView) convertView
					.findViewById(R.id.page_poi_address);
			
			holder.adminname = (TextView) convertView
					.findViewById(R.id.page_poi_adminname);// 行政区域名称
			holder.cityname = (TextView) convertView
					.findViewById(R.id.page_poi_cityname);
			holder.provincename = (TextView) convertView
					.findViewById(R.id.page_poi_provincename);
			holder.compassView = (ImageView) convertView.findViewById(R.id.compassView);
			holder.disNum = (TextView) convertView.findViewById(R.id.poiDisNum);
			holder.disUnit = (TextView) convertView.findViewById(R.id.poiDisUnit);

			// The letter marker follows the row position within the page, so each page starts
			// again at the first letter.
			setOrderImage(holder.order, position);
			if ((StartStopPageDialog.mPagePoi[position].getmName() != null)
					&& (StartStopPageDialog.mPagePoi[position].getmName()
							.length() > 0)) {
				holder.name.setText(StartStopPageDialog.mPagePoi[position]
						.getmName());
				holder.name.setVisibility(TextView.VISIBLE);
			} else {
				holder.name.setVisibility(TextView.GONE);
			}
			if ((StartStopPageDialog.mPagePoi[position].mAddr != null)
					&& (StartStopPageDialog.mPagePoi[position].getmAddr()
							.length() > 0)) {
				holder.addr.setText(StartStopPageDialog.mPagePoi[position]
						.getmAddr());
				holder.addr.setVisibility(TextView.VISIBLE);
			} else {
				holder.addr.setVisibility(TextView.GONE);
			}
			
			if (!mHideDistance) {
				// 720 is the marker calculateDistanceAndDegree sets when the location is (0, 0),
				// so no arrow is drawn. Otherwise the needle turns by 90 minus the POI's degree
				// minus the compass value about its centre; for example, degree 30 and compass 20
				// give 40.
				if (StartStopPageDialog.mPagePoi[position].degree == 720f) {
					holder.compassView.setVisibility(View.GONE);
				} else {
					
					Matrix matrix = new Matrix();
					matrix.postRotate(90f - StartStopPageDialog.mPagePoi[position].degree
							- MapStatic.compassValue, mWidth, mHeight);
					holder.compassView.setImageMatrix(matrix);
					holder.compassView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.compassView.setVisibility(View.GONE);
			}
			if (!mHideDistance) {
				// -100 is the marker for no valid location, also set in
				// calculateDistanceAndDegree, so both distance views are hidden.
				if (StartStopPageDialog.mPagePoi[position].mDistance == -100) {
					holder.disNum.setVisibility(View.GONE);
					holder.disUnit.setVisibility(View.GONE);
				} else {
					holder.disNum.setVisibility(View.VISIBLE);
					holder.disUnit.setVisibility(View.VISIBLE);
					// The number text and unit text both come from MapUtil.getColorLengDesc for
					// the same distance.
					String num = MapUtil.getColorLengDesc(
							StartStopPageDialog.mPagePoi[position].mDistance)
							.getmNUM();
					String unit = MapUtil.getColorLengDesc(
							StartStopPageDialog.mPagePoi[position].mDistance)
							.getmUNIT();
					
					holder.disNum.setText(num);
					holder.disUnit.setText(unit);
				}
			} else {
				holder.disNum.setVisibility(View.GONE);
				holder.disUnit.setVisibility(View.GONE);
			}
			
			adminArrange(StartStopPageDialog.mPagePoi[position], holder);
			return convertView;
		}

		/**
		 * All three area views are hidden first, because reused rows may still show the previous
		 * POI's values. With an admin name, city and province are appended, each after a comma.
		 * Without one, the province appears only when a city is present. For example, admin "A",
		 * empty city and province "P" show "A" and ",P".
		 */
		private void adminArrange(POI element, ViewHolder holder) {
			String adminname = element.mAdminname;// 行政区域名称
			String cityName = element.mCityName;// 城市名称
			String provincename = element.mProvincename;// 省名称
			holder.adminname.setVisibility(View.GONE);
			holder.cityname.setVisibility(View.GONE);
			holder.provincename.setVisibility(View.GONE);

			/* 存在行政区域名称时候 */
			if (adminname != null && adminname.length() > 0) {
				if (cityName != null && cityName.length() > 0) {
					cityName = "," + cityName;
					holder.cityname.setText(cityName);
					holder.cityname.setVisibility(View.VISIBLE);
				}
				if (provincename != null && provincename.length() > 0) {
					provincename = "," + provincename;
					holder.provincename.setText(provincename);
					holder.provincename.setVisibility(View.VISIBLE);
				}
				holder.adminname.setText(adminname);
				holder.adminname.setVisibility(View.VISIBLE);
			} else {
				/* 不存在行政区域名称时候 */
				if (cityName != null && cityName.length() > 0) {
					if (provincename != null && provincename.length() > 0) {
						provincename = "," + provincename;
						holder.provincename.setText(provincename);
						holder.provincename.setVisibility(View.VISIBLE);
					}
					holder.cityname.setText(cityName);
					holder.cityname.setVisibility(View.VISIBLE);
				}

			}
		}

		/**
		 * 控件的复用，更高效
		 */
		public final class ViewHolder {

			public ImageView order; // 序号字母图标
			public TextView name; // 名称
			public TextView addr; // 地址
			public TextView adminname;// 行政区域名称
			public TextView cityname;// 城市名称
			public TextView provincename; // 省名称
			public ImageView compassView; // 指南针
			public TextView disNum; // 距离数字
			public TextView disUnit; // 距离单位
		}
	}
	
	/**
	 * 计算角度、距离、方位角
	 */
	private void calculateDistanceAndDegree() {
		// Does nothing when there is no location or the page is empty, so the POIs keep whatever
		// distance and degree values they already had.
		GeoPoint point;
		GeoPoint whereAmI = GpsController.instance().getLatestLocation();

		if ((mPagePoi != null) && (mPagePoi.length > 0) && (whereAmI != null)) {
			for (int i = 0; i < mPagePoi.length; i++) {
				point = mPagePoi[i].getPoint();

				// 当前定位坐标为(0,0)时视为无效
				if ((whereAmI.x == 0) && (whereAmI.y == 0)) {
					mPagePoi[i].mDistance = -100;// 手机坐标非法
					mPagePoi[i].degree = 720f;
				} else {

					// Distance and bearing are measured from the current location to each POI
					// point and stored on the POI, where getView reads them.
					int distance = AngleUtil.calcDist(whereAmI.x, whereAmI.y,point.x, point.y);
					mPagePoi[i].mDistance = distance;
					double angle = AngleUtil.getAngleDegree(
							whereAmI.x, whereAmI.y, point.x, point.y);
					mPagePoi[i].degree = (float) angle;
				}
			}
		}
	}
	
	/**
	 * Image-list holder: shows the caller's adapter unchanged and adds only the divider, the
	 * split-image rule and the click chain.
	 */
	public class UserListWithImageHolder extends ListViewHolder {

		private BaseAdapter mAdapter;
		private DialogInterface.OnClickListener mOnClickListenerForDailog;
		private Object[] images;

		public BaseAdapter getmAdapter() {
			return mAdapter;
		}

		public void setmAdapter(BaseAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		public UserListWithImageHolder(Context context) {
			super(context);
		}

		public UserListWithImageHolder(Context context, String name) {
			super(context, name);
		}

		public DialogInterface.OnClickListener getOnClickListenerForDialog() {
			return mOnClickListenerForDailog;
		}

		public void setOnClickListenerForDialog(DialogInterface.OnClickListener onClickListenerForDailog) {
			mOnClickListenerForDailog = onClickListenerForDailog;
		}

		@Override
		public void apply() {
			super.apply();
			ListView listView = (ListView) getView();
			if (listView == null) {
				return;
			}
			listView.setDivider(StartStopPageDialog.this.getContext().getResources().getDrawable(R.drawable.listview_split));
			if (TextUtils.isEmpty(mButtonHolderPositive.getText())
					&& TextUtils.isEmpty(mButtonHolderNegative.getText())
					&& TextUtils.isEmpty(mButtonHolderNeutral.getText())) {
				// img has to be set by UserViewHolder.apply before this holder applies, because it
				// is dereferenced when no button has text.
				img.setVisibility(View.GONE);
			}
			listView.setAdapter(mAdapter);
			// Same click order as the POI list: optional dismiss, then the AdapterView listener,
			// then the DialogInterface listener with the position.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							if (mAutoDismiss) {
								StartStopPageDialog.this.dismiss();
							}
							if (getOnItemClickListener() != null) {
								getOnItemClickListener().onItemClick(parent, view, position, id);
							}
							if (getOnClickListenerForDialog() != null) {
								getOnClickListenerForDialog().onClick(StartStopPageDialog.this, position);
							}
						}
					});
		}

		public Object[] getImages() {
			return images;
		}

		public void setImages(Object[] images) {
			this.images = images;
		}
	}
}
