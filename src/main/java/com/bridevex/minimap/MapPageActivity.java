/*
 * Adds no members, so this screen behaves exactly as MapActivity does.
 */
package com.bridevex.minimap;

public class MapPageActivity extends  MapActivity {
}
