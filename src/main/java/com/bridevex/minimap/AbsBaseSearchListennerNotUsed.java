/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.bridevex.minimap;

public abstract class AbsBaseSearchListennerNotUsed {
}
