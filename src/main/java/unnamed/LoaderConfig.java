package unnamed;

/**
 * Settings of an {@link ImageLoader2} (none are needed yet).
 */
class LoaderConfig {
}
