/*
 * Connects a renderer's floor-data request to its MapListeners. onSuccess with a cache path parses
 * the saved XML under the shared write lock, and after a successful parse it subscribes to icon
 * updates and asks for them. Both success and failure end in onMapDataReady. Responses whose tag
 * no longer names the renderer's current spid and frno are dropped. The other onSuccess variants
 * do nothing.
 */
package com.melridex.mbsmap;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Receives a renderer's floor data (the saved file of its "spid/frno" request), parses it into the
 * renderer and tells the renderer's listeners; also passes on icon updates.
 */
final class DataCallback implements MBSConnectionAsycCallbackListener, IconDataListener {
	private final MbsMapRenderer renderer;

	DataCallback(MbsMapRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * With spid "12" and frno "3" only the tag "12/3" passes, so a response for a floor the
	 * renderer has since left is ignored.
	 */
	private boolean isCurrent(String tag) {
		return tag != null && tag.equals(renderer.spid + "/" + renderer.frno);
	}

	@Override
	public void onSuccess(String cachePath, String tag) {
		if (!isCurrent(tag)) {
			return;
		}
		boolean ok;
		// The lock is held only while parsing and is released in finally even if parsing throws;
		// listeners are told after it is released.
		MbsMapRenderer.writeLock.lock();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(cachePath));
			ok = new MapXmlParser(renderer).parseDocument(doc);
		} catch (Exception e) {
			ok = false;
		} finally {
			MbsMapRenderer.writeLock.unlock();
		}
		if (ok) {
			// The class tag is DATA_CLASS_TAG, so this callback replaces any earlier DataCallback
			// among the icon cache's listeners.
			MapRuntime.iconCache.addListener(this, true);
			MapRuntime.iconCache.requestUpdate();
		}
		notifyReady(ok);
	}

	@Override
	public void onFailure(String tag) {
		if (isCurrent(tag)) {
			notifyReady(false);
		}
	}

	private void notifyReady(boolean ok) {
		if (renderer.listeners != null) {
			for (Object l : renderer.listeners) {
				((MapListener) l).onMapDataReady(renderer, ok);
			}
		}
	}

	@Override
	public void onIconDataUpdate(boolean success) {
		if (success && renderer.listeners != null) {
			for (Object l : renderer.listeners) {
				((MapListener) l).onIconsUpdated(renderer);
			}
		}
	}

	@Override
	public int getClassTag() {
		return MapConstants.DATA_CLASS_TAG;
	}

	@Override
	public void onSuccess(Document doc, String tag) {
	}

	@Override
	public void onSuccess(InputStream ins, String tag) {
	}

	@Override
	public void onSuccess(String tag) {
	}
}
