/*
 * Builds the survey screen for a prompt step, a question with no input that the user either
 * acknowledges with the submit button or dismisses with the close button. The constructor takes
 * its question from the shared list by index, inflates the prompt layout into itself, and then
 * styles and fills each child view in turn from the question's fields and from colours that
 * StudyStyles resolves. Both button handlers end in a single AnswerListener.onAnswer call carrying
 * the question's type and index, so the listener decides what follows this view.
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

import java.util.ArrayList;
import java.util.List;

import app.callbacks.AnswerListener;

    public class PromptQuestionView extends LinearLayout {
        /**
         * These fields are public, but the click handlers receive the constructor's own listener
         * and index as arguments rather than reading the fields back.
         */
        public AnswerListener listener;
        public Integer questionIndex;
        /**
         * The handlers report this question's questionType, so the constructor sets it before any
         * click listener is attached.
         */
        public SurveyQuestion question;

        /**
         * questionIndex must be a valid position in questions, because it is used both to fetch
         * the question and in the progress calculation. hideSkip affects only the skip label, not
         * the close button.
         */
        public PromptQuestionView(Context context, Integer questionIndex, List<SurveyQuestion> questions, AnswerListener listener, Boolean hideSkip) {
            super(context);
            this.listener = listener;
            this.questionIndex = questionIndex;

            // Set question
            this.question = questions.get(questionIndex);

            // Inflate the layout
            inflate(getContext(), LayoutIds.promptLayout, this);

            // The layout must already be inflated into this view, or these findViewById lookups
            // would find nothing.
            LinearLayout textContainer = findViewById(IdRes.promptContainer);
            // resolveColor combines the styled value with a colour resource id, and the result
            // fills a rounded card background that uses the StudyStyles corner radius.
            int finalBackgroundColor = StudyStyles.resolveColor(getContext(), StudyStyles.backgroundColor, ColorIds.backgroundColor);
            textContainer.setBackground(PlotlineViewUtils.createRoundedBackground(StudyStyles.backgroundRadius, finalBackgroundColor));

            // Set up close button
            ImageView closeButton = findViewById(IdRes.closeButton);
            // The listener is attached even when the button is hidden just below, so the hidden
            // case needs no special handling here.
            closeButton.setOnClickListener(v -> skipQuestion(listener, questionIndex, v));
            int finalDescriptionColor = StudyStyles.resolveColor(getContext(), StudyStyles.descriptionColor, ColorIds.descriptionColor);
            closeButton.setImageDrawable(
                    StudyStyles.createTintedDrawable(getContext(), DrawableIds.closeIcon, finalDescriptionColor)
            );
            // With disableDismiss set, the close button is removed, and GONE also frees its space
            // in the layout.
            if (question.disableDismiss) {
                closeButton.setVisibility(GONE);
            }

            // Set up image or lottie
            ImageView imageView = findViewById(IdRes.imageView);
            // A non-empty imageUrl takes priority, so the media container path in the else branch
            // is skipped entirely.
            if (question.imageUrl != null && !question.imageUrl.isEmpty()) {
                // imageWidth is given in dp. When the converted width is 0 or less, the width from
                // the layout file is kept.
                int dynamicWidth = (int) MediaUtils.dpToPixels(question.imageWidth);
                if (dynamicWidth > 0) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = dynamicWidth;
                }
                MediaUtils.loadImage(question.imageUrl, context, imageView);
                imageView.setVisibility(VISIBLE);
            } else {
                // With no image URL, the ImageView is hidden and the choice of other media,
                // including the Lottie view, is passed to showStoryMedia along with the whole
                // question.
                imageView.setVisibility(GONE);
                StoryLayouts.showStoryMedia(
                        context,
                        findViewById(IdRes.mediaContainer),
                        findViewById(IdRes.lottieView),
                        question
                );
            }

            // Set up question text with color
            TextView questionTextView = findViewById(IdRes.titleView);
            int finalTitleColor = StudyStyles.resolveColor(getContext(), StudyStyles.titleColor, ColorIds.titleColor);
            // Styling is applied using the raw questionText. The setText call after it runs last,
            // so the title ends up showing what withRequiredMark builds from the question.
            StoryLayouts.styleText(questionTextView, question.questionText, finalTitleColor, "TEXT_TYPE_TITLE");
            questionTextView.setText(StoryLayouts.withRequiredMark(context, question));

            // Set up description text with color
            TextView descriptionTextView = findViewById(IdRes.descriptionView);
            StoryLayouts.styleText(descriptionTextView, question.description, finalDescriptionColor, "TEXT_TYPE_DESCRIPTION");
            // An empty description hides its view instead of leaving a blank line. Only a
            // non-empty description is written into the view.
            if (question.description.equals("")) {
                descriptionTextView.setVisibility(GONE);
            } else {
                descriptionTextView.setText(question.description);
            }

            // Progress Bar
            ProgressBar progressBar  = findViewById(IdRes.progressBar);
            int finalProgressBarValueColor = StudyStyles.resolveColor(getContext(), StudyStyles.progressValueColor, ColorIds.progressValueColor);
            int finalProgressBarBgColor = StudyStyles.resolveColor(getContext(), StudyStyles.progressBackgroundColor, ColorIds.progressBackgroundColor);
            StudyStyles.tintProgress(progressBar, finalProgressBarValueColor);
            StudyStyles.tintProgressBackground(progressBar,finalProgressBarBgColor);
            // Progress is computed in integer percent as this step plus one over the question
            // count plus one. With 4 questions, index 0 gives 100*1/5 = 20 and the last index, 3,
            // gives 400/5 = 80.
            progressBar.setProgress((100*(questionIndex+1))/(questions.size()+1));

            // Skip Text
            TextView skipTextView = findViewById(IdRes.skipView);
            skipTextView.setTextColor(finalDescriptionColor);
            // This hides only the skip label's visibility. No click handler is attached to the
            // label here.
            if(hideSkip) {
                skipTextView.setVisibility(GONE);
            }

            // Set up submit button
            TextView submitButton = findViewById(IdRes.submitButton);
            // The button drawable uses the configured border radius and the resolved background
            // colour, with 0 passed for both trailing arguments.
            int finalButtonBgColor = StudyStyles.resolveColor(getContext(), StudyStyles.buttonBackgroundColor, ColorIds.buttonBackgroundColor);
            submitButton.setBackground(
                    StudyStyles.createButtonDrawable(
                            getContext(),
                            DrawableIds.buttonBackground,
                            StudyStyles.buttonStyle.borderRadius,
                            finalButtonBgColor,
                            0,
                            0
                    )
            );
            int finalButtonTextColor = StudyStyles.resolveColor(getContext(), StudyStyles.buttonTextColor, ColorIds.buttonTextColor);
            StoryLayouts.styleText(submitButton, question.buttonText, finalButtonTextColor, "TEXT_TYPE_BUTTON_TEXt");
            submitButton.setText(question.buttonText);
            submitButton.setVisibility(VISIBLE);
            // When the style asks for full width, the button stretches and its text is centred.
            // Otherwise the layout's own width and gravity stay in place.
            if (StudyStyles.buttonWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                ViewGroup.LayoutParams params = submitButton.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                submitButton.setGravity(Gravity.CENTER);
            }
            submitButton.setOnClickListener(v -> submitAnswer(listener, questionIndex,v));

            // Apply final styles
            StoryLayouts.applyDefaultSpacing(
                    textContainer,
                    questionTextView,
                    descriptionTextView,
                    progressBar,
                    submitButton,
                    closeButton,
                    imageView
            );
            StoryLayouts.collapseEmptyTexts(question, questionTextView, descriptionTextView);
        }

        /**
         * Reports a skip by passing true as the third argument along with an empty answer list.
         * submitAnswer passes false and one entry instead.
         */
        public final void skipQuestion(AnswerListener answerListener, Integer questionIndex, View view) {
            answerListener.onAnswer(this.question.questionType,
                    questionIndex,
                    true,
                    new ArrayList<>());
        }

        /**
         * A prompt has no user input to send, so acknowledgement is reported as a list holding the
         * single fixed entry SUBMIT.
         */
        public final void submitAnswer(AnswerListener listener, Integer questionIndex, View view) {
            List<String> result = new ArrayList<>();
            result.add("SUBMIT");
            listener.onAnswer(this.question.questionType,questionIndex,false, result);
        }
    }
