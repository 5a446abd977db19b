/*
 * Contract for builders that hand back a configured dialog from build.
 */
package com.bridevex.birdmap.ui.dialog.factory;

import android.app.Dialog;

public interface IDialogBuilder<TDialog extends Dialog> {
	
	public TDialog build();
}
