/*
 * Names the layout resources the engagement views inflate. A field's name does not always match
 * the name of the layout it holds.
 */
package app.campaign;

import tech.tortaza.tortaza_app.R;

/** Layouts of the engagement SDK. */
public class LayoutIds {
    public static final int draggableDialog = R.layout.plotline_draggable_dialog;
    public static final int imageSlide = R.layout.plotline_story_image_slide;
    public static final int promptLayout = R.layout.plotline_question_prompt;
    /**
     * questionView holds the scale-question layout and surveyStep holds the multi-choice one, so
     * check the resource, not the field name, before changing what gets inflated.
     */
    public static final int questionView = R.layout.plotline_question_scale;
    public static final int singleChoiceLayout = R.layout.plotline_question_single_choice;
    public static final int storyDialog = R.layout.plotline_story_dialog;
    public static final int surveyBottomSheet = R.layout.plotline_survey_sheet;
    public static final int surveyStep = R.layout.plotline_question_multi_choice;
    public static final int textLayout = R.layout.plotline_question_text;
    public static final int thankYouView = R.layout.plotline_thank_you;
    public static final int videoSlide = R.layout.plotline_story_video_slide;
    public static final int widgetLayout = R.layout.plotline_widget;
}
