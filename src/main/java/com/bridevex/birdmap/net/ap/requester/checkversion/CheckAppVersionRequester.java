/*
 * Sends a version check built from the device and app details in a BindFreeRequestInfo and turns
 * the reply into an UpgradeInfo. serialize writes the identifying fields AES-encrypted and the
 * version fields as plain values into one JSON object. deserializeResult reads the reply's
 * download_url, splits it into &-separated key=value pairs, and copies each known key into the
 * UpgradeInfo made in the constructor. That one UpgradeInfo is filled and returned on every parse,
 * so a field from an earlier reply stays set when a later reply leaves it out.
 */
package com.bridevex.birdmap.net.ap.requester.checkversion;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.db.DbContextHelper;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.upgrade.UpgradeInfoManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app版本检查
 */
public class CheckAppVersionRequester
		extends
		BasePostJsonResultJsonApRequester<BindFreeRequestInfo, UpgradeInfoManager.UpgradeInfo> {

	private String mErrorDescribe; // 返回结果的错误描述字段
	/**
	 * Built once in the constructor and reused by every deserializeResult call.
	 */
	private UpgradeInfoManager.UpgradeInfo mUpgradeInfo;

	private BindFreeRequestInfo mInfo;

	@Override
	@NonNull
	public Class getResultType() {
		return UpgradeInfoManager.UpgradeInfo.class;
	}

	public CheckAppVersionRequester(Context ctx, BindFreeRequestInfo ui) {
		super(ctx);
		mInfo = ui;
		// The UpgradeInfo is bound to the main database context from DbContextHelper.
		mUpgradeInfo = new UpgradeInfoManager.UpgradeInfo(
				DbContextHelper.getMainDbContext(ctx));
	}

	@Override
	protected BindFreeRequestInfo getPostContent() {
		return mInfo;
	}

	@Override
	protected String serialize(BindFreeRequestInfo content) throws IOException {
		// Fields come from mInfo, not from the content argument.
		JSONObject ob = new JSONObject();
		try {
			// imsi, imei, channel, model, system and spid are encrypted with the same key; pv,
			// product_mark, svn and build_version go in plain.
			ob.put("imsi", AESUtil.encrypt(mInfo.getUserInfo().getImsi(),
					"YOUR_AES_KEY"));
			ob.put("imei", AESUtil.encrypt(mInfo.getUserInfo().getImei(),
					"YOUR_AES_KEY"));
			ob.put("pv", mInfo.getUserInfo().getProtocolVersion());
			ob.put("channel", AESUtil.encrypt(mInfo.getUserInfo()
					.getChannelMark(), "YOUR_AES_KEY"));
			ob.put("product_mark", mInfo.getUserInfo().getProductMark());
			ob.put("svn", mInfo.getUserInfo().getSoftVersion());
			ob.put("build_version", mInfo.getUserInfo().getBuildVersion());
			ob.put("model", AESUtil.encrypt(mInfo.getUserInfo().getPhoneModel(),
					"YOUR_AES_KEY"));
			ob.put("system", AESUtil.encrypt(mInfo.getUserInfo().getSysVersion(),
					"YOUR_AES_KEY"));
			ob.put("spid", AESUtil.encrypt("YOUR_SPID", "YOUR_AES_KEY"));
		} catch (JSONException e) {
			// On JSONException the fields put so far are still serialized.
			e.printStackTrace();
		}
		return ob.toString();
	}

	@Override
	protected UpgradeInfoManager.UpgradeInfo deserializeResult(String content)
			throws IOException, JSONException {
		// download_url 为以 & 分隔的 key=value 参数串
		JSONObject object = new JSONObject(content);

		// getString throws JSONException when download_url is missing, which fails the whole
		// parse.
		String download = object.getString("download_url");
		// For example "softwareTitle=Map&svn=2.1&fileSize=1024" gives three pairs.
		String[] params = download.split("&");

		for (String p:params){
			// A value holding '=' splits into more than two parts and is ignored; "k=" splits to
			// length 1, because split drops trailing empty strings.
			String[] kv = p.split("=");
			if (kv.length == 2){
				String k = kv[0];
				String v = kv[1];
				if(k.equals("softwareTitle")){
					mUpgradeInfo.setTitle(v);

				}else if (k.equals("softwareContent")){
					mUpgradeInfo.setDesc(v);

				}else if (k.equals("softwareLevel")){
					// A non-numeric level throws NumberFormatException; a level other than 0 or 1
					// leaves the type unchanged.
					switch (Integer.parseInt(v)){
						case 0:
							mUpgradeInfo.setType(UpgradeInfoManager.UpgradeType.S_AUTO_UPGRADE);
							break;
						case 1:
							mUpgradeInfo.setType(UpgradeInfoManager.UpgradeType.S_FORCE_UPGRADE);
							break;
					}

				}else if (k.equals("svn")){
					mUpgradeInfo.setVersion(v);

				}else if (k.equals("downURL")){
					mUpgradeInfo.setDownloadUrl(v);

				}else if (k.equals("md5code")){
					mUpgradeInfo.setMd5(v);

				}else if (k.equals("fileSize")){
					// A non-numeric size throws NumberFormatException.
					mUpgradeInfo.setFileSize(Long.valueOf(v));

				} else if (k.equals("description")) {
					mErrorDescribe = v;
				}

			} else if (kv.length == 1){
				// 尝试直接处理下载链接
				if (kv[0].startsWith("http")){
					// A bare link with no '=' in it becomes the download URL.
					mUpgradeInfo.setDownloadUrl(kv[0]);
				}
			}

		}
		// Logged whichever keys were found.
		logger.debug("upgrade check request finished, result= ok");
		return mUpgradeInfo;
	}

	@Override
	protected String getFunction() {
		return "version_detection";
	}

	@Override
	protected String getType() {
		return "andmap_msg";
	}
}
