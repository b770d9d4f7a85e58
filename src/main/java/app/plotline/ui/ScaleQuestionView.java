/*
 * Builds the survey card for a numeric rating question. The constructor inflates a shared question
 * layout, styles its header, image, progress bar and footer from StudyStyles colors, then adds one
 * tappable cell for each value from scaleRangeStart to scaleRangeEnd inclusive. A colored 0 to 10
 * range switches every cell to NPS band colors. A tap goes through selectOption, which marks the
 * cell and, 500 ms later, calls submitAnswer to hand the tapped value to the AnswerListener; the
 * close button calls onSkipClicked instead. The selected field is shared by all cells and lets
 * only the first tap submit.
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
import android.graphics.Color;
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

public class ScaleQuestionView extends LinearLayout {

    /**
     * Picked from allQuestions by position in the constructor; all later reads of ranges, colors
     * and questionId use it.
     */
    public SurveyQuestion question;
    public AnswerListener listener;
    public Integer position;
    /**
     * Set on the first tap and never cleared in this class, so a second tap on any cell of this
     * card is ignored and the listener hears at most one answer from the cells.
     */
    public boolean selected;

    public ScaleQuestionView(Context context, Integer position, final List<SurveyQuestion> allQuestions, AnswerListener listener, Boolean hideSkip) {
        super(context);
        this.listener = listener;
        this.position = position;
        // position must be a valid index into allQuestions, or get throws
        // IndexOutOfBoundsException before any view is built.
        this.question = allQuestions.get(position);
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below search the inflated tree.
        inflate(getContext(), LayoutIds.questionView, this);

        LinearLayout container = findViewById(IdRes.questionContainer);
        int bgColor = StudyStyles.resolveColor(getContext(), StudyStyles.backgroundColor, ColorIds.defaultBackground);
        container.setBackground(PlotlineViewUtils.createRoundedBackground(StudyStyles.backgroundRadius, bgColor));
        ImageView skip = findViewById(IdRes.closeButton);
        // The close button reports a skip at once, without the delay or the selected guard used by
        // option taps.
        skip.setOnClickListener(v -> onSkipClicked(listener, position, v));
        int descriptionTextColor = StudyStyles.resolveColor(getContext(), StudyStyles.descriptionColor, ColorIds.defaultDescription);
        skip.setImageDrawable(StudyStyles.createTintedDrawable(getContext(), DrawableIds.closeIcon, descriptionTextColor));
        if (question.disableDismiss) {
            skip.setVisibility(View.GONE);
        }
        ImageView imageView = findViewById(IdRes.questionImage);
        // With no image URL the image view collapses and the question's story media is shown
        // instead; otherwise the URL is loaded into the image view.
        if (question.imageUrl == null || question.imageUrl.isEmpty()) {
            imageView.setVisibility(View.GONE);
            StoryLayouts.showStoryMedia(context, findViewById(IdRes.mediaContainer), findViewById(IdRes.lottieView), question);
        } else {
            int px = (int) MediaUtils.dpToPixels(question.imageWidth);
            // A width that converts to zero or less keeps the layout's own width.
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
        // An empty description hides its text view; description must not be null, because equals
        // is called on it.
        if (question.description.equals("")) {
            subtext.setVisibility(View.GONE);
        } else {
            subtext.setText(question.description);
        }

        ProgressBar progressBar = findViewById(IdRes.progressBar);
        StudyStyles.tintProgress(progressBar, StudyStyles.resolveColor(getContext(), StudyStyles.progressValueColor, ColorIds.defaultProgressValue));
        StudyStyles.tintProgressBackground(progressBar, StudyStyles.resolveColor(getContext(), StudyStyles.progressBackgroundColor, ColorIds.defaultProgressBackground));
        // Integer division over size + 1 keeps the bar short of full on the last question; with 4
        // questions, position 0 gives 1*100/5 = 20 and position 3 gives 4*100/5 = 80.
        progressBar.setProgress((position + 1) * 100 / (allQuestions.size() + 1));

        TextView skipText = findViewById(IdRes.footerText);
        skipText.setTextColor(descriptionTextColor);
        // hideSkip only hides the footer text; the close button's visibility depends on
        // disableDismiss alone.
        if (hideSkip) {
            skipText.setVisibility(View.GONE);
        }

        LinearLayout grid = findViewById(IdRes.optionsContainer);
        grid.setBackground(StudyStyles.createCornerDrawable(context, DrawableIds.optionsBackground, 5));
        LinearLayout opts = findViewById(IdRes.labelsContainer);
        TextView mingrid = findViewById(IdRes.minLabel);
        TextView maxgrid = findViewById(IdRes.maxLabel);

        int answerTextColor = StudyStyles.resolveColor(getContext(), StudyStyles.optionTextColor, ColorIds.defaultOptionText);
        int optionBorderColor = StudyStyles.resolveColor(getContext(), StudyStyles.optionBorderColor, ColorIds.defaultOptionBorder);
        int optionBackgroundColor = StudyStyles.resolveColor(getContext(), StudyStyles.optionBackgroundColor, ColorIds.defaultOptionBackground);
        // Falls back to the default option text color resource when the style sets no button
        // background color.
        int buttonBackgroundColor = StudyStyles.resolveColor(getContext(), StudyStyles.buttonBackgroundColor, ColorIds.defaultOptionText);

        // Both end labels must be non-empty for the label row to show; if either one is empty the
        // whole row is hidden.
        if (!question.lowLabel.equals("") && !question.highLabel.equals("")) {
            mingrid.setText(question.lowLabel);
            maxgrid.setText(question.highLabel);
        } else {
            opts.setVisibility(View.GONE);
        }
        StoryLayouts.styleText(mingrid, question.lowLabel, answerTextColor, "TEXT_TYPE_OPTION_TEXT");
        StoryLayouts.styleText(maxgrid, question.highLabel, answerTextColor, "TEXT_TYPE_OPTION_TEXT");
        maxgrid.setGravity(Gravity.END);

        float scale = context.getResources().getDisplayMetrics().density;
        // Cell height is 60 dp rounded to pixels; at density 2.0 that is (int)(120 + 0.5) = 120.
        int px = (int)(60 * scale + 0.5f);
        // A colored 0-10 scale is drawn as NPS with detractor, passive and promoter colors
        boolean isNps = question.colored && question.scaleRangeStart == 0 && question.scaleRangeEnd == 10;

        // One cell per value with both ends included: a range of 1 to 5 gives five cells, and a
        // start above the end gives none.
        for (int i = question.scaleRangeStart; i <= question.scaleRangeEnd; i++) {
            // A final copy for the click lambda, which cannot capture the changing loop variable.
            final int fi = i;
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, px, 1.0f);
            tv.setLayoutParams(params);
            tv.setText(String.valueOf(i));
            tv.setTextColor(answerTextColor);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()));

            // The first and last values get end-cap shapes and the rest a middle shape; when start
            // equals end, the single cell takes the first shape.
            if (i == question.scaleRangeStart) {
                tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionFirst, optionBorderColor, 1, optionBackgroundColor));
            } else if (i == question.scaleRangeEnd) {
                tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionLast, optionBorderColor, 1, optionBackgroundColor));
            } else {
                tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionMiddle, optionBorderColor, 1, optionBackgroundColor));
            }

            if (isNps) {
                int oc;
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics()));
                // NPS bands: 0 to 6 detractor, 7 and 8 passive, 9 and 10 promoter.
                // Color.parseColor throws IllegalArgumentException if a band string is not a color
                // it can parse.
                if (i <= 6) {
                    oc = Color.parseColor(question.detractorColor);
                } else if (i <= 8) {
                    oc = Color.parseColor(question.passiveColor);
                } else {
                    oc = Color.parseColor(question.promoterColor);
                }
                int drawableResId = DrawableIds.optionMiddle;
                if (i == question.scaleRangeStart) {
                    drawableResId = DrawableIds.optionFirst;
                } else if (i == question.scaleRangeEnd) {
                    drawableResId = DrawableIds.optionLast;
                }
                // Replaces the plain background set above, keeping the same end-cap choice but
                // bordering with the card background color and filling with the band color.
                tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), drawableResId, bgColor, 1, oc));
            }

            // The selected border uses the button background color.
            tv.setOnClickListener(v -> selectOption(fi, tv, buttonBackgroundColor, optionBackgroundColor, isNps, listener, position, v));
            // Cells are added in value order, so the lowest value sits first in the row.
            grid.addView(tv);
        }

        // Spacing and empty-text collapsing run once, after every cell has been added.
        StoryLayouts.applyDefaultSpacing(container, text, subtext, progressBar, null, skip, imageView);
        StoryLayouts.applyHiddenSpacing(grid, true);
        StoryLayouts.applyHiddenSpacing(maxgrid, true);
        StoryLayouts.applyHiddenSpacing(mingrid, true);
        StoryLayouts.collapseEmptyTexts(question, text, subtext);
    }

    /**
     * Shows the tapped cell as selected, then reports the answer after a delay. In NPS mode the
     * cell keeps its plain shape and uses its band color for both border and fill, which replaces
     * the selected drawable set just above. Only the first tap counts.
     */
    public final void selectOption(int val, TextView tv, int borderColor, int backgroundColor, boolean isNps, AnswerListener listener, Integer position, View v) {
        // Checked and set before any drawing, so repeated taps during the 500 ms wait neither
        // restyle another cell nor queue a second answer.
        if (selected) return;
        selected = true;
        // The selected shape follows the same end-cap rule as the constructor, chosen from the
        // value rather than from the cell's position in the row.
        if (val == question.scaleRangeStart) {
            tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionFirstSelected, borderColor, 1, backgroundColor));
        } else if (val == question.scaleRangeEnd) {
            tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionLastSelected, borderColor, 1, backgroundColor));
        } else {
            tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), DrawableIds.optionMiddleSelected, borderColor, 1, backgroundColor));
        }

        if (isNps) {
            int oc;
            // Same bands as the constructor: with value 7 the passive color becomes both the
            // border and the fill.
            if (val <= 6) {
                oc = Color.parseColor(question.detractorColor);
            } else if (val <= 8) {
                oc = Color.parseColor(question.passiveColor);
            } else {
                oc = Color.parseColor(question.promoterColor);
            }
            int drawableResId = DrawableIds.optionMiddle;
            if (val == question.scaleRangeStart) {
                drawableResId = DrawableIds.optionFirst;
            } else if (val == question.scaleRangeEnd) {
                drawableResId = DrawableIds.optionLast;
            }
            tv.setBackground(StudyStyles.createBackgroundDrawable(getContext(), drawableResId, oc, 1, oc));
        }

        // new Handler() binds to the looper of the calling thread, here the UI thread running the
        // click, so submitAnswer runs there after 500 ms.
        new Handler().postDelayed(() -> submitAnswer(val, listener, position), 500);
    }

    public final void submitAnswer(int selectedOption, AnswerListener listener, Integer position) {
        List<String> selectedOptions = new ArrayList<>();
        // The answer is the scale value itself as text, so tapping 7 on a 0 to 10 scale sends
        // ["7"], not the cell's index.
        selectedOptions.add(String.valueOf(selectedOption));
        // false marks a real answer; onSkipClicked sends true for the same argument.
        listener.onAnswer(question.questionId, position, false, selectedOptions);
    }

    public final void onSkipClicked(AnswerListener listener, Integer position, View v) {
        // Sends true with an empty list, unlike submitAnswer's false and single value.
        listener.onAnswer(question.questionId, position, true, new ArrayList<>());
    }
}
