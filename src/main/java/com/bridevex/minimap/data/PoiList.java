/*
 * A List of POI that forwards every List call to an inner ArrayList and adds a focus index plus
 * current and maximum page numbers. The focus index is reset to 0 only by clear, addPoi and
 * addPoiArray(null). The other add, remove and set methods leave it as it is, so callers must
 * check it against size().
 */
package com.bridevex.minimap.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PoiList implements Serializable,List<POI> {
	private static final long serialVersionUID = 8698761739518556640L;

	private int mFocusPoiIndex=0;

	private ArrayList<POI> pois = new ArrayList<POI>();

	/**
	 * Both page numbers start at 1 and change only through their setters.
	 */
	private int mCurrentPage = 1;

	private int mMaxPage = 1;

	public PoiList() {

	}

	/**
	 * Copies only the POI entries, while the focus index and page numbers keep their defaults. The
	 * PoiList overload of addAll is chosen here because it is the more specific match.
	 */
	public PoiList(PoiList out) {
		addAll(out);
	}

	public PoiList(POI[] poiArray) {
		addPoiArray(poiArray, false);
	}

	/**
	 * With backup true the array replaces the current entries, and with false it is appended. A
	 * null array clears the list and resets the focus index whatever backup is.
	 */
	public void addPoiArray(POI[] poiArray, boolean backup) {
		if (poiArray == null) {
			pois.clear();
			mFocusPoiIndex = 0;
			return;
		}

		if (backup) {
			pois.clear();
		}

		for (POI poi : poiArray) {
			pois.add(poi);
		}
	}

	/**
	 * Replaces the entries with the same POI objects held by out. A null argument or this list
	 * itself is ignored, and the focus index is not reset.
	 */
	public void addAll(PoiList out) {
		if (null == out || out == this) {
			return;
		}

		this.pois.clear();
		this.pois.addAll(out.pois);
	}
	/**
	 * Returns the live inner list, so changes made through it show in this PoiList.
	 */
	public ArrayList<POI> getPois() {
		return pois;
	}

	public int getFocusPoiIndex() {
		return mFocusPoiIndex;
	}

	public void setFocusPoiIndex(int focusPoiIndex) {
		this.mFocusPoiIndex = focusPoiIndex;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.mCurrentPage = currentPage;
	}

	public int getMaxPage() {
		return mMaxPage;
	}

	public void setMaxPage(int maxPage) {
		this.mMaxPage = maxPage;
	}
	
	/**
	 * Unlike addPOIWithoutClear, this moves the focus back to the first entry. Neither method
	 * removes existing entries.
	 */
	public void addPoi(POI poi){
		mFocusPoiIndex=0;
		pois.add(poi);
	}
	
	public void addPOIWithoutClear(POI poi){
		pois.add(poi);
	}
	
	@Override
	public void add(int location, POI object) {
		pois.add(location, object);
	}

	@Override
	public boolean add(POI object) {
		return pois.add(object);
	}

	@Override
	public boolean addAll(int location, Collection<? extends POI> collection) {
		return pois.addAll(location, collection);
	}

	@Override
	public boolean addAll(Collection<? extends POI> collection) {
		return pois.addAll(collection);
	}

	@Override
	public boolean contains(Object object) {
		return pois.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return pois.containsAll(collection);
	}

	@Override
	public POI get(int location) {
		return pois.get(location);
	}

	@Override
	public int indexOf(Object object) {
		return pois.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return pois.isEmpty();
	}

	@Override
	public Iterator<POI> iterator() {
		return pois.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return pois.lastIndexOf(object);
	}

	@Override
	public ListIterator<POI> listIterator() {
		return pois.listIterator();
	}

	@Override
	public ListIterator<POI> listIterator(int location) {
		return pois.listIterator(location);
	}

	@Override
	public POI remove(int location) {
		return pois.remove(location);
	}

	@Override
	public void clear() {
		pois.clear();
		mFocusPoiIndex=0;
	}

	@Override
	public boolean remove(Object object) {
		return pois.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return pois.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return pois.retainAll(collection);
	}

	@Override
	public POI set(int location, POI object) {
		return pois.set(location, object);
	}

	@Override
	public int size() {
		return pois.size();
	}

	@Override
	public List<POI> subList(int start, int end) {
		return pois.subList(start, end);
	}

	/**
	 * Returns a POI[] rather than an Object[], which the covariant return type allows.
	 */
	@Override
	public POI[] toArray() {
		return pois.toArray(new POI[0]);
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return pois.toArray(array);
	}

}
