/*
 * Names the theme and window-animation style resources that the engagement overlays apply.
 */
package app.campaign;

import tech.tortaza.tortaza_app.R;

/** Themes and window animations of the engagement SDK's overlays. */
public class StyleIds {
    public static final int overlayTheme = R.style.PlotlineOverlayTheme;
    public static final int dialogTheme = R.style.PlotlineDialogTheme;
    public static final int fullPageTheme = R.style.PlotlineFullPageTheme;
    /**
     * flowBottomSheetTheme and bottomSheetTheme are different styles; the second one points at the
     * survey sheet theme.
     */
    public static final int flowBottomSheetTheme = R.style.PlotlineBottomSheetTheme;
    /**
     * startAnimation and endAnimation are separate styles, so the entry and the exit can be
     * changed independently.
     */
    public static final int startAnimation = R.style.PlotlineStartAnimation;
    public static final int endAnimation = R.style.PlotlineEndAnimation;
    public static final int bottomSheetTheme = R.style.PlotlineSurveySheetTheme;
    public static final int storyDialogTheme = R.style.PlotlineStoryTheme;
}
