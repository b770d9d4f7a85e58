/*
 * Picks the concrete question view for one step by matching the question's questionType string
 * against six known values, and keeps the result in view. A null list, a null entry at index, or
 * an unrecognised type leaves view null, so callers of getView must handle null.
 */
package app.plotline.ui;

import android.content.Context;
import android.widget.LinearLayout;

import app.flow.SurveyQuestion;

import java.util.List;

import app.callbacks.AnswerListener;

public class QuestionContainer {
    public LinearLayout view;

    /**
     * The no-argument constructor also leaves view null.
     */
    public QuestionContainer() {}

    public QuestionContainer(Context context, Integer index, List<SurveyQuestion> questions, AnswerListener listener, Boolean hideSkip) {
        if (questions != null && questions.get(index) != null) {
            String qType = questions.get(index).questionType;
            switch (qType) {
                case "MCQ_SINGLE_CHOICE": {
                    this.view=new SingleChoiceQuestionView(context, index, questions, listener, hideSkip); break;
                }
                case "PROMPT": {
                    this.view=new PromptQuestionView(context, index, questions, listener, hideSkip); break;
                }
                case "SMILEY_RATING": {
                    this.view=new SmileyQuestionView(context, index, questions, listener, hideSkip); break;
                }
                case "TEXT": {
                    this.view=new TextQuestionView(context, index, questions, listener, hideSkip); break;
                }
                case "SCALE_NPS": {
                    this.view=new ScaleQuestionView(context, index, questions, listener, hideSkip); break;
                }
                // Multiple-choice questions are shown by SurveyStepView, not by a class named
                // after the question type.
                case "MCQ_MULTIPLE_CHOICE": {
                    this.view=new SurveyStepView(context, index, questions, listener, hideSkip); break;
                }
                default: {
                    return;
                }
            }
        }
    }

    public LinearLayout getView() {
        return view;
    }

}
