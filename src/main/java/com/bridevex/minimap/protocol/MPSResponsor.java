/*
 * Base for MPS responses, reading the header's result code into resultCode before the subclass
 * parses the data.
 */
package com.bridevex.minimap.protocol;

import com.bridevex.minimap.util.Convert;

/**
 * MPS数据流响应数据基类，所有到MPS的具体服务的响应数据对象都需要继承此类。
 * 
 *
 */
public abstract class MPSResponsor extends Responsor
{

	private static final long serialVersionUID = 699324694796253103L;

	public MPSResponsor()
	{
	}

	/**
	 * MPS数据流响应头:<int>(错误标识)+<byte>
	 * 
	 */
	public int parseMpsHeader(byte[] data, int offset)
	{
		int start = offset;
		resultCode = Convert.getInt(data, offset);
		offset += 4;
		offset += 1;

		// Returns 5: four bytes of result code plus one byte skipped unread.
		return offset - start;
	}

}
