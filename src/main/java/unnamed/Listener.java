package unnamed;

/**
 * Told by {@link ImageLoader2} when a download was not an image it accepts.
 */
interface Listener {

    void onInvalidImage();
}
