/*
 * Fluent builder for polyline drawing settings: every setter stores its value and returns this, so
 * calls chain, and the getters read the same fields back. Points accumulate in order through add
 * and addAll, while every other setting is overwritten. Besides a single color and texture it
 * carries list-valued settings (gradient colors, textures with an index list, line names with an
 * index list), which are stored and returned without copying.
 */
package com.obnofen.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @brief  路线选项
 *
 */
public final class PolylineOptions {
   /**
    * Kept in insertion order; getPoints returns this list itself, so changes made through it show
    * up here.
    */
   ArrayList<LatLng> m_points
			= new ArrayList<LatLng>();
	
    /**
     * Defaults when no setter is called: width 10, z-index 1, visible, not geodesic, not
     * draggable, no dotted line and no texture.
     */
    float m_width = 10.0f;
    
    /**
     * ARGB int: alpha 0xff with red, green and blue all 0 is opaque black.
     */
    int m_color = 0xff000000;
    boolean m_useTexture = false;
    BitmapDescriptor m_customTexture = null;
    boolean m_dottedLine = false;
    float m_zIndex = 1.0f;
    boolean m_visible = true;
    boolean m_is_Geodesic = false;
    boolean m_draggable = false;
    boolean m_line_name_visible = false;
    /**
     * Name label fields: hidden by default, empty text, black text with a white edge, font size
     * 22.
     */
    String m_line_name = "";

    int m_name_color = Color.BLACK;
    int m_name_edge_color = Color.WHITE;
    int m_name_font_size = 22;
    
    /**
     * List settings start empty rather than null; the setters below replace them with the caller's
     * list, and passing null makes the matching getter return null.
     */
    private List<Integer> m_lst_colors = new ArrayList<Integer>();
    private List<BitmapDescriptor> m_lst_bitmapDescriptors = new ArrayList<BitmapDescriptor>();
    private List<Integer> m_lst_texture_index = new ArrayList<Integer>();

    private List<String> m_lst_line_name = new ArrayList<String>();
    private List<Integer> m_lst_name_index = new ArrayList<Integer>();

	public List<LatLng> getPoints() {
		return m_points;
	}

	public PolylineOptions add(LatLng point) {
		this.m_points.add(point);
		return this;
	}


	/**
	 * Varargs overload; a single LatLng argument resolves to add(LatLng) above, and a null array
	 * throws NullPointerException in the loop.
	 */
	public PolylineOptions add(LatLng... points) {
		for (LatLng point : points) {
			this.m_points.add(point);
		}
		return this;
	}


	/**
	 * Accepts any Iterable, such as another builder's getPoints(); null elements are added as they
	 * are.
	 */
	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng iterable_element : points) {
			this.m_points.add(iterable_element);
		}
		return this;
	}

	public float getWidth() {
		return m_width;
	}

	public PolylineOptions width(float width) {
		this.m_width = width;
		return this;
	}
	
	public int getNameColor() {
		return m_name_color;
	}

	public PolylineOptions nameColor(int color) {
		this.m_name_color = color;
		return this;
	}
	public int getNameEdgeColor() {
		return m_name_edge_color;
	}

	public PolylineOptions nameEdgeColor(int color) {
		this.m_name_edge_color = color;
		return this;
	}
	
    public int getNameFontSize() {
        return m_name_font_size;
    }
    
    public PolylineOptions nameFontSize(int size) {
        this.m_name_font_size = size;
        return this;
    }
	
	public int getColor() {
		return m_color;
	}

	public PolylineOptions color(int color) {
		this.m_color = color;
		return this;
	}

	public boolean isUseTexture() {
		return m_useTexture;
	}

	public PolylineOptions setUseTexture(boolean useTexture) {
		m_useTexture = useTexture;
		return this;
	}

	public BitmapDescriptor getCustomTexture() {
		return m_customTexture;
	}

	public PolylineOptions setCustomTexture(BitmapDescriptor customTexture) {
		m_customTexture = customTexture;
		return this;
	}

	public boolean isDottedLine() {
		return m_dottedLine;
	}

	public PolylineOptions setDottedLine(boolean dottedLine) {
		m_dottedLine = dottedLine;
		return this;
	}

	public boolean isGeodesic() {
		return m_is_Geodesic;
	}

	public PolylineOptions setLineName(String line_name) {
		m_line_name = line_name;
		return this;
	}

	public PolylineOptions setLineNameVisible(boolean visible) {
		m_line_name_visible = visible;
		return this;
	}
	
	public String getLineName() {
		return m_line_name;
	}
	
	public boolean getLineNameVisible() {
		return m_line_name_visible;
	}
	

	public PolylineOptions setGeodesic(boolean geodesic) {
		m_is_Geodesic = geodesic;
		return this;
	}

	public boolean isDraggable() {
		return m_draggable;
	}

	public PolylineOptions draggable(boolean draggable) {
		m_draggable = draggable;
		return this;
	}

	public float getZIndex() {
		return m_zIndex;
	}

	public PolylineOptions zIndex(float zIndex) {
		m_zIndex = zIndex;
		return this;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public PolylineOptions visible(boolean visible) {
		m_visible = visible;
		return this;
	}

    /**
     * 获取连续渐变颜色值
     * @return
     */
    public List<Integer> getColorValues() {
        return m_lst_colors;
    }

    /**
    * 获取连续上色纹理对象
    * @return
    */
   public List<BitmapDescriptor> getCustomTextureList() {
       return m_lst_bitmapDescriptors;
   }
   
     
   public List<Integer> getCustomTextureIndex() {
       return m_lst_texture_index;
   }
   
   public List<String> getLineNameList() {
       return m_lst_line_name;
   }

   public List<Integer> getLineNameIndex() {
       return m_lst_name_index;
   }
   
    
    /**
     * 设置连续渐变颜色值
     * @return
     */
    public PolylineOptions colorValues(List<Integer> lstColor) {
        // Stores the caller's list reference, so later changes the caller makes to lstColor show
        // up here.
        m_lst_colors = lstColor;
        return this;
    }

    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> lstDescriptor) {
        m_lst_bitmapDescriptors = lstDescriptor;
        return this;
    }

    /**
     * Nothing here checks that an index list matches its texture or name list in length.
     */
    public PolylineOptions setCustomTextureIndex(List<Integer> lstIndex) {
        m_lst_texture_index = lstIndex;
        return this;
    }
    
    public PolylineOptions setLineNameList(List<String> lstName) {
        m_lst_line_name = lstName;
        return this;
    }

    public PolylineOptions setLineNameIndex(List<Integer> lstIndex) {
        m_lst_name_index = lstIndex;
        return this;
    }
    
}
