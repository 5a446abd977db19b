/*
 * Orders AppInfo objects by ascending update time, so the least recently updated comes first.
 */
package com.bridevex.birdmap.act;

import com.bridevex.birdmap.net.msp.AppInfo;

import java.util.Comparator;

public class AppInfoComparator implements Comparator<AppInfo>
{
	@Override
	public int compare(AppInfo lhs, AppInfo rhs)
	{
		Long lhsTime = lhs.getUpdateTime();
		Long rhsTime = rhs.getUpdateTime();
		return lhsTime.compareTo(rhsTime);
	}

}
