/*
 * Declares one action, goGuide, for starting a view guide.
 */
package com.bridevex.minimap.guide;

public interface IViewGuide {

    void goGuide();

}
