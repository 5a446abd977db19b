package com.bridevex.navi;

/** One recorded GPS fix: position and speed/track, with its Beijing date and time. */
public class NmeaData {
	public double m_Longitude;
	public double m_Latitude;
	public double m_Speed;
	public double m_Track;
	public int m_BJYear;
	public int m_BJMonth;
	public int m_BJDay;
	public int m_BJHour;
	public int m_BJMinute;
	public int m_BJSecond;
}
