package app.options;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.campaign.ColorIds;
import app.campaign.DrawableIds;
import app.capture.MediaUtils;
import app.debug.StoryLayouts;
import app.debug.StudyStyles;
import app.plotline.ui.SurveyStepView;

/**
 * One option of a choice question: an optional icon and the option's text in a bordered row. A
 * single-choice option answers with its id when tapped; a multiple-choice option has a check box
 * that each tap toggles, and tells the step so that it can enable its button.
 */
public class OptionView extends LinearLayout {
    public final String optionId;
    public CheckBox checkBox;

    public interface OnOptionSelected {
        void onSelected(String optionId);
    }

    public OptionView(Context context, String optionId, String optionText, String iconUrl, int iconSize, OnOptionSelected callback) {
        this(context, optionId, optionText, iconUrl, iconSize, false);
        setOnClickListener(v -> callback.onSelected(optionId));
    }

    public OptionView(Context context, String optionId, String optionText, String iconUrl, int iconSize, SurveyStepView.StepCallback callback) {
        this(context, optionId, optionText, iconUrl, iconSize, true);
        setOnClickListener(v -> {
            setSelected(!isSelected());
            checkBox.setChecked(isSelected());
            if (callback != null) callback.onSelectionChanged();
        });
    }

    private OptionView(Context context, String optionId, String optionText, String iconUrl, int iconSize, boolean multiple) {
        super(context);
        this.optionId = optionId;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int textColor = StudyStyles.resolveColor(context, StudyStyles.optionTextColor, ColorIds.optionTextColor);
        int borderColor = StudyStyles.resolveColor(context, StudyStyles.optionBorderColor, ColorIds.optionBorderColor);
        int backgroundColor = StudyStyles.resolveColor(context, StudyStyles.optionBackgroundColor, ColorIds.optionBackgroundColor);
        setBackground(StudyStyles.createBorderedDrawable(context, DrawableIds.textInputBackground, borderColor, 1, backgroundColor, StudyStyles.optionStyle.borderRadius));
        int padding = (int) MediaUtils.dpToPixels(12);
        setPadding(padding, padding, padding, padding);

        if (multiple) {
            checkBox = new CheckBox(context);
            // The row takes the taps; the box only shows the state.
            checkBox.setClickable(false);
            StudyStyles.tintCheckBox(checkBox, textColor);
            addView(checkBox);
        }
        ImageView icon = MediaUtils.createImageView(context, iconUrl, (int) MediaUtils.dpToPixels(iconSize), Gravity.CENTER, 0, (int) MediaUtils.dpToPixels(8), 0, 0);
        if (icon != null) {
            icon.setLayoutParams(new LayoutParams(icon.getLayoutParams().width, icon.getLayoutParams().height));
            ((LayoutParams) icon.getLayoutParams()).rightMargin = (int) MediaUtils.dpToPixels(8);
            addView(icon);
        }
        TextView text = new TextView(context);
        text.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        text.setTextSize(15);
        StoryLayouts.styleText(text, optionText, textColor, "TEXT_TYPE_OPTION_TEXT");
        text.setText(optionText);
        addView(text);
        StoryLayouts.applyHiddenSpacing(this, true);
    }

    public String getOptionId() {
        return optionId;
    }
}
