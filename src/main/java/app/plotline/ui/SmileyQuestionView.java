/*
 * Builds the survey card for an emoji rating question, using the same question layout and header
 * styling as the numeric scale card but always hiding the end label row. The constructor reads one
 * "smiley" string per entry of question.options and adds a cell for each, in array order. A tap
 * goes through selectSmiley, which marks the cell and, 500 ms later, calls submitAnswer with that
 * option's index; the close button calls onSkipClicked at once. The shared selected flag lets only
 * the first tap in the card submit.
 */
package app.plotline.ui;

import app.campaign.ColorIds;
import app.campaign.DrawableIds;
import app.campaign.IdRes;
import app.campaign.LayoutIds;

import app.capture.MediaUtils;

import app.debug.PlotlineViewUtils;
import app.debug.StoryLayouts;
import app.debug.StudyStyles;

import app.flow.SurveyQuestion;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.AnswerListener;

import org.json.JSONException;

public class SmileyQuestionView extends LinearLayout {

    public SurveyQuestion question;
    public AnswerListener listener;
    public Integer position;
    /**
     * Shared by every cell's click handler; once true, later taps do nothing.
     */
    public boolean selected;

    public SmileyQuestionView(Context context, Integer position, final List<SurveyQuestion> allQuestions, AnswerListener listener, Boolean hideSkip) {
        super(context);
        this.listener = listener;
        this.position = position;
        // position must index allQuestions; the progress bar below also depends on it.
        this.question = allQuestions.get(position);
        inflate(getContext(), LayoutIds.questionView, this);

        LinearLayout container = findViewById(IdRes.questionContainer);
        int bgColor = StudyStyles.resolveColor(getContext(), StudyStyles.backgroundColor, ColorIds.defaultBackground);
        container.setBackground(PlotlineViewUtils.createRoundedBackground(StudyStyles.backgroundRadius, bgColor));
        ImageView skip = findViewById(IdRes.closeButton);
        // Skips are reported immediately and ignore the selected flag.
        skip.setOnClickListener(v -> onSkipClicked(listener, position, v));
        int descriptionTextColor = StudyStyles.resolveColor(getContext(), StudyStyles.descriptionColor, ColorIds.defaultDescription);
        skip.setImageDrawable(StudyStyles.createTintedDrawable(getContext(), DrawableIds.closeIcon, descriptionTextColor));
        if (question.disableDismiss) {
            skip.setVisibility(View.GONE);
        }
        ImageView imageView = findViewById(IdRes.questionImage);
        // With no image URL the question's story media is shown in place of the image.
        if (question.imageUrl == null || question.imageUrl.isEmpty()) {
            imageView.setVisibility(View.GONE);
            StoryLayouts.showStoryMedia(context, findViewById(IdRes.mediaContainer), findViewById(IdRes.lottieView), question);
        } else {
            int px = (int) MediaUtils.dpToPixels(question.imageWidth);
            if (px > 0) {
                imageView.getLayoutParams().width = px;
            }
            MediaUtils.loadImage(question.imageUrl, context, imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView text = findViewById(IdRes.titleText);
        StoryLayouts.styleText(text, question.questionText, StudyStyles.resolveColor(getContext(), StudyStyles.titleColor, ColorIds.defaultTitle), "TEXT_TYPE_TITLE");
        text.setText(StoryLayouts.withRequiredMark(context, question));

        TextView subtext = findViewById(IdRes.descriptionText);
        StoryLayouts.styleText(subtext, question.description, descriptionTextColor, "TEXT_TYPE_DESCRIPTION");
        // An empty description hides its text view; description must not be null, since equals is
        // called on it.
        if (question.description.equals("")) {
            subtext.setVisibility(View.GONE);
        } else {
            subtext.setText(question.description);
        }

        ProgressBar progressBar = findViewById(IdRes.progressBar);
        StudyStyles.tintProgress(progressBar, StudyStyles.resolveColor(getContext(), StudyStyles.progressValueColor, ColorIds.defaultProgressValue));
        StudyStyles.tintProgressBackground(progressBar, StudyStyles.resolveColor(getContext(), StudyStyles.progressBackgroundColor, ColorIds.defaultProgressBackground));
        // With 3 questions, position 2 gives 3*100/4 = 75, so the last question never fills the
        // bar.
        progressBar.setProgress((position + 1) * 100 / (allQuestions.size() + 1));

        TextView skipText = findViewById(IdRes.footerText);
        skipText.setTextColor(descriptionTextColor);
        // hideSkip only hides the footer text; the close button follows disableDismiss.
        if (hideSkip) {
            skipText.setVisibility(View.GONE);
        }

        LinearLayout grid = findViewById(IdRes.optionsContainer);
        grid.setBackground(StudyStyles.createCornerDrawable(context, DrawableIds.optionsBackground, 5));
        LinearLayout opts = findViewById(IdRes.labelsContainer);
        // Smiley cells carry no end labels, so the label row is always hidden here.
        opts.setVisibility(View.GONE);

        // An option whose "smiley" cannot be read as a string gets an empty cell and its stack
        // trace printed, so this list stays index-aligned with options.
        ArrayList<String> smileys = new ArrayList<>();
        for (int i = 0; i < question.options.length(); i++) {
            try {
                // A non-object entry and a missing "smiley" key both raise JSONException and land
                // in the catch.
                smileys.add(question.options.getJSONObject(i).getString("smiley"));
            } catch (JSONException e) {
                smileys.add("");
                e.printStackTrace();
            }
        }
        int answerTextColor = StudyStyles.resolveColor(getContext(), StudyStyles.optionTextColor, ColorIds.defaultOptionText);
        int optionBorderColor = StudyStyles.resolveColor(getContext(), StudyStyles.optionBorderColor, ColorIds.defaultOptionBorder);
        int optionBackgroundColor = StudyStyles.resolveColor(getContext(), StudyStyles.optionBackgroundColor, ColorIds.defaultOptionBackground);
        int buttonBackgroundColor = StudyStyles.resolveColor(getContext(), StudyStyles.buttonBackgroundColor, ColorIds.defaultOptionText);

        float scale = context.getResources().getDisplayMetrics().density;
        // 60 dp rounded to pixels, the same cell height as numeric scales; at density 3.0 that is
        // 180.
        int px = (int)(60 * scale + 0.5f);

        // Walks options again rather than smileys; both have the same length, since the loop above
        // adds exactly one entry per option.
        for (int i = 0; i < question.options.length(); i++) {
            final TextView tv = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, px, 1.0f);
            tv.setLayoutParams(params);
            tv.setText(smileys.get(i));
            tv.setGravity(Gravity.CENTER);
            // The 10 sp size is converted to pixels and set with the pixel unit, so the text ends
            // up at 10 sp after the device's font scale.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
            tv.setTextColor(answerTextColor);

            // Index 0 takes the first shape and the last index the last shape; a single option is
            // index 0 and gets the first shape.
            if (i == 0) {
                tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionFirst, optionBorderColor, 1, optionBackgroundColor));
            } else if (i == question.options.length() - 1) {
                tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionLast, optionBorderColor, 1, optionBackgroundColor));
            } else {
                tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionMiddle, optionBorderColor, 1, optionBackgroundColor));
            }
            // Copied for the lambda; the tap reports this index, not the smiley text.
            final int fi = i;
            tv.setOnClickListener(v -> selectSmiley(fi, tv, buttonBackgroundColor, optionBackgroundColor, listener, position, v));
            grid.addView(tv);
            // These calls sit inside the loop, so they run once per option and not at all when
            // options is empty.
            StoryLayouts.applyDefaultSpacing(container, text, subtext, progressBar, null, skip, imageView);
            StoryLayouts.applyHiddenSpacing(grid, true);
            StoryLayouts.collapseEmptyTexts(question, text, subtext);
        }
    }

    /**
     * Replaces only the tapped cell's background with its selected shape, then submits after 500
     * ms so the selection shows first. Only the first tap counts.
     */
    public final void selectSmiley(int val, TextView tv, int borderColor, int backgroundColor, AnswerListener listener, Integer position, View v) {
        // Set before drawing, so taps during the 500 ms wait are ignored.
        if (selected) return;
        selected = true;
        // The selected shape follows the same index rule as the constructor, with the border in
        // the button background color passed in.
        if (val == 0) {
            tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionFirstSelected, borderColor, 1, backgroundColor));
        } else if (val == question.options.length() - 1) {
            tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionLastSelected, borderColor, 1, backgroundColor));
        } else {
            tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionMiddleSelected, borderColor, 1, backgroundColor));
        }
        // The Handler uses the looper of the clicking thread, the UI thread, so submitAnswer runs
        // there.
        new Handler().postDelayed(() -> submitAnswer(val, listener, position), 500);
    }

    public final void submitAnswer(int selectedOption, AnswerListener listener, Integer position) {
        List<String> selectedOptions = new ArrayList<>();
        // The zero-based option index is sent as text: tapping the third smiley sends ["2"].
        selectedOptions.add(String.valueOf(selectedOption));
        // false marks an answer rather than a skip.
        listener.onAnswer(question.questionId, position, false, selectedOptions);
    }

    public final void onSkipClicked(AnswerListener listener, Integer position, View v) {
        // A skip sends true and no selected options.
        listener.onAnswer(question.questionId, position, true, new ArrayList<>());
    }
}
