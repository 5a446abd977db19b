/*
 * Callback with one method that receives an order status as a boolean.
 */
package com.bridevex.birdmap.net.msp;

public interface IOrderNotifier {

    void notifierOrderStatusChanged(boolean orderStatus);
}
