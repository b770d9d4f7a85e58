package app.campaign;

import tech.tortaza.tortaza_app.R;

/** View ids of the engagement SDK's layouts and drawables. */
public class IdRes {
    public static final int dialogContent = R.id.dialog_content;
    public static final int dialogDismiss = R.id.dialog_dismiss;
    public static final int screenNameText = R.id.screen_name_text;
    public static final int fillLayer = R.id.fill_layer;
    public static final int strokeLayer = R.id.stroke_layer;
}
