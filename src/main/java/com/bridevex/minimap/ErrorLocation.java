/*
 * Drives a place-correction form inside a host BaseActivity: one of the init overloads binds the
 * inflated layout and the POI, shows the first section and clears both selection indexes. Clicks
 * come through onClick; the pickers built by createDialog call setSelectType and then refrushView,
 * which switches the visible section and empties the text fields. Cancelling goes through
 * doCancle, which either closes at once or asks first with a BACK dialog. reMoveView closes the
 * form: it detaches the form from the parent container when one was given, and calls
 * finishListener when the two-argument init was used.
 */
package com.bridevex.minimap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.framecommon.app.App;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.dialog.ProgressBarStyleDialog;
import com.bridevex.birdmap.notify.UserPunctutionInfo;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;

/**
 * 纠错界面
 */
public class ErrorLocation implements View.OnClickListener {

    /**
     * Only the three-argument init sets this to true, and reMoveView sets it back to false.
     */
    public boolean isopen = false;           //纠错界面开关
    private FinishListener finishListener;
    private BaseActivity mActivity;
    /**
     * These tags choose the branch in createDialog and refrushView; only the first two are also
     * accepted by setSelectType.
     */
    public static final int ERRORLOCATIONTYPE = 2001;
    public static final int ERRORLOCATIONCHILDTYPE = 2002;
    public static final int BACK = 2003;
    public static final int PROGRESSBAR = 2004;
    public int mEventCategory = 64;

    //纠错类别 Adapter
    private ListWithImageAdapter errorLocationAdapter;
    //信息错误子项 Adapter
    private ListWithImageAdapter errorChildAdapter;
    /**
     * 纠错类别及信息错误子项的选中下标
     */
    private int sortSelectedIndex = -1;
    /**
     * A value of -1 means nothing is picked; setSelect passes these values to the adapters so a
     * picker opens with the current row highlighted.
     */
    private int sortChildSelectedIndex = -1;

    private View view = null;
    private View myView;
    private View back;              //返回键
    private View commit;            //提交按钮
    private View cancel;            //取消按钮

    /**
     * noHere, renamePlace and errorInfo are the three sections for positions 0, 1 and 2 of
     * errorLocationType, and refrushView shows exactly one of them.
     */
    private View noHere;           //地点不存在view
    private View noHerephone;      //地点不存在电话
    private View noHereemail;      //地点不存在邮箱

    private View renamePlace;      //地点重复view
    private View rePlaceRightPlace;   //地点重复
    private View rePlacephone;        //地点重复
    private View rePlaceEmail;        //地点重复

    private View errorInfo;          //信息错误view

    /**
     * This row holds the label and text field for a detail type; it is hidden for the location
     * type (position 3), where errorInfoFromMap is shown instead.
     */
    private View errorInfoBegin;
    private View errorInfoType;          //顶部纠错类型
    private View errorInfoSwitchTxv;     //根据纠错类型切换
    private View errorInfoSwitchEdt;
    private View errorInfoPhone;         //电话
    private View errorInfoEmail;         //邮箱
    private View errorInfoFromMap;      //正确位置
    //由信息错误-位置错误 得来
    private POI fromMapPoi;
    private POI mPoi;
    private UserPunctutionInfo userPunInfo;

    private ProgressBarStyleDialog progressBar = null;

    private InputMethodManager mImm = null;
    private View errorTypeBtn;
    private CustomAlertDialog customDialog = null;
    /**
     * The two-argument init sets this to true and the three-argument init sets it to false.
     */
    private boolean fromTip = false;        //关闭时是否回调 finishListener

    public ErrorLocation(Activity act) {
        this(act, null);
    }

    /**
     * The item argument is not stored here; the POI reaches this object through init or setdata.
     */
    public ErrorLocation(Activity act, POI item) {
        mActivity = (BaseActivity) act;
    }

    /**
     * The picker's which value indexes these arrays directly, and refrushView switches on the same
     * positions, so reordering an array changes which section or label each entry opens.
     */
    public static final String[] errorLocationType = {"地点不存在或已过期", "地点重复",
            "信息错误"};
    public static final String[] errorChildType = {"名称错误", "地址错误", "电话错误", "位置错误",
            "其他错误"};

    /**
     * 不带父容器的初始化，关闭时回调 finishListener
     *
     * @param pview 纠错界面
     * @param item  选择的地点
     */
    public void init(View pview, POI item) {
        // With no parent container, reMoveView has nothing to detach and closes only through
        // finishListener.goback.
        this.view = pview;
        mPoi = item;
        initView();
        //默认显示第一个错误区域
        noHere.setVisibility(View.VISIBLE);
        renamePlace.setVisibility(View.GONE);
        errorInfo.setVisibility(View.GONE);
        //各子项重置标志位
        sortSelectedIndex = -1;
        sortChildSelectedIndex = -1;

        fromTip = true;
    }

    /**
     * 带父容器的初始化，关闭时从父容器中移除
     *
     * @param layerRoot 纠错界面
     * @param pview     父容器
     * @param item      当前选择的POI
     */
    public void init(View layerRoot, View pview, POI item) {
        // Here the layer is later removed from pview, and finishListener is not called.
        this.view = layerRoot;
        myView = pview;
        mPoi = item;
        initView();
        //默认显示第一个错误区域
        noHere.setVisibility(View.VISIBLE);
        renamePlace.setVisibility(View.GONE);
        errorInfo.setVisibility(View.GONE);
        //各子项重置标志位
        sortSelectedIndex = -1;
        sortChildSelectedIndex = -1;

        isopen = true;

        fromTip = false;
    }

    /**
     * 纠错界面取消操作
     */
    public void doCancle() {
        // The type button still showing its placeholder text means no category was chosen, so the
        // form closes with no prompt; otherwise the BACK dialog asks for confirmation first.
        if ("请选择错误类型(必填)".equals(((Button) errorTypeBtn).getText()
                .toString())) {
            reMoveView();

        } else {
            customDialog = createDialog(BACK);
            mActivity.showDialog(customDialog);

        }
    }

    /**
     * Fields are cleared before the layer is detached, so a form opened again starts empty.
     */
    private void reMoveView() {
        isopen = false;
        cleanEditText();
        if (myView != null) {
            ((ViewGroup) myView).removeView(view);
        }
        if (fromTip) {
            finishListener.goback();
        }
    }

    /**
     * Every text input across all three sections is emptied, including those in hidden sections.
     */
    private void cleanEditText() {
        ((EditText) noHerephone).setText("");
        ((EditText) noHereemail).setText("");
        ((EditText) rePlaceRightPlace).setText("");
        ((EditText) rePlacephone).setText("");
        ((EditText) rePlaceEmail).setText("");
        ((EditText) errorInfoSwitchEdt).setText("");
        ((EditText) errorInfoPhone).setText("");

        ((EditText) errorInfoEmail).setText("");
    }

    /**
     * Must run before any click or hideInputMethod, since both rely on back being found in view.
     */
    private void initView() {
        back = view.findViewById(R.id.res_header_back);
        back.setOnClickListener(this);
        cancel = view.findViewById(R.id.cancel);
        commit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * The click is routed by comparing v with the stored views, so a view that was never assigned
     * can never match.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(back)) {
            hideInputMethod();
            doCancle();
        } else if (v.equals(commit)) {
            hideInputMethod();
        } else if (v.equals(cancel)) {
            doCancle();
            hideInputMethod();
        } else if (v.equals(errorTypeBtn)) {
            setSelect();
            customDialog = createDialog(ERRORLOCATIONTYPE);
            mActivity.dismissDialog(customDialog);
            mActivity.showDialog(customDialog);
        } else if (v.equals(errorInfoType)) {
            setSelect();
            customDialog = createDialog(ERRORLOCATIONCHILDTYPE);
            mActivity.dismissDialog(customDialog);
            mActivity.showDialog(customDialog);

        } else if (v.equals(errorInfoFromMap)) {
            setCorrectLocation();
        }
    }

    /**
     * Colors the last four characters red; for the 11-character placeholder "请选择错误类型(必填)" the span
     * runs from 7 to 11, which covers "(必填)". A string shorter than four characters gives a
     * negative start, and setSpan rejects it with an exception.
     */
    private SpannableStringBuilder getTextColor(String content) {
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(mActivity.getResources()
                        .getColor(R.color.money_red)), content.length() - 4, content.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    private void setCorrectLocation() {
    }

    /**
     * Either adapter stays null until createDialog first builds it, so the matching highlight is
     * skipped until then.
     */
    private void setSelect() {
        if (errorLocationAdapter != null) {
            errorLocationAdapter.setSelectedIndex(sortSelectedIndex);
            errorLocationAdapter.notifyDataSetChanged();
        }
        if (errorChildAdapter != null) {
            errorChildAdapter.setSelectedIndex(sortChildSelectedIndex);
            errorChildAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置选中的纠错类别或信息错误子项
     *
     * @param type
     * @param clickIndex
     */
    private void setSelectType(int type, int clickIndex) {
        // clickIndex indexes the arrays directly, so a value outside the array throws.
        if (type == ERRORLOCATIONTYPE) {
            ((Button) errorTypeBtn).setText(errorLocationType[clickIndex]);
            sortSelectedIndex = clickIndex;
        } else if (type == ERRORLOCATIONCHILDTYPE) {
            ((Button) errorInfoType).setText(errorChildType[clickIndex]);
            sortChildSelectedIndex = clickIndex;
        }
    }

    /**
     * 刷新view 根据选择类型动态显示
     *
     * @param type 纠错类型
     */
    private void refrushView(int type, int clickindex) {
        // A category choice enables commit and shows one section; a detail-type choice relabels
        // the shared text row. Both paths end in cleanEditText, so switching any type discards
        // text already typed.
        if (type == ERRORLOCATIONTYPE) {
            // 改变commit的状态
            commit.setEnabled(true);
            commit.setBackgroundResource(R.drawable.btn_poi_error_selector);
            // Padding is applied again after the background because a new background drawable can
            // replace the view's padding.
            commit.setPadding(0, 10, 0, 10);

            switch (clickindex) {
                case 0:
                    noHere.setVisibility(View.VISIBLE);
                    renamePlace.setVisibility(View.GONE);
                    errorInfo.setVisibility(View.GONE);

                    break;
                case 1:
                    noHere.setVisibility(View.GONE);
                    renamePlace.setVisibility(View.VISIBLE);
                    errorInfo.setVisibility(View.GONE);
                    break;
                case 2:
                    noHere.setVisibility(View.GONE);
                    renamePlace.setVisibility(View.GONE);
                    errorInfo.setVisibility(View.VISIBLE);
                    errorInfoFromMap.setVisibility(View.GONE);
                    ((Button) errorInfoType).setText(getTextColor("请选择错误类型(必填)"));
                    // Choosing "信息错误" resets the detail-type choice, so the next detail picker
                    // opens with no row highlighted.
                    sortChildSelectedIndex = -1;
                    break;

                default:
                    break;
            }
        } else if (type == ERRORLOCATIONCHILDTYPE) {
            switch (clickindex) {
                case 0:
                    errorInfoBegin.setVisibility(View.VISIBLE);
                    ((TextView) errorInfoSwitchTxv).setText("地点名称：");
                    ((EditText) errorInfoSwitchEdt).setHint("请输入地点名称");
                    errorInfoFromMap.setVisibility(View.GONE);
                    break;
                case 1:
                    errorInfoBegin.setVisibility(View.VISIBLE);
                    ((TextView) errorInfoSwitchTxv).setText("正确地址：");
                    ((EditText) errorInfoSwitchEdt).setHint("请填写正确的地址");
                    errorInfoFromMap.setVisibility(View.GONE);
                    break;
                case 2:
                    errorInfoBegin.setVisibility(View.VISIBLE);
                    ((TextView) errorInfoSwitchTxv).setText("地点电话：");
                    ((EditText) errorInfoSwitchEdt).setHint("请填写正确的电话号码");
                    errorInfoFromMap.setVisibility(View.GONE);
                    break;
                case 3:
                    // Position 3 trades the text row for the map-pick button; setdata later writes
                    // the chosen place name onto that button.
                    errorInfoBegin.setVisibility(View.GONE);
                    ((Button) errorInfoFromMap).setText("正确位置：请从地图选择");
                    errorInfoFromMap.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    errorInfoBegin.setVisibility(View.VISIBLE);
                    ((TextView) errorInfoSwitchTxv).setText("正确信息：");
                    ((EditText) errorInfoSwitchEdt).setHint("请填写正确的信息");
                    errorInfoFromMap.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        cleanEditText();

    }

    /**
     * A null item falls back to the form's own POI; if that is also null, the button label is left
     * as it was.
     */
    public void setdata(POI item) {
        if (item != null) {
            fromMapPoi = item;
        } else {
            fromMapPoi = mPoi;
        }

        if (fromMapPoi == null) {
            return;
        }

        ((Button) errorInfoFromMap).setText("正确的位置："
                + fromMapPoi.custom_name);
    }

    /**
     * 创建选择列表
     *
     * @param type
     * @return
     */
    public CustomAlertDialog createDialog(int type) {

        // Each call builds a fresh dialog, while the two list adapters are created once and
        // reused, so the highlighted rows carry over between openings. A type with no matching
        // case returns null.
        CustomAlertDialog dialog = null;

        switch (type) {
            case ERRORLOCATIONTYPE: {
                //纠错类别
                dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1, mActivity);

                dialog.setTitle("请选择错误类别");

                if (null == errorLocationAdapter) {
                    errorLocationAdapter = new ListWithImageAdapter(mActivity, errorLocationType);
                }
                dialog.setListWithImageItems(errorLocationType, errorLocationAdapter, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        setSelectType(ERRORLOCATIONTYPE, which);
                        refrushView(ERRORLOCATIONTYPE, which);
                    }
                });
            }
            break;
            case ERRORLOCATIONCHILDTYPE: {
                //信息错误子项
                dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1, mActivity);
                dialog.setTitle("选择类型");

                if (null == errorChildAdapter) {
                    errorChildAdapter = new ListWithImageAdapter(mActivity, errorChildType);
                }

                dialog.setListWithImageItems(errorChildType, errorChildAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setSelectType(ERRORLOCATIONCHILDTYPE, which);
                        refrushView(ERRORLOCATIONCHILDTYPE, which);
                    }
                });
            }
            break;
            case BACK: {

                dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1, mActivity);

                dialog.setTitle("温馨提示");
                dialog.setMessage("要放弃对该地点的纠错吗？");
                // The dismiss call uses the customDialog field, which holds this dialog because
                // doCancle assigns the result before showing it.
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        mActivity.dismissDialog(customDialog);
                        reMoveView();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        mActivity.dismissDialog(customDialog);
                    }
                });

            }
            break;
            case PROGRESSBAR: {
                //进度条
                dialog = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(3, mActivity);

            }
            break;

            default:
                break;
        }
        return dialog;
    }

    /**
     * Only PROGRESSBAR produces a dialog; any other type returns null.
     */
    public ProgressBarStyleDialog createProgressBarStyleDialog(int type) {
        ProgressBarStyleDialog progressDialog = null;
        switch (type) {
            case PROGRESSBAR: {
                progressDialog = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(3, mActivity);
            }
            break;
            default:
                break;
        }
        return progressDialog;
    }

    /**
     * 判断输入的是否时电话号码
     */

    public static boolean judgePhoneNum(String phone) {
        // Strips prefixes step by step and then accepts 8 or 11 digits once spaces are removed.
        // For example, "+86 13800000000" loses its first three characters and leaves 11 digits, so
        // it returns true; "010-12345678" keeps "12345678" after the dash, so it returns true. A
        // null argument throws.
        if (phone.replace(" ", "").contains("+86")) {
            phone = phone.substring(3);
        }
        if (phone.replace(" ", "").startsWith("0086")) {
            phone = phone.substring(4);
        }
        if (phone.replace(" ", "").contains("-")) {
            phone = phone.substring(phone.indexOf("-") + 1);
        }
        if (phone.replace(" ", "").length() != 11
                && phone.replace(" ", "").length() != 8) {
            return false;
        }
        return true;
    }

    /**
     * The manager is looked up once and cached; the keyboard is hidden using the window token of
     * the back view.
     */
    private void hideInputMethod() {
        if (mImm == null) {
            mImm = (InputMethodManager) mActivity.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mImm.hideSoftInputFromWindow(back.getApplicationWindowToken(), 0);
    }

    /**
     * Called by reMoveView only when the form was opened with the two-argument init.
     */
    public interface FinishListener {
        void goback();
    }

    public void setGoBackListener(FinishListener listener) {
        finishListener = listener;
    }

}
