/*
 * Builds a dialog whose icon, title, body and up to three buttons are first recorded in holder
 * objects, then bound to real views when the dialog is created. Every public setter lazily calls
 * init() to create the holders, stores its value and calls the holder's apply, so setters work
 * both before and after creation. onCreate runs installContent: initView sets the layout,
 * setupView finds the views and inflates a body layout chosen by the name stored in mViewHolder,
 * and apply hides empty sections and lays out the buttons. The name last set on mViewHolder picks
 * which inner holder gets the body's view, and mAutoDismiss is shared by every click handler.
 */
package com.bridevex.birdmap.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.bridevex.birdmap.R;

/**
 * 自定义的提示对话框：先通过各个holder设置属性，创建时再由apply统一应用到视图上
 */
public class CustomAlertDialog extends Dialog {
	/**
	 * These equal the platform DialogInterface.BUTTON_* values; they are passed as which to
	 * DialogInterface click listeners and accepted by getButton.
	 */
	public static final int BUTTON_NEGATIVE = -2;
	public static final int BUTTON_NEUTRAL = -3;
	public static final int BUTTON_POSITIVE = -1;

	/**
	 * Set by init(); every public setter checks it, so the holders are created exactly once,
	 * before their first use, whether the setter runs before or after onCreate.
	 */
	private boolean mInit;

	/**
	 * Defaults to the fully qualified class name; subclasses read or replace it through getTag and
	 * setTag.
	 */
	private String mTag = CustomAlertDialog.class.getName();

	/**
	 * setupView overwrites this with the view found in the layout, so a value set earlier through
	 * setParentPanel does not survive creation.
	 */
	private View mParentPanel;

	/**
	 * apply shows or hides the head and body sections; the foot is always made visible.
	 */
	private View mViewHead;
	private View mViewBody;
	private View mViewFoot;

	/**
	 * Made INVISIBLE when exactly one button shows, so they keep their space and the button sits
	 * centred; made GONE otherwise.
	 */
	private View mLeftSpacer;
	private View mRightSpacer;

	/**
	 * Copies of the listeners that are also handed to Dialog, kept so the getters can return them.
	 */
	private DialogInterface.OnCancelListener mCancelListener = null;
	private DialogInterface.OnDismissListener mDismissListener = null;

	// components
	private ImageViewHolder mImageViewHolderIcon;

	/**
	 * Created as UserButtonHolder; the DialogInterface overloads cast to that type, so a holder
	 * replaced through the protected setters must still be a UserButtonHolder for them to work.
	 */
	private ButtonHolder mButtonHolderPositive;
	private ButtonHolder mButtonHolderNeutral;
	private ButtonHolder mButtonHolderNegative;

	/**
	 * Holds the title text; apply reads it to decide whether the head is shown.
	 */
	private TextViewHolder mTextViewHolderTitle;

	/**
	 * Its view is set only by UserViewHolder.apply when the body name is TextView.
	 */
	private TextViewHolder mTextViewHolderMsg;
	/**
	 * All three list holders bind to the same R.id.listview of the inflated list layout; only the
	 * one matching the body name is used.
	 */
	private ListViewHolder mListViewHolder;
	private ListViewHolder mMultiChoiceHolder;
	private ListViewHolder mListWithImageHolder;
	/**
	 * Its name, set by setMsg, setItems, setMultiChoiceItems, setListWithImageItems or setView,
	 * picks both the body layout and the inner holder. The last call wins: setMsg followed by
	 * setItems gives a list body.
	 */
	private ViewHolder mViewHolder;

	/**
	 * When true, button clicks and single-choice item clicks dismiss the dialog before calling
	 * listeners; multi-choice clicks never dismiss.
	 */
	private boolean mAutoDismiss = true;

	/**
	 * 列表与按钮之间的分割线
	 */
	private ImageView img;

	protected boolean isInit() {
		return mInit;
	}

	protected void setInit(boolean init) {
		mInit = init;
	}

	/**
	 * Only stores the theme; holders are created later by init().
	 */
	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomAlertDialog(Context context) {
		// Uses R.style.custom_dialog as the default theme.
		this(context, R.style.custom_dialog);
	}

	public View getParentPanel() {
		return mParentPanel;
	}

	public void setParentPanel(View mParentPanel) {
		this.mParentPanel = mParentPanel;
	}

	public View getViewHead() {
		return mViewHead;
	}

	public void setViewHead(View mViewHead) {
		this.mViewHead = mViewHead;
	}

	public View getViewBody() {
		return mViewBody;
	}

	public void setViewBody(View mViewBody) {
		this.mViewBody = mViewBody;
	}

	public View getViewFoot() {
		return mViewFoot;
	}

	public void setViewFoot(View mViewFoot) {
		this.mViewFoot = mViewFoot;
	}

	/**
	 * mInit is set first. A second call would replace every holder and lose the values recorded so
	 * far, which is why callers check mInit before calling it.
	 */
	protected CustomAlertDialog init() {
		mInit = true;

		// init all holders
		mImageViewHolderIcon = new ImageViewHolder(getContext());
		mButtonHolderPositive = new UserButtonHolder(getContext());
		mButtonHolderNeutral = new UserButtonHolder(getContext());
		mButtonHolderNegative = new UserButtonHolder(getContext());
		mTextViewHolderTitle = new TextViewHolder(getContext());
		// The body holder comes from an overridable hook, so subclasses can supply their own.
		mViewHolder = getUserViewHolder();
		mTextViewHolderMsg = new TextViewHolder(getContext());
		mListViewHolder = new UserListViewHolder(getContext());
		mMultiChoiceHolder = new UserMultiChoiceHolder(getContext());
		mListWithImageHolder = new UserListWithImageHolder(getContext());

		return this;
	}

	/**
	 * Hook for subclasses; the default UserViewHolder places the body view in R.id.body and
	 * dispatches to the message or list holders.
	 */
	protected ViewHolder getUserViewHolder() {
		return new UserViewHolder(getContext());
	}

	protected void initView() {
		// The layout must contain every id that setupView looks up.
		setContentView(R.layout.custom_alert_dialog);
	}

	/**
	 * Must run after initView, because findViewById searches the content view set there.
	 */
	protected void setupView() {

		mParentPanel = findViewById(R.id.parentPanel);
		mViewHead = findViewById(R.id.head);
		mViewBody = findViewById(R.id.body);
		mViewFoot = findViewById(R.id.foot);

		mLeftSpacer = findViewById(R.id.dialog_left_spacer);
		mRightSpacer = findViewById(R.id.dialog_right_spacer);

		// 设置各个holder的view
		mImageViewHolderIcon.setView(findViewById(R.id.dialog_title_image));

		mButtonHolderPositive.setView(findViewById(R.id.dialog_button_positive));
		mButtonHolderNeutral.setView(findViewById(R.id.dialog_button_neutral));
		mButtonHolderNegative.setView(findViewById(R.id.dialog_button_negative));

		mTextViewHolderTitle.setView(findViewById(R.id.dialog_title_text));

		View userView = null;
		// TextView maps to dialog_textview; ListView, MultiChoice and ListWithImage all map to
		// dialog_listview. The name View, set by setView, matches no branch, so the caller's view
		// is kept.
		if (TextView.class.getSimpleName().equals(mViewHolder.getName())) {
			userView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_textview, null);
		} else if (ListView.class.getSimpleName().equals(mViewHolder.getName())) {
			userView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
		} else if ("MultiChoice".equals(mViewHolder.getName())) {
			userView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
		} else if ("ListWithImage".equals(mViewHolder.getName())) {
			userView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
		}
		// 把加载的视图存放在mViewHolder中
		if (userView != null) {
			mViewHolder.setView(userView);
		}
	}

	/**
	 * Called from installContent after setupView, when the holders have views; values recorded
	 * earlier are pushed to those views here.
	 */
	protected void apply() {
		// 头部图片为空且标题为空时隐藏头部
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
		// With no body setter and no setView call the holder has no view, so the body is GONE.
		if (mViewHolder.getView() == null) {
			mViewBody.setVisibility(View.GONE);
		} else {
			if (mViewHolder != null) {
				// UserViewHolder.apply inserts the view into R.id.body and binds the inner message
				// or list holder.
				mViewHolder.apply();
			}
			mViewBody.setVisibility(View.VISIBLE);
		}

		updateButtons();

		mViewFoot.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a bit mask from the non-empty button texts: positive 1, neutral 2, negative 4.
	 * Example: positive and negative give 5, so the spacers are GONE and both buttons share the
	 * row; neutral alone gives 2 and is centred. Returns whether any button has text.
	 */
	private boolean updateButtons() {
		int whichButtons = 0;
		if (!TextUtils.isEmpty(mButtonHolderPositive.getText())) {
			whichButtons = whichButtons | 0x01;
		}
		if (!TextUtils.isEmpty(mButtonHolderNeutral.getText())) {
			whichButtons = whichButtons | 0x02;
		}
		if (!TextUtils.isEmpty(mButtonHolderNegative.getText())) {
			whichButtons = whichButtons | 0x04;
		}

		// Exactly one bit set means one button, which is centred between the spacers.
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

		// Applied after the layout step; UserButtonHolder.apply attaches a click handler only to
		// buttons with text.
		mButtonHolderPositive.apply();
		mButtonHolderNeutral.apply();
		mButtonHolderNegative.apply();

		return whichButtons != 0;
	}

	/**
	 * Expects the button's parent to be a LinearLayout, since the params are cast to
	 * LinearLayout.LayoutParams; weight 0.5 plus the invisible spacers keep the button in the
	 * middle.
	 */
	private void centerButton(ButtonHolder holder) {
		Button button = (Button) holder.getView();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		params.gravity = Gravity.CENTER;
		params.weight = (float) 0.5;

		button.setLayoutParams(params);

		mLeftSpacer.setVisibility(View.INVISIBLE);
		mRightSpacer.setVisibility(View.INVISIBLE);
	}

	/**
	 * The resource is kept in the holder and applied again by apply() at creation, so calling this
	 * before show is enough.
	 */
	public CustomAlertDialog setIcon(int resId) {
		if (!mInit) {
			init();
		}

		mImageViewHolderIcon.setBackgroundDrawable(resId);
		mImageViewHolderIcon.apply();

		return this;
	}

	public CustomAlertDialog setIcon(Drawable icon) {
		if (!mInit) {
			init();
		}

		mImageViewHolderIcon.setBackgroundDrawable(icon);
		mImageViewHolderIcon.apply();

		return this;
	}

	/**
	 * Routes the platform setTitle calls to the title holder instead of the window title, since
	 * super is not called.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.setDlgTitle(title);
	}

	@Override
	public void setTitle(int title) {
		this.setDlgTitle(title);
	}

	/**
	 * The title is kept in the holder and also decides whether the head is shown.
	 */
	public CustomAlertDialog setDlgTitle(CharSequence title) {
		if (!mInit) {
			init();
		}

		mTextViewHolderTitle.setText(title);
		mTextViewHolderTitle.apply();

		return this;
	}

	public CustomAlertDialog setDlgTitle(int titleId) {
		if (!mInit) {
			init();
		}

		mTextViewHolderTitle.setText(titleId);
		mTextViewHolderTitle.apply();

		return this;
	}

	/**
	 * Alias for setMsg.
	 */
	public CustomAlertDialog setMessage(CharSequence msg) {
		return setMsg(msg);
	}

	public CustomAlertDialog setMessage(int msgId) {
		return setMsg(msgId);
	}

	/**
	 * Marks the body as TextView; the text reaches a view only once UserViewHolder.apply binds
	 * R.id.msg to the message holder.
	 */
	public CustomAlertDialog setMsg(CharSequence msg) {
		if (!mInit) {
			init();
		}

		mViewHolder.setName(TextView.class.getSimpleName());
		mTextViewHolderMsg.setText(msg);
		mTextViewHolderMsg.apply();

		return this;
	}

	/**
	 * Same as the CharSequence version, with the text given as a resource id.
	 */
	public CustomAlertDialog setMsg(int msgId) {
		if (!mInit) {
			init();
		}

		mViewHolder.setName(TextView.class.getSimpleName());
		mTextViewHolderMsg.setText(msgId);
		mTextViewHolderMsg.apply();

		return this;
	}

	/**
	 * The name View matches no branch in setupView, so this view stays the body. If content is
	 * already set, apply adds it to R.id.body at once.
	 */
	public CustomAlertDialog setView(View view) {
		if (!mInit) {
			init();
		}

		mViewHolder.setName(View.class.getSimpleName());
		mViewHolder.setView(view);
		mViewHolder.apply();

		return this;
	}

	/**
	 * Even without a listener, a button with text gets a click handler, so it still dismisses when
	 * mAutoDismiss is true.
	 */
	public CustomAlertDialog setPositiveButton(CharSequence text) {
		if (!mInit) {
			init();
		}

		mButtonHolderPositive.setText(text);
		mButtonHolderPositive.apply();

		return this;
	}

	public CustomAlertDialog setPositiveButton(int textId) {
		if (!mInit) {
			init();
		}

		mButtonHolderPositive.setText(textId);
		mButtonHolderPositive.apply();

		return this;
	}

	/**
	 * The View listener runs after any auto-dismiss and receives the button view.
	 */
	public CustomAlertDialog setPositiveButton(CharSequence text, final View.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		mButtonHolderPositive.setText(text);
		mButtonHolderPositive.setOnClickListener(clickListener);
		mButtonHolderPositive.apply();

		return this;
	}

	public CustomAlertDialog setPositiveButton(int textId, final View.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		mButtonHolderPositive.setText(textId);
		mButtonHolderPositive.setOnClickListener(clickListener);
		mButtonHolderPositive.apply();

		return this;
	}

	/**
	 * The position stored here is what the dialog listener receives; the cast needs the holder to
	 * be a UserButtonHolder.
	 */
	public CustomAlertDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		UserButtonHolder h = (UserButtonHolder) mButtonHolderPositive;
		// BUTTON_POSITIVE is the value the DialogInterface listener receives as which for this button.
		h.setPosition(BUTTON_POSITIVE);
		h.setText(text);
		h.setOnClickListenerForDailog(clickListener);
		h.apply();

		return this;
	}

	public CustomAlertDialog setPositiveButton(int textId, final DialogInterface.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		UserButtonHolder h = (UserButtonHolder) mButtonHolderPositive;
		h.setPosition(BUTTON_POSITIVE);
		h.setText(textId);
		h.setOnClickListenerForDailog(clickListener);
		h.apply();

		return this;
	}

	/**
	 * The neutral overloads mirror the positive ones, on the neutral holder.
	 */
	public CustomAlertDialog setNeutralButton(CharSequence text) {
		if (!mInit) {
			init();
		}

		mButtonHolderNeutral.setText(text);
		mButtonHolderNeutral.apply();

		return this;
	}

	public CustomAlertDialog setNeutralButton(int textId) {
		if (!mInit) {
			init();
		}

		mButtonHolderNeutral.setText(textId);
		mButtonHolderNeutral.apply();

		return this;
	}

	public CustomAlertDialog setNeutralButton(CharSequence text, final View.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		mButtonHolderNeutral.setText(text);
		mButtonHolderNeutral.setOnClickListener(clickListener);
		mButtonHolderNeutral.apply();

		return this;
	}

	public CustomAlertDialog setNeutralButton(int textId, final View.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		mButtonHolderNeutral.setText(textId);
		mButtonHolderNeutral.setOnClickListener(clickListener);
		mButtonHolderNeutral.apply();

		return this;
	}

	/**
	 * Stores BUTTON_NEUTRAL as the position passed to the dialog listener.
	 */
	public CustomAlertDialog setNeutralButton(CharSequence text, final DialogInterface.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		UserButtonHolder h = (UserButtonHolder) mButtonHolderNeutral;
		// BUTTON_NEUTRAL is the value the DialogInterface listener receives as which for the neutral
		// button.
		h.setPosition(BUTTON_NEUTRAL);
		h.setText(text);
		h.setOnClickListenerForDailog(clickListener);
		h.apply();

		return this;
	}

	public CustomAlertDialog setNeutralButton(int textId, final DialogInterface.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		UserButtonHolder h = (UserButtonHolder) mButtonHolderNeutral;
		h.setPosition(BUTTON_NEUTRAL);
		h.setText(textId);
		h.setOnClickListenerForDailog(clickListener);
		h.apply();

		return this;
	}

	/**
	 * The negative overloads mirror the positive ones, on the negative holder.
	 */
	public CustomAlertDialog setNegativeButton(CharSequence text) {
		if (!mInit) {
			init();
		}

		mButtonHolderNegative.setText(text);
		mButtonHolderNegative.apply();

		return this;
	}

	public CustomAlertDialog setNegativeButton(int textId) {
		if (!mInit) {
			init();
		}

		mButtonHolderNegative.setText(textId);
		mButtonHolderNegative.apply();

		return this;
	}

	public CustomAlertDialog setNegativeButton(CharSequence text, final View.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		mButtonHolderNegative.setText(text);
		mButtonHolderNegative.setOnClickListener(clickListener);
		mButtonHolderNegative.apply();

		return this;
	}

	public CustomAlertDialog setNegativeButton(int textId, final View.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		mButtonHolderNegative.setText(textId);
		mButtonHolderNegative.setOnClickListener(clickListener);
		mButtonHolderNegative.apply();

		return this;
	}

	/**
	 * Stores BUTTON_NEGATIVE as the position passed to the dialog listener.
	 */
	public CustomAlertDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		UserButtonHolder h = (UserButtonHolder) mButtonHolderNegative;
		// BUTTON_NEGATIVE is the value the DialogInterface listener receives as which for the negative
		// button.
		h.setPosition(BUTTON_NEGATIVE);
		h.setText(text);
		h.setOnClickListenerForDailog(clickListener);
		h.apply();

		return this;
	}

	public CustomAlertDialog setNegativeButton(int textId, final DialogInterface.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		UserButtonHolder h = (UserButtonHolder) mButtonHolderNegative;
		h.setPosition(BUTTON_NEGATIVE);
		h.setText(textId);
		h.setOnClickListenerForDailog(clickListener);
		h.apply();

		return this;
	}

	/**
	 * Also switches the body to the message layout, like setMsg.
	 */
	public CustomAlertDialog setMsgGravity(int gravity) {
		if (!mInit) {
			init();
		}

		mViewHolder.setName(TextView.class.getSimpleName());
		mTextViewHolderMsg.setGravity(gravity);
		mTextViewHolderMsg.apply();

		return this;
	}

	/**
	 * Loads the items from a string array resource and delegates.
	 */
	public CustomAlertDialog setItems(int itemsId, AdapterView.OnItemClickListener clickListener) {
		return setItems(getContext().getResources().getTextArray(itemsId), clickListener);
	}

	/**
	 * Makes the body a single-choice list; the AdapterView listener gets the parent, row view,
	 * position and id.
	 */
	public CustomAlertDialog setItems(CharSequence[] items, AdapterView.OnItemClickListener clickListener) {
		if (!mInit) {
			init();
		}

		mViewHolder.setName(ListView.class.getSimpleName());
		mListViewHolder.setItems(items);
		mListViewHolder.setOnItemClickListener(clickListener);
		mListViewHolder.apply();

		return this;
	}

	public CustomAlertDialog setItems(int itemsId, DialogInterface.OnClickListener clickListener) {
		return setItems(getContext().getResources().getTextArray(itemsId), clickListener);
	}

	/**
	 * The DialogInterface listener receives the clicked item's position as which.
	 */
	public CustomAlertDialog setItems(CharSequence[] items, DialogInterface.OnClickListener clickListener) {
		if (!mInit) {
			init();
		}

		mViewHolder.setName(ListView.class.getSimpleName());
		UserListViewHolder h = (UserListViewHolder) mListViewHolder;
		h.setItems(items);
		h.setOnClickListenerForDialog(clickListener);
		h.apply();

		return this;
	}

	public CustomAlertDialog setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
			final DialogInterface.OnMultiChoiceClickListener listener) {

		return this;
	}

	/**
	 * Loads the labels from a string array resource and delegates.
	 */
	public CustomAlertDialog setMultiChoiceItems(int itemId, boolean[] checkedItems,
			final DialogInterface.OnMultiChoiceClickListener listener) {
		return setMultiChoiceItems(getContext().getResources().getTextArray(itemId), checkedItems, listener);
	}

	/**
	 * Makes the body a multiple-choice list; checkedItems sets only the initial checks and is not
	 * written back on clicks.
	 */
	public CustomAlertDialog setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
			final DialogInterface.OnMultiChoiceClickListener listener) {
		if (!mInit) {
			init();
		}

		mViewHolder.setName("MultiChoice");

		UserMultiChoiceHolder h = (UserMultiChoiceHolder) mMultiChoiceHolder;
		h.setItems(items);
		h.setCheckedItems(checkedItems);
		h.setOnMultiChoiceClickListenerForDialog(listener);
		h.apply();

		return this;
	}

	/**
	 * The caller's adapter supplies the rows; ims is stored as the holder's items, and the
	 * listener receives the clicked position.
	 */
	public CustomAlertDialog setListWithImageItems(CharSequence[] ims, BaseAdapter adapter,
			final DialogInterface.OnClickListener listener) {
		if (!mInit) {
			init();
		}

		mViewHolder.setName("ListWithImage");

		UserListWithImageHolder h = (UserListWithImageHolder) mListWithImageHolder;
		h.setOnClickListenerForDialog(listener);
		h.setItems(ims);
		h.setmAdapter(adapter);
		h.apply();

		return this;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		installContent();
	}

	/**
	 * The order init, initView, setupView, apply is required: views must exist before holders bind
	 * them. Calling it again resets the content and rebinds views while keeping the recorded
	 * values.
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

	public CustomAlertDialog setAutoDismiss(boolean autoDismiss) {
		mAutoDismiss = autoDismiss;
		return this;
	}

	/**
	 * Adds a DialogInterface listener and the which value to pass to it.
	 */
	public class UserButtonHolder extends ButtonHolder {

		private DialogInterface.OnClickListener mOnClickListenerForDailog;

		/**
		 * Stays 0 unless a DialogInterface overload sets one of the BUTTON_* values.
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

		/**
		 * A handler is attached only when the button has text. On click the order is dismiss,
		 * dialog listener, then view listener; for example a positive click calls onClick(dialog,
		 * -1) and then onClick(button).
		 */
		@Override
		public void apply() {

			super.apply();

			Button view = (Button) getView();
			// Before setupView the holder has no button, so nothing is attached yet; apply() at
			// creation runs this again.
			if (view == null) {
				return;
			}

			if (!TextUtils.isEmpty(getText())) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mAutoDismiss) {
							CustomAlertDialog.this.dismiss();
						}

						if (getOnClickListenerForDailog() != null) {
							// which is the stored position: BUTTON_POSITIVE, BUTTON_NEUTRAL or
							// BUTTON_NEGATIVE.
							getOnClickListenerForDailog().onClick(CustomAlertDialog.this, mPosition);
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
	 * Single-choice list that can report clicks to either an AdapterView or a DialogInterface
	 * listener.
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

		public void setOnClickListenerForDialog(DialogInterface.OnClickListener onClickListenerForDailog) {
			mOnClickListenerForDailog = onClickListenerForDailog;
		}

		/**
		 * Builds a new ArrayAdapter from the current items on each call, using
		 * R.layout.simple_list_item.
		 */
		@Override
		public void apply() {
			super.apply();

			ListView view = (ListView) getView();
			if (view == null) {
				return;
			}

			ArrayAdapter adapter = new ArrayAdapter(CustomAlertDialog.this.getContext(), R.layout.simple_list_item,
					getItems());
			Drawable d = CustomAlertDialog.this.getContext().getResources().getDrawable(R.drawable.listview_split);
			view.setDivider(d);

			// 当没有按钮的时候，移除分割线
			if (TextUtils.isEmpty(mButtonHolderPositive.getText()) && TextUtils.isEmpty(mButtonHolderNegative.getText())
					&& TextUtils.isEmpty(mButtonHolderNeutral.getText())) {
				img.setVisibility(View.GONE);
			}

			view.setAdapter(adapter);
			// Order on click: dismiss if enabled, then the AdapterView listener, then the dialog
			// listener with the position as which.
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					if (mAutoDismiss) {
						CustomAlertDialog.this.dismiss();
					}

					if (getOnItemClickListener() != null) {
						getOnItemClickListener().onItemClick(parent, itemView, position, id);
					}

					if (getOnClickListenerForDialog() != null) {
						getOnClickListenerForDialog().onClick(CustomAlertDialog.this, position);
					}
				}
			});
		}
	}

	/**
	 * Multiple-choice list with initial checks; clicks report the new checked state and never
	 * dismiss.
	 */
	public class UserMultiChoiceHolder extends ListViewHolder {

		private DialogInterface.OnMultiChoiceClickListener mOnMultiChoiceClickListenerForDailog;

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

		public void setCheckedItems(boolean[] checkedItems) {
			this.mCheckedItems = checkedItems;
		}

		public DialogInterface.OnMultiChoiceClickListener getOnMultiChoiceClickListenerForDialog() {
			return mOnMultiChoiceClickListenerForDailog;
		}

		public void setOnMultiChoiceClickListenerForDialog(
				DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListenerForDailog) {
			mOnMultiChoiceClickListenerForDailog = onMultiChoiceClickListenerForDailog;
		}

		@Override
		public void apply() {
			super.apply();

			ListView view = (ListView) getView();
			if (view == null) {
				return;
			}

			// Rows use R.layout.simple_list_item_multiple_choice.
			ArrayAdapter adapter = new ArrayAdapter(CustomAlertDialog.this.getContext(),
					R.layout.simple_list_item_multiple_choice, getItems());
			view.setAdapter(adapter);
			// 设置对list的选项模式
			view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// Bounded by both the flag count and the item count: with 5 items and 3 flags only
			// rows 0 to 2 are set; a null array sets none.
			for (int i = 0; mCheckedItems != null && i < mCheckedItems.length && i < view.getAdapter().getCount(); i++) {
				view.setItemChecked(i, mCheckedItems[i]);
			}
			// In CHOICE_MODE_MULTIPLE the ListView toggles the row before calling this listener,
			// so isItemChecked reports the state after the click.
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					ListView list = (ListView) getView();
					if (getOnMultiChoiceClickListenerForDialog() != null) {
						getOnMultiChoiceClickListenerForDialog().onClick(
								CustomAlertDialog.this, position, list.isItemChecked(position));
					}
				}
			});
		}
	}

	/**
	 * List whose rows come from a caller-supplied adapter instead of a built ArrayAdapter.
	 */
	public class UserListWithImageHolder extends ListViewHolder {
		private Object[] images;

		private BaseAdapter mAdapter;

		private DialogInterface.OnClickListener mOnClickListenerForDailog;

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

			ListView view = (ListView) getView();
			if (view == null) {
				return;
			}

			Drawable d = CustomAlertDialog.this.getContext().getResources().getDrawable(R.drawable.listview_split);
			view.setDivider(d);

			// 当没有按钮的时候，移除分割线
			if (TextUtils.isEmpty(mButtonHolderPositive.getText()) && TextUtils.isEmpty(mButtonHolderNegative.getText())
					&& TextUtils.isEmpty(mButtonHolderNeutral.getText())) {
				img.setVisibility(View.GONE);
			}

			// Shows the adapter given to setListWithImageItems; a null adapter leaves the list
			// empty.
			view.setAdapter(mAdapter);
			// Same click order as the plain list: dismiss, AdapterView listener, then dialog
			// listener with the position.
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					if (mAutoDismiss) {
						CustomAlertDialog.this.dismiss();
					}

					if (getOnItemClickListener() != null) {
						getOnItemClickListener().onItemClick(parent, itemView, position, id);
					}

					if (getOnClickListenerForDialog() != null) {
						getOnClickListenerForDialog().onClick(CustomAlertDialog.this, position);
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

	/**
	 * Puts the body view into R.id.body and hands its inner views to the holder chosen by name.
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

			if (getView() == null) {
				return;
			}

			// Removing all children first means only the latest body view is shown, so repeated
			// setView or apply calls do not stack views.
			ViewGroup vg = (ViewGroup) CustomAlertDialog.this.findViewById(R.id.body);
			if (vg != null) {
				vg.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				vg.addView(getView(), params);
			}

			// The name View matches none of these branches, so a custom view is added as it is.
			if (TextView.class.getSimpleName().equals(getName())) {
				TextView tv = (TextView) getView().findViewById(R.id.msg);
				mTextViewHolderMsg.setView(tv);
				mTextViewHolderMsg.apply();
			} else if (ListView.class.getSimpleName().equals(getName())) {
				ListView listView = (ListView) getView().findViewById(R.id.listview);
				// The list split line is fetched so the list holder can hide it when there are no
				// buttons; the multi-choice branch does not fetch it.
				img = (ImageView) getView().findViewById(
						R.id.list_split);
				mListViewHolder.setView(listView);
				mListViewHolder.apply();
			} else if ("MultiChoice".equals(getName())) {
				ListView listView = (ListView) getView().findViewById(R.id.listview);
				mMultiChoiceHolder.setView(listView);
				mMultiChoiceHolder.apply();
			} else if ("ListWithImage".equals(getName())) {
				ListView listView = (ListView) getView().findViewById(R.id.listview);
				img = (ImageView) getView().findViewById(
						R.id.list_split);
				mListWithImageHolder.setView(listView);
				mListWithImageHolder.apply();
			}
		}
	}

	@Override
	public void dismiss() {
		// Any exception from the platform dismiss is caught and discarded, so callers never see
		// it.
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void show() {
		// Likewise, an exception from the platform show is caught and discarded.
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		// Records the listener so getCancelListener can return it.
		mCancelListener = listener;

		super.setOnCancelListener(listener);
	}

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		// Records the listener so getDismissListener can return it.
		mDismissListener = listener;

		super.setOnDismissListener(listener);
	}

	public DialogInterface.OnCancelListener getCancelListener() {
		return mCancelListener;
	}

	public DialogInterface.OnDismissListener getDismissListener() {
		return mDismissListener;
	}

	/**
	 * Takes one of the BUTTON_* constants; any other value returns null, and before setupView the
	 * holders have no views, so it also returns null then.
	 */
	public Button getButton(int whichButton) {
		switch (whichButton) {
		case BUTTON_NEUTRAL:
			return (Button) mButtonHolderNeutral.getView();

		case BUTTON_NEGATIVE:
			return (Button) mButtonHolderNegative.getView();

		case BUTTON_POSITIVE:
			return (Button) mButtonHolderPositive.getView();

		default:
			return null;
		}
	}

}
