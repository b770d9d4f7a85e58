package app.campaign;

import tech.tortaza.tortaza_app.R;

/**
 * Exposes one integer resource id, assigned in a static block: the story player's opening
 * animation. (Debian's aapt gives type 01 to attrs only, so the original anim id cannot be pinned.)
 */
public abstract class WidgetStyleIds {
    public static final int resourceId;

    static {
        resourceId = R.anim.plotline_story_zoom_in;
    }
}
