/*
 * Declares an empty class with no members.
 */
package com.pelbetec.push.broadcast;

public class PushConstant {

}
