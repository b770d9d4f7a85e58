/*
 * Builds the view for one survey step from a SurveyQuestion: a styled card, optional image or
 * story media, title, description, one OptionView per option, progress bar and next button. The
 * constructor does all the work; afterwards the next button reports the selected option ids and
 * the close icon reports a skip, both through the AnswerListener with this step's index. For
 * mandatory questions a StepCallback is passed to each OptionView so the next button's style can
 * follow hasSelectedOption.
 */
package app.plotline.ui;

import app.campaign.ColorIds;
import app.campaign.DrawableIds;
import app.campaign.IdRes;
import app.campaign.LayoutIds;

import app.capture.MediaUtils;

import app.debug.StoryLayouts;
import app.debug.StudyStyles;
import app.debug.PlotlineViewUtils;

import app.flow.SurveyQuestion;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.AnswerListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.options.OptionView;

/** Renderer for a single survey question and its selectable options. */
public class SurveyStepView extends LinearLayout {
    public AnswerListener listener;
    /**
     * Index into the steps list, echoed back in every listener call from this view.
     */
    public Integer stepIndex;
    public SurveyQuestion step;
    /**
     * Raw option objects from step.options; entries that fail to parse are left out.
     */
    public List<JSONObject> options;
    /**
     * Set only for mandatory questions; otherwise each OptionView receives null.
     */
    public StepCallback nextAction;

    /** Assembles the step layout from a prepared survey question model. */
    public SurveyStepView(@NonNull Context context, Integer stepIndex, List stepsList, AnswerListener listener, Boolean hideDescription) {
        super(context);

        this.listener = listener;
        this.stepIndex = stepIndex;
        // The list is raw, so the element at stepIndex is cast; an element of another type throws
        // here.
        this.step = (SurveyQuestion) stepsList.get(stepIndex);
        this.options = new ArrayList<JSONObject>();
        for (int o = 0; o < step.options.length(); ++o) {
            try {
                // An entry that is not a JSON object is skipped, so the options after it shift
                // down one place.
                options.add(step.options.getJSONObject(o));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject iconObj = null ;
        String iconUrl = "" ;
        int iconSize = 0 ;
        // Every findViewById below depends on this layout having been inflated into this view
        // first.
        inflate(getContext(), LayoutIds.surveyStep, this);
        LinearLayout sheetContent = findViewById(IdRes.stepContent); // Parent
        int backgroundColor = StudyStyles.resolveColor(getContext(), StudyStyles.backgroundColor, ColorIds.defaultBackground);
        sheetContent.setBackground(PlotlineViewUtils.createRoundedBackground(StudyStyles.backgroundRadius, backgroundColor));

        ImageView cancelIconImageView = findViewById(IdRes.cancelIcon);
        // The close icon reports a skip to the listener rather than dismissing anything itself.
        cancelIconImageView.setOnClickListener(view -> submitSkip(listener, stepIndex, view));
        int descriptionColor = StudyStyles.resolveColor(getContext(), StudyStyles.descriptionColor, ColorIds.defaultDescription);
        cancelIconImageView.setImageDrawable(StudyStyles.createTintedDrawable(getContext(), DrawableIds.closeIcon, descriptionColor));
        // Steps that forbid dismissal hide the close icon, the same flag that makes the sheet
        // non-cancelable.
        if (step.disableDismiss) cancelIconImageView.setVisibility(GONE) ;

        // Cover Image, from either url (image) or JSON (lottie)
        ImageView stepImageView = findViewById(IdRes.stepImage);
        if (step.imageUrl != null && !step.imageUrl.isEmpty()) {
            // image url in questionObj , use this
            int pixels = (int) MediaUtils.dpToPixels(step.imageWidth) ;
            // imageWidth is in dp; a result of zero or less keeps the width set by the layout.
            if (pixels > 0) stepImageView.getLayoutParams().width = pixels ;
            MediaUtils.loadImage(step.imageUrl, context, stepImageView);
            stepImageView.setVisibility(VISIBLE);
        }
        else { // If the image url is not present, it may be a lottie or webview instead with a value url
            stepImageView.setVisibility(GONE);

            LinearLayout storyContentView = findViewById(IdRes.storyContent);
            LottieAnimationView lottieAnimationView = findViewById(IdRes.lottieAnimation);
            // Without an image URL, StoryLayouts decides from the step which lottie or story media
            // to show.
            StoryLayouts.showStoryMedia(context, storyContentView, lottieAnimationView, step);
        }

        // Question title
        TextView title_textView = findViewById(IdRes.stepTitle);
        int titleColor = StudyStyles.resolveColor(getContext(), StudyStyles.titleColor, ColorIds.defaultTitle );
        StoryLayouts.styleText(title_textView, step.questionText, titleColor, "TEXT_TYPE_TITLE");
        // The text is set again after styling, using StoryLayouts.withRequiredMark for this step.
        title_textView.setText(StoryLayouts.withRequiredMark(context, step));

        TextView description_textView = findViewById(IdRes.stepDescription);
        StoryLayouts.styleText(description_textView, step.description, descriptionColor, "TEXT_TYPE_DESCRIPTION");
        // An empty description hides its view rather than leaving blank space.
        if (step.description.equals("")) {
            description_textView.setVisibility(GONE);
        } else {
            description_textView.setText(step.description);
        }

        TextView nextButton_textView = findViewById(IdRes.nextButton);
        if (step.mandatory) {
            // The callback captures the next button so option views can trigger its restyling.
            nextAction = () -> updateButtonState(nextButton_textView);
        }
        LinearLayout optionStacks_linearLayout = findViewById(IdRes.optionStack);

        // Add a view for each option
        for (JSONObject option: options) {
            try {
                // Icon values are reset for each option so one option's icon never carries over to
                // the next.
                iconObj = null ;
                iconUrl = "" ;
                iconSize = 0 ;
                if (option.has("icon") && !option.isNull("icon")) {
                    iconObj = option.getJSONObject("icon") ;
                }
                // An icon object needs both url and size; a missing key throws and that option is
                // left out.
                if (iconObj != null) iconUrl = iconObj.getString("url") ;
                if (iconObj != null) iconSize = iconObj.getInt("size") ;
                String id = option.getString("optionId");
                String text = option.getString("optionText");
                OptionView optionEl = new OptionView(context, id, text, iconUrl, iconSize, nextAction);
                optionStacks_linearLayout.addView(optionEl);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Progress bar here
        ProgressBar progressBar = findViewById(IdRes.progressBar);
        int progressValueColor = StudyStyles.resolveColor(getContext(), StudyStyles.progressValueColor, ColorIds.defaultProgressValue);
        int progressBackgroundColor = StudyStyles.resolveColor(getContext(), StudyStyles.progressBackgroundColor, ColorIds.defaultProgressBackground );
        StudyStyles.tintProgress(progressBar, progressValueColor);
        StudyStyles.tintProgressBackground(progressBar, progressBackgroundColor);
        // Integer percent with one extra slot in the divisor: with 3 steps, index 0 shows 1*100/4
        // = 25 and index 2 shows 75, so a question never shows 100.
        progressBar.setProgress((stepIndex+1)*100/(stepsList.size()+1));

        // Required description
        TextView requiredDescription_textView = findViewById(IdRes.requiredDescription);
        requiredDescription_textView.setTextColor(descriptionColor);
        // hideDescription hides only the required-description line; the step description is
        // handled above.
        if (hideDescription) requiredDescription_textView.setVisibility(GONE);

        //Next button
        int buttonBgColor= StudyStyles.resolveColor(getContext(), StudyStyles.buttonBackgroundColor, ColorIds.defaultButtonBackground);
        nextButton_textView.setBackground(StudyStyles.createButtonDrawable(getContext(), DrawableIds.buttonBackground, StudyStyles.buttonStyle.borderRadius, buttonBgColor, 0, 0));
        int buttonTextColor= StudyStyles.resolveColor(getContext(), StudyStyles.buttonTextColor, ColorIds.defaultButtonText);
        StoryLayouts.styleText(nextButton_textView, step.buttonText, buttonTextColor, "TEXT_TYPE_BUTTON_TEXt");
        // Mandatory steps start with styleButton(false); updateButtonState later passes the real
        // selection state.
        if (step.mandatory) StoryLayouts.styleButton(nextButton_textView, false);
        nextButton_textView.setText(step.buttonText);
        nextButton_textView.setVisibility(VISIBLE);

        // Only MATCH_PARENT stretches the button and centres its text; any other width keeps the
        // layout's values.
        if (StudyStyles.buttonWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            nextButton_textView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            nextButton_textView.setGravity(Gravity.CENTER);
        }

        // Reads the selection when clicked, not when the view is built.
        nextButton_textView.setOnClickListener(view -> {
            submitSelections(optionStacks_linearLayout, listener, stepIndex, view);
        });

        StoryLayouts.applyDefaultSpacing(sheetContent, title_textView, description_textView, progressBar, nextButton_textView, cancelIconImageView, stepImageView);
        StoryLayouts.collapseEmptyTexts(step, title_textView, description_textView);
    }

    /**
     * Collects ids of selected OptionView children in display order and reports them with skipped
     * false; every child of the stack is cast, so it must hold only OptionView instances.
     */
    public final void submitSelections(LinearLayout optionStacks, AnswerListener listener, Integer stepIndex, View nextButton_textView) {
        List optionIds = new ArrayList<>() ;
        for (int i=0; i<optionStacks.getChildCount(); ++i) {
            OptionView optionView = (OptionView) optionStacks.getChildAt(i) ;
            if (optionView.isSelected()) {
                optionIds.add(optionView.getOptionId()) ;
            }
        }
        listener.onAnswer(step.questionType, stepIndex, false, optionIds) ;
    }

    /**
     * Called through nextAction and passes whether any option is selected to the button styling.
     */
    public final void updateButtonState(TextView button) {
        StoryLayouts.styleButton(button, hasSelectedOption());
    }

    /**
     * Reports skipped true with an empty list, which SurveyBottomSheet's listener treats as
     * closing the sheet.
     */
    public final void submitSkip(AnswerListener listener, Integer stepIndex, View cancelIconImageView) {
        listener.onAnswer(step.questionType, stepIndex, true, new ArrayList<>()) ;
    }

    /** Lightweight callback used to refresh the disabled/enabled button state. */
    public interface StepCallback {
        /**
         * A single method, so the mandatory branch can supply it as a lambda.
         */
        void onSelectionChanged() ;
    }

    /** Returns whether any option view is currently selected. */
    public boolean hasSelectedOption() {
        // Looks the stack up on each call, so the check sees the current children.
        LinearLayout optionStacks_linearLayout = findViewById(IdRes.optionStack);
        boolean check = false ;
        for (int i=0; i<optionStacks_linearLayout.getChildCount(); ++i) {
            View  child = optionStacks_linearLayout.getChildAt(i) ;
            // Non-OptionView children are ignored, and the scan stops at the first selected
            // option.
            if (child instanceof OptionView) {
                if (((OptionView) child).isSelected()) {
                    check = true ;
                    break ;
                }
            }
        }
        return check ;
    }
}
