/*
 * Carries one loaded image's bytes, together with details of the request it came from, to the
 * loader's observers. expiryTimeout and maxAttempts can be set but have no getters, so observers
 * can read only data, url, action, resultCode and cacheKey.
 */
package unnamed;

/**
 * A loaded image, handed to the loader's observers.
 */
class ImageResult {

    /**
     * setData stores the caller's array reference itself, so any later change to that array shows
     * here.
     */
    private byte[] data;
    private String url;
    private String action;
    private int resultCode;
    private int expiryTimeout;
    private int maxAttempts;
    private String cacheKey;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setExpiryTimeout(int expiryTimeout) {
        this.expiryTimeout = expiryTimeout;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
