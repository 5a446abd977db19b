/*
 * Turns a map XML document into the layer lists held by an MbsMapRenderer. parseDocument clears
 * the renderer's layers and reads the root's t attribute to pick a light or dark theme and a layer
 * mode. It then walks each element whose tag matches a decoded name, builds a MapItem from its
 * attributes and appends it to one list chosen by its type attribute. Two static helpers parse
 * comma-separated rectangle text: one reads the y value as the bottom edge and returns the angle
 * in radians, the other reads it as the top edge and returns whole degrees. The change flag is
 * shared with the icon cache: parsing raises it when icons must be reloaded, and the cache's
 * update callback lowers it.
 */
package com.melridex.mbsmap;

import android.graphics.PointF;
import android.graphics.RectF;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// XML解析类
final class MapXmlParser implements IconDataListener {	
		
		/**
		 * Renderer that receives every parsed list; the parser writes its layer mode, theme,
		 * origin and feature lists directly.
		 */
		MbsMapRenderer mapData;
		// 对象的变更
		private boolean change = false;
		
		/**
		 * The renderer is stored as given, with no null check here.
		 */
		public MapXmlParser(MbsMapRenderer map_data) {
			this.mapData = map_data;	 
		}
		
		// 从字符串解析区域
		private static float parseRectRadians(final String txt, RectF rect_pos){
			if (txt == null){
				return 0.0f;
			}
			
			String[] values = txt.split(",");
			if (values == null){
				return 0.0f;
			}
			if(values.length == 5){
				if (rect_pos == null){
					rect_pos = new RectF();
				}
				
				if (values[0] != null){
					rect_pos.left = Float.valueOf(values[0]);
				}
				
				if (values[1] != null){
					rect_pos.bottom = Float.valueOf(values[1]);
				}
				
				if (values[2] != null){
					// 宽度
					rect_pos.right = rect_pos.left + Float.valueOf(values[2]);
				}
				
				if (values[3] != null){
					// 高度
					rect_pos.top = rect_pos.bottom - Float.valueOf(values[3]);
				}
				
				float dRadian = 0.0f;
				if (values[4] != null){
					// 弧度
					dRadian = Float.valueOf(values[4]);				
				}
				return dRadian;
			}
			return 0.0f;				
		}
		
		
		// 从字符串解析区域
		private static int parseRectDegrees(final String txt, RectF rect_pos){
			if (txt == null){
				return 0;
			}
			
			String[] values = txt.split(",");
			if (values == null){
				return 0;
			}
			
			int nAngel = 0;
			if (rect_pos == null){
				rect_pos = new RectF();
			}
			
			if (values[0] != null){
				rect_pos.left = Float.valueOf(values[0]);
			}
			
			if (values[1] != null){
				rect_pos.top = Float.valueOf(values[1]);
			}
			
			if (values[2] != null){
				// 宽度
				rect_pos.right = rect_pos.left + Float.valueOf(values[2]);
			}
			
			if (values[3] != null){
				// 高度
				rect_pos.bottom = rect_pos.top + Float.valueOf(values[3]);
			}
			
			float dRadian = 0.0f;
			if (values[4] != null){
				// 弧度转换为角度
				dRadian = Float.valueOf(values[4]);	
				nAngel = (int) (dRadian * 180.0f / 3.14f);
			}
							
			return nAngel;					
		}
			
		
		// 对象是否变更
		final boolean isChanged(){
			// True after a theme switch while icons are cached, or after a marker requested
			// missing icons; onIconDataUpdate sets it back to false.
			return change;
		}
		
		// 解析文档
	    protected final boolean parseDocument(final Document doc){
	    	if(doc == null)
	    		return false;
	    	IconCache icon_cache = MapRuntime.iconCache;
	    	// Registers this parser with the shared icon cache so onIconDataUpdate can clear the
	    	// change flag once icons arrive.
	    	icon_cache.addListener(this, true);
	    	
	    	// 清空图层集
	    	mapData.clearLayers();
	    	
	    	try{	    		
	    		Element root = doc.getDocumentElement();
	    		if(root == null) 
	    			return false;
	    		
	    		if(mapData == null)
	    			return false;
	    		
	    		// 获取图层数据
	    		String sLayerMode = root.getAttribute("t");
	    		if(sLayerMode != null){
	    			// A missing or non-numeric t makes parseInt throw, so the catch makes the
	    			// whole parse return false.
	    			int nLayerMode = Integer.parseInt(sLayerMode);
	    			if(mapData.layerMode != nLayerMode){
	    				// Mode 256 gets the light theme and mode 512 the dark one, and both mark
	    				// icons as pending; any other mode gets the dark theme and no icon
	    				// request.
	    				if(nLayerMode == 256){	    					
	    					mapData.applyLightTheme();
	    					// 请求更新图标
	    					icon_cache.setPending(true);
	    					// The flag is raised only if icons are already cached, because those
	    					// now need reloading for the new theme.
	    					if(icon_cache.hasIcons()) change = true;
	    				}
	    				else if(nLayerMode == 512){
	    					mapData.applyDarkTheme();
	    					// 请求更新图标
	    					icon_cache.setPending(true);
	    					if(icon_cache.hasIcons()) change = true;
	    				}
	    				else{
	    					mapData.applyDarkTheme();
	    				}	
	    				
	    				// Stored after the theme is applied; the branches below read
	    				// mapData.layerMode, so it must already hold this document's mode.
	    				mapData.layerMode = nLayerMode;
	    			}
	    		}
	    		// Roads, rails and markers are created here up front, so their branches below add
	    		// without a null check.
	    		if(mapData.roadAreas == null) mapData.roadAreas = new java.util.ArrayList<>();
	    		if(mapData.railAreas == null) mapData.railAreas = new java.util.ArrayList<>();
	    		if(mapData.markers == null)   mapData.markers 	= new java.util.ArrayList<>();
	    			    		
	    		final String tagCode = "dW5pdC";
	    		final String itemTag = KeyDecoder.decode(tagCode);
	    		
	    		final String flagCode = "ZmFrZS";		
	    		final String flagAttr = KeyDecoder.decode(flagCode);
	    		
	    		final String codeKey = "ZC";
	    		final String codeAttr = KeyDecoder.decode(codeKey);
	    		
	    		final String rectKey = "cmVjdC";
	    		final String rectAttr = KeyDecoder.decode(rectKey);
	    		
	    		final String extraKey = "bWF4cmVjdA";
	    		final String extraAttrName = KeyDecoder.decode(extraKey);
    			
	    		// Every parsed feature is an element with this decoded tag; other elements are
	    		// ignored.
	    		NodeList nodes = root.getElementsByTagName(itemTag);
		        if(nodes == null) return true;
		        for (int i = 0; i < nodes.getLength(); i++) {
		        	Element elem = (Element)nodes.item(i);
		        	MapItem item = new MapItem();
		        // id标识
		        	String sID = elem.getAttribute("id");
		        	// Elements without an id are skipped entirely; a non-numeric id throws and
		        	// fails the whole parse.
		        	if( sID != null && sID.length() > 0 ){
		        		item.id = Long.valueOf(sID);
		        	}
		        	else{
		        		continue;
		        	}
		        // 类型     
		           String typemark = elem.getAttribute("type");		      
		        // 名称 
		           item.name = elem.getAttribute("name");	
		           String flagmark = elem.getAttribute(flagAttr);
		           // Only the exact text "1" sets the flag; an absent attribute or any other value
		           // clears it.
		           if(flagmark.equals("1")){
		        	   item.flag = true;
		           }
		           else{
		        	   item.flag = false;
		           }
		         // 线路号
		           String sRailNumber = elem.getAttribute("rno");
		           item.rno = sRailNumber;
		             
		         // 图标	        
		           item.icon = elem.getAttribute("icon");
		         
		           item.boundsText = elem.getAttribute(extraAttrName);
		           item.setCode(elem.getAttribute(codeAttr));
		        
		           // Each branch compares the type attribute with a different TypeCodes.slice
		           // range, and the first match wins, so an element lands in at most one list.
		           if(typemark.equals(TypeCodes.slice(0, 3))){
		         			if(mapData.waterAreas == null) 
		    					mapData.waterAreas = new java.util.ArrayList<>();
		    					        		
			         		String rect = elem.getAttribute(rectAttr);
			         		if( rect != null && !rect.equals("") ){	
			         			item.rect = new RectF();			         			 
			         			item.angle = parseRectRadians(rect, item.rect);
			         			
			         			// Rotates the rectangle centre about its left-bottom corner by the
			         			// angle in radians; for left 10, bottom 50 and size 20x30, the
			         			// centre (20,35) stays put at angle 0 and moves to (-5,40) at
			         			// pi/2.
			         			float xe = (float) (item.rect.left + (item.rect.centerX() - item.rect.left) * Math.cos(item.angle) + (item.rect.centerY() - item.rect.bottom) * Math.sin(item.angle));
			         			float ye = (float) (item.rect.bottom + (item.rect.centerY() - item.rect.bottom) * Math.cos(item.angle) - (item.rect.centerX() - item.rect.left) * Math.sin(item.angle));
			         			item.point = new PointF(xe, ye);
			         		}
			         			
			         		// Water items are added even without rect text, in which case rect and
			         		// point stay unset.
			         		item.kind = 1;		         		
			        		// 加入水域	
			        		mapData.waterAreas.add(item);   			
		    		}
		           else if(typemark.equals(TypeCodes.slice(3, 5))){
		        			if(mapData.areas == null) 
		    						mapData.areas = new java.util.ArrayList<>();
		        			// 加入范围
			         		mapData.areas.add(item);			
		    		}
		           else if(typemark.equals(TypeCodes.slice(5, 10))){			 
			         		// 加入道路
			         		mapData.roadAreas.add(item); 
		    		}
		           else if(typemark.equals(TypeCodes.slice(10, 15))){ 
			         		// 加入铁路
			         		mapData.railAreas.add(item); 
		    		}
		           else if(typemark.equals(TypeCodes.slice(15, 20))){		        	   
		        	   		String rect = elem.getAttribute(rectAttr);
		        	   		if( rect != null && !rect.equals("") ){
		        	   			item.rect = new RectF();
		        	   			item.angle = parseRectDegrees(rect, item.rect);
		        	   			
		        	   			// The anchor point sits one eighth of the width in from the
		        	   			// top-left corner; a width of 16 puts it 2 units right of and 2
		        	   			// below that corner.
		        	   			float offset = item.rect.width() / 8.0f;
		        	   			item.point = new PointF(item.rect.left + offset, item.rect.top + offset);
		        	   			
		        	   			// In light mode the rectangle grows four times from its top-left
		        	   			// corner, so 10x10 becomes 40x40; the anchor point above keeps the
		        	   			// original size.
		        	   			if(Integer.valueOf(sLayerMode).intValue() == 256){
		        	   				item.rect.right = item.rect.left + item.rect.width() * 4.0f;
		        	   				item.rect.bottom = item.rect.top + item.rect.height() * 4.0f;
		        	   			}
		        	   			else if(Integer.valueOf(sLayerMode).intValue() != 512
		        	   					&& icon_cache.getIcon(item.icon) == null && !icon_cache.loading){
		        	   				// 图标未缓存时请求加载
		        	   				change = true;
		        	   				icon_cache.requestIcons("10");
		        	   			}
		        	   			
		        	   			// Markers without rect text are dropped, unlike water items.
		        	   			item.kind = 2;	
		        	   			mapData.markers.add(item);
		        	   		}
		           }					           
		           else if(typemark.equals(TypeCodes.slice(20, 24))){
		        	   if(mapData.highlights == null) mapData.highlights = new java.util.ArrayList<>();
		        	   mapData.highlights.add(item);
		           }
		           else if(typemark.equals(TypeCodes.slice(28, 31))){
		        	   // Point features take their angle in radians but place the point at the
		        	   // top-left offset rather than rotating it, and no kind is set.
		        	   if(mapData.pointFeatures == null) 
		        		   mapData.pointFeatures = new java.util.ArrayList<>();
		        	   
		        	   String rect = elem.getAttribute(rectAttr);
		        	   if( rect != null && !rect.equals("") ){
		        		   item.rect = new RectF();
		        		   item.angle = parseRectRadians(rect, item.rect);
		        		   
		        		   float offset = item.rect.width() / 8.0f;
		        		   item.point = new PointF(item.rect.left + offset, item.rect.top + offset);
		        	   }
		        	   
		        	   mapData.pointFeatures.add(item);
		           }
		           else if(typemark.equals(TypeCodes.slice(31, 36))){
		        	   if(mapData.dashedPaths == null) 
		        		   mapData.dashedPaths = new java.util.ArrayList<>();	        	  					
		        	   
		        	   item.kind = 6;
		        	   
		        	   // 加入虚线
		        	   mapData.dashedPaths.add(item); 		        	  					
		           }
		           else if(typemark.equals(TypeCodes.slice(44, 50))){
		        	   String rect = elem.getAttribute(rectAttr);		                 			
		        	   if( rect != null && !rect.equals("") ){
		        		   item.rect = new RectF();
		        		   // The returned angle is discarded; only the rectangle's top-left corner
		        		   // is used, as the map origin.
		        		   parseRectDegrees(rect, item.rect);
		        	   }
		        	   
		        	   mapData.origin = new PointF(item.rect.left, item.rect.top);
		           }
		           else if(mapData.layerMode == 256 || mapData.layerMode == 512){
		        	   if(typemark.equals(TypeCodes.slice(24, 28))){
		        		   String rect = elem.getAttribute(rectAttr);
		        		   if( rect != null && !rect.equals("") ){
		        			   item.rect = new RectF();
		        			   item.angle = parseRectDegrees(rect, item.rect);
		        			   
		        			   // Same corner rotation as for water, but the angle comes back in
		        			   // degrees, so it is converted back to radians first.
		        			   float xe = (float) (item.rect.left + (item.rect.centerX() - item.rect.left) * Math.cos(Math.toRadians(item.angle)) + (item.rect.centerY() - item.rect.bottom) * Math.sin(Math.toRadians(item.angle)));
		        			   float ye = (float) (item.rect.bottom + (item.rect.centerY() - item.rect.bottom) * Math.cos(Math.toRadians(item.angle)) - (item.rect.centerX() - item.rect.left) * Math.sin(Math.toRadians(item.angle)));
		        			   item.point = new PointF(xe, ye);							         		
		        		   }
		        		   
		        		   if(mapData.stationFeatures == null) 
		        			   mapData.stationFeatures = new java.util.ArrayList<>();
		        		   
		        		   item.kind = 3;
		        		   // 加入普通站点
		        		   mapData.stationFeatures.add(item); 
		        	   }
		        	   else if(mapData.layerMode == 256){
		        		   if(typemark.equals(TypeCodes.slice(36, 41))){
		        			   if(mapData.labelFeatures == null) 
		        				   mapData.labelFeatures = new java.util.ArrayList<>();
		        			   
		        			   String rect = elem.getAttribute(rectAttr);
		        			   if( rect != null && !rect.equals("") ){
		        				   item.rect = new RectF();
		        				   item.angle = parseRectDegrees(rect, item.rect);	
		        				   float xe = (float) (item.rect.left + (item.rect.centerX() - item.rect.left) * Math.cos(Math.toRadians(item.angle)) + (item.rect.centerY() - item.rect.bottom) * Math.sin(Math.toRadians(item.angle)));
		        				   float ye = (float) (item.rect.bottom + (item.rect.centerY() - item.rect.bottom) * Math.cos(Math.toRadians(item.angle)) - (item.rect.centerX() - item.rect.left) * Math.sin(Math.toRadians(item.angle)));
		        				   item.point = new PointF(xe, ye);							         	
		        			   }		         			
		        			   item.kind = 5;
		        			   // 加入文字
		        			   mapData.labelFeatures.add(item); 
		        		   }
		        		   else if(typemark.equals(TypeCodes.slice(41, 44))){	        	  				
		        			   if(mapData.iconFeatures == null) 
		        				   mapData.iconFeatures = new java.util.ArrayList<>();
		        			   
		        			   String rect = elem.getAttribute(rectAttr);
		        			   if( rect != null && !rect.equals("") ){
		        				   item.rect = new RectF();
		        				   item.angle = parseRectRadians(rect, item.rect);	
		        				   float xe = (float) (item.rect.left + (item.rect.centerX() - item.rect.left) * Math.cos(item.angle) + (item.rect.centerY() - item.rect.bottom) * Math.sin(item.angle));
		        				   float ye = (float) (item.rect.bottom + (item.rect.centerY() - item.rect.bottom) * Math.cos(item.angle) - (item.rect.centerX() - item.rect.left) * Math.sin(item.angle));
		        				   item.point = new PointF(xe, ye);
		        			   }		         			
		        			   // 加入图标
		        			   mapData.iconFeatures.add(item); 	         		
		        		   }
		        		   else if(typemark.equals(TypeCodes.slice(53, 55))){
		        			   if(mapData.tagFeatures == null) 
		        				   mapData.tagFeatures = new java.util.ArrayList<>();
		        			   
		        			   String rect = elem.getAttribute(rectAttr);
		        			   if( rect != null && !rect.equals("") ){
		        				   item.rect = new RectF();
		        				   item.angle = parseRectRadians(rect, item.rect);							         	
		        				   float xe = (float) (item.rect.left + (item.rect.centerX() - item.rect.left) * Math.cos(item.angle) + (item.rect.centerY() - item.rect.bottom) * Math.sin(item.angle));
		        				   float ye = (float) (item.rect.bottom + (item.rect.centerY() - item.rect.bottom) * Math.cos(item.angle) - (item.rect.centerX() - item.rect.left) * Math.sin(item.angle));
		        				   item.point = new PointF(xe, ye);							         		
		        			   }		
		        			   
		        			   item.kind = 4;
		        			   // 加入标注
		        			   mapData.tagFeatures.add(item); 
		        		   }	
		        		   else if(typemark.equals(TypeCodes.slice(50, 53))){
		        			   if(mapData.circleFeatures == null) 
		        				   mapData.circleFeatures = new java.util.ArrayList<>();
		        			   
		        			   String rect = elem.getAttribute(rectAttr);
		        			   if( rect != null && !rect.equals("") ){
		        				   item.rect = new RectF();
		        				   item.angle = parseRectRadians(rect, item.rect);							         	
		        				   float xe = (float) (item.rect.left + (item.rect.centerX() - item.rect.left) * Math.cos(item.angle) + (item.rect.centerY() - item.rect.bottom) * Math.sin(item.angle));
		        				   float ye = (float) (item.rect.bottom + (item.rect.centerY() - item.rect.bottom) * Math.cos(item.angle) - (item.rect.centerX() - item.rect.left) * Math.sin(item.angle));
		        				   item.point = new PointF(xe, ye);							         		
		        			   }		
		        			   
		        			   mapData.circleFeatures.add(item); 
		        		   }
		        	   }
		           }
		     }
	    	}
	    	catch(Exception ex){
	    		// Any exception ends the loop early; items added before it stay in the renderer's
	    		// lists, but the caller sees false.
	    		return false;
	    	}
	    		    	
	    	return true;
	    }
	
	    // 图标数据更新回调
		@Override
		public final void onIconDataUpdate(boolean errors) {
			// 重置图标更新
			change = false;
		}
		
		/**
		 * Returns the shared MapConstants tag rather than a per-instance value.
		 */
		@Override
		public final int getClassTag() {
			return MapConstants.CLASS_TAG;
		}		
	}
