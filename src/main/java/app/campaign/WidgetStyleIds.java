package app.campaign;

import tech.tortaza.tortaza_app.R;

/**
 * Exposes one fixed integer resource id, assigned in a static block.
 */
public abstract class WidgetStyleIds {
    public static final int resourceId;

    static {
        // Was 2130772020 (0x7f010034, an anim at type 01). No public.xml pin can keep it: Debian's
        // aapt gives type 01 to attrs only ("First type is not attr!").
        resourceId = R.anim.plotline_story_zoom_in;
    }
}
