/*
 * Serializes a polyline overlay shape into a caller-supplied byte buffer, and getSize gives the
 * matching byte count used to size that buffer. Serialize writes the common shape header first,
 * then the line style, the points converted to fixed-point coordinates, the label settings, and
 * four counted lists. Each list is written as a count followed by its elements. Any field added to
 * Serialize must also be counted in getSize, or the buffer may be too small. Derialize reads no
 * bytes; it only resets the shape type and returns this.
 */
package com.obnofen.internal.mapcore;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KPolylineOptions;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class MapOverLayShapePolyLine extends MapOverLayShape
{
	/**
	 * Must be set before getSize or Serialize run, since both read every list from it without null
	 * checks.
	 */
	public    KPolylineOptions     m_options;
	public MapOverLayShapePolyLine ()
	{
		m_shape_type= MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_PolyLine;
				
	}
	
	/**
	 * The size is 8 bytes per point, plus a constant 73, plus each UTF-8 string with a 4-byte
	 * prefix, plus 4 bytes per element of the four int lists. For example, 2 points, name "ab", no
	 * line names, one color and empty other lists give 16+73+6+4 = 99.
	 */
	int        getSize()
	{
		int register=0;
		try {
			// Strings are measured in UTF-8 bytes, not chars, so multibyte label text counts at
			// its encoded length.
			register+=m_options.getlineName().getBytes("UTF-8").length+4;
			for(int i=0;i<m_options.getLineNameList().size();i++){
				register+=m_options.getLineNameList().get(i).getBytes("UTF-8").length+4;
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported in Java, so this branch does not occur in practice. If it
			// did, register would keep only the sizes summed so far.
			e.printStackTrace();
		}
		return  m_options.getPoints().size()*8+73+register+//文字数量
				(m_options.getColorValues().size()+
						m_options.getCustomTextureList().size()+
						m_options.getCustomTextureIndex().size()+
						m_options.getLineNameIndex().size())*4;
    }
    byte[]   Serialize(byte[] a_buffer,KInt a_pos)
    {
    	// Writes go into the caller's array in place, and that same array is returned. a_pos is
    	// passed to every write with no manual advance, so each ByteUlit call moves it forward.
    	byte[] r_Buffer=a_buffer;
    	
    	/*shape header*/
    	ByteUlit.putboolean(r_Buffer, m_b_visible, a_pos);
    	ByteUlit.putFloat(r_Buffer, m_i_zindex, a_pos);
    	ByteUlit.putLong4(r_Buffer, m_i_shapid, a_pos);
    	ByteUlit.putLong4(r_Buffer, m_shape_type.value(), a_pos);
    	/*line width, color and texture*/
    	ByteUlit.putFloat(r_Buffer, this.m_options.getWidth(), a_pos);
    	ByteUlit.putLong4(r_Buffer, this.m_options.getColor(), a_pos);
    	// A missing texture is written as -1; otherwise the descriptor's describeContents value is
    	// written.
    	ByteUlit.putLong4(r_Buffer, this.m_options.getCustomTexture()!= null?this.m_options.getCustomTexture().describeContents():-1, a_pos);
	    
    	/*Map Point2d*/
    	List<KLatLng> pointList = this.m_options.getPoints();
    	int pointListCount = pointList.size();
    	/********PointCount********/
    	ByteUlit.putLong4(r_Buffer, pointListCount, a_pos);
    	for(int i = 0 ; i < pointListCount; i ++)
    	{
    		KLatLng point = pointList.get(i);
    		// Degrees become 1/1024 arc-seconds, truncated toward zero by the int cast. For
    		// example, longitude 116.0 gives 116*3600*1024 = 427,622,400. Even 180 degrees gives
    		// 663,552,000, which still fits in an int.
    		double Lon = point.longitude*3600 *1024;
        	double Lat = point.latitude*3600 * 1024;
        	int lon32 = (int) (Lon);
        	int lat32 = (int) (Lat);
    		ByteUlit.putLong4(r_Buffer, lon32, a_pos);
        	ByteUlit.putLong4(r_Buffer, lat32, a_pos);
    	}
    	
    	/*存线属性*/
    	ByteUlit.putboolean(r_Buffer, this.m_options.isDottedLine(), a_pos);//是否虚线
    	ByteUlit.putboolean(r_Buffer, this.m_options.isGeodesic(), a_pos);//是否测地线
    	/*存线的贴图*/
    	ByteUlit.putboolean(r_Buffer, this.m_options.isUseTexture(), a_pos);//是否开启贴图
    	ByteUlit.putboolean(r_Buffer, this.m_options.getLineNameVisible(), a_pos);//是否开启标签
    	// The label name is written with SerializeString. getSize counts it as UTF-8 bytes plus 4.
    	ByteUlit.SerializeString(r_Buffer, this.m_options.getlineName(), a_pos);//标签名字
    	/*存标签的显示属性*/
    	ByteUlit.putLong4(r_Buffer, this.m_options.getNameColor(), a_pos);//标签的颜色
    	ByteUlit.putLong4(r_Buffer, this.m_options.getNameEdgeColor(), a_pos);//标签边框的颜色
    	ByteUlit.putLong4(r_Buffer, this.m_options.getNameFontSize(), a_pos);//标签的尺寸
    	//color-size
    	List<Integer> colorList = this.m_options.getColorValues();
    	int colorListCount = colorList.size();
    	ByteUlit.putLong4(r_Buffer, colorListCount, a_pos);
    	//存线的颜色*size
    	for(int i = 0 ; i < colorListCount; i++)
    	{
    		ByteUlit.putLong4(r_Buffer, colorList.get(i), a_pos);
    	}
    	List<BitmapDescriptor> customTextureList =  this.m_options.getCustomTextureList();
    	int customTextureListCount = customTextureList.size();
    	ByteUlit.putLong4(r_Buffer, customTextureListCount, a_pos);
    	for(int i = 0 ; i < customTextureListCount; i++)
    	{
    		// Null entries in the texture list are written as -1 so the element count still
    		// matches the count written above.
    		ByteUlit.putLong4(r_Buffer, customTextureList.get(i)!= null?customTextureList.get(i).describeContents():-1, a_pos);
    	}
    	
    	List<Integer> customTextureIndex = this.m_options.getCustomTextureIndex();
    	int customTextureIndexCount = customTextureIndex.size();
    	ByteUlit.putLong4(r_Buffer, customTextureIndexCount, a_pos);
    	for(int i = 0 ; i < customTextureIndexCount ; i++)
    	{
    		ByteUlit.putLong4(r_Buffer, customTextureIndex.get(i), a_pos);
    	}
    	
    	List<String> lineNameList = this.m_options.getLineNameList();
    	int lineNameListCount = lineNameList.size();
    	ByteUlit.putLong4(r_Buffer, lineNameListCount, a_pos);
    	for(int i = 0 ; i < lineNameListCount ; i++)
    	{
    		ByteUlit.SerializeString(r_Buffer, lineNameList.get(i), a_pos);
    	}
    	
    	List<Integer> lineNameIndex = this.m_options.getLineNameIndex();
    	int lineNameIndexCount = lineNameIndex.size();
    	ByteUlit.putLong4(r_Buffer, lineNameIndexCount, a_pos);
    	for(int i = 0 ; i < lineNameIndexCount ; i++)
    	{
    		ByteUlit.putLong4(r_Buffer, lineNameIndex.get(i), a_pos);
    	}
    	
        return r_Buffer;
    }
    MapOverLayShapePolyLine  Derialize(byte[] a_buffer,KInt a_pos)
    {
    	m_shape_type= MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_PolyLine;
        return this;
    }
}
