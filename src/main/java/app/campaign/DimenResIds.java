/*
 * Exposes the app's margin, corner radius and text size dimension resource ids as constants.
 */
package app.campaign;

import tech.tortaza.tortaza_app.R;

public abstract class DimenResIds {
    public static final int smallMarginResId = R.dimen.small_margin;
    public static final int mediumMarginResId = R.dimen.medium_margin;
    public static final int cornerRadiusResId = R.dimen.corner_radius;

    public static final int textSizeResId = R.dimen.text_size;
}
