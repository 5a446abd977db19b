package locallifeinfo;

/**
 * A local life (city services) link shown on the local life page.
 */
public class LocallifeUrl {
}
