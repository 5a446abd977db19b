/*
 * Callback that receives the outcome of an order, with a message and an id.
 */
package com.bridevex.birdmap.order;

public interface OnOrderListenner {
    public void onOrderDone(boolean bModify, String message, int resultID);
}
