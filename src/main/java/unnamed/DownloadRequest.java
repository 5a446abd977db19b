/*
 * Bundles the settings of one image download and derives the mode number and the cache key from
 * its arguments. equals and hashCode let requests act as keys in hash collections, and equal
 * requests share source and mode, so they also share a hash.
 */
package unnamed;

import android.net.Uri;

/**
 * One image download of {@link ImageLoader2}. Mode (the m argument): "0" network only, "1" disk
 * cache first, then network into the cache, "2" fetch into the disk cache only. Two requests for
 * the same source, view and mode are the same request.
 */
class DownloadRequest {

    final ImageLoader2 loader;
    final Uri source;
    final String targetViewId;
    final String action;
    final int resultCode;
    final int expiryTimeout;
    final int maxAttempts;
    final int mode;
    final int mobileDef;
    final Uri cacheUri;
    final String cacheKey;
    final int rId;
    /**
     * This is the only mutable field, and it plays no part in equality.
     */
    int retryCount;

    DownloadRequest(ImageLoader2 loader, Uri source, String targetViewId, String action, int resultCode,
                    int expiryTimeout, int maxAttempts, String m, int mobileDef, Uri cache) {
        // Requests built without an rId get 0.
        this(loader, source, targetViewId, action, resultCode, expiryTimeout, maxAttempts, m, mobileDef, cache, 0);
    }

    DownloadRequest(ImageLoader2 loader, Uri source, String targetViewId, String action, int resultCode,
                    int expiryTimeout, int maxAttempts, String m, int mobileDef, Uri cache, int rId) {
        this.loader = loader;
        this.source = source;
        this.targetViewId = targetViewId;
        this.action = action;
        this.resultCode = resultCode;
        this.expiryTimeout = expiryTimeout;
        this.maxAttempts = maxAttempts;
        int parsed;
        try {
            // A null, blank or non-numeric m gives mode 0, while " 1 " gives 1.
            parsed = m == null ? 0 : Integer.parseInt(m.trim());
        } catch (NumberFormatException e) {
            parsed = 0;
        }
        this.mode = parsed;
        this.mobileDef = mobileDef;
        this.cacheUri = cache;
        // The key comes only from the source text via loader.toHex, so two requests for the same
        // source share one cache file whatever their view or mode.
        this.cacheKey = loader.toHex(source.toString().getBytes());
        this.rId = rId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadRequest)) {
            return false;
        }
        DownloadRequest r = (DownloadRequest) o;
        // The view id is compared null-safely, so two requests without a view are equal if source
        // and mode match.
        return source.equals(r.source) && mode == r.mode
                && (targetViewId == null ? r.targetViewId == null : targetViewId.equals(r.targetViewId));
    }

    @Override
    public int hashCode() {
        // The view id is left out of the hash, which still keeps equal requests hashing alike.
        return source.hashCode() * 31 + mode;
    }
}
