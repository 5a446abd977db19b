/*
 * Parses the "hotwords" array of a reply into HotWordBean objects. Each numeric type is mapped
 * onto a HOT_WORD_NET_TYPE, and a URL or custom payload is attached for the types that use one.
 */
package com.bridevex.birdmap.net.utils;

import com.bridevex.birdmap.ui.bean.HotWordBean;
import com.bridevex.birdmap.ui.bean.HotWordBean.HOT_WORD_FROM_TYPE;
import com.bridevex.birdmap.ui.bean.HotWordBean.HOT_WORD_NET_TYPE;
import com.bridevex.birdmap.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotwordHelper {
	public static HotWordBean[] jsonToHotWordBean(JSONObject json)  {
		JSONArray jarray;
		HotWordBean[] hotWordBeans = null;
		try {
			jarray = json.getJSONArray("hotwords");
			int iSize = jarray.length();
			// An empty array returns null rather than a zero-length array, so callers get the same
			// value as for a parse failure.
			if (iSize <= 0) {
				return hotWordBeans;
			}
			hotWordBeans = new HotWordBean[jarray.length()];
			for (int i = 0; i < iSize; i++) {
				JSONObject jobj = jarray.getJSONObject(i);
				String keyword = JSONUtil.getJsonStr(jobj, "keyword");
				String hotword = JSONUtil.getJsonStr(jobj, "hotword");
				String type = JSONUtil.getJsonStr(jobj, "type");
				String highlight = JSONUtil.getJsonStr(jobj, "highlight");
				// searchtype is the fallback when no enum value's getType() equals the parsed
				// type; the first match wins.
				HOT_WORD_NET_TYPE searchtype = HOT_WORD_NET_TYPE.searchtype;
				for (HOT_WORD_NET_TYPE t : HOT_WORD_NET_TYPE.values()) {
					if (t.getType() == JSONUtil.strToInt(type)) {
						searchtype = t;
						break;
					}

				}
				HotWordBean hotWordBean = new HotWordBean(keyword, hotword,
						HOT_WORD_FROM_TYPE.netword, searchtype);
				hotWordBean.setHighlight(highlight);
				// url is read only for innerthirddirect and otherad, and custom only for
				// searchspecialtype; all other types ignore both keys.
				if (searchtype.equals(HOT_WORD_NET_TYPE.innerthirddirect)
						|| searchtype.equals(HOT_WORD_NET_TYPE.otherad)) {
					if (jobj.has("url")) {
						hotWordBean.setURL(JSONUtil.getJsonStr(jobj, "url"));
					}
				} else if (searchtype
						.equals(HOT_WORD_NET_TYPE.searchspecialtype)) {
					if (jobj.has("custom")) {
						hotWordBean.setCustom(JSONUtil.getJsonStr(jobj,
								"custom"));
					}
				}
				hotWordBeans[i] = hotWordBean;

			}
		} catch (JSONException e) {
			// A single bad entry discards the whole array, not just that element.
			hotWordBeans = null;
		}
		return hotWordBeans;
	}

}
