/*
 * Builds the survey screen for a single-choice question, where tapping one option answers the
 * question at once and there is no submit button. The constructor copies the question's option
 * array into a list, inflates the layout, and styles the shared header parts. It then adds one
 * OptionView per option, each with a callback that leads to selectOption. Skips come from the
 * close button through skipQuestion, and both paths end in AnswerListener.onAnswer with the
 * question's type and index.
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
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.AnswerListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.options.OptionView;

    public class SingleChoiceQuestionView extends LinearLayout {
        /**
         * Holds the parsed options, filled by the constructor in array order.
         */
        public List<JSONObject> options;
        public AnswerListener listener;
        public Integer questionIndex;
        public SurveyQuestion question;

        public SingleChoiceQuestionView(Context context, Integer questionIndex, List<SurveyQuestion> questions, AnswerListener listener, Boolean hideSkip) {
            super(context);
            this.listener = listener;
            this.questionIndex = questionIndex;

            // Set question
            this.question = questions.get(questionIndex);
            options = new ArrayList<>();
            // Each array slot must be a JSON object. A slot that is not throws JSONException,
            // which is printed and the slot skipped, so this list can end up shorter than the
            // array.
            for (int i=0; i<question.options.length(); i++) {
                try {
                    options.add(question.options.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Inflate the layout and initialize views
            inflate(getContext(), LayoutIds.singleChoiceLayout, this);

            LinearLayout singleChoiceContainer = findViewById(IdRes.singleChoiceContainer);
            int finalBackgroundColor = StudyStyles.resolveColor(getContext(), StudyStyles.backgroundColor, ColorIds.backgroundColor);
            singleChoiceContainer.setBackgroundColor(Color.TRANSPARENT);
            singleChoiceContainer.setBackground(PlotlineViewUtils.createRoundedBackground(StudyStyles.backgroundRadius, finalBackgroundColor));

            // Set up close button
            ImageView closeButton = findViewById(IdRes.closeButton);
            // The click listener is set before the visibility check below, so a hidden button
            // needs no separate handling.
            closeButton.setOnClickListener(v -> skipQuestion(listener, questionIndex, v));
            int finalDescriptionColor = StudyStyles.resolveColor(getContext(), StudyStyles.descriptionColor, ColorIds.descriptionColor);
            closeButton.setImageDrawable(
                    StudyStyles.createTintedDrawable(getContext(), DrawableIds.closeIcon, finalDescriptionColor)
            );
            if (question.disableDismiss) {
                closeButton.setVisibility(GONE);
            }

            // Set up image or lottie
            ImageView imageView = findViewById(IdRes.imageView);
            // A non-empty imageUrl shows the image with its dp width when that width converts to
            // more than 0. Otherwise showStoryMedia handles the media container and the Lottie
            // view.
            if (question.imageUrl != null && !question.imageUrl.isEmpty()) {
                int dynamicWidth = (int) MediaUtils.dpToPixels(question.imageWidth);
                if (dynamicWidth > 0) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = dynamicWidth;
                }
                MediaUtils.loadImage(question.imageUrl, context, imageView);
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(GONE);
                StoryLayouts.showStoryMedia(
                        context,
                        findViewById(IdRes.mediaContainer),
                        findViewById(IdRes.lottieView),
                        question
                );
            }

            // Initialize options container
            LinearLayout optionsContainer = findViewById(IdRes.optionsContainer);

            // Set up question text with color
            TextView questionTextView = findViewById(IdRes.titleView);
            int finalTitleColor = StudyStyles.resolveColor(getContext(), StudyStyles.titleColor, ColorIds.titleColor);
            StoryLayouts.styleText(questionTextView, question.questionText, finalTitleColor, "TEXT_TYPE_TITLE");
            // setText runs after styleText, so the title shows the withRequiredMark result rather
            // than the raw questionText.
            questionTextView.setText(StoryLayouts.withRequiredMark(context, question));

            // Set up description text with color
            TextView descriptionTextView = findViewById(IdRes.descriptionView);
            StoryLayouts.styleText(descriptionTextView, question.description, finalDescriptionColor, "TEXT_TYPE_DESCRIPTION");
            // An empty description hides the view. Only a non-empty description is set as text.
            if (question.description.equals("")) {
                descriptionTextView.setVisibility(GONE);
            } else {
                descriptionTextView.setText(question.description);
            }

            // Skip Text
            TextView skipTextView = findViewById(IdRes.skipView);
            skipTextView.setTextColor(finalDescriptionColor);
            // hideSkip hides only the skip label. No click handler is attached to it here.
            if(hideSkip) {
                skipTextView.setVisibility(GONE);
            }

            // Loop through options and create OptionView for each
            for (JSONObject option : options) {
                try {
                    // An option with no icon key, or with an explicit JSON null there, gets an
                    // empty URL and size 0. An icon that is present must contain both url and
                    // size.
                    JSONObject img = (!option.has("icon") || option.isNull("icon")) ? null : option.getJSONObject("icon");

                    String imageUrl = img == null ? "" : img.getString("url");
                    int imageSize = img == null ? 0 : img.getInt("size");
                    // optionId and optionText are required. If either is missing, JSONException is
                    // thrown and caught below, so that option is not shown while the others still
                    // are.
                    OptionView optionView = new OptionView(context,
                            option.getString("optionId"),
                            option.getString("optionText"),
                            imageUrl,
                            imageSize,
                            optionText -> selectOption(listener, questionIndex, optionText));
                    optionsContainer.addView(optionView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Progress Bar
            ProgressBar progressBar  = findViewById(IdRes.progressBar);
            int finalProgressBarValueColor = StudyStyles.resolveColor(getContext(), StudyStyles.progressValueColor, ColorIds.progressValueColor);
            int finalProgressBarBgColor = StudyStyles.resolveColor(getContext(), StudyStyles.progressBackgroundColor, ColorIds.progressBackgroundColor);
            StudyStyles.tintProgress(progressBar, finalProgressBarValueColor);
            StudyStyles.tintProgressBackground(progressBar,finalProgressBarBgColor);
            // Progress is (index + 1) over (count + 1) in integer percent. With 2 questions, index
            // 1 gives 200/3 = 66.
            progressBar.setProgress((100*(questionIndex+1))/(questions.size()+1));

            // Apply final styles
            StoryLayouts.applyDefaultSpacing(
                    singleChoiceContainer,
                    questionTextView,
                    descriptionTextView,
                    progressBar,
                    null,   // No submit button in this layout
                    closeButton,
                    imageView
            );
            StoryLayouts.collapseEmptyTexts(question, questionTextView, descriptionTextView);
        }

        /**
         * Reports a skip by passing true as the third argument with an empty list. selectOption
         * passes false and one entry instead.
         */
        public final void skipQuestion(AnswerListener answerListener, Integer questionIndex, View view) {
            answerListener.onAnswer(this.question.questionType,
                    questionIndex,
                    true,
                    new ArrayList<>());
        }

        /**
         * Sends a one-entry list holding the callback's string, with false as the third argument.
         */
        public final void selectOption(AnswerListener listener, Integer questionIndex, String option) {
            List<String> result = new ArrayList<>();
            result.add(option);
            listener.onAnswer(this.question.questionType, questionIndex, false, result);
        }
    }
