package app.campaign;

import tech.tortaza.tortaza_app.R;

/**
 * Themes of the engagement SDK's dialogs.
 */
public abstract class ResourceIds {
    public static final int bottomSheetTheme = R.style.PlotlineBottomSheetTheme;
    public static final int storyDialogTheme = R.style.PlotlineStoryTheme;
}
