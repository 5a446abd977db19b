/*
 * Turns order-service URLs into network requests and HTML pages for a subscription flow. loadData
 * works out the request kind from the URL with OrderType.getInstance, sends the matching
 * requester, and parses any prompt text into OrderInfo entries with makeOrderInfos. It then
 * reports the outcome through the inherited notifier methods and updates the UserInfo order
 * status. The make*Html methods build the pages the user sees, and their links point back to
 * configured order URLs with appId and needTck added. loadCheckCode requests an SMS check code
 * separately. mBusiName and mResultCode keep state from one loadData call to the next.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.text.TextUtils;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AuthQueryUrlConfig;
import com.bridevex.birdmap.config.CancelOrderUrlConfig;
import com.bridevex.birdmap.config.ConfirmOrderUrlConfig;
import com.bridevex.birdmap.config.CountOrderUrlConfig;
import com.bridevex.birdmap.config.MonthOrderUrlConfig;
import com.bridevex.birdmap.config.RelationOrderUrlConfig;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ThrowableHelper;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.dataentry.order.OrderConfirmBean;
import com.bridevex.birdmap.net.ap.dataentry.order.OrderQueryBean;
import com.bridevex.birdmap.net.ap.requester.order.CancelOrderRequester;
import com.bridevex.birdmap.net.ap.requester.order.GetOrderConfirmRequester;
import com.bridevex.birdmap.net.ap.requester.order.GetOrderSmsRequester;
import com.bridevex.birdmap.net.ap.requester.order.OrderMonthRequester;
import com.bridevex.birdmap.net.ap.requester.order.OrderOnceRequester;
import com.bridevex.birdmap.net.ap.requester.order.OrderQueryRequester;
import com.bridevex.birdmap.net.msp.GetCheckCodeRequester;
import com.bridevex.birdmap.net.msp.MspProtocolException;
import com.bridevex.birdmap.net.msp.OrderRequester;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.minimap.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Order loader whose requests carry a BindFreeRequestInfo built from the stored UserInfo and
 * RequestInfo. OrderInfo entries are told apart by billType: "0" entries feed the monthly or free
 * text, and "1" entries feed the per-use text.
 */
public class OrderDataLoaderWlan extends OrderDataLoader {
	private static final Logger logger = LoggerFactory.getLogger("OrderDataLoaderMsp");

	private static final String LOG_TAG = "OrderDataLoaderMsp";

	/**
	 * Bill types compared against OrderInfo.billType. When several entries share a type, the last
	 * one parsed is the one used.
	 */
	private static final String BILL_TYPE_0 = "0";
	private static final String BILL_TYPE_1 = "1";

	private static final String BUTTON_CANCEL = "退订";
	private static final String BUTTON_CONFIRM = "确认";
	private static final String CANCEL_FREE_ORDER = "取消免费试用";
	private static final String COPYRIGHT = "(C)2019 版权所有";
	/**
	 * Compared against OrderInfo.appCode. A billType "1" entry counts as an active per-use order
	 * only with this code and state "1".
	 */
	private static final String COUNT_ORDER_APPCODE = "20101100";
	private static final String COUNT_ORDER_PAY_TEXT = "/次（24小时内多次使用仅计1次费）";
	private static final String COUNT_ORDER_PAY_TIP_TEXT = "/次，点击“确认”按钮确认点播。";
	private static final String COUNT_ORDER_TEXT = "按次使用";
	private static final String COUNT_ORDER_TIP_TEXT = "尊敬的用户，在按次使用有效期内您可以继续使用和地图业务，或者选择包月方式重新订购业务。";
	/**
	 * An appCode equal to this marks a free trial. Pages then show the free-trial text and leave
	 * out the cancel and monthly-order links.
	 */
	private static final String FREE_ORDER_APPCODE = "00000000";
	private static final String FREE_ORDER_CONFIRM_TIP = "点击“确认”按钮开始业务体验";
	private static final String FREE_ORDER_TEXT = "免费试用";
	private static final String FREE_ORDER_TIP = "点击“免费试用”按钮进行业务体验";
	private static final String HAS_FREE_ORDER_TIP = "您目前处于免费试用业务状态";
	private static final String HAS_ORDER_TIP = "您已经订购该业务";
	private static final String MONTH_ORDER_APPCODE = "20100100";
	private static final String MONTH_ORDER_PAY_TEXT = "/月";
	private static final String MONTH_ORDER_PAY_TIP_TEXT = "，点击“确认”按钮确认开通。";
	private static final String MONTH_ORDER_TEXT = "包月使用";
	private static final String NO_ORDER_TIP = "您尚未订购该业务";

	/**
	 * Read by getDataEncode, by cancel (which aborts it) and by loadData's IOException handler to
	 * tell a cancel from a real I/O failure.
	 */
	private OrderRequester mOrderRequest;
	/**
	 * Checked only in loadCheckCode's IOException handler. When it is null or aborted, the failure
	 * is reported as a cancel.
	 */
	private GetCheckCodeRequester mGetCheckCodeRequester;

	private Context mContext;
	private UserInfo mUserInfo;
	private RequestInfo mRequestInfo;
	/**
	 * When non-empty, mSpId and mAppId take precedence over values parsed from the URL. The
	 * orderQuery request uses them directly, with no fallback.
	 */
	private String mSpId;
	private String mAppId;
	private String mSvn;
	/**
	 * When true, a successful month or count order shows a tip naming the business and also calls
	 * notifierOrderOk. Otherwise it shows only the generic success string.
	 */
	private boolean mIsCheckOrder;

	/**
	 * Result of the last branch loadData ran. It is passed to notifierFinished when a later URL
	 * passes isFinishUrl.
	 */
	private ResultCode mResultCode;
	/**
	 * Set only when a response prompt was parsed into entries, so it keeps its value across calls.
	 * A month or count order, which parses nothing, names the business from an earlier query or
	 * tips response.
	 */
	private String mBusiName;
	private IOrderBusinessName orderBusinessName;

	/**
	 * Callback that receives the business name shown on a page. makeOrderQueryHtml fires it once
	 * per page built.
	 */
	public interface IOrderBusinessName{
		void onBusinessName(String name);
	}

	/**
	 * Only stores its arguments. No request is sent until loadData or loadCheckCode runs.
	 */
	public OrderDataLoaderWlan(
			Context context,
			UserInfo userInfo,
			RequestInfo requestInfo,
			String spId,
			String appId,
			String svn,
			boolean isCheckOrder) {
		mContext = context;
		mUserInfo = userInfo;
		mRequestInfo = requestInfo;
		mSpId = spId;
		mAppId = appId;
		mSvn = svn;
		mIsCheckOrder = isCheckOrder;
	}

	/**
	 * Falls back to "GBK" while no order requester is set.
	 */
	@Override
	public String getDataEncode() {
		return null != mOrderRequest ? mOrderRequest.getServerEncode() : "GBK";
	}

	private boolean isFinishUrl(final String url) {
		if (null == url) {
			throw new IllegalArgumentException("url can`t be null");
		}

		int index = url.indexOf("http://");

		if (index == 0) {
			index = url.indexOf("://",
					index + "http://".length());

			if (index == -1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Asks the server to send an SMS check code. The sp id and app id are chosen the same way as
	 * in loadData. On success the result goes to notifierSmsSended, and otherwise it is shown as a
	 * toast.
	 */
	@Override
	protected void loadCheckCode(final String url) {
		String realUrl = null;
		// Clears the check-code display before the request is sent.
		notifierShowCheckCode(null);

		// The method does not return here. After notifying, it still goes on to send the SMS
		// request below.
		if (isFinishUrl(url)) {
			notifierFinished(mResultCode);
		}

		String appIdRet = null;

		appIdRet = getUrlParam(url, "appId");

		int index = url.indexOf("?");
		if (index != -1) {
			realUrl = url.substring(0, index);
		}

		String mspidTemp = null;
		String appIdTemp = null;

		if (!TextUtils.isEmpty(mSpId)) {
			mspidTemp = mSpId;
		}
		// Constructor values win. The URL's appId is used only when mAppId is empty. mspidTemp
		// stays null when mSpId is empty.
		if (!TextUtils.isEmpty(mAppId)) {
			appIdTemp = mAppId;
		} else {
			appIdTemp = appIdRet;
		}
		try {
			GetOrderSmsRequester requester = new GetOrderSmsRequester(
					mContext, new BindFreeRequestInfo(mUserInfo, mRequestInfo), mspidTemp, appIdTemp);
			HttpResponseAp<String> response = requester.request();
			// This tip toast is shown for every response that arrives, before the error code is
			// checked. A non-zero code then adds a second toast with the server's status message.
			ToastUtil.showShortToast(mContext,R.string.send_smscode_tip);
			if(response.getErrorCode() != 0){
				ToastUtil.showShortToast(mContext, response.getStatusMsg());
			}else{
				notifierSmsSended();
			}

		} catch (final IOException e) {
			if (mGetCheckCodeRequester != null && !mGetCheckCodeRequester.isAborted()) {
				notifierIOException(e);
			}else{
				notifierCanceled();
			}
		}
	}

	/**
	 * Main dispatch. It classifies the URL, runs one requester, maps the response to ResultCode
	 * 200 or -1, and then picks a page, toast or status change per order type. A runtime error
	 * inside the try block, including a null OrderType, is reported as an MspProtocolException.
	 */
	@Override
	protected void loadData(final String url) {
		final OrderType orderType;

		if (isFinishUrl(url)) {
			notifierFinished(mResultCode);
		}

		// May be null when the URL matches no configured prefix. Every branch below is then
		// skipped, result is null, and the switch on a null enum throws NullPointerException,
		// which the RuntimeException handler catches.
		orderType = OrderType.getInstance(url);
		String appIdRet = null;
		String checkCodeRet = null;
		boolean needCheckCodeRet = false;

		appIdRet = getUrlParam(url, "appId");

		needCheckCodeRet = Boolean.parseBoolean(getUrlParam(url, "needTck"));

		// Sent only with month and count orders. It is null when the URL has no checkCode
		// parameter.
		checkCodeRet = getUrlParam(url, "checkCode");

		String mspidTemp = null;
		String appIdTemp = null;
		String svnTemp = null;

		if (!TextUtils.isEmpty(mSpId))
			mspidTemp = mSpId;
		if (!TextUtils.isEmpty(mAppId)) {
			appIdTemp = mAppId;
		} else {
			appIdTemp = appIdRet;
		}
		if (!TextUtils.isEmpty(mSvn)) {
			svnTemp = mSvn;
		}

		String realUrl = null;

		int index = url.indexOf("?");
		if (index != -1) {
			realUrl = url.substring(0, index);
		}

		OrderInfo[] orderInfos = null;
		String orderDesc = null;
		final ResultCode result;
		try {
			String prompt = "";
			if (orderType == OrderType.orderQuery){
				// Uses the raw mSpId and mAppId fields, unlike the other requesters. An appId
				// taken from the URL is ignored for queries.
				OrderQueryRequester requester = new OrderQueryRequester(mContext, new BindFreeRequestInfo(mUserInfo, mRequestInfo), mSpId, mAppId);

				HttpResponseAp<OrderQueryBean> response = requester.request();
				OrderQueryBean resultBean = response.getInput();
				// The prompt is read before the error code is checked. A response with a null
				// input body therefore throws here and is reported through the RuntimeException
				// handler.
				prompt = resultBean.getPrompt();
				if(response.getErrorCode() == 0) {
					if (!TextUtils.isEmpty(prompt)) {
						orderInfos = makeOrderInfos(prompt);
					}
					// The code 200 means success and -1 means failure. The switch below compares
					// these by reference with ==, so it relies on getInstance returning the shared
					// ResultCode instances.
					result = ResultCode.getInstance(200);
				}
				else {
					orderDesc = response.getStatusMsg();
					result = ResultCode.getInstance(-1);
				}
				mResultCode = result;
			}
			else if (orderType == OrderType.cancelOrder){
				CancelOrderRequester requester = new CancelOrderRequester(mContext, new BindFreeRequestInfo(mUserInfo, mRequestInfo), mspidTemp, appIdTemp);
				HttpResponseAp<String> response = requester.request();
				if (response.getErrorCode() != 0){
					orderDesc = response.getStatusMsg();
					result = ResultCode.getInstance(-1);
				}
				else{
					result = ResultCode.getInstance(200);
				}
				mResultCode = result;
			}
			else if (orderType == OrderType.orderTips || orderType == OrderType.relationOrder){
				// Tips and relation requests share the confirm requester. They differ only in
				// which page builder the switch calls.
				GetOrderConfirmRequester requester = new GetOrderConfirmRequester(mContext, new BindFreeRequestInfo(mUserInfo, mRequestInfo), mspidTemp, appIdTemp);
				HttpResponseAp<OrderConfirmBean> response = requester.request();
				OrderConfirmBean resultBean = response.getInput();
				prompt = resultBean.getPrompt();
				if(response.getErrorCode() == 0) {
					if (!TextUtils.isEmpty(prompt)) {
						orderInfos = makeOrderInfos(prompt);
					}
					result = ResultCode.getInstance(200);
				}
				else {
					orderDesc = response.getStatusMsg();
					result = ResultCode.getInstance(-1);
				}
				mResultCode = result;
			}
			else if (orderType == OrderType.monthOrder){
				OrderMonthRequester requester = new OrderMonthRequester(mContext, new BindFreeRequestInfo(mUserInfo, mRequestInfo), mspidTemp, appIdTemp, checkCodeRet);
				HttpResponseAp<String> response = requester.request();
				if (response.getErrorCode() != 0){
					orderDesc = response.getStatusMsg();
					result = ResultCode.getInstance(-1);
				}
				else{
					result = ResultCode.getInstance(200);
				}
				mResultCode = result;
			}
			else if (orderType == OrderType.countOrder){
				OrderOnceRequester requester = new OrderOnceRequester(mContext, new BindFreeRequestInfo(mUserInfo, mRequestInfo), mspidTemp, appIdTemp, checkCodeRet);
				HttpResponseAp<String> response = requester.request();
				if (response.getErrorCode() != 0){
					orderDesc = response.getStatusMsg();
					result = ResultCode.getInstance(-1);
				}
				else{
					result = ResultCode.getInstance(200);
				}
				mResultCode = result;
			}
			else {
				result = null;
			}

			// mBusiName changes only when entries were parsed. With an empty prompt the earlier
			// name is kept.
			if(null != orderInfos) {
				mBusiName = makeOrderQueryBusiName(orderInfos);
			}

			switch (orderType) {
				case relationOrder:
				case orderQuery:
					// noOrder and noOrderRelation also render the query page. With an empty
					// prompt, orderInfos is null and makeOrderQueryHtml throws
					// NullPointerException on its for-each loop.
					if (result == ResultCode.ok
							|| result == ResultCode.noOrder
							|| result == ResultCode.noOrderRelation) {
						notifierShowOrder(makeOrderQueryHtml(orderInfos), mBusiName);
					} else {
						notifierShowOrder(makeOrderErrorHtml(orderDesc), null);
					}
					break;
				// A failed count order shows no page and no toast, and it leaves the order status
				// unchanged.
				case countOrder:
					if (result == ResultCode.ok) {
						if(mIsCheckOrder) {
							notifierShowTipToast(makeOrderSuccessedTip(mBusiName));
							notifierOrderOk();
						} else {
							notifierShowTipToast(makeOrderSuccessedTip());
						}
						// A successful order reports mSpId as subscribed and marks the user as
						// paid.
						notifierOrderSubscribed(mSpId);
						mUserInfo.setOrderStatus(UserInfo.OrderStatus.paied);

					}
					break;
				case orderTips:
					if (result == ResultCode.ok) {
						// Parses the saved prompt a second time rather than reusing orderInfos. An
						// empty prompt gives an empty array, and makeOrderTipsHtml then returns an
						// empty page string.
						notifierShowOrder(makeOrderTipsHtml(makeOrderInfos(prompt)), null);
					} else {
						notifierShowOrder(makeOrderErrorHtml(orderDesc), null);
					}
					break;
				case monthOrder:
					if (result == ResultCode.ok) {
						if(mIsCheckOrder) {
							notifierShowTipToast(makeOrderSuccessedTip(mBusiName));
							notifierOrderOk();
						} else {
							notifierShowTipToast(makeOrderSuccessedTip());
						}
						notifierOrderSubscribed(mSpId);
						mUserInfo.setOrderStatus(UserInfo.OrderStatus.paied);

					} else {
						notifierShowOrder(makeOrderErrorHtml(orderDesc), null);
						// After a failed month order the user is marked unpaid.
						mUserInfo.setOrderStatus(UserInfo.OrderStatus.unpaied);
					}
					break;
				case cancelOrder:
					if (result == ResultCode.ok) {
						notifierShowTipToast(makeCancelOrderSuccessedTip());
						notifierOrderUnsubscribe(mSpId);
						mUserInfo.setOrderStatus(UserInfo.OrderStatus.unpaied);

					} else {
						notifierShowOrder(makeOrderErrorHtml(orderDesc), null);
						// A failed cancel keeps the user marked as paid, since the subscription is
						// assumed to still be active.
						mUserInfo.setOrderStatus(UserInfo.OrderStatus.paied);
					}
					break;
				default:
					break;
			}
		} catch (final IOException e) {
			if (mOrderRequest != null && !mOrderRequest.isAborted()) {
				notifierIOException(e);
			}else{
				notifierCanceled();
			}
		} catch (RuntimeException e) {
			notifierIOException(new MspProtocolException(
					"MspProtocolException in order:\n"
							+ ThrowableHelper.getThrowableString(e)));
		}
	}

	/**
	 * Aborts only mOrderRequest, then always reports a cancel, even if nothing was running.
	 */
	@Override
	public void cancel() {
		if (null != mOrderRequest) {
			mOrderRequest.abort();
		}
		notifierCanceled();
	}

	/**
	 * Adds appId and needTck with '?' or '&', depending on whether the URL already has a query.
	 * For example, "u?x=1" with "20101100" and true gives "u?x=1&appId=20101100&needTck=true".
	 * Values are not URL-encoded.
	 */
	private static String addUrlParam(final String url, final String appId,
			final boolean needTck) {
		String ret = null;
		if (url.contains("?")) {
			ret = url + "&" + "appId" + "=" + appId + "&" + "needTck" + "="
					+ needTck;
		} else {
			ret = url + "?" + "appId" + "=" + appId + "&" + "needTck" + "="
					+ needTck;
		}

		return ret;
	}

	/**
	 * Returns the value of the last pair whose key matches, or null when there is no '?' or no
	 * match. Pairs with no value, such as "k=", split into one part and are skipped. A value that
	 * contains '=' is cut at the first '='. For example, "u?appId=5&needTck=true" with key
	 * "needTck" gives "true".
	 */
	private static String getUrlParam(String url, String key) {
		String ret = null;
		int index = url.indexOf("?");
		String paramUrl = null;
		if (index != -1)
			paramUrl = url.substring(index + 1);
		else
			paramUrl = null;

		if (null != paramUrl) {
			String[] paramRet = paramUrl.split("&");
			for (int i = 0; i < paramRet.length; i++) {
				String[] param = paramRet[i].split("=");
				if (param.length > 1) {
					String k = param[0];
					String v = param[1];
					if (k.equals(key)) {
						ret = v;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Null-tolerant wrapper around HTML escaping. A null value stays null and prints as "null"
	 * when concatenated.
	 */
	private static String htmlText(final String text) {
		return null == text ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * Uses the same test as the first two page branches. A billType "0" entry in state "1", or a
	 * billType "1" entry with the count app code in state "1", counts as ordered. A null array
	 * throws.
	 */
	public boolean isOrderOk(OrderInfo[] orderInfos){
		boolean ret = false;

		OrderInfo orderInfo0 = null;
		OrderInfo orderInfo1 = null;

		for (final OrderInfo info : orderInfos) {
			if (TextUtils.equals(info.billType, BILL_TYPE_0)) {
				orderInfo0 = info;
			}
			else if (TextUtils.equals(info.billType, BILL_TYPE_1)) {
				orderInfo1 = info;
			}
		}

		ret = ((null != orderInfo0 && TextUtils.equals(orderInfo0.state, "1"))
				|| (null != orderInfo1 && TextUtils.equals(orderInfo1.appCode, COUNT_ORDER_APPCODE)
				&& TextUtils.equals(orderInfo1.state, "1")));
		return ret;
	}

	public void setBusinessNameListener(IOrderBusinessName orderBusinessName){
		this.orderBusinessName = orderBusinessName;
	}

	/**
	 * Builds the subscription status page. Branch one covers an active monthly or free entry,
	 * branch two an active per-use entry, and branch three no active order. Branches one and three
	 * need a billType "0" entry, because orderInfo0 is dereferenced directly and throws
	 * NullPointerException if it is absent. Each branch reports the displayed name to
	 * orderBusinessName.
	 */
	public String makeOrderQueryHtml(final OrderInfo[] orderInfos) {
		final StringBuilder builder = new StringBuilder();

		OrderInfo orderInfo0 = null;
		OrderInfo orderInfo1 = null;

		for (final OrderInfo info : orderInfos) {
			if (TextUtils.equals(info.billType, BILL_TYPE_0)) {
				orderInfo0 = info;
			}
			else if (TextUtils.equals(info.billType, BILL_TYPE_1)) {
				orderInfo1 = info;
			}
		}

		if (TextUtils.equals(orderInfo0.state, "1")) {
			builder.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
			builder.append("<html>");
			builder.append("<head>");
			builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
			builder.append("<meta http-equiv=\"pragma\" content=\"no-cache\" />");
			builder.append("<meta http-equiv=\"cache-control\" content=\"no-cache\" />");
			builder.append("<title>" + htmlText(orderInfo0.businessName) + "</title>");
			builder.append("<p align=\"center\"></p>");
			builder.append("</head>");
			builder.append("<body>");
			builder.append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
					+ htmlText(orderInfo0.businessName) + "</font></p>");
			builder.append("<hr/>");
			builder.append("<p align=\"left\">"
					+ (!orderInfo0.appCode.equals(FREE_ORDER_APPCODE) ? HAS_ORDER_TIP
					: HAS_FREE_ORDER_TIP) + "</p>");
			builder.append("<p align=\"left\">业务名称：" + htmlText(orderInfo0.businessName) + "</p>");

			builder.append("<p align=\"left\">"
					+ "计费方式："
					+ (!orderInfo0.appCode.equals(FREE_ORDER_APPCODE) ? MONTH_ORDER_TEXT
					: FREE_ORDER_TEXT) + "</p>");

			if(null != orderBusinessName && null != orderInfo0){
				orderBusinessName.onBusinessName(orderInfo0.businessName);
			}

			if (!orderInfo0.appCode
					.equals(FREE_ORDER_APPCODE)) {
				// When a per-use entry also exists, its tariff is appended as an alternative,
				// followed by the per-use pricing text.
				builder.append("<p align=\"left\">").append("资费特征：")
						.append(htmlText(orderInfo0.tariffDesc))
						.append(null != orderInfo1 ? "或" + htmlText(orderInfo1.tariffDesc)
								+ COUNT_ORDER_PAY_TEXT : "")
						.append("</p>");
			} else if (!TextUtils.isEmpty(orderInfo0.tariffDesc)) {
				builder.append("<p align=\"left\">").append("资费特征：")
						.append(htmlText(orderInfo0.tariffDesc)).append("</p>");
			}

			builder.append("<p align=\"center\"></p>");

			if (!orderInfo0.appCode
					.equals(FREE_ORDER_APPCODE)) {
				builder.append("<p align=\"center\"><a href=\"");
				// The cancel link carries the monthly appCode with needTck=true. Free trials get
				// no cancel link.
				builder.append(addUrlParam(
						CancelOrderUrlConfig.getInstance()
								.getConfig(),
						orderInfo0.appCode, true));
				builder.append("\" reload=\"y\">").append(BUTTON_CANCEL).append("</a></p>");
			}

			builder.append("<hr/>");
			builder.append("<p align=\"left\">").append(COPYRIGHT).append("</p>");
			builder.append("</body>");
			builder.append("</html>");

		}
		else if(null != orderInfo1 && TextUtils.equals(orderInfo1.appCode, COUNT_ORDER_APPCODE)
				&& TextUtils.equals(orderInfo1.state, "1")) {
			builder.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
			builder.append("<html>");
			builder.append("<head>");
			builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
			builder.append("<meta http-equiv=\"pragma\" content=\"no-cache\" />");
			builder.append("<meta http-equiv=\"cache-control\" content=\"no-cache\" />");
			builder.append("<title>" + htmlText(orderInfo1.businessName) + "</title>");
			builder.append("<p align=\"center\"></p>");
			builder.append("</head>");
			builder.append("<body>");
			builder.append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
					+ htmlText(orderInfo1.businessName) + "</font></p>");
			builder.append("<hr/>");
			builder.append("<p align=\"center\"></p>");

			builder.append("<p align=\"left\">" + htmlText(orderInfo0.prompt) + "</p>");
			builder.append("<p align=\"left\">业务名称：" + htmlText(orderInfo1.businessName) + "</p>");
			builder.append("<p align=\"left\">计费方式："	+ COUNT_ORDER_TEXT + "</p>");
			builder.append("<p align=\"left\">剩余时间：" + orderInfo1.avaiTime + "</p>");
			builder.append("<p align=\"left\">资费特征：" + htmlText(orderInfo1.tariffDesc)
					+ COUNT_ORDER_PAY_TEXT + "</p>");

			builder.append("<p align=\"center\"><a href=\"");
			if(null != orderBusinessName && null != orderInfo1){
				orderBusinessName.onBusinessName(orderInfo1.businessName);
			}
			// The monthly-order link is built from the confirm URL with orderInfo0's appCode, so
			// it leads to the tips page rather than placing the order directly.
			builder.append(addUrlParam(
					ConfirmOrderUrlConfig.getInstance()
							.getConfig(),
					orderInfo0.appCode, false));
			builder.append("\" reload=\"y\">").append(MONTH_ORDER_TEXT).append("</a></p>");

			builder.append("<p align=\"center\"></p>");

			builder.append("<hr/>");
			builder.append("<p align=\"left\">").append(COPYRIGHT).append("</p>");
			builder.append("</body>");
			builder.append("</html>");
		}
		else {
			builder.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
			builder.append("<html>");
			builder.append("<head>");
			builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
			builder.append("<meta http-equiv=\"pragma\" content=\"no-cache\"/>");
			builder.append("<meta http-equiv=\"cache-control\" content=\"no-cache\"/>");
			builder.append("<title>" + htmlText(orderInfo0.businessName) + "</title>");
			builder.append("<p align=\"center\"></p>");
			builder.append("</head>");
			builder.append("<body>");
			builder.append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
					+ htmlText(orderInfo0.businessName) + "</font></p>");
			builder.append("<hr/>");
			builder.append("<p align=\"center\"></p>");

			builder.append("<p align=\"left\">" + htmlText(orderInfo0.prompt) + "</p>");
			builder.append("<p align=\"left\">业务名称：" + htmlText(orderInfo0.businessName) + "</p>");
			builder.append("<p align=\"left\">业务描述：" + htmlText(orderInfo0.businessDesc)	+ "</p>");


			builder.append("<p align=\"left\">").append("资费特征：");

			if(null != orderBusinessName && null != orderInfo0){
				orderBusinessName.onBusinessName(orderInfo0.businessName);
			}

			if (!orderInfo0.appCode
					.equals(FREE_ORDER_APPCODE)) {
				builder.append(htmlText(orderInfo0.tariffDesc))
						.append(null != orderInfo1 ? "或" + htmlText(orderInfo1.tariffDesc)
								+ COUNT_ORDER_PAY_TEXT : "").append("</p>");
			} else {
				builder.append(htmlText(orderInfo0.tariffDesc));
				builder.append("</p>");
			}

			// The monthly link appears only for a non-free entry, and the per-use link only when a
			// billType "1" entry exists. Each link passes its own appCode.
			if (!orderInfo0.appCode
					.equals(FREE_ORDER_APPCODE)) {
				builder.append("<p align=\"center\"><a href=\"");
				builder.append(addUrlParam(
						ConfirmOrderUrlConfig.getInstance()
								.getConfig(),
						orderInfo0.appCode, false));
				builder.append("\" reload=\"y\">").append(MONTH_ORDER_TEXT).append("</a></p>");
			}

			if (null != orderInfo1) {
				builder.append("<p align=\"center\"><a href=\"");
				builder.append(addUrlParam(
						ConfirmOrderUrlConfig.getInstance()
								.getConfig(),
						orderInfo1.appCode, false));
				builder.append("\" reload=\"y\">").append(COUNT_ORDER_TEXT).append("</a></p>");
			}

			builder.append("<p align=\"center\"></p>");
			builder.append("<p align=\"center\"></p>");

			builder.append("<hr/>");
			builder.append("<p align=\"left\">").append(COPYRIGHT).append("</p>");
			builder.append("</body>");
			builder.append("</html>");
		}

		return builder.toString();
	}

	/**
	 * Picks the name to show, first from an active monthly entry, then from an active per-use
	 * entry, then from any monthly entry, then from any per-use entry. It returns an empty string
	 * when no entry has billType "0" or "1".
	 */
	public String makeOrderQueryBusiName(final OrderInfo[] orderInfos) {
		OrderInfo orderInfo0 = null;
		OrderInfo orderInfo1 = null;

		for (final OrderInfo info : orderInfos) {
			if (TextUtils.equals(info.billType, BILL_TYPE_0)) {
				orderInfo0 = info;
			}
			else if (TextUtils.equals(info.billType, BILL_TYPE_1)) {
				orderInfo1 = info;
			}
		}

		if (null != orderInfo0 && TextUtils.equals(orderInfo0.state, "1")){
			return orderInfo0.businessName;
		}
		else if (null != orderInfo1 && TextUtils.equals(orderInfo1.appCode, COUNT_ORDER_APPCODE)
				&& TextUtils.equals(orderInfo1.state, "1")){
			return orderInfo1.businessName;
		}
		else{
			if (null != orderInfo0){
				return orderInfo0.businessName;
			}
			else if (null != orderInfo1){
				return orderInfo1.businessName;
			}
		}

		return "";
	}

	/**
	 * Builds the confirmation page shown before an order is placed. The first match wins: an
	 * unsubscribed monthly entry (state "0"), then an unsubscribed per-use entry, then an active
	 * per-use entry. When nothing matches, the builder stays empty and an empty string is
	 * returned.
	 */
	private String makeOrderTipsHtml(final OrderInfo[] orderInfos) {
		final StringBuilder builder = new StringBuilder();

		OrderInfo orderInfo0 = null;
		OrderInfo orderInfo1 = null;

		for (final OrderInfo info : orderInfos) {
			if (TextUtils.equals(info.billType, BILL_TYPE_0)) {
				orderInfo0 = info;
			}
			else if (TextUtils.equals(info.billType, BILL_TYPE_1)) {
				orderInfo1 = info;
			}
		}

		if (null != orderInfo0 && TextUtils.equals(orderInfo0.state, "0")) {
			builder.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
			builder.append("<html>");
			builder.append("<head>");
			builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
			builder.append("<meta http-equiv=\"pragma\" content=\"no-cache\"/>");
			builder.append("<meta http-equiv=\"cache-control\" content=\"no-cache\"/>");
			builder.append("<title>" + htmlText(orderInfo0.businessName) + "</title>");
			builder.append("<p align=\"center\"></p>");
			builder.append("</head>");
			builder.append("<body>");
			builder.append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
					+ htmlText(orderInfo0.businessName) + "</font></p>");
			builder.append("<hr/>");
			builder.append("<p align=\"center\"></p>");

			builder.append("<p align=\"left\">" + htmlText(orderInfo0.prompt) + "</p>");
			builder.append("<p align=\"left\">业务名称：" + htmlText(orderInfo0.businessName) + "</p>");
			builder.append("<p align=\"left\">服务提供商：" + htmlText(orderInfo0.agent) + "</p>");
			builder.append("<p align=\"left\">资费特征：");

			if (!orderInfo0.appCode
					.equals(FREE_ORDER_APPCODE)) {
				builder.append(htmlText(orderInfo0.tariffDesc) + MONTH_ORDER_PAY_TIP_TEXT);
			} else {
				builder.append(htmlText(orderInfo0.tariffDesc) + "，" + FREE_ORDER_CONFIRM_TIP);
			}
			builder.append("</p>");

			builder.append("<p align=\"center\"></p>");

			builder.append("<p align=\"center\"><a href=\"");
			// Confirm sends the monthly appCode to the month-order URL with needTck=true. loadData
			// classifies that URL as monthOrder and forwards its checkCode.
			builder.append(addUrlParam(MonthOrderUrlConfig.getInstance()
					.getConfig(), orderInfo0.appCode, true));
			builder.append("\" reload=\"y\">").append(BUTTON_CONFIRM).append("</a></p>");

			builder.append("<p align=\"center\"></p>");

			builder.append("<hr/>");
			builder.append("<p align=\"left\">").append(COPYRIGHT).append("</p>");
			builder.append("</body>");
			builder.append("</html>");
		} else if (null != orderInfo1 && TextUtils.equals(orderInfo1.state, "0")) {
			builder.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
			builder.append("<html>");
			builder.append("<head>");
			builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
			builder.append("<meta http-equiv=\"pragma\" content=\"no-cache\"/>");
			builder.append("<meta http-equiv=\"cache-control\" content=\"no-cache\"/>");
			builder.append("<title>" + htmlText(orderInfo1.businessName) + "</title>");
			builder.append("<p align=\"center\"></p>");
			builder.append("</head>");
			builder.append("<body>");
			builder.append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
					+ htmlText(orderInfo1.businessName) + "</font></p>");
			builder.append("<hr/>");
			builder.append("<p align=\"center\"></p>");

			builder.append("<p align=\"left\">" + htmlText(orderInfo1.prompt)	+ "</p>");
			builder.append("<p align=\"left\">业务名称：" + htmlText(orderInfo1.businessName) + "</p>");
			builder.append("<p align=\"left\">服务提供商：" + htmlText(orderInfo1.agent) + "</p>");
			builder.append("<p align=\"left\">资费特征：").append(htmlText(orderInfo1.tariffDesc)).append(COUNT_ORDER_PAY_TIP_TEXT);
			builder.append("</p>");
			builder.append("<p align=\"center\"></p>");
			builder.append("<p align=\"center\"><a href=\"");
			// Confirm sends the per-use appCode to the count-order URL, which loadData classifies
			// as countOrder.
			builder.append(addUrlParam(CountOrderUrlConfig.getInstance()
					.getConfig(), orderInfo1.appCode, true));
			builder.append("\" reload=\"y\">").append(BUTTON_CONFIRM).append("</a></p>");

			builder.append("<p align=\"center\"></p>");

			builder.append("<hr/>");
			builder.append("<p align=\"left\">").append(COPYRIGHT).append("</p>");
			builder.append("</body>");
			builder.append("</html>");
		} else if (null != orderInfo1 && TextUtils.equals(orderInfo1.state, "1")) {
			builder.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
			builder.append("<html>");
			builder.append("<head>");
			builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
			builder.append("<meta http-equiv=\"pragma\" content=\"no-cache\" />");
			builder.append("<meta http-equiv=\"cache-control\" content=\"no-cache\" />");
			builder.append("<title>" + htmlText(orderInfo1.businessName) + "</title>");
			builder.append("<p align=\"center\"></p>");
			builder.append("</head>");
			builder.append("<body>");
			builder.append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
					+ htmlText(orderInfo1.businessName) + "</font></p>");
			builder.append("<hr/>");
			builder.append("<p align=\"center\"></p>");

			builder.append("<p align=\"left\">" + htmlText(orderInfo1.prompt) + "</p>");
			builder.append("<p align=\"left\">").append("计费方式：").append(COUNT_ORDER_TEXT).append("</p>");
			builder.append("<p align=\"left\">")
					.append("订购提示：").append(COUNT_ORDER_TIP_TEXT).append("</p>");
			builder.append("<p align=\"left\">剩余时间：" + orderInfo1.avaiTime + "</p>");

			builder.append("<p align=\"center\"></p>");

			builder.append("<p align=\"center\"></p>");

			builder.append("<hr/>");
			builder.append("<p align=\"left\">").append(COPYRIGHT).append("</p>");
			builder.append("</body>");
			builder.append("</html>");
		}

		return builder.toString();
	}

	/**
	 * A null or empty name falls back to the generic resource string.
	 */
	private String makeOrderSuccessedTip(String busiName) {
		if(null == busiName || busiName.equals("")) {
			return makeOrderSuccessedTip();
		}
		else {
			return "您已订购" + busiName + "业务";
		}
	}

	private String makeOrderSuccessedTip() {
		return mContext.getString(R.string.order_success);
	}

	private String makeCancelOrderSuccessedTip() {
		return mContext
				.getString(R.string.cancel_order_success);
	}

	/**
	 * Unlike the String overload, this inserts the ResultCode message without HTML escaping.
	 */
	private String makeOrderErrorHtml(final ResultCode resultCode) {

		String errorStr = null;

		errorStr = "<p align=\"left\">" + resultCode.getMsg() + "</p>";

		final String HTML_HEADER = 
				"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">"
						+ "<html>"
						+ "<head>"
						+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>"
						+ "<meta http-equiv=\"pragma\" content=\"no-cache\"/>"
						+ "<meta http-equiv=\"cache-control\" content=\"no-cache\"/>"
						+ "<title>" + "和地图" + "</title>"
						+ "<p align=\"center\"></p>" + "</head>" + "<body>" + "";
		final String HTML_TITLE_CENTER = "<p align=\"center\">"
				+ "<font size=\"6\" color=\"#3333FF\">" + "和地图" + "</font>"
				+ "</p>" + "<hr/>" + "<p align=\"center\"></p>";

		final String HTML_TITLE_LEFT = "<p align=\"left\">";

		final String HTML_FOOT = "<p align=\"center\"></p>"
				+ "<p align=\"center\"><a href=\"ebrowser://home\" reload=\"y\">"
				+ "返回" + "</a></p>" + "<p align=\"center\"></p>" + "<hr/>"
				+ HTML_TITLE_LEFT + "(C)2019 版权所有" + "</p>" + "" + "</body>"
				+ "</html>";

		return HTML_HEADER + HTML_TITLE_CENTER + errorStr
				+ HTML_FOOT;
	}

	private String makeOrderErrorHtml(final String errorStr) {

		String errorStrTmp = null;

		// A null message is escaped to null and rendered as the text "null" through string
		// concatenation.
		errorStrTmp = "<p align=\"left\">" + htmlText(errorStr) + "</p>";

		final String HTML_HEADER = 
				"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">"
						+ "<html>"
						+ "<head>"
						+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>"
						+ "<meta http-equiv=\"pragma\" content=\"no-cache\"/>"
						+ "<meta http-equiv=\"cache-control\" content=\"no-cache\"/>"
						+ "<title>" + "和地图" + "</title>"
						+ "<p align=\"center\"></p>" + "</head>" + "<body>" + "";
		final String HTML_TITLE_CENTER = "<p align=\"center\">"
				+ "<font size=\"6\" color=\"#3333FF\">" + "和地图" + "</font>"
				+ "</p>" + "<hr/>" + "<p align=\"center\"></p>";

		final String HTML_TITLE_LEFT = "<p align=\"left\">";

		final String HTML_FOOT = "<p align=\"center\"></p>"
				+ "<p align=\"center\"><a href=\"ebrowser://home\" reload=\"y\">"
				+ "返回" + "</a></p>" + "<p align=\"center\"></p>" + "<hr/>"
				+ HTML_TITLE_LEFT + "(C)2019 版权所有" + "</p>" + "" + "</body>"
				+ "</html>";

		return HTML_HEADER + HTML_TITLE_CENTER + errorStrTmp
				+ HTML_FOOT;
	}

	/**
	 * Parses a prompt of '|'-separated segments, each holding ';'-separated "key:value" pairs.
	 * Keys with an index suffix such as "[i]" fill entry i, while prompt and agent go to every
	 * entry in range. For "prompt:p|businessName[0]:A;businessName[1]:B", the first segment sets
	 * infoCount to 1 and gives entry 0 prompt p. The second segment raises infoCount to 2, creates
	 * entry 1 and sets names A and B, so entry 1 never gets the prompt.
	 */
	public OrderInfo[] makeOrderInfos(String input) {
		List<OrderInfo> infos = new ArrayList<OrderInfo>();
		String[] valueArray = input.split("\\|");
		OrderInfo info = null;

		int infoCount = 0;
		for (String value : valueArray) {
			String[] mapArray = value.split(";");
			// infoCount only grows. It is the largest pair count seen so far, so an index at or
			// above it is ignored. A lone "billType[1]:1" segment, for example, only reaches i =
			// 0.
			if(mapArray.length > infoCount){
				infoCount = mapArray.length;//set a max value of OrderInfo array
			}
			for(int i = 0;i < infoCount;i++) {
				info = null;
				try{
					// A missing index raises IndexOutOfBoundsException, which is taken as the
					// signal to create the entry. Entries are always added at the end, because i
					// grows in step with the list.
					info = infos.get(i);
				}catch (final IndexOutOfBoundsException e) {
					info = null;
				}
				if(null == info) {
					info = new OrderInfo();//create a OrderInfo first
					infos.add(i,info);
				}
				for (int j = 0; j < mapArray.length; j++) {
					final String mapStr = mapArray[j];
					// Only the text before the second ':' is kept, so a value containing ':' is
					// cut off.
					final String[] mapValueArray = mapStr.split(":");
					if (mapValueArray.length > 1) {
						final String key = mapValueArray[0];//property
						final String mapValue = mapValueArray[1];
						if (key.equals("prompt")) {
							info.prompt = mapValue;
						} else if (key.equals("businessName[" + i + "]")) {
							info.businessName = mapValue;//place different object to different OrderInfo
						} else if (key.equals("businessDesc[" + i + "]")) {
							info.businessDesc = mapValue;
						}else if (key.equals("agent")) {
							info.agent = mapValue;
						}
						else if (key.equals("tariffDesc[" + i + "]")) {
							info.tariffDesc = mapValue;
						}
						else if (key.equals("appCode[" + i + "]")) {
							info.appCode = mapValue;
						}
						else if (key.equals("appName[" + i + "]")) {
							info.appName = mapValue;
						}
						else if (key.equals("billType[" + i + "]")) {
							info.billType = mapValue;
						}
						else if (key.equals("state[" + i + "]")) {
							info.state = mapValue;
						}
						else if (key.equals("avaiTime[" + i + "]")) {
							if(null != mapValue) {
								// Converts seconds to hours, minutes and seconds. For example,
								// 3725 gives 1, 2 and 5. A non-numeric value throws
								// NumberFormatException, which loadData reports as a protocol
								// error.
								int avaiTimeInt = Integer.parseInt(mapValue);
								int avaiTimeHour = avaiTimeInt / 3600;
								int avaiTimeMin = (avaiTimeInt % 3600) / 60;
								int avaiTimeSen = (avaiTimeInt % 3600) % 60;
								info.avaiTime = avaiTimeHour + "小时"
										+ avaiTimeMin + "分钟" + avaiTimeSen + "秒";
							}
						}
					}
				}

			}
		}

		return infos.toArray(new OrderInfo[0]);
	}

	public static enum OrderType {
		orderQuery, orderTips, monthOrder, countOrder, cancelOrder, relationOrder;

		/**
		 * Checks the configured URLs in a fixed order and returns the first one the URL contains.
		 * The order matters if one configured value contains another. A URL containing
		 * "onDemandQueryOver" is also treated as a query, and anything else gives null.
		 */
		public static OrderType getInstance(final String url) {
			OrderType type = null;

			type = (url.contains(AuthQueryUrlConfig
					.getInstance().getConfig())) ? orderQuery
					: (url.contains(ConfirmOrderUrlConfig.getInstance()
							.getConfig())) ? orderTips : (url
							.contains(MonthOrderUrlConfig.getInstance()
									.getConfig())) ? monthOrder
							: (url.contains(CountOrderUrlConfig
									.getInstance().getConfig())) ? countOrder
							: (url.contains(CancelOrderUrlConfig
									.getInstance().getConfig())) ? cancelOrder
							: (url.contains(RelationOrderUrlConfig
									.getInstance().getConfig())) ? relationOrder
							: (url.contains("onDemandQueryOver")) ? orderQuery
							: null;
			return type;
		}

	}

	/**
	 * Inner class holding one parsed entry. The outer class reads and writes its private fields
	 * directly, as nesting allows. avaiTime holds already formatted text, not seconds.
	 */
	public class OrderInfo {
		private String prompt;
		private String businessName;
		private String businessDesc;
		private String agent;
		private String tariffDesc;
		private String appCode;
		private String appName;
		private String billType;
		private String state;
		private String avaiTime;
	}
}
