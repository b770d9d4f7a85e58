package app.campaign;

/**
 * Exposes one fixed integer resource id, assigned in a static block.
 */
public abstract class WidgetStyleIds {
    public static final int resourceId;

    static {
        resourceId = 2130772020;
    }
}
