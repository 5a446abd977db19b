/*
 * Orders list rows stored as maps by the update time of the AppInfo under the "appinfo" key,
 * oldest first, with rows lacking either one placed last.
 */
package com.bridevex.birdmap.act;

import com.bridevex.birdmap.net.msp.AppInfo;

import java.util.Comparator;
import java.util.HashMap;

public class AppItemComparator implements Comparator<HashMap<String, Object>>
{
	@Override
	public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs)
	{
		int rst;
		Long lhsTime, rhsTime;
		AppInfo lhsAppinfo = (AppInfo) lhs.get("appinfo");
		AppInfo rhsAppinfo = (AppInfo) rhs.get("appinfo");
		// A missing AppInfo or update time places that entry after entries that have one.
		if (null == lhsAppinfo || null == rhsAppinfo)
			return (null == lhsAppinfo ? 1 : 0) - (null == rhsAppinfo ? 1 : 0);
		lhsTime = lhsAppinfo.getUpdateTime();
		rhsTime = rhsAppinfo.getUpdateTime();
		if (null == lhsTime || null == rhsTime)
			return (null == lhsTime ? 1 : 0) - (null == rhsTime ? 1 : 0);
		// Example: times 100 and 200 give a negative result, so the row with 100 sorts first.
		rst = lhsTime.compareTo(rhsTime);
		return rst;
	}
}
