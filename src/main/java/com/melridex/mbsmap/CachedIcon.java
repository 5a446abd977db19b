package com.melridex.mbsmap;

import java.util.ArrayList;

/**
 * A map icon as the renderer draws it: its name, the size of its drawing box and its paths.
 */
class CachedIcon {
	String name;
	int size = 24;
	ArrayList paths;
}
