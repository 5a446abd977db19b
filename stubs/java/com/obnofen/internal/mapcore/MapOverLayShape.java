// Stand-in for the native map core's user-shape record: a snapshot of one overlay handed to MapCore.
package com.obnofen.internal.mapcore;

public class MapOverLayShape {
	public enum NE_MapOverLayShape_Type {
		MapOverLay_Shape_PolyLine(0), MapOverLay_Shape_Polygon(1), MapOverLay_Shape_Circle(2),
		MapOverLay_Shape_Ground(3), MapOverLay_Shape_Marker(4), MapOverLay_Shape_Arc(5),
		MapOverLay_Shape_NavigateArrow(6), MapOverLay_Shape_Tile(7), MapOverLay_Shape_Points(8);

		private final int value;

		NE_MapOverLayShape_Type(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public boolean m_b_visible = true;
	public float m_i_zindex;
	public int m_i_shapid;
	public NE_MapOverLayShape_Type m_shape_type;
	/** -1 replaces the whole shape, another value updates only the flagged parameters */
	public int m_updateMask = -1;

	public void setUpdateMask(int mask) {
		m_updateMask = mask;
	}

	int getSize() {
		return 13;
	}

	byte[] Serialize(byte[] a_buffer, KInt a_pos) {
		ByteUlit.putboolean(a_buffer, m_b_visible, a_pos);
		ByteUlit.putFloat(a_buffer, m_i_zindex, a_pos);
		ByteUlit.putLong4(a_buffer, m_i_shapid, a_pos);
		ByteUlit.putLong4(a_buffer, m_shape_type.value(), a_pos);
		return a_buffer;
	}
}
