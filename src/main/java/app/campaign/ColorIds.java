package app.campaign;

import tech.tortaza.tortaza_app.R;

/** Default colours of the engagement SDK's views. */
public class ColorIds {
    public static final int requiredMark = R.color.plotline_required_mark;
    public static final int buttonBackground = R.color.plotline_button_background;
    public static final int buttonText = R.color.plotline_button_text;
    public static final int disabledButtonBackground = R.color.plotline_disabled_button_background;
    public static final int disabledButtonText = R.color.plotline_disabled_button_text;
}
