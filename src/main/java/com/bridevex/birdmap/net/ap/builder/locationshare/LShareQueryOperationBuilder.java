/*
 * Builds paged location-share queries and also turns a query response into an input object holding
 * paging counters and a list of CMShare records. The static parser reads the "usershare" array and
 * the count, sum, index and sumIndex fields, then maps each array entry field by field into a
 * CMShare. ByTimeComparator orders shares by share date, earliest first.
 */
package com.bridevex.birdmap.net.ap.builder.locationshare;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.userlocationshare.LocationShareQueryRequester;
import com.bridevex.birdmap.share.data.CMShare;
import com.bridevex.birdmap.util.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LShareQueryOperationBuilder extends
		BaseApRequesterBuilder<LocationShareQueryRequester> {
	/**
	 * api返回结果的标志
	 */
	private static final String KEY_NAVIPOIT = "usershare";

	private int mPage;
	private int mPageMaxNumber;
	private CMShare share;
	private List<CMShare> deletingShareList;
	private LocationShareQueryRequester.LocationShareOperationOutput output;
	private LocationShareQueryRequester.LocationShareOperationInput input;

	public LShareQueryOperationBuilder(Context context) {
		super(context);

	}

	public LShareQueryOperationBuilder setPage(int page) {
		this.mPage = page;
		return this;
	}

	public LShareQueryOperationBuilder setPageMaxNumber(int pageMaxNumber) {
		this.mPageMaxNumber = pageMaxNumber;
		return this;
	}

	@Override
	public LocationShareQueryRequester build() {
		// Only page and page size reach the requester; mContext here is the inherited field, since
		// this class declares none.
		return new LocationShareQueryRequester(mContext, mPage, mPageMaxNumber);
	}

	/*
	 * 解析json
	 */
	public static LocationShareQueryRequester.LocationShareOperationInput jsonToLocationPath(
			JSONObject jsonObject) {

		LocationShareQueryRequester.LocationShareOperationInput ret = new LocationShareQueryRequester.LocationShareOperationInput();

		// A missing or mistyped key stops parsing at that point, but entries already added stay in
		// the list and the object is still returned.
		try {

			JSONArray jsonArray = jsonObject.getJSONArray(KEY_NAVIPOIT);
			int curArrayCount = 0;
			curArrayCount = jsonArray.length();

			ret.setCurCount(jsonObject.getInt("count"));
			ret.setAllCount(jsonObject.getInt("sum"));

			ret.setCurIndex(jsonObject.getInt("index"));
			ret.setAllIndex(jsonObject.getInt("sumIndex"));

			for (int index = 0; index < curArrayCount; index++) {
				CMShare share = new CMShare();

				JSONObject object = jsonArray.getJSONObject(index);

				share.setShareID(object.getString("shareid"));
				// A share counts as read only when readflag converts to exactly 1.
				share.setRead(1 == JSONUtil.strToInt(object
						.getString("readflag")));
				String gTime = object.getString("gen_time");
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// SimpleDateFormat.parse reads from the start of the string, so text after the
				// yyyy-MM-dd part is ignored; an unparseable value leaves the share date unset and
				// the loop goes on.
				try {
					Date gTimeD = formatter.parse(gTime);
					share.setShareDate(gTimeD);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				share.setShareMethod(JSONUtil.strToInt(object
						.getString("shared_type")));
				share.setShareName(object.getString("oname"));
				share.setSharePerson(object.getString("sender_phone"));
				// Both coordinates go through the same string-to-int conversion as the flags.
				share.setmGeoX(JSONUtil.strToInt(object.getString("longitude")));
				share.setmGeoY(JSONUtil.strToInt(object.getString("latitude")));

				ret.getShareList().add(share);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	
	
	static class ByTimeComparator implements Comparator<CMShare> {
		@Override
		public int compare(CMShare lhs, CMShare rhs) {
			Date oDate1 = lhs.getShareDate();
			Date oDate2 = rhs.getShareDate();
			// The sign of the long millisecond difference is reduced to -1, 0 or 1, giving
			// ascending order by date.
			long diff = oDate1.getTime() - oDate2.getTime();
			if (diff > 0)
				return 1;
			else if (diff < 0)
				return -1;
			else
				return 0;
		}
	}
}
