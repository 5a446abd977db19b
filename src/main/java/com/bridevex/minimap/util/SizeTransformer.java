/*
 * Formats byte counts as B, KB or MB text, and sums a province's city sizes before formatting
 * them.
 */
package com.bridevex.minimap.util;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class SizeTransformer {

	public static String convertSize(long size) {
		String sizeString;
		DecimalFormat df = new DecimalFormat("#.##");
		// DOWN truncates to two decimals, so 1023 bytes gives 0.99KB rather than rounding up to
		// 1KB.
		df.setRoundingMode(RoundingMode.DOWN);
		float temp = size / 1024.0f;
		if (temp < 1) {
			// Counts of 10 bytes or fewer print raw, so 5 gives 5B.
			if (temp < 0.01) {
				sizeString = size + "B";
			} else {
				String s = df.format(temp);
				sizeString = s + "KB";
			}

		} else if ((temp = temp / 1024.0f) < 1) {
			// Between 1024 and 10485 bytes the KB value uses float's default text, so 3000 gives
			// 2.9296875KB.
			if (temp < 0.01) {
				sizeString = (size / 1024.0f) + "KB";
			} else {
				String s = df.format(temp);
				sizeString = s + "MB";
			}
		} else {
			// From 1 MB up, the value is cut to whole MB, so 5000000 gives 4MB.
			sizeString = (int) temp + "MB";
		}
		return sizeString;
	}

	public static String calculateSize(OfflineMapProvince province) {
		List<OfflineMapCity> cityList = province.getCityList();
		// A null or empty city list falls back to the province's own size.
		if (cityList != null && cityList.size() > 0) {
			long tempSize = 0L;
			for (OfflineMapCity c : cityList) {
				tempSize = tempSize + c.getSize();
			}
			return convertSize(tempSize);
		} else {
			// 省下没有城市
			return convertSize(province.getSize());
		}
	}

}
