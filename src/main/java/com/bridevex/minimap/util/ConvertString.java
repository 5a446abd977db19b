package com.bridevex.minimap.util;

/**
 * A string read from binary data, with the number of bytes it took (after its 2-byte length).
 */
public class ConvertString {

    public String value;
    public int byteLength;
}
