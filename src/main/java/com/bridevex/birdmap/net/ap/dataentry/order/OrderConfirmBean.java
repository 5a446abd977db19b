package com.bridevex.birdmap.net.ap.dataentry.order;

/**
 * The confirmation text of an order.
 */
public class OrderConfirmBean {

    private String prompt;

    public String getPrompt() {
        return prompt;
    }
}
