package com.bridevex.birdmap.net.ap.dataentry.order;

/**
 * The order state of a service: status is an MSP result code, prompt the order info text.
 */
public class OrderQueryBean {

    private String status;
    private String prompt;

    public String getStatus() {
        return status;
    }

    public String getPrompt() {
        return prompt;
    }
}
