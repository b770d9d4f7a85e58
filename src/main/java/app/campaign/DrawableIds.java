/*
 * Maps short names to drawable resource ids. Note that ColorIds has a field with the same name,
 * buttonBackground, which holds a colour rather than a drawable.
 */
package app.campaign;

import tech.tortaza.tortaza_app.R;

/** Drawables of the engagement SDK's views. */
public class DrawableIds {
    public static final int buttonBackground = R.drawable.plotline_button_background;
    public static final int closeIcon = R.drawable.plotline_close_icon;
    /**
     * The option backgrounds come in first, middle and last forms, and each form has a separate
     * selected drawable, six resources in all.
     */
    public static final int optionFirst = R.drawable.plotline_option_first;
    public static final int optionFirstSelected = R.drawable.plotline_option_first_selected;
    public static final int optionLast = R.drawable.plotline_option_last;
    public static final int optionLastSelected = R.drawable.plotline_option_last_selected;
    public static final int optionMiddle = R.drawable.plotline_option_middle;
    public static final int optionMiddleSelected = R.drawable.plotline_option_middle_selected;
    public static final int optionsBackground = R.drawable.plotline_bg_options;
    public static final int textInputBackground = R.drawable.plotline_bg_text_input;
    public static final int thankYouIcon = R.drawable.plotline_ic_thank_you;
}
