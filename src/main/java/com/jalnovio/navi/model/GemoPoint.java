package com.jalnovio.navi.model;

/**
 * A position of the navigation engine. x and y are longitude and latitude in 1/3,600,000 degree;
 * DX and DY hold the same point 10,000 times finer (1/3.6E10 degree). A fix also carries its
 * speed (km/h), bearing, accuracy and time. m_ierrorCode -1 marks a usable point.
 */
public class GemoPoint {
	public int x;
	public int y;
	public double DX;
	public double DY;
	public double m_Speed;
	public float m_Bearing;
	public float m_Accuracy;
	public long m_Timer;
	public int m_iProcess;
	public int m_iType;
	public int m_ierrorCode = -1;
	public String m_sName;
	public int mapid;
	public int linkid;
	public boolean simPoint;
	public boolean isTunnelPoint;

	public GemoPoint() {
	}

	public GemoPoint(int x, int y) {
		this.x = x;
		this.y = y;
		this.DX = x * 10000.0;
		this.DY = y * 10000.0;
	}

	public GemoPoint(GemoPoint p) {
		if (p == null) {
			m_ierrorCode = 1;
			return;
		}
		x = p.x;
		y = p.y;
		DX = p.DX;
		DY = p.DY;
		m_Speed = p.m_Speed;
		m_Bearing = p.m_Bearing;
		m_Accuracy = p.m_Accuracy;
		m_Timer = p.m_Timer;
		m_iProcess = p.m_iProcess;
		m_iType = p.m_iType;
		m_ierrorCode = p.m_ierrorCode;
		m_sName = p.m_sName;
		mapid = p.mapid;
		linkid = p.linkid;
		simPoint = p.simPoint;
		isTunnelPoint = p.isTunnelPoint;
	}

	public GemoPoint Copy() {
		return new GemoPoint(this);
	}

	/** Takes over the motion data of a fix: speed, accuracy, bearing and time. */
	public void SetGemoPointProcess(float speed, float accuracy, float bearing, long time) {
		m_Speed = speed;
		m_Accuracy = accuracy;
		m_Bearing = bearing;
		m_Timer = time;
	}

	/** True for a usable point inside the valid longitude/latitude range. */
	public boolean getPointStatus() {
		return m_ierrorCode == -1 && x > 0 && y > 0 && x <= 180 * 3600000 && y <= 90 * 3600000;
	}

	/**
	 * Weight of the fix's accuracy in the off-route tests: 1 for a fix of 10 m or better, growing
	 * with the accuracy radius up to 4.
	 */
	public float getAccCoefficient() {
		if (m_Accuracy <= 10.0F) {
			return 1.0F;
		}
		return Math.min(4.0F, m_Accuracy / 10.0F);
	}

	public void clearData() {
		x = 0;
		y = 0;
		DX = 0.0;
		DY = 0.0;
		m_Speed = 0.0;
		m_Bearing = 0.0F;
		m_Accuracy = 0.0F;
		m_Timer = 0L;
		m_iProcess = 0;
		m_iType = 0;
		m_ierrorCode = -1;
		m_sName = null;
		mapid = 0;
		linkid = 0;
		simPoint = false;
		isTunnelPoint = false;
	}
}
