/*
 * Completion screen for a survey: it inflates its layout and styles a rounded card, title, tinted
 * icon and description with the study colours. It then schedules the end of the flow: after 1.5
 * seconds it calls the given AnswerListener with the step index, skipped set to true and no option
 * list.
 */
package app.plotline.ui;

import app.campaign.ColorIds;
import app.campaign.DrawableIds;
import app.campaign.IdRes;
import app.campaign.LayoutIds;

import app.debug.PlotlineViewUtils;
import app.debug.StoryLayouts;
import app.debug.StudyStyles;

import app.callbacks.AnswerListener;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/** Final success state shown after the survey completes. */
public class ThankYouView extends LinearLayout {
    /** Creates the completion view and finishes the survey after a short delay. */
    public ThankYouView(@NonNull Context context, Integer stepIndex, String title, AnswerListener listener, Boolean hideDescription) {
        super(context);

        inflate(getContext(), LayoutIds.thankYouView, this);

        LinearLayout thankYou = findViewById(IdRes.thankYouContainer);
        int backgroundColor = StudyStyles.resolveColor(getContext(), StudyStyles.backgroundColor, ColorIds.defaultBackground);
        // Resolves the background colour and radius the same way as SurveyStepView's card.
        thankYou.setBackground(PlotlineViewUtils.createRoundedBackground(StudyStyles.backgroundRadius, backgroundColor));

        TextView title_textView = findViewById(IdRes.thankYouTitle);
        int titleColor = StudyStyles.resolveColor(getContext(), StudyStyles.titleColor, ColorIds.defaultTitle);
        title_textView.setTextColor(titleColor);
        StoryLayouts.styleText(title_textView, title, titleColor, "TEXT_TYPE_TITLE");
        title_textView.setText(title);

        ImageView thankYouImage = findViewById(IdRes.thankYouImage);
        // The icon is tinted with the title colour, not a separate one.
        thankYouImage.setImageDrawable(StudyStyles.createTintedDrawable(getContext(), DrawableIds.thankYouIcon, titleColor));

        TextView description_textView = findViewById(IdRes.requiredDescription);
        int descriptionColor = StudyStyles.resolveColor(getContext(), StudyStyles.descriptionColor, ColorIds.defaultDescription );
        description_textView.setTextColor(descriptionColor);
        // Only the description line can be hidden; the title and icon always show.
        if (hideDescription) description_textView.setVisibility(GONE);

        StoryLayouts.applyDefaultSpacing(thankYou, null, null, null, null, null, null);

        // Finish the study automatically after 1.5s
        Handler handler = new Handler();
        // new Handler() binds to the constructing thread's looper, so this view must be built on a
        // thread with one; nothing in this class cancels the posted callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // skipped true makes SurveyBottomSheet's listener dismiss before it would read the
                // null option list.
                listener.onAnswer("thankyou", stepIndex, true, null);
            }
        }, 1500);
    }
}
