package app.campaign;

import tech.tortaza.tortaza_app.R;

/** Drawables of the engagement SDK's views. */
public class DrawableIds {
    public static final int buttonBackground = R.drawable.plotline_button_background;
    public static final int closeIcon = R.drawable.plotline_close_icon;
}
