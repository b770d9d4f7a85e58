package app.campaign;

import tech.tortaza.tortaza_app.R;

/** Layouts of the engagement SDK. */
public class LayoutIds {
    public static final int draggableDialog = R.layout.plotline_draggable_dialog;
}
