package com.bridevex.birdmap.act;

import com.bridevex.birdmap.net.msp.AppInfo;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Compares entries by the update time of the AppInfo stored under "appinfo", ascending.
 */
public class AppItemComparator implements Comparator<HashMap<String, Object>>
{
	@Override
	public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs)
	{
		int rst;
		Long lhsTime, rhsTime;
		AppInfo lhsAppinfo = (AppInfo) lhs.get("appinfo");
		AppInfo rhsAppinfo = (AppInfo) rhs.get("appinfo");
		// A missing AppInfo or update time returns a positive value, which places lhs after rhs.
		if (null == lhsAppinfo || null == rhsAppinfo)
			return 100000;
		lhsTime = lhsAppinfo.getUpdateTime();
		rhsTime = rhsAppinfo.getUpdateTime();
		if (null == lhsTime || null == rhsTime)
			return 10000;
		rst = lhsTime.compareTo(rhsTime);
		return rst;
	}
}
