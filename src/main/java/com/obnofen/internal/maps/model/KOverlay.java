package com.obnofen.internal.maps.model;

/**
 * Base of every overlay: an id from KOverlayManager, visibility, z-index and the listener that
 * carries changes to the map.
 */
public abstract class KOverlay {
	/** update flag for a visibility change */
	public static final int FLAG_VISIBLE = 1;
	/** update flag for a z-index change */
	public static final int FLAG_ZINDEX = 8;

	private int m_overlayId;
	private boolean m_visible = true;
	private float m_zIndex = 0.0f;
	protected KOverlayListener m_listener;

	protected static int assignedId() {
		return KOverlayManager.assignId();
	}

	public int getOverlayId() {
		return m_overlayId;
	}

	public void setOverlayId(int id) {
		m_overlayId = id;
	}

	public void setPropertyChangeListener(KOverlayListener listener) {
		m_listener = listener;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		if (m_visible != visible) {
			m_visible = visible;
			firePropertyChange(FLAG_VISIBLE);
		}
	}

	public float getZIndex() {
		return m_zIndex;
	}

	public void setZIndex(float zIndex) {
		if (m_zIndex != zIndex) {
			m_zIndex = zIndex;
			KOverlayManager.getInstance().updateTopIndex(zIndex);
			if (m_listener != null)
				m_listener.updateZIndex(m_overlayId);
		}
	}

	protected void firePropertyChange(int flag) {
		if (m_listener != null)
			m_listener.firePropertyChange(m_overlayId, flag);
	}

	protected void fireImageChange() {
		if (m_listener != null)
			m_listener.overlayImageChange(m_overlayId);
	}

	public void remove() {
		if (m_listener != null) {
			m_listener.overlayImageRemove(m_overlayId);
			m_listener.remove(m_overlayId);
		}
		m_listener = null;
	}
}
