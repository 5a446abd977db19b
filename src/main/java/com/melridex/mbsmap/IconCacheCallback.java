/*
 * Receives the outcome of the fetch started by IconCache.requestIcons and updates that cache
 * directly. On a parsed document it runs parseIcons with the tag as mode, raises version,
 * schedules delayed reloads when pending is set and tells every live listener about success.
 * Failures and parse errors notify listeners with false.
 */
package com.melridex.mbsmap;

import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Iterator;

import org.w3c.dom.Document;

public final class IconCacheCallback implements MBSConnectionAsycCallbackListener {
	IconCache owner;
	
	public IconCacheCallback(IconCache ic) {
		super();
		owner = ic;
	}

	@Override
	public final void onFailure(String tag) {
		owner.loading = false;
		if ( owner.listeners != null && owner.listeners.size() > 0 ) {
			Iterator itr = owner.listeners.iterator();
			while ( itr.hasNext() ) {
				SoftReference weak_ref = (SoftReference)itr.next();
				if ( weak_ref != null ) {
					IconDataListener listener = (IconDataListener)weak_ref.get();
					if ( listener != null ) {
						listener.onIconDataUpdate(false);
					}
				}
			}
		}
	}

	@Override
	public final void onSuccess(InputStream ins, String tag) {
		owner.loading = false;
	}

	@Override
	public final void onSuccess(String tag) {
	}

	@Override
	public final void onSuccess(String cache_path, String tag) {
		owner.loading = false;
	}

	@Override
	public final void onSuccess(Document doc, String tag) {
		// Cleared before any other step, so a listener reacting to the update can start the next
		// request.
		owner.loading = false;
		if ( doc == null )
			return;
		
		// Example: with pending true, tag "10" and version 1, version becomes 2 and a reload is
		// posted 150 ms later. Without pending, "21" and "20" never raise version.
		if ( owner.parseIcons(doc, tag) ) {
			if ( tag.equals("11") && owner.version <= 0 ) {
				owner.version = 1;
			}
			else if ( tag.equals("10") && owner.version < 2 ) {
				owner.version = 2;
			}
			
			if ( owner.pending ) {
				if ( tag.equals("21") 
						&& owner.version < 3 ) {
					owner.version = 3;
				}
				else if ( tag.equals("20") 
						&& owner.version < 4 ) {
					owner.version = 4;
				}
			}
			
			if ( tag.equals("10") ) {
				if ( owner.pending ) {
					// Handler() binds to the calling thread's Looper, so this path must run on a
					// thread that has one.
					Handler handler = new Handler();
					handler.postDelayed(new PendingIconReload10(this), 150);		// Wait 150ms.
				}
			}
			else if ( tag.equals("21") ) {
				if ( owner.pending ) {
					Handler handler = new Handler();
					handler.postDelayed(new PendingIconReload21(this), 150);		// Wait 150ms.
				}
			}
			
			// Listeners run after version is raised and the reload is posted, so they already see
			// the new version.
			if ( owner.listeners != null && owner.listeners.size() > 0 ) {
				Iterator itr = owner.listeners.iterator();
				while ( itr.hasNext() ) {
					SoftReference weak_ref = (SoftReference)itr.next();
					if ( weak_ref == null )
						continue;
					
					IconDataListener listener = (IconDataListener)weak_ref.get();
					if ( listener != null ) {
						listener.onIconDataUpdate(true);
					}
				}
			}
		}
		else {
			// A parse failure leaves version unchanged, so requestUpdate asks for the same mode
			// again.
			if ( owner.listeners != null && owner.listeners.size() > 0 ) {
				Iterator itr = owner.listeners.iterator();
				while ( itr.hasNext() ) {
					SoftReference weak_ref = (SoftReference)itr.next();
					if ( weak_ref != null ) {
						IconDataListener listener = (IconDataListener)weak_ref.get();
						if ( listener != null ) {
							listener.onIconDataUpdate(false);
						}
					}
				}
			}
		}
	}
}
