// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served: one recognition result as JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
