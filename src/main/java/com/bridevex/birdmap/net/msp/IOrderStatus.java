/*
 * Order state with chainable requested and ordered flags, a status request and a reset.
 */
package com.bridevex.birdmap.net.msp;

public interface IOrderStatus {

    IOrderStatus setRequested(boolean requested);

    boolean isRequested();

    IOrderStatus setOrdered(boolean ordered);

    boolean isOrdered();

    void requestOrderStatus();

    IOrderStatus clearInformation();
}
