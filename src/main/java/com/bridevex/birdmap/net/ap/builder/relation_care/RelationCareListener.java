/*
 * Gives relation-care requests an optional waiting dialog tied to the request's UI lifecycle, and
 * turns their failures into toasts. Callers set up the dialog through the chained setters before
 * the request starts. onUIStart then builds the dialog once and shows it, and onUIEnd or onUIError
 * dismiss it; each of these skips the show or dismiss while the context is a finishing Activity.
 * onUIError hands a non-null exception to handleErrorResult, which maps the exception message to
 * an index and then to a string resource. Recognised messages call the normalErrorOpration hook;
 * any other message calls otherOpration and then shows either a no-network toast or calls
 * errorOperation. Subclasses supply cancel, which runs when the user cancels the dialog, and
 * errorOperation.
 */
package com.bridevex.birdmap.net.ap.builder.relation_care;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.MapStatic;

/**
 * TRef is bounded by Context so the constructor argument can also be kept as mContext and used for
 * the dialog, resources and toasts.
 */
public abstract class RelationCareListener<TRef extends Context, TInfo> extends ApHandlerListener<TRef, TInfo> {
    private final Context mContext;

    /**
     * Built lazily on the first onUIStart that has the dialog enabled, then reused by later starts
     * of the same listener.
     */
    private CustomWaitingDialog mWaitDialog = null;
    /**
     * mIsShowDiag gates all dialog work. mIsCancel is re-applied on every start, while
     * mIsCancelable is read only when the dialog is first built.
     */
    private boolean mIsCancel, mIsCancelable, mIsShowDiag;
    /**
     * Read only when the dialog is built, so changing it after the first shown start has no effect
     * on the existing dialog.
     */
    private int strId = R.string.sns_dialog_loading;

    public RelationCareListener(TRef context) {
        super(context);
        mContext = context;
    }

    /**
     * Stored and applied to the dialog at each onUIStart, so it may change between starts of the
     * same listener.
     */
    public RelationCareListener setCanceledOnTouchOutside(boolean isCancel) {
        mIsCancel = isCancel;
        return this;
    }

    /**
     * Takes effect only if called before the first onUIStart that builds the dialog, because the
     * builder receives it just once.
     */
    public RelationCareListener setmIsCancelable(boolean mIsCancelable) {
        this.mIsCancelable = mIsCancelable;
        return this;
    }

    /**
     * Also switches the dialog on, so a later setmIsShowDiag(false) turns it off again; the order
     * of these two calls matters.
     */
    public RelationCareListener setDialogMsgId(int resId) {
        strId = resId;
        mIsShowDiag = true;
        return this;
    }

    public RelationCareListener setmIsShowDiag(boolean isShow) {
        mIsShowDiag = isShow;
        return this;
    }

    @Override
    public void onUIStart() {
        if (mIsShowDiag) {
            if (mWaitDialog == null) {
                // The cancel listener forwards a user cancel of the dialog to the subclass's
                // cancel().
                mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, strId, mIsCancelable, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                });
            }
            mWaitDialog.setCanceledOnTouchOutside(mIsCancel);
            // A dialog is not shown for an Activity that is finishing; a non-Activity context
            // always passes this check.
            if (!isActivityFinishing(mContext)) {
                mWaitDialog.show();
            }
        }
    }

    public abstract void cancel();

    @Override
    public void onUIEnd() {
        // Expects onUIStart to have run earlier with the dialog enabled, since mWaitDialog is only
        // built there.
        if (mIsShowDiag) {
            if (!isActivityFinishing(mContext)) {
                mWaitDialog.dismiss();
            }
        }
    }

    @Override
    public void onUIError(Exception e, int type) {
        if (mIsShowDiag) {
            if (!isActivityFinishing(mContext)) {
                mWaitDialog.dismiss();
            }
        }
        // A null exception only dismisses the dialog: no toast is shown and no hook runs.
        if (e != null) {
            handleErrorResult(e, type);
        }
    }

    /**
     * 根据错误码提示错误
     *
     * @param e
     * @param type
     */
    private void handleErrorResult(Exception e, int type) {
        // Stays -1 when the message matches no case, which sends the second switch to its default
        // branch.
        int error_type = -1;
        // A type of 15 shows the raw message as a short toast and skips the message mapping and
        // every hook.
        if (type == 15) {
            showToast(e.getMessage(), Toast.LENGTH_SHORT);
            return;
        }
        // A null or empty message ends here with no toast and no hook call.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            // The String switch compares with equals, so a message must match a case exactly,
            // including whitespace.
            switch (e.getMessage()) {

                case "100013":
                    error_type = 0;

                    break;
                case "100014":
                    error_type = 1;

                    break;
                case "100019":
                    error_type = 2;

                    break;
                case "100021":
                    error_type = 3;

                    break;
                case "100022":
                    error_type = 4;

                    break;
                case "100023":
                    error_type = 5;

                    break;
                case "100028":
                    error_type = 6;

                    break;
                case "100029":
                    error_type = 7;

                    break;
                case "100036":
                    error_type = 8;

                    break;
                case "100038":
                    error_type = 9;

                    break;
                case "100040":
                    error_type = 10;

                    break;
                case "100041":
                    error_type = 11;

                    break;
                case "100042":
                    error_type = 12;

                    break;
                case "100043":
                    error_type = 13;

                    break;
                case "100044":
                    error_type = 14;

                    break;
                case "100045":
                    error_type = 15;

                    break;
                case "100065":
                    error_type = 16;

                    break;
                case "100093":
                    error_type = 17;

                    break;
                case "100094":
                    error_type = 18;

                    break;
                case "100099":
                    error_type = 19;

                    break;
                case "验证码错误":
                    error_type = 20;

                    break;
                case "没有查询到数据":
                    error_type = 21;
                    break;
                case "50001":
                    error_type = 22;
                    break;
                case "11195":
                    error_type = 23;
                    break;
                case "11196":
                    error_type = 24;
                    break;
                case "1119207":
                    error_type = 25;
                    break;
                case "1119746":
                    error_type = 26;
                    break;

                case "1119202":
                    error_type = 27;
                    break;

                case "1119201":
                    error_type = 28;
                    break;

                case "1119204":
                    error_type = 29;
                    break;
                case "11193":
                    error_type = 30;
                    break;
                case "11191":
                    error_type = 31;
                    break;
            }
            // Turns the index into a toast resource. For example, "100013" gives index 0, which
            // shows relation_error_100013 briefly and then calls normalErrorOpration.
            switch (error_type) {
                case 0:
                    showToast(R.string.relation_error_100013, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 1:
                    showToast(R.string.relation_error_100014, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 2:
                    showToast(R.string.relation_error_100019, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 3:
                    showToast(R.string.relation_error_100021, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 4:
                    showToast(R.string.relation_error_100022, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 5:
                    showToast(R.string.relation_error_100023, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 6:
                    showToast(R.string.relation_error_100028, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 7:
                    showToast(R.string.relation_error_100029, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 8:
                    showToast(R.string.relation_error_100036, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 9:
                    showToast(R.string.relation_error_100038, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 10:
                    showToast(R.string.relation_error_100040, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 11:
                // Indices 11 to 15 share one system-error string formatted with the raw message
                // and shown as a long toast. For example, "100041" gives index 11 and a toast
                // built from that message.
                case 12:
                case 13:
                case 14:
                case 15:
                    showToast(mContext.getResources().getString(R.string.relation_system_error, e.getMessage()), Toast.LENGTH_LONG);
                    normalErrorOpration();
                    break;
                case 16:
                    showToast(R.string.relation_error_100065, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 17:
                    showToast(R.string.relation_error_100093, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 18:
                    showToast(R.string.relation_error_100094, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                // Index 19 shows its toast but does not call normalErrorOpration.
                case 19:
                    showToast(R.string.relation_error_100099, Toast.LENGTH_SHORT);
                    break;
                case 20:
                    showToast(R.string.versify_error2, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 21:
                    showToast(R.string.relation_error_no_data, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 22:
                    showToast(R.string.relation_error_50001, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                case 23:
                    showToast(R.string.user_close_phone, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                // Indices 24 to 31 all map to the same system_location_error toast.
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                    showToast(R.string.system_location_error, Toast.LENGTH_SHORT);
                    normalErrorOpration();
                    break;
                // Unmatched messages always run otherOpration first. An APN type of -1 then gives
                // the no-network toast; any other value calls errorOperation.
                default:
                    otherOpration();
                   if(MapStatic.getAPNType() == -1){
                        showToast(R.string.register_login_no_network, Toast.LENGTH_SHORT);
                    }else{
                        errorOperation();
                    }

                    break;
            }
        }
    }
    /**
     * 其他异常（网络可用时）
     */
    public abstract void errorOperation();


    /**
     * 已识别错误码的异常
     */
    public void normalErrorOpration(){

    }

    /**
     * 未识别错误码的异常
     */
    public void otherOpration(){


    }

    /**
     * The public overload always uses the short duration; the private overloads below take the
     * duration from the caller.
     */
    public void showToast(int id) {
        Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int id, int length) {
        Toast.makeText(mContext, id, length).show();
    }

    /**
     * The String overload is used where the text comes from the exception or from a formatted
     * resource, not from a bare resource id.
     */
    private void showToast(String message, int length) {
        Toast.makeText(mContext, message, length).show();
    }

    /**
     * Any context that is not an Activity counts as not finishing, so dialog calls proceed for it.
     */
    private boolean isActivityFinishing(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

}
