/*
 * Holds the geometry and style of one polyline in internal form: points as KLatLng, color, width,
 * z-index, visibility, dotted, geodesic and texture flags, line-name styling, and five per-segment
 * lists for colors, textures and names. It can be built with defaults, from a public
 * PolylineOptions, or as a copy of another KPolylineOptions. The builder-style setters return this
 * so calls can be chained. Getters return the live internal lists rather than copies, and the list
 * setters store the caller's list itself. ReleaseResource, visible only in this package, empties
 * the points and drops every list and the texture reference.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class KPolylineOptions {

	/**
	 * KPolyline reads and replaces this list in place through getPoints and addAll.
	 */
	private List<KLatLng> points = new ArrayList<KLatLng>();
	private int color = -1;
	private boolean geodesic = false;
	private float width = 10;
	private BitmapDescriptor bitmapDescriptor;
	private float zIndex;
	private boolean bVisible = true; //可见
	private boolean bDotLine = false;//点线	
	private boolean bUseTexture = false;
	private boolean draggable = false;//可拖动	
	private boolean bLineNameVisible = false;//线名称显示
	private String m_LineName = ""; //线名称
	private int m_name_color = -16777216; //线名称字体颜色
	private int m_name_edge_color = -1; //线名称字体描边颜色
	private int m_name_font_size = 22; //线名称字体尺寸
	
	/**
	 * The five list fields from here down are copied element by element in the copying
	 * constructors but taken by reference in their setters, so a list set that way stays shared
	 * with the caller.
	 */
	private List<Integer> m_lst_colors = new ArrayList<Integer>();//有纹理线，颜色列表
	private List<BitmapDescriptor> m_lst_bitmapDescriptors = new ArrayList<BitmapDescriptor>();//有纹理线，纹理列表
	private List<Integer> m_lst_texture_index = new ArrayList<Integer>();//有纹理线，纹理索引列表
	private List<String> m_lst_line_name = new ArrayList<String>();//有纹理线，线名称列表
	private List<Integer> m_lst_name_index = new ArrayList<Integer>();//有纹理线，名称索引列表

	/**
	 * The width assigned here is 1, which overrides the field initializer of 10, so a
	 * default-built object has width 1.
	 */
	public KPolylineOptions() {		
		this.color = -1;
		this.width = 1;
		this.geodesic = false;
		this.bitmapDescriptor = null;
		this.zIndex = 0;
		this.bVisible = true; //可见
		this.bDotLine = false;//点线	
		this.bUseTexture = false;
		this.bLineNameVisible = false;//线名称显示
		this.m_LineName = ""; //线名称
		this.m_name_color = -16777216; //线名称字体颜色
		this.m_name_edge_color = -1; //线名称字体描边颜色
		this.m_name_font_size = 22; //线名称字体尺寸
		{
			this.m_lst_colors.clear();
			this.m_lst_bitmapDescriptors.clear();
			this.m_lst_texture_index.clear();
			this.m_lst_line_name.clear();
			this.m_lst_name_index.clear();
		}
	}
	
	/**
	 * Each public LatLng becomes a new KLatLng with the same latitude and longitude. The five
	 * per-segment lists are refilled into this object's own lists, so later additions to the
	 * source lists do not reach them, although the elements, including BitmapDescriptor objects,
	 * are shared.
	 */
	public KPolylineOptions(PolylineOptions polyline) {
		
		this.color              = polyline.getColor();
	    this.width              = polyline.getWidth();
	    this.geodesic           = polyline.isGeodesic();
	    this.bitmapDescriptor   = polyline.getCustomTexture();
	    this.zIndex             = polyline.getZIndex();
	    this.bVisible           = polyline.isVisible(); //可见
	    this.bDotLine           = polyline.isDottedLine();//点线	
	    this.bUseTexture        = polyline.isUseTexture();
	    this.draggable          = polyline.isDraggable();
	    this.bLineNameVisible   = polyline.getLineNameVisible();//线名称显示
	    this.m_LineName         = polyline.getLineName(); //线名称
	    this.m_name_color       = polyline.getNameColor(); //线名称字体颜色
	    this.m_name_edge_color  = polyline.getNameEdgeColor(); //线名称字体描边颜色
	    this.m_name_font_size   = polyline.getNameFontSize(); //线名称字体尺寸
	    
	    this.points.clear();

	    for (LatLng ll : polyline.getPoints()) {
	    	KLatLng kl = new KLatLng(ll.latitude, ll.longitude);
	    	this.points.add(kl);
	    }
	    
	    {
	    	this.m_lst_colors.clear();
			this.m_lst_bitmapDescriptors.clear();
			this.m_lst_texture_index.clear();
			this.m_lst_line_name.clear();
			this.m_lst_name_index.clear();
			
			for (Integer m_lst_color : polyline.getColorValues()) {
		    	this.m_lst_colors.add(m_lst_color);
		    }
			
			for (BitmapDescriptor bitmapDescriptor : polyline.getCustomTextureList()){
				this.m_lst_bitmapDescriptors.add(bitmapDescriptor);
			}
			
			for (Integer texture_index : polyline.getCustomTextureIndex()){
				this.m_lst_texture_index.add(texture_index);
			}
			
			for (String line_name : polyline.getLineNameList()){
				this.m_lst_line_name.add(line_name);
			}
			
			for (Integer line_index : polyline.getLineNameIndex()){
				this.m_lst_name_index.add(line_index);
			}
	    }
	}
	/**
	 * Points are recreated as new KLatLng objects, so moving one copy leaves the other unchanged.
	 * The single texture, the line name and the elements of the other lists are shared references
	 * placed in new lists.
	 */
	public KPolylineOptions(KPolylineOptions polyline) {

	    this.color              		= polyline.color;
	    this.width              		= polyline.width;
	    this.geodesic           		= polyline.geodesic;
	    this.bitmapDescriptor   		= polyline.bitmapDescriptor;
	    this.zIndex             		= polyline.zIndex;
	    this.bVisible           		= polyline.bVisible; //可见
	    this.bDotLine           		= polyline.bDotLine;//点线	
	    this.bUseTexture       		 	= polyline.bUseTexture;
	    this.draggable         		 	= polyline.draggable;
	    this.bLineNameVisible   		= polyline.bLineNameVisible;//线名称显示
	    this.m_LineName      	 		= polyline.m_LineName; //线名称
	    this.m_name_color       		= polyline.m_name_color; //线名称字体颜色
	    this.m_name_edge_color  		= polyline.m_name_edge_color; //线名称字体描边颜色
	    this.m_name_font_size  		 	= polyline.m_name_font_size; //线名称字体尺寸
	    
	    this.points.clear();

	    for (KLatLng ll : polyline.getPoints()) {
	    	KLatLng kl = new KLatLng(ll.latitude, ll.longitude);
	    	this.points.add(kl);
	    }
	    
	    {
	    	this.m_lst_colors.clear();
			this.m_lst_bitmapDescriptors.clear();
			this.m_lst_texture_index.clear();
			this.m_lst_line_name.clear();
			this.m_lst_name_index.clear();
			
			for (Integer m_lst_color : polyline.getColorValues()) {
		    	this.m_lst_colors.add(m_lst_color);
		    }
			
			for (BitmapDescriptor bitmapDescriptor : polyline.getCustomTextureList()){
				this.m_lst_bitmapDescriptors.add(bitmapDescriptor);
			}
			
			for (Integer texture_index : polyline.getCustomTextureIndex()){
				this.m_lst_texture_index.add(texture_index);
			}
			
			for (String line_name : polyline.getLineNameList()){
				this.m_lst_line_name.add(line_name);
			}
			
			for (Integer line_index : polyline.getLineNameIndex()){
				this.m_lst_name_index.add(line_index);
			}
		}
	}	

	/**
	 * Appends to the existing points; addAll, by contrast, replaces them.
	 */
	public KPolylineOptions add(KLatLng... points) {
		for (int i = 0; i < points.length; i++) {
			this.points.add(points[i]);	
	    }	
	    return this;
	  }
	
	public KPolylineOptions add(KLatLng point) {
		  this.points.add(point);		
		  return this;
	  }

	/**
	 * The list is cleared before the argument is read, so calling this with getPoints() itself
	 * leaves no points. KPolyline.setPoints copies such a list first for this reason.
	 */
	public KPolylineOptions addAll(Iterable<KLatLng> points) {
		this.points.clear();
		for (KLatLng point : points) {		    
		    	this.points.add(point);
		    }		
		return this;
	  }

	public KPolylineOptions color(int color) {		
		this.color = color;		
		return this;
	  }

	public KPolylineOptions geodesic(boolean geodesic) {		
		this.geodesic = geodesic;		
		return this;
	  }

	public int getColor() {
		return this.color;	
	  }

	public BitmapDescriptor getCustomTexture() {		
		return this.bitmapDescriptor;
	}
	  
	  //释放资源
	  void ReleaseResource(){
		  this.bitmapDescriptor = null;
		  
		  if(this.points != null){
			  this.points.clear();
			  this.points = null;
		  }
		  
		  {
			  if(this.m_lst_colors != null){
				  this.m_lst_colors = null;
			  }
			  
			  if(this.m_lst_bitmapDescriptors != null){
				  this.m_lst_bitmapDescriptors = null;
			  }
			  
			  if(this.m_lst_texture_index != null){
				  this.m_lst_texture_index = null;
			  }
			  
			  if(this.m_lst_line_name != null){
				  this.m_lst_line_name = null;
			  }
			  
			  if(this.m_lst_name_index != null){
				  this.m_lst_name_index = null;
			  }
		  }
	  }
	  
	/**
	 * Returns the internal list itself, so changes made through it alter this object directly and
	 * are not reported by KPolyline.
	 */
	public List<KLatLng> getPoints() {
	    return this.points;
	  }

	public float getWidth() {	    
	    return this.width;
	  }

	public float getZIndex() {
		return this.zIndex;
	  }

	public boolean isDottedLine() {
		return this.bDotLine;
	  }

	public boolean isGeodesic() {
		return this.geodesic;
	  }

	public boolean isUseTexture() {
		return this.bUseTexture;
	  }

	public boolean isVisible() {
		return this.bVisible;
	  }

	/**
	 * Setting a texture also turns the texture flag on, while setUseTexture can later switch the
	 * flag off and leave the descriptor in place.
	 */
	public KPolylineOptions setCustomTexture(BitmapDescriptor bitmapDescriptor) {
		this.bUseTexture = true;	    
		this.bitmapDescriptor = bitmapDescriptor;	    
		return this;
	  }

	public KPolylineOptions setDottedLine(boolean dottedLine) {
		this.bDotLine = dottedLine;	    
		return this;
	  }

	public KPolylineOptions setUseTexture(boolean useTexture) {
		this.bUseTexture = useTexture;	    
		return this;
	  }

	public KPolylineOptions visible(boolean visible) {
		this.bVisible = visible;	   
		return this;
	  }

	public KPolylineOptions width(float width) {
		this.width = width;	    
		return this;
	  }

	public KPolylineOptions zIndex(float zIndex) {
		this.zIndex = zIndex;	    
		return this;
	  }
	
	//获取折线是否可拖动
	public boolean isDraggable(){
		return this.draggable;
	}
	//设置折线是否可拖动
	public KPolylineOptions draggable(boolean draggable){
		this.draggable = draggable;
		return this;
	}
	
	 //设置线名称
	public KPolylineOptions setlineName(String line_name){
		this.m_LineName = line_name;
		return this;
	}
	//获取线名称
	public String getlineName(){
		return this.m_LineName;
	}
	
	//设置线名称显示
	public KPolylineOptions setLineNameVisible(boolean flag){
		this.bLineNameVisible = flag;
		return this;
	}
	
	//获取线名称显示
	public boolean getLineNameVisible(){
		return this.bLineNameVisible;
	}
	
	//获取线名称字体颜色
	public int getNameColor() {
		return this.m_name_color;
	}
	
	//设置线名称字体颜色
	public KPolylineOptions nameColor(int name_color) {
		this.m_name_color = name_color;
		return this;
	}
	
	//获取线名称字体描边颜色
	public int getNameEdgeColor() {
		return this.m_name_edge_color;
	}
	
	//设置线名称字体描边颜色
	public KPolylineOptions nameEdgeColor(int name_edge_color) {
		this.m_name_edge_color = name_edge_color;
		return this;
	}

	//获取线名称字体尺寸
	public int getNameFontSize() {
		return this.m_name_font_size;
	}
	
	//设置线名称字体尺寸
	public KPolylineOptions nameFontSize(int name_font_size) {
		this.m_name_font_size = name_font_size;
		return this;
	}
	
    //获取有纹理线，颜色列表
    public List<Integer> getColorValues(){
    	return this.m_lst_colors;
    }

    /**获取有纹理线，纹理列表*/
    public List<BitmapDescriptor> getCustomTextureList() {
    	return this.m_lst_bitmapDescriptors;
    }

    /**获取有纹理线，纹理索引*/
    public List<Integer> getCustomTextureIndex() {
    	return this.m_lst_texture_index;
    }

    /**获取有纹理线，线名称列表*/
    public List<String> getLineNameList() {
    	return this.m_lst_line_name;
    }

    /**获取有纹理线，名称索引*/
    public List<Integer> getLineNameIndex() {
    	return this.m_lst_name_index;
    }    
    
    //设置有纹理线，颜色列表
    //lst:  int类型列表，分别以各点颜色高低来对线进行着色，分段
    public KPolylineOptions colorValues(List<Integer> lst){
    	this.m_lst_colors = lst;
    	return this;
    }
    
    //设置有纹理线，纹理列表
    //lst:  纹理列表
    public KPolylineOptions  setCustomTextureList(List<BitmapDescriptor> lst) {
    	this.m_lst_bitmapDescriptors = lst;
    	return this;
    }
    
    //设置有纹理线，纹理索引
    //lst:  纹理索引
    public KPolylineOptions setCustomTextureIndex(List<Integer> lst) {
    	this.m_lst_texture_index = lst;
    	return this;
    }
    
    //设置有纹理线，名称列表
    //lst:  名称列表
    public KPolylineOptions setLineNameList(List<String> lst) {
    	this.m_lst_line_name = lst;
    	return this;
    }
    
    //设置有纹理线，索引列表
    //lst:  索引列表
    public KPolylineOptions setLineNameIndex(List<Integer> lst) {
    	this.m_lst_name_index = lst;
    	return this;
    }
}
