/*
 * An image for map overlays, identified by a process-wide id rather than by its pixels. Equality,
 * hashing and describeContents all use that id, and recycle releases the pixels while the id
 * remains.
 */
package com.obnofen.api.maps.model;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @brief 位图描述：覆盖物使用的图片，以id标识
 */
public final class BitmapDescriptor implements Cloneable {
	/**
	 * Shared counter: the first id is 1, and each new descriptor, clones included, takes the next
	 * value.
	 */
	private static final AtomicInteger ID_ASSIGNER = new AtomicInteger();
	private final int m_id;
	private Bitmap m_bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		m_id = ID_ASSIGNER.incrementAndGet();
		m_bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return m_bitmap;
	}

	public int getWidth() {
		// After recycle the bitmap is null, so the width and height report 0.
		return m_bitmap == null ? 0 : m_bitmap.getWidth();
	}

	public int getHeight() {
		return m_bitmap == null ? 0 : m_bitmap.getHeight();
	}

	/**
	 * The id the map engine knows this image by.
	 */
	public int describeContents() {
		return m_id;
	}

	public void recycle() {
		// Recycles only a bitmap not yet recycled, then drops the reference so that getBitmap
		// returns null.
		if (m_bitmap != null && !m_bitmap.isRecycled())
			m_bitmap.recycle();
		m_bitmap = null;
	}

	@Override
	public BitmapDescriptor clone() {
		// Deep copy: the bitmap is copied as immutable (false), and the constructor assigns a new
		// id, so a clone never equals its original.
		return new BitmapDescriptor(m_bitmap == null ? null : m_bitmap.copy(m_bitmap.getConfig(), false));
	}

	@Override
	public boolean equals(Object o) {
		// Identity is the id alone, so two descriptors made separately from the same bitmap are
		// unequal.
		return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).m_id == m_id;
	}

	@Override
	public int hashCode() {
		return m_id;
	}
}
