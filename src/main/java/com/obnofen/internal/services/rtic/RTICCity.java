package com.obnofen.internal.services.rtic;

/**
 * One city's real-time traffic packet. Layout (little-endian ints): format version (0..255),
 * city code, date (yyyyMMdd), time (HHmmss), then the road records.
 */
public class RTICCity {
	static final int HEADER_SIZE = 16;
	private byte[] m_data;
	private String m_dateTime = "";

	/**
	 * 0 when loaded, 1 when the packet belongs to another city, 2 when it is too short.
	 */
	public int LoadFromByte(byte[] data, String cityCode) {
		if (data == null || data.length < HEADER_SIZE)
			return 2;
		if (ByteHelper.byteArray2Int(data, 4) != Integer.parseInt(cityCode))
			return 1;
		int date = ByteHelper.byteArray2Int(data, 8);
		int time = ByteHelper.byteArray2Int(data, 12);
		m_dateTime = date == 0 ? "" : String.format("%08d%06d", date, time);
		m_data = data;
		return 0;
	}

	public String GetDateTime() {
		return m_dateTime;
	}

	public int Size() {
		return m_data == null ? 0 : m_data.length;
	}

	public void WriteToBuf(byte[] buf, int offset) {
		System.arraycopy(m_data, 0, buf, offset, m_data.length);
	}
}
