package com.melridex.mbsmap;

/**
 * An icon as the icon list describes it.
 */
final class IconInfo extends CachedIcon {
	String chineseName;
}
