/*
 * Exposes the close button and title view ids as constants.
 */
package app.campaign;

import tech.tortaza.tortaza_app.R;

public abstract class ViewResIds {
    public static final int closeButtonResId = R.id.close_button;
    public static final int titleResId = R.id.title;
}
