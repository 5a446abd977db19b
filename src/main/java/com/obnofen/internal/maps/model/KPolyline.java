/*
 * Wraps one polyline overlay and keeps its style and points in a private KPolylineOptions copy,
 * reporting each change through the superclass. setPolyLineOptions must run first, since most
 * accessors read that copy without checking for null. Each setter writes into the copy and then
 * calls firePropertyChange(-1). move shifts the whole line by a latitude and longitude offset, and
 * remove releases the copy and the parent Polyline reference. The parent is held only through
 * setParent and getParent.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class KPolyline extends KShapeOverlay {

	/**
	 * Null until setPolyLineOptions runs and again after remove; every accessor except isDraggable
	 * and setDraggable dereferences it directly, so they need it set.
	 */
	private KPolylineOptions options = null;
	
	private Polyline m_parent = null;  //宿主对象
	
	public KPolyline() {
		super();		
		// The id comes from assignedId at construction, and getId later returns it as a decimal
		// string.
		setOverlayId(assignedId());
	}
	
	/**
	 * The copy constructor keeps later changes to the caller's object from reaching this line;
	 * visibility and z-index are also pushed into the superclass state, so both places agree from
	 * the start.
	 */
	public void setPolyLineOptions(KPolylineOptions notify) {
		this.options = new KPolylineOptions(notify);
		setVisible(notify.isVisible());
		setZIndex(notify.getZIndex());
	}
	
	public KPolylineOptions getPolyLineOptions() {
		return options;
	}
	
	public int getColor() {
		return options.getColor();
	}
	
	public String getId() {
		return String.valueOf(getOverlayId());
	}
	
	public List<KLatLng> getPoints() {
		return options.getPoints();
	}
	public float getWidth() {
		return options.getWidth();
	}
	public boolean isDottedLine() {
		return options.isDottedLine();
	}
	public boolean isGeodesic () {
		return options.isGeodesic();
	}
	
	//设置线名称显示
	public void setLineNameVisible(boolean flag) {
		this.options.setLineNameVisible(flag);
		// Each setter here and below changes options first and only then calls
		// firePropertyChange(-1), so the notice follows the stored value.
		firePropertyChange(-1);
	}
	
	//获取线名称显示
	public boolean getLineNameVisible() {
		return this.options.getLineNameVisible();
	}
	
	//获取线名称字体颜色
	public int getNameColor() {
		return options.getNameColor();
	}
	
	//设置线名称字体颜色
	public void nameColor(int name_color) {
		this.options.nameColor(name_color);
		firePropertyChange(-1);
	}
	
	//获取线名称字体描边颜色
	public int getNameEdgeColor() {
		return options.getNameEdgeColor();
	}
	
	//设置线名称字体描边颜色
	public void nameEdgeColor(int name_edge_color) {
		this.options.nameEdgeColor(name_edge_color);
		firePropertyChange(-1);
	}

	//获取线名称字体尺寸
	public int getNameFontSize() {
		return options.getNameFontSize();
	}
	
	//设置线名称字体尺寸
	public void nameFontSize(int name_font_size) {
		this.options.nameFontSize(name_font_size);
		firePropertyChange(-1);
	}

	/**
	 * Options release their lists and texture before the superclass removal, then the parent link
	 * is dropped; after this the options-based accessors have nothing to read.
	 */
	@Override
	public void remove() {		
		if(options != null){
			options.ReleaseResource();
			options = null;
		}		
		
		super.remove();
		
		m_parent = null;
	}

	public KLatLng getNearestLatLng(KLatLng click_pos) {
		return null;
	}
	
	public void setColor(int color) {
		this.options.color(color);
		firePropertyChange(-1);
	}	

    //获取有纹理线，颜色列表
    public List<Integer> getColorValues(){
    	return this.options.getColorValues();
    }

    /**获取有纹理线，纹理列表*/
    public List<BitmapDescriptor> getCustomTextureList() {
    	return this.options.getCustomTextureList();
    }

    /**获取有纹理线，纹理索引*/
    public List<Integer> getCustomTextureIndex() {
    	return this.options.getCustomTextureIndex();
    }

    /**获取有纹理线，线名称列表*/
    public List<String> getLineNameList() {
    	return this.options.getLineNameList();
    }

    /**获取有纹理线，名称索引*/
    public List<Integer> getLineNameIndex() {
    	return this.options.getLineNameIndex();
    }    
    
    //设置有纹理线，颜色列表
    //lst:  int类型列表，分别以各点颜色高低来对线进行着色，分段
    public void colorValues(List<Integer> lst){
    	this.options.colorValues(lst);
    	firePropertyChange(-1);
    }
    
    //设置有纹理线，纹理列表
    //lst:  纹理列表
    public void  setCustomTextureList(List<BitmapDescriptor> lst) {
    	this.options.setCustomTextureList(lst);
    	firePropertyChange(-1);
    }
    
    //设置有纹理线，纹理索引
    //lst:  纹理索引
    public void setCustomTextureIndex(List<Integer> lst) {
    	this.options.setCustomTextureIndex(lst);
    	firePropertyChange(-1);
    }
    
    //设置有纹理线，名称列表
    //lst:  名称列表
    public void setLineNameList(List<String> lst) {
    	this.options.setLineNameList(lst);
    	firePropertyChange(-1);
    }
    
    //设置有纹理线，索引列表
    //lst:  索引列表
    public void setLineNameIndex(List<Integer> lst) {
    	this.options.setLineNameIndex(lst);
    	firePropertyChange(-1);
    }
    
    //设置线是否是点线
    //flag:  设置点线与否？
    public void setDottedLine(boolean flag){
    	this.options.setDottedLine(flag);
    	firePropertyChange(-1);
    }
    
    //设置线是否是测地线
    public void setGeodesic(boolean flag){
    	this.options.geodesic(flag);  
    	firePropertyChange(-1);
    }
    
    //设置折线的点列表
    //lst: 折线点列表
    public void setPoints(List<KLatLng> lst){
    	// addAll clears the points list before copying from its argument, so passing the list
    	// returned by getPoints would empty itself and leave zero points; copying that same list
    	// first avoids this.
    	if(lst != null && lst == this.options.getPoints()){
    		lst = new ArrayList<KLatLng>(lst);
    	}
    	this.options.addAll(lst); 
    	firePropertyChange(-1);
    }
    
    //设置折现的宽度
    //width: 宽度设定
    public void setWidth(float width){
    	this.options.width(width);   
    	firePropertyChange(-1);
    }
    
    //获取折线是否可拖动
    public boolean isDraggable() {
    	// Returns false instead of failing when no options are set, and setDraggable below
    	// likewise does nothing in that case.
    	if(options != null){
    		return options.isDraggable();
    	}
    	
    	return false;
    }
    
    //设置折线是否可拖动
    public void setDraggable(boolean draggable) {
    	if(this.options != null){
    		this.options.draggable(draggable);
    	}
    }
    
    //设置宿主对象
    public void setParent(Polyline parent){
    	this.m_parent = parent;
    }
    
    //获取宿主对象
    public Polyline getParent(){
    	return this.m_parent;
    }

    //整体移动多边折线
    public void move(KLatLng offpos){
    	// Nothing moves if the offset, the options or the point list is null.
    	if(offpos == null || options == null ||
    			options.getPoints() == null){
    		return;
    	}
    	
    	List<KLatLng> lst  = options.getPoints();
    	// Builds a new list because addAll clears the current one before reading its argument.
    	// Example: point (30.0, 120.0) with offset (0.5, -0.25) becomes (30.5, 119.75); no
    	// wrapping or clamping is applied.
    	List<KLatLng> new_lst = new ArrayList<KLatLng>(lst.size());
    	
    	for(int i = 0; i < lst.size(); i++){
    		new_lst.add(new KLatLng(lst.get(i).latitude + offpos.latitude, lst.get(i).longitude + offpos.longitude));
    	}
    	
    	this.options.addAll(new_lst);
    	
    	firePropertyChange(-1);//改变了
    }
}
