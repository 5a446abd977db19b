/*
 * Implements the guide interface with a constructor that ignores its arguments and a goGuide that
 * does nothing.
 */
package com.bridevex.minimap.util;

import android.app.Activity;

import com.bridevex.minimap.data.poiextras.SoundViewsPot;
import com.bridevex.minimap.guide.IViewGuide;

public class ViewGuide51GuideLogic implements IViewGuide {

    public ViewGuide51GuideLogic(Activity activity, SoundViewsPot poiExtras) {
    }

    @Override
    public void goGuide() {
    	
    }
}
