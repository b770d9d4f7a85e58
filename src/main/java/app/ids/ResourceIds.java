/*
 * Two consecutive integer resource identifiers kept as shared constants.
 */
package app.ids;

/** Resource id constants. */
public abstract class ResourceIds {
    public static final int firstResourceId = 2131820544;
    public static final int secondResourceId = 2131820545;
}
