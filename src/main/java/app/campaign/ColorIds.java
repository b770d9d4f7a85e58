/*
 * Gathers the colour resource ids of the engagement views under short names. Several of these
 * names are aliases that point at the same resource.
 */
package app.campaign;

import tech.tortaza.tortaza_app.R;

/** Default colours of the engagement SDK's views. */
public class ColorIds {
    /**
     * requiredMark and the two disabled colours have no alias; every resource below them is named
     * two or three times.
     */
    public static final int requiredMark = R.color.plotline_required_mark;
    public static final int buttonBackground = R.color.plotline_button_background;
    public static final int buttonText = R.color.plotline_button_text;
    public static final int disabledButtonBackground = R.color.plotline_disabled_button_background;
    public static final int disabledButtonText = R.color.plotline_disabled_button_text;
    /**
     * backgroundColor and defaultBackground hold the same resource, so repointing one of them
     * leaves the other on the old colour.
     */
    public static final int backgroundColor = R.color.plotline_background;
    public static final int defaultBackground = R.color.plotline_background;
    public static final int titleColor = R.color.plotline_title;
    public static final int defaultTitle = R.color.plotline_title;
    public static final int descriptionColor = R.color.plotline_description;
    public static final int defaultDescription = R.color.plotline_description;
    public static final int optionTextColor = R.color.plotline_option_text;
    public static final int defaultOptionText = R.color.plotline_option_text;
    public static final int optionBorderColor = R.color.plotline_option_border;
    public static final int defaultOptionBorder = R.color.plotline_option_border;
    public static final int optionBackgroundColor = R.color.plotline_option_background;
    public static final int defaultOptionBackground = R.color.plotline_option_background;
    /**
     * buttonBackground, buttonBackgroundColor and defaultButtonBackground are the same resource,
     * and so are buttonText, buttonTextColor and defaultButtonText. To recolour a button
     * consistently, change all three names of each.
     */
    public static final int buttonBackgroundColor = R.color.plotline_button_background;
    public static final int defaultButtonBackground = R.color.plotline_button_background;
    public static final int buttonTextColor = R.color.plotline_button_text;
    public static final int defaultButtonText = R.color.plotline_button_text;
    /**
     * The progress value and progress background colours follow the same pattern: each resource
     * has one current name and one default name.
     */
    public static final int progressValueColor = R.color.plotline_progress_value;
    public static final int defaultProgressValue = R.color.plotline_progress_value;
    public static final int progressBackgroundColor = R.color.plotline_progress_background;
    public static final int defaultProgressBackground = R.color.plotline_progress_background;
}
