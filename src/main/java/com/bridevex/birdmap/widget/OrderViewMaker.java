/*
 * Abstract base for builders that turn a fetched HTML fragment into a native view, reporting user
 * actions back by posting OrderView message codes to the handler given at construction. Subclasses
 * supply makeView, getOrderView and isCheckCodeNeeded, and OrderView uses getOrderView only when
 * makeView returns true. searchTagInfo extracts tags with a regular expression into TagInfo
 * objects, which hold each tag's inner text and the requested attribute.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据业务信息，抽象生成InnerView的该类
 *
 * 该类采用NativeView的方式对页面进行显示
 * */
public abstract class OrderViewMaker {
	private Context mContext;
	private Handler mCallBackHandler;

	public OrderViewMaker( Context context, Handler callBackHandler) {
		this.mContext = context;
		this.mCallBackHandler = callBackHandler;
	}

	protected Context getContext() {
		return mContext;
	}

	/**
	 * 是否需要CheckCode
	 * @return
	 */
	public abstract boolean isCheckCodeNeeded();
	
	/**
	 * 返回InnerHtml的控件
	 *
	 * @return 生成的View
	 * */
	public abstract View getOrderView();

	/**
	 * 根据InnnerHtml进行解析
	 *
	 * @param innerHtml
	 *            从网络上加载下来的InnerHtml
	 * */
	public abstract boolean makeView( String innerHtml);

	/**
	 * 发送加载CheckCode页面的Message
	 *
	 * @param url
	 *            CheckCode路径
	 * */
	protected void notifierLoadCheckCode(String url) {
		// The URL goes under LOAD_CHECKCODE_KEY, the key OrderView's handler reads for this code.
		Message msg = new Message();
		msg.what = OrderView.LOAD_CHECKCODE;
		msg.getData().putString(OrderView.LOAD_CHECKCODE_KEY, url);
		mCallBackHandler.sendMessage(msg);
	}

	/**
	 * 处理返回上一页
	 * */
	protected void notifierGoBack() {
		// Carries no data, and the receiving handler decides between the saved tips page and
		// finishing.
		Message msg = new Message();
		msg.what = OrderView.GO_BACK;
		mCallBackHandler.sendMessage(msg);
	}

	/**
	 * 发送加载链接的Message
	 *
	 * @param url
	 *            加载的url路径
	 * */
	protected void notifierLoadUrl(String url) {
		Message msg = new Message();
		msg.what = OrderView.LOAD_URL;
		msg.getData().putString(OrderView.LOADURL_DATA_KEY, url);
		mCallBackHandler.sendMessage(msg);
	}

	/**
	 * 发送取消订购的消息
	 * */
	protected void notifierCanceled() {
		Message msg = new Message();
		msg.what = OrderView.ORDER_CANCELED;
		mCallBackHandler.sendMessage(msg);
	}

	/**
	 * 根据标签名查找标签
	 *
	 * @param html
	 *            InnerHtml
	 * @param tagName
	 *            标签名，如input等
	 * @param tagAttributeKey
	 *            标签属性的名称
	 *
	 * */
	protected List<TagInfo> searchTagInfo(String html, String tagName , String tagAttributeKey) {
		// 采用最简陋的正则处理来处理这个Html片段

		List<TagInfo> list = new ArrayList<TagInfo>();
		// For example, tag "a" with key "href" on <a class="x" href="/p">Go</a> gives group 1 "/p"
		// and group 2 "Go"; a match needs a closing tag and a non-empty quoted value, and since
		// dot excludes newlines, a tag split across lines is skipped.
		Pattern pmInput = Pattern.compile("<" + tagName + "\\s.*?"
				+ tagAttributeKey + "=\"([^\"]+)\"[^>]*>(.*?)</" + tagName
				+ ">");
		String attrValue;
		Matcher miInput = pmInput.matcher(html);
		while (miInput.find()) {
			TagInfo tiNew = new TagInfo();
			attrValue = miInput.group(1);
			tiNew.setInnerText(miInput.group(2));
			tiNew.getAttributes().put(tagAttributeKey, attrValue);
			list.add(tiNew);
		}
		return list;
	}

	/**
	 * Holds one matched tag; searchTagInfo records only the attribute it searched for, under that
	 * attribute's name.
	 */
	public class TagInfo {
		private String mInnerText;

		public Map<String, String> getAttributes() {
			return mAttributes;
		}

		/**
		 * A Hashtable, which rejects null keys and values, so only non-null attribute entries can
		 * be stored.
		 */
		private Map<String, String> mAttributes = new Hashtable<String, String>();

		public String getInnerText() {
			return mInnerText;
		}

		public void setInnerText(String mInnerText) {
			this.mInnerText = mInnerText;
		}

	}

}
