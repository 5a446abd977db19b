/*
 * Serializable named stop with integer x and y coordinates.
 */
package com.bridevex.minimap.data;

import java.io.Serializable;

public class station implements Serializable {

	public String mName;
	public int mX;
	public int mY;

    private static final long serialVersionUID = 183199811252361637L;
}
