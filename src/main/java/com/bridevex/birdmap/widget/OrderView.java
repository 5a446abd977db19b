/*
 * Drives an in-app ordering flow for a service: an OrderDataLoader fetches pages and check codes
 * and posts results to mHandler, which dispatches on the message code. Depending on the code,
 * mHandler shows a page, loads a URL or check code, shows a tip, or forwards the outcome to
 * OrderViewClient. Each page is built as a native view by OrderViewMakerWlan, or as a WebView when
 * mShowInWebView is set or native parsing fails; the current page view is kept at child index 0.
 * setOrderDataLoader must precede loadUrl and loadCheckCode, and setOrderViewClient should precede
 * any message that reaches the client. Each load opens a waiting dialog that result messages
 * close.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.autonavi.framecommon.app.App;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AuthQueryUrlConfig;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.net.msp.CheckCode;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;

import java.io.IOException;
import java.io.Serializable;

/**
 * 该控件实现了与服务商订购查询的业务流程和处理
 *
 * 如果要使该控件能用到实际业务，需要做以下几步：
 * 1. 设置OrderDataLoader，注意处理一下编码问题
 * 2. 设置OrderViewClient，这样才能返回给应用程序相应的结果
 * 3. 如果需要应用程序处理消息，需要设置CallbackHandler
 *
 * */
public class OrderView extends FrameLayout {
  /**
   * 接收加载Order页面的消息KEY
   */
  public static final String ORDER_DATA_KEY = "order_data_key";
  /**
   * 接收加载Order页面流量套餐业务名称的KEY
   */
  public static final String ORDER_BUSI_NAME_KEY = "ORDER_DATA_KEY";
  /**
   * Toast进行提示的KEY
   */
  public static final String TOAST_DATA_KEY = "toast_data_key";
  /**
   * 接收业务处理完成的KEY
   */
  public static final String FINISHED_DATA_KEY = "finished_data_key";
  /**
   * 接收弹出框消息的KEY
   */
  public static final String DIALOG_DATA_KEY = "dialog_data_key";
  /**
   * 接收链接地址的KEY
   */
  public static final String LOADURL_DATA_KEY = "loadurl_data_key";
  /**
   * 接收CheckCode加载地址的KEY
   */
  public static final String LOADURL_CHECKCODE_KEY = "loadurl_checkcode_key";
  /**
   * 接收IOException异常信息的KEY
   */
  public static final String IO_EXCEPTION_DATA_KEY = "io_exception_data_key";
  /**
   * 接收发生退订的服务商名称的KEY
   */
  public static final String ORDER_SPID_DATA_KEY = "order_unsubscribe";
  /**
   * 显示订购页面
   */
  public static final int SHOW_ORDER = 2;
  /**
   * 订购成功
   */
  public static final int ORDER_OK = 1;
  /**
   * 业务结束
   */
  public static final int ORDER_FINISHED = 3;
  /**
   * 取消订购
   */
  public static final int ORDER_CANCELED = 4;
  /**
   * 加载页面时发生IOException
   */
  public static final int ORDER_IO_EXCEPTION = 5;
  /**
   * 加载Url
   */
  public static final int LOAD_URL = 6;
  /**
   * 显示弹出框信息
   */
  public static final int SHOW_TIP_DIALOG = 7;
  /**
   * Toast显示信息
   */
  public static final int SHOW_TIP_TOAST = 8;
  /**
   * 加载CheckCodeUrl
   */
  public static final int LOAD_CHECKCODE = 9;
  /**
   * 弹出CheckCode对话框
   */
  public static final int SHOW_CHECKCODE = 10;
  /**
   * 退订成功
   */
  public static final int ORDER_UNSUBSCRIBE = 11;
  /**
   * 返回上一页
   */
  public static final int GO_BACK = 12;
  /**
   * 订阅成功
   */
  public static final int ORDER_SUBSCRIBED = 13;
  /**
   * 发送校验短信已经发送成功
   */
  public static final int ORDER_SMS_SENDED = 15;
  /**
   * 发送校验短信已经发送成功的KEY
   */
  public static final String ORDER_SMS_SENDED_KEY = "sms_sended";
  /**
   * Bundle key for the CheckCode object carried by a SHOW_CHECKCODE message; showCheckCode
   * receives whatever is stored here.
   */
  public static final String SHOW_CHECKCODE_KEY = "show_checkcode_key";
  /**
   * Bundle key for the check code URL carried by LOAD_CHECKCODE;
   * OrderViewMaker.notifierLoadCheckCode writes it and mHandler reads it back.
   */
  public static final String LOAD_CHECKCODE_KEY = "load_checkcode_key";
  /**
   * 是否需要WebView直接显示页面
   */
  private boolean mShowInWebView;
  /**
   * 进度条
   */
  private CustomWaitingDialog progressDialog;
  /**
   * Stays null until setOrderDataLoader is called, and loadUrl and loadCheckCode throw
   * IllegalStateException while it is null.
   */
  private OrderDataLoader mOrderDataLoader;
  /**
   * 订购业务流程处理
   */
  private OrderViewClient orderViewClient;
  /**
   * Replaced by every makeOrderView call, so ORDER_SMS_SENDED starts the timer on the maker of the
   * most recently built page only.
   */
  private OrderViewMakerWlan mOrderViewMaker;
  /**
   * 订购来源
   */
  private String from;
  /**
   * 记录订购页面的InnerHtml
   */
  private String mOrderHtml;
  /**
   * 记录返回上一页的InnerHtml
   */
  private String mBackHtml;
  /**
   * Application handler; in this class it receives only ORDER_OK, through orderOk, and stays
   * silent if never set.
   */
  private Handler mCallbackHandler;
  /**
   * Updated only by a SHOW_ORDER message with a non-empty name, so a page without one keeps the
   * previous name.
   */
  private String mOrderBusiName;
  /**
   * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
   * that constructs this view; the loader and page makers post here, and all view and client work
   * runs on that thread.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case OrderView.ORDER_SMS_SENDED:
          mOrderViewMaker.startTimer();
          break;
        case OrderView.ORDER_OK:
          closeProgressDialog();
          orderOk();
          break;
        case OrderView.SHOW_ORDER:
          closeProgressDialog();
          // The business name travels in the same bundle as the page HTML; it is read before
          // showOrder so getOrderBusiName is current once the page appears.
          String orderBusiName = msg.getData().getString(ORDER_BUSI_NAME_KEY);
          if (!TextUtils.isEmpty(orderBusiName)) {
            mOrderBusiName = orderBusiName;
          }
          String s = msg.getData().getString(ORDER_DATA_KEY);
          showOrder(s);
          break;

        case OrderView.ORDER_FINISHED:
          closeProgressDialog();
          ResultCode resultCode = (ResultCode) msg.getData().getSerializable(FINISHED_DATA_KEY);
          orderViewClient.onOrderFinished(resultCode);
          break;
        case OrderView.ORDER_CANCELED:
          closeProgressDialog();
          orderViewClient.onOrderCanceled();
          break;
        case OrderView.ORDER_IO_EXCEPTION:
          closeProgressDialog();
          Serializable s1 = msg.getData().getSerializable(IO_EXCEPTION_DATA_KEY);
          // A message without an exception yields null, which is passed on to onIOException
          // unchanged.
          IOException e = s1 != null ? (IOException) s1 : null;
          if (orderViewClient != null) {
            orderViewClient.onIOException(e);
          }
          break;
        case OrderView.LOAD_URL:
          String url = msg.getData().getString(LOADURL_DATA_KEY);
          // Unsubscribe links are not fetched here; they go to onOrderUnsubscribe so the
          // application decides, and every other URL goes through loadUrl with its progress
          // dialog.
          OrderDataLoaderWlan.OrderType order = OrderDataLoaderWlan.OrderType.getInstance(url);
          if (order == OrderDataLoaderWlan.OrderType.cancelOrder) {
            orderViewClient.onOrderUnsubscribe(url);
          } else {
            loadUrl(url);
          }
          break;
        case OrderView.SHOW_TIP_DIALOG:
          closeProgressDialog();
          String tip = msg.getData().getString(DIALOG_DATA_KEY);
          // Pressing OK on this tip reloads the configured auth query page, so the user returns to
          // the query step after reading it.
          CustomAlertDialog cadTip = (CustomAlertDialog) App.getDialogFactory().getDialog(
            1, getContext());
          cadTip.setDlgTitle(OrderView.this.getContext().getString(R.string.alert_tip))
            .setMsg(tip);
          cadTip.setPositiveButton(OrderView.this.getContext().getString(R.string.Ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {

                loadUrl(AuthQueryUrlConfig.getInstance().getConfig());
              }
            });
          cadTip.show();

          break;
        case OrderView.SHOW_TIP_TOAST:
          closeProgressDialog();
          String toast = msg.getData().getString(TOAST_DATA_KEY);
          // A null or empty text shows no toast, but the auth query page is reloaded in either
          // case.
          if (toast != null && !toast.equals("")) {
            Toast.makeText(OrderView.this.getContext(), toast, Toast.LENGTH_LONG).show();
          }
          loadUrl(AuthQueryUrlConfig.getInstance().getConfig());
          break;
        case OrderView.LOAD_CHECKCODE:
          String checkCodeUrl = msg.getData().getString(LOAD_CHECKCODE_KEY);
          // Applies the same unsubscribe check as LOAD_URL, but to the check code URL.
          OrderDataLoaderWlan.OrderType type = OrderDataLoaderWlan.OrderType.getInstance(checkCodeUrl);
          if (type == OrderDataLoaderWlan.OrderType.cancelOrder) {
            orderViewClient.onOrderUnsubscribe(checkCodeUrl);
          } else {
            loadCheckCode(checkCodeUrl);
          }

          break;
        case OrderView.SHOW_CHECKCODE:
          closeProgressDialog();
          // showCheckCode returns at once when the bundle holds no CheckCode.
          CheckCode checkCode = (CheckCode) msg.getData().get(SHOW_CHECKCODE_KEY);
          showCheckCode(checkCode);

          break;
        case ORDER_UNSUBSCRIBE:
          closeProgressDialog();
          String unsubscrip = msg.getData().getString(ORDER_SPID_DATA_KEY);
          orderViewClient.onOrderUnsubscribed(unsubscrip);
          break;

        // Returns to the saved tips page, or ends the flow with ResultCode.ok when no such page
        // has been recorded.
        case GO_BACK:
          showGoBack();
          break;
        case ORDER_SUBSCRIBED:
          // Unlike most result codes, this one leaves the progress dialog open.
          String subscrip = msg.getData().getString(ORDER_SPID_DATA_KEY);
          orderViewClient.onOrderSubscribed(subscrip);
          break;
        default:
          break;
      }
    }

  };

  /**
   * 构造函数
   *
   * @param context
   */
  public OrderView(Context context) {
    super(context);
  }

  /**
   * 构造函数
   *
   * @param context
   * @param attrs
   */
  public OrderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 构造函数
   *
   * @param context
   * @param attrs
   * @param defStyleAttr
   */
  public OrderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * 设置消息接收的Handler
   *
   * @param callbackHandler
   */
  public void setCallbackHandler(Handler callbackHandler) {
    mCallbackHandler = callbackHandler;
  }

  public String getOrderBusiName() {
    return mOrderBusiName;
  }

  /**
   * 通知进行业务结束
   *
   * @param resultCode
   */
  protected void notifierFinished(ResultCode resultCode) {
    // Posting through mHandler rather than calling the client directly makes onOrderFinished run
    // on the handler's thread and close the progress dialog first.
    Message msg = new Message();
    msg.what = ORDER_FINISHED;
    msg.getData().putSerializable(FINISHED_DATA_KEY, resultCode);
    mHandler.sendMessage(msg);
  }

  /**
   * 通知发生IOException
   *
   * @param e
   */
  protected void notifierIOException(IOException e) {
    Message msg = new Message();
    msg.what = ORDER_IO_EXCEPTION;
    msg.getData().putSerializable(IO_EXCEPTION_DATA_KEY, e);
    mHandler.sendMessage(msg);
  }

  /**
   * 设置页面加载和数据加载的类，该类负责页面加载和返回结果处理
   *
   * @param orderDataLoader
   */
  public void setOrderDataLoader(OrderDataLoader orderDataLoader) {
    // The loader is mandatory because its callbacks are the only route by which pages reach
    // mHandler.
    if (orderDataLoader == null) {
      throw new NullPointerException(
        "the param {@code orderDataLoader} is necessary for this method");
    }
    mOrderDataLoader = orderDataLoader;
    mOrderDataLoader.setCallBackHandler(mHandler);
  }

  /**
   * 设置业务处理的后续行为
   *
   * @param orderViewClient
   */
  public void setOrderViewClient(OrderViewClient orderViewClient) {
    this.orderViewClient = orderViewClient;
  }

  /**
   * 设置是否是WebView方式显示页面，当App无法用原生方式解析页面时，App将采用WebView的方式直接显示InnerHtml
   *
   * @param showInWebView
   */
  public void setShowInWebView(boolean showInWebView) {
    mShowInWebView = showInWebView;
  }

  /**
   * 设置订购来源
   *
   * @param from
   */
  public void setFrom(String from) {
    this.from = from;
  }

  /**
   * 加载CheckCode(认证码)
   *
   * @param loadUrl
   */
  public void loadCheckCode(String loadUrl) {

    if (mOrderDataLoader == null) {
      throw new IllegalStateException("please set the OrderDataLoader before call this method");
    }

    // A null type makes the dialog show the generic network loading text.
    showProgressDialog(null);
    mOrderDataLoader.loadCheckCodeUrl(loadUrl);
  }

  /**
   * 加载url
   *
   * @param loadUrl
   */
  public void loadUrl(String loadUrl) {

    if (mOrderDataLoader == null) {
      throw new IllegalStateException("please set the OrderDataLoader before call this method");
    }

    // The URL's order type picks the dialog text; a cancelOrder URL, for example, shows the
    // cancel-order message.
    OrderDataLoaderWlan.OrderType type = OrderDataLoaderWlan.OrderType.getInstance(loadUrl);
    showProgressDialog(type);
    mOrderDataLoader.loadUrl(loadUrl);
  }

  /**
   * 切换显示方式
   */
  public void ChangeView() {
    // The flag flips even when no page has been shown yet, and in that case it only affects the
    // next page.
    mShowInWebView = !mShowInWebView;
    if (mOrderHtml != null) {
      showOrder(mOrderHtml);
    }

  }

  /**
   * 订购成功之消息处理
   */
  public void orderOk() {
    // Only the what code is set; no page data or result travels with ORDER_OK.
    Message msg = new Message();
    msg.what = ORDER_OK;
    // Only sent when setCallbackHandler has been called.
    if (mCallbackHandler != null) {
      mCallbackHandler.sendMessage(msg);
    }
  }

  /**
   * 返回上一页
   */
  public void showGoBack() {

    // mBackHtml is set only when showOrder receives an orderTips page; without one, going back
    // ends the flow as a success.
    if (mBackHtml == null) {
      orderViewClient.onOrderFinished(ResultCode.ok);
    } else {
      // mBackHtml is left unchanged here, so going back again returns to the same tips page.
      mOrderHtml = mBackHtml;
      if (getChildAt(0) != null) {
        removeViewAt(0);
      }
      View view = makeOrderView(mOrderHtml);
      addView(view, 0);
    }
  }

  /**
   * 显示OrderHtml页面
   *
   * @param orderData
   */
  public void showOrder(String orderData) {

    // An orderTips page is remembered as the target for showGoBack.
    OrderDataLoaderWlan.OrderType type = OrderDataLoaderWlan.OrderType.getInstance(orderData);
    if (type == OrderDataLoaderWlan.OrderType.orderTips) {
      mBackHtml = orderData;
    }

    mOrderHtml = orderData;
    // Only index 0 is replaced, so each new page swaps out the previous page view and leaves any
    // later children in place.
    if (getChildAt(0) != null) {
      removeViewAt(0);
    }
    View view = makeOrderView(orderData);
    addView(view, 0);
  }

  /**
   * Reveals the check code panel, stores the CheckCode as the image's tag so later code can read
   * it back from the view, shows its bitmap, and clears any earlier input; a null check code
   * changes nothing.
   */
  public void showCheckCode(CheckCode checkCode) {

    if (checkCode == null) {
      return;
    }

    findViewById(R.id.check_code).setVisibility(VISIBLE);
    ImageView imageView = (ImageView) findViewById(R.id.check_code_image);
    imageView.setTag(checkCode);
    imageView.setImageBitmap(checkCode.getImage());

    EditText editText = (EditText) findViewById(R.id.check_code_input);

    editText.setText("");
  }

  /**
   * 根据传入的InnerHtml生成View
   *
   * @return
   */
  public View makeOrderView(String orderHtml) {

    // A new maker per page keeps parsed state from one page out of the next, and passing mHandler
    // lets the page's actions post back here.
    mOrderViewMaker = new OrderViewMakerWlan(getContext(), mHandler);
    boolean parse = false;
    // Native parsing is tried only when WebView mode is off; for example, with mShowInWebView
    // false and makeView returning false, the page falls back to makeWebView.
    if (!mShowInWebView) {
      parse = mOrderViewMaker.makeView(orderHtml);
    }

    if (!mShowInWebView && parse) {
      return mOrderViewMaker.getOrderView();
    } else {
      return makeWebView(orderHtml);
    }
  }

  /**
   * 生成WebView来直接显示InnerHtml
   *
   * @return
   */
  private WebView makeWebView(String orderHtml) {
    WebView wv = new WebView(getContext());
    // A colour value of 0 makes the WebView background transparent, so the container shows
    // through.
    wv.setBackgroundColor(0);
    WebSettings settings = wv.getSettings();
    settings.setSupportZoom(false);
    settings.setJavaScriptEnabled(true);
    settings.setUseWideViewPort(true);

    // Password saving is turned off only on API level 18 or lower.
    if (Build.VERSION.SDK_INT <= 18) {
      wv.getSettings().setSavePassword(false);
    }


    // Intercepts every link so the loader fetches it through loadUrl, with its progress dialog,
    // instead of the WebView navigating by itself.
    WebViewClient wc = new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        loadUrl(url);
        return true;
      }
    };


    wv.setWebViewClient(wc);
    // The HTML is decoded with the loader's encoding and a null base URL, and this line requires
    // mOrderDataLoader to be set.
    wv.loadDataWithBaseURL(null, orderHtml, "text/html", mOrderDataLoader.getDataEncode(), null);
    return wv;
  }

  /**
   * 显示进度条
   *
   * @param orderType
   */
  private void showProgressDialog(OrderDataLoaderWlan.OrderType orderType) {
    String msg = getContext().getString(R.string.network_loading);
    if (orderType != null) {
      // monthOrder falls through to share the order loading text with countOrder and orderTips,
      // cancelOrder gets its own text, and any other type keeps the network text.
      switch (orderType) {
        case monthOrder:

        case countOrder:
        case orderTips:
          msg = getContext().getString(R.string.order_loading);
          break;
        case cancelOrder:
          msg = getContext().getString(R.string.cancel_order_loading);
          break;
        default:
          break;
      }
    }

    // The earlier dialog is dismissed before the field is overwritten, so no dialog is left
    // showing without a reference.
    closeProgressDialog();
    progressDialog = CmccWaitingDialogBuilder
      .buildWaitingDialog(getContext(), msg, true, new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          if (mOrderDataLoader != null) {
            mOrderDataLoader.cancel();
          }
        }
      });
    progressDialog.show();
  }

  /**
   * 关闭进度条
   */
  private void closeProgressDialog() {
    // The reference is kept after dismissing, so calling this again dismisses the same dialog once
    // more.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }
}
