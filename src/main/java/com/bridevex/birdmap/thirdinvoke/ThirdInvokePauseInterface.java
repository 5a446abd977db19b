/*
 * Turns the intent of an invoking activity into a POI.
 */
package com.bridevex.birdmap.thirdinvoke;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;

public interface ThirdInvokePauseInterface {
    POI paseData(BaseActivity activity);
}
