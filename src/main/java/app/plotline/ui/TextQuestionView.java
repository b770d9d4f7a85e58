/*
 * Builds the survey screen for a free-text question. It has the shared header parts, an EditText
 * styled with the option colours, and a submit button that sends whatever the input holds at the
 * moment it is tapped. For mandatory questions, a TextWatcher restyles the button on every edit
 * depending on whether the trimmed input is empty. The close button and the submit button are the
 * two exits, and each ends in a single AnswerListener.onAnswer call with the question's type and
 * index.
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

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.AnswerListener;

    public class TextQuestionView extends LinearLayout {
        public AnswerListener listener;
        public Integer questionIndex;
        /**
         * The handlers report this question's questionType, and the constructor sets it before
         * attaching any listener.
         */
        public SurveyQuestion question;

        /**
         * questionIndex must index into questions. The question's mandatory flag decides whether
         * the text watcher further down is attached.
         */
        @SuppressLint("SetTextI18n")
        public TextQuestionView(Context context, Integer questionIndex, List<SurveyQuestion> questions, AnswerListener listener, Boolean hideSkip) {
            super(context);
            this.listener = listener;
            this.questionIndex = questionIndex;

            // Set question
            this.question = questions.get(questionIndex);

            // Inflate the layout
            inflate(getContext(), LayoutIds.textLayout, this);

            LinearLayout textContainer = findViewById(IdRes.textContainer);
            int finalBackgroundColor = StudyStyles.resolveColor(getContext(), StudyStyles.backgroundColor, ColorIds.backgroundColor);
            textContainer.setBackground(PlotlineViewUtils.createRoundedBackground(StudyStyles.backgroundRadius, finalBackgroundColor));

            // Set up close button
            ImageView closeButton = findViewById(IdRes.closeButton);
            // The listener is attached first, and disableDismiss then hides the button without
            // removing the listener.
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
            // A non-empty imageUrl loads the image and applies its dp width when that width
            // converts to more than 0. Otherwise the ImageView is hidden and showStoryMedia
            // decides on other media.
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

            // Set up question text with color
            TextView questionTextView = findViewById(IdRes.titleView);
            int finalTitleColor = StudyStyles.resolveColor(getContext(), StudyStyles.titleColor, ColorIds.titleColor);
            StoryLayouts.styleText(questionTextView, question.questionText, finalTitleColor, "TEXT_TYPE_TITLE");
            // setText comes after styleText, so the title shows the withRequiredMark result rather
            // than the raw questionText.
            questionTextView.setText(StoryLayouts.withRequiredMark(context, question));

            // Set up description text with color
            TextView descriptionTextView = findViewById(IdRes.descriptionView);
            StoryLayouts.styleText(descriptionTextView, question.description, finalDescriptionColor, "TEXT_TYPE_DESCRIPTION");
            // An empty description hides its view, and only a non-empty description is written
            // into it.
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
            // Progress is (index + 1) over (count + 1) in integer percent. With a single question,
            // index 0 gives 100/2 = 50.
            progressBar.setProgress((100*(questionIndex+1))/(questions.size()+1));

            // Skip Text
            TextView skipTextView = findViewById(IdRes.skipView);
            skipTextView.setTextColor(finalDescriptionColor);
            // Only the skip label is hidden. The close button is controlled by disableDismiss
            // instead.
            if(hideSkip) {
                skipTextView.setVisibility(GONE);
            }

            // Set up input for text
            EditText answerInput = findViewById(IdRes.answerInput);

            // The placeholder shows only while the input is empty, and it is tinted with the
            // description colour further down.
            answerInput.setHint(question.textPlaceholder);

            int borderColor = StudyStyles.resolveColor(getContext(), StudyStyles.optionBorderColor, ColorIds.optionBorderColor);
            int bgColor     = StudyStyles.resolveColor(getContext(), StudyStyles.optionBackgroundColor, ColorIds.optionBackgroundColor);
            int txtColor    = StudyStyles.resolveColor(getContext(), StudyStyles.optionTextColor, ColorIds.optionTextColor);

            // The input's background is a bordered drawable with a border width of 1, the option
            // background colour, and the option corner radius.
            answerInput.setBackground(
                    StudyStyles.createBorderedDrawable(
                            getContext(),
                            DrawableIds.textInputBackground,
                            borderColor,
                            1,
                            bgColor,
                            StudyStyles.optionStyle.borderRadius
                    )
            );
            answerInput.setHintTextColor(finalDescriptionColor);

            StoryLayouts.applyHiddenSpacing(answerInput, true);
            // Styling uses the text the input holds at this point, before any typing, and applies
            // the option text colour.
            StoryLayouts.styleText(answerInput, answerInput.getText().toString(), txtColor, "TEXT_TYPE_OPTION_TEXT");

            // Set up submit button
            TextView submitButton = findViewById(IdRes.submitButton);
            if(StudyStyles.buttonWidth == ViewGroup.LayoutParams.MATCH_PARENT && submitButton!=null) {
                submitButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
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
            // In the full-width case, the button text is also centred after styling.
            if (StudyStyles.buttonWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                ViewGroup.LayoutParams params = submitButton.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                submitButton.setGravity(Gravity.CENTER);
            }
            // The lambda captures the EditText, so the text is read when the button is tapped, not
            // when the view is built.
            submitButton.setOnClickListener(v -> submitText(answerInput, listener, questionIndex,v));

            // Only mandatory questions get the watcher. For other questions the button keeps its
            // normal style, and an empty string can be submitted.
            if (question.mandatory) {
                // The button starts styled as off, because the input holds no typed text when the
                // view is built.
                StoryLayouts.styleButton(submitButton, false);
                answerInput.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Runs on every edit and checks the whole current text, not just the change.
                    // Typing two spaces trims to empty and styles the button off, while " hi "
                    // styles it on.
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // An exception while restyling is printed here and does not propagate out
                        // of the text-change callback.
                        try {
                            StoryLayouts.styleButton(submitButton, !answerInput.getText().toString().trim().isEmpty());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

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
         * Sends the input exactly as typed, without trimming, so " hi " is reported as " hi ". It
         * goes in a one-entry list with false as the third argument.
         */
        public final void submitText(EditText editText, AnswerListener listener, Integer questionIndex, View view) {
            List<String> result = new ArrayList<>();
            result.add(editText.getText().toString());
            listener.onAnswer(this.question.questionType,questionIndex,false, result);
        }

        /**
         * Reports a skip with true as the third argument and an empty list, which is the opposite
         * flag to submitText.
         */
        public final void skipQuestion(AnswerListener answerListener, Integer questionIndex, View view) {
            answerListener.onAnswer(this.question.questionType,
                    questionIndex,
                    true,
                    new ArrayList<>());
        }
    }
