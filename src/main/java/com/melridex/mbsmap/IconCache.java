/*
 * Keeps icons parsed from XML documents in two name-keyed maps: a primary map and an alternate map
 * that lookups fall back to. requestUpdate turns the version counter into a mode string, and
 * requestIcons starts an asynchronous fetch for that mode. IconCacheCallback works directly on
 * this object's package-private fields: it parses the returned document through parseIcons, raises
 * version and notifies listeners. The loading flag allows only one fetch at a time, so repeated
 * requestUpdate calls move to the next mode only after the callback has raised version.
 */
package com.melridex.mbsmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class IconCache {
	/**
	 * Filled from modes "11" and "21" and created lazily by parseIcons. While it is null, both
	 * lookups return null even if altIconMap has entries.
	 */
	Map iconMap = null;
	/**
	 * Filled from modes "10" and "20" and consulted only after a miss in iconMap.
	 */
	Map altIconMap = null;
	/**
	 * Set by requestIcons before the fetch and cleared by the callback. While it is true,
	 * requestUpdate and requestIcons refuse to start another fetch.
	 */
	boolean loading = false;
	/**
	 * When true, the callback also raises version for "21" and "20" and schedules delayed reloads
	 * after "10" and "21".
	 */
	boolean pending = false;
	private IconCacheCallback callback = new IconCacheCallback(this);
	/**
	 * Holds SoftReferences to IconDataListener, so a listener can be collected without being
	 * removed. Cleared entries are pruned only by addListener and removeListener.
	 */
	ArrayList listeners = null;
	/**
	 * Ranges from 0 to 4 and is raised only by the callback. requestUpdate maps 0 to "11", 1 to
	 * "10", 2 to "21", 3 to "20", and 4 to no request.
	 */
	int version = 0;
	
	
	/**
	 * Returns false for a null document, a missing root or any exception, and true otherwise, even
	 * when no icon is found. mode must be non-null. An unrecognised mode leaves target_map null,
	 * so icons are parsed but not stored, and the result is still true.
	 */
	boolean parseIcons(Document doc_in, String mode) {
		if ( doc_in == null ) {
			return false;
		}
		
		Map target_map = null;
		
		if ( mode.equals("11") || mode.equals("21") ) {
			if ( iconMap == null ) {
				iconMap = new HashMap();
			}
			target_map = iconMap;
		}
		else if ( mode.equals("10") || mode.equals("20") ) {
			if ( altIconMap == null ) {
				altIconMap = new HashMap();
			}
			target_map = altIconMap;
		}
		
		try {
			Element elm_doc = doc_in.getDocumentElement();
			if ( elm_doc == null ) {
				return false;
			}
			
			NodeList nl_icons = elm_doc.getElementsByTagName("icon");
			int len_icons = nl_icons.getLength();
			for ( int i = 0; i < len_icons; i++ ) {
				Element elm_icon = (Element)nl_icons.item(i);
				
				IconInfo icon = new IconInfo();
				icon.name = elm_icon.getAttribute("nm");
				icon.chineseName = elm_icon.getAttribute("chnm");
				
				// getAttribute returns an empty string when the attribute is absent, so size keeps
				// its default. A non-numeric value throws, the catch below returns false, and
				// icons already stored stay in the map.
				String str_size = elm_icon.getAttribute("size");
				if ( str_size != null && str_size.length() > 0 )
					icon.size = Integer.valueOf(str_size);
				
				NodeList nl_paths = elm_icon.getElementsByTagName("path");
				int len_paths = nl_paths.getLength();
				for ( int pi = 0; pi < len_paths; pi++ ) {
					Element elm_path = (Element)nl_paths.item(pi);
					if ( elm_path == null )
						continue;
					
					String path_data = elm_path.getAttribute("d");
					String style = elm_path.getAttribute("style");
					elm_path.getAttribute("clip-rule");
					if ( path_data == null )
						continue;
					
					IconPath a_path = new IconPath(icon);
					a_path.style = style;
					a_path.pathData = path_data;
					// An icon without any path keeps paths null rather than an empty list.
					if ( icon.paths == null ) {
						icon.paths = new ArrayList();
					}
					icon.paths.add(a_path);
				}
				
				String key = icon.name;
				if ( icon != null && target_map != null ) {
					// The first entry wins: an existing name is never replaced, so reloading a
					// mode does not refresh its icons. A missing nm attribute gives the key "".
					if ( !target_map.containsKey(key) ) {
						target_map.put(key, icon);
					}
				}
			}
		}
		catch ( Exception e ) {
			return false;
		}
		
		return true;
	}
	
	protected final IconInfo getIcon(String name) {
		if ( name == null || iconMap == null )
			return null;
		
		IconInfo icon = (IconInfo)iconMap.get(name);
		if ( icon == null && altIconMap != null ) {
			icon = (IconInfo)altIconMap.get(name);
		}
		
		return icon;
	}
	
	/**
	 * Behaves like getIcon, except that the alternate map is searched only when fallback is true.
	 */
	protected final IconInfo getIconOrFallback(String name, boolean fallback) {
		if ( name == null || iconMap == null )
			return null;
		
		IconInfo icon = (IconInfo)iconMap.get(name);
		if ( icon == null && altIconMap != null ) {
			if ( fallback ) {
				icon = (IconInfo)altIconMap.get(name);
			}
		}
		
		return icon;
	}
	
	/**
	 * Cleared references met along the way are dropped. The walk stops at the first identity
	 * match, so cleared entries after it stay in the list.
	 */
	public final void removeListener( IconDataListener newListener ) {
		if ( listeners == null )
			return;
		
		Iterator itr = listeners.iterator();
		while ( itr.hasNext() ) {
			SoftReference ref = (SoftReference)itr.next();
			if ( ref == null )
				continue;
			
			IconDataListener listener = (IconDataListener)ref.get();
			if ( listener == null || listener == newListener ) {
				itr.remove();
				if ( listener == newListener )
					break;
			}
		}
	}
	
	/**
	 * Walking backwards keeps the remaining indices valid while entries are removed. Any live
	 * listener with the same class tag (compared with ==) is replaced, so at most one listener per
	 * tag stays registered.
	 */
	public final void addListener( IconDataListener newListener, boolean duplicate ) {
		if ( listeners == null ) {
			listeners = new ArrayList();
		}
		
		// This avoids duplicates and disposed objects at the same time.
		for ( int i = listeners.size() - 1; i >= 0; i-- ) {
			SoftReference ref = (SoftReference)listeners.get(i);
			if ( ref == null )
				continue;
			
			IconDataListener listener = (IconDataListener)ref.get();
			if ( listener == null || listener.getClassTag() == newListener.getClassTag() ) {
				listeners.remove(ref);
			}
		}
		
		SoftReference listener = new SoftReference(newListener);
		listeners.add(listener);
	}
	
	public final void setPending(boolean pending) {
		this.pending = pending;
	}
	
	public final boolean requestUpdate() {
		if ( loading )
			return false;
		
		String mode;
		switch ( version ) {
		case 0:
			mode = "11";
			break;
		case 1:
			mode = "10";
			break;
		case 2:
			mode = "21";
			break;
		case 3:
			mode = "20";
			break;
		default:
			return false;
		}
		
		return requestIcons(mode);
	}
	
	/**
	 * Also refuses a mode shorter than two characters, or a mode whose load version already
	 * records while its map exists. For example, "11" with version 1 and iconMap set returns
	 * false. true only means that a fetch was started.
	 */
	public final boolean requestIcons(String mode) {
		if ( loading )
			return false;
		
		if ( mode == null || mode.length() <= 1 ) {
			return false;
		}
		else if ( mode.equals("11") && version > 0 && iconMap != null ) {
			return false;
		}
		else if ( mode.equals("10") && version >= 2 && altIconMap != null ) {
			return false;
		}
		else if ( mode.equals("21") && version >= 3 && iconMap != null ) {
			return false;
		}
		else if ( mode.equals("20") && version >= 4 && altIconMap != null ) {
			return false;
		}
		
		loading = true;
		MBSConnection conn_resource = new MBSConnection(callback);
		conn_resource.setCacheTimeOut(30 * 86400);	//< Cache for 30 days.
		conn_resource.setCheckServerTime(true);
		String suffix_url = StringCodec.decode("YWxsaWNvbg") + "?t=" + mode;
		conn_resource.setPageFileName(mode);	// Identifies the cache file.
		// The tag comes back in every callback and becomes the mode given to parseIcons.
		conn_resource.setTag(mode);
		conn_resource.asyncGet(suffix_url);
		return true;
	}
	
	/**
	 * Checks only the primary map, so icons held only in altIconMap do not count.
	 */
	public final boolean hasIcons() {
		return (iconMap != null) && (iconMap.size() > 0);
	}
}
