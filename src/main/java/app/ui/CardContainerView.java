/*
 * A MaterialCardView whose context is wrapped with StyleIds.overlayTheme before the superclass
 * constructor runs, so its attributes resolve under that theme; setInnerPadding simply forwards to
 * setContentPadding.
 */
package app.ui;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.google.android.material.card.MaterialCardView;

import app.campaign.StyleIds;

/** A card holding a container's children; built under the SDK's Material overlay theme. */
public class CardContainerView extends MaterialCardView {
    public CardContainerView(Context context) {
        super(new ContextThemeWrapper(context, StyleIds.overlayTheme));
    }

    public void setInnerPadding(int left, int top, int right, int bottom) {
        setContentPadding(left, top, right, bottom);
    }
}
