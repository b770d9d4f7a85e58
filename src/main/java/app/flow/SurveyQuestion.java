/*
 * Models one survey question, covering its text, options, scale labels, optional colour bands,
 * image and content layout. fromJsonArray passes fourteen required keys to the constructor, then
 * applies colour overrides, then the image and content, and finally the mandatory and
 * disableDismiss flags. A missing or mistyped required key drops only that question. A bad image
 * or content is logged and the question is kept. getSampleQuestions returns a single fixed
 * multiple-choice question.
 */
package app.flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.debug.StudyStyles;

public class SurveyQuestion {
    public String questionId;
    public String questionType;
    public String questionText;
    public String description;
    /**
     * As the sample shows, each option is an object with optionId and optionText; the array is
     * kept as raw JSON.
     */
    public JSONArray options;
    public JSONArray onAction;
    public String buttonText;
    public String textPlaceholder;
    public Integer scaleRangeStart; // if scale is 1..5, this should be 1
    public Integer scaleRangeEnd; // if scale is 1..5, this should be 5
    public String lowLabel; //  text associated with low end of scale
    public String highLabel; // text associated with high end of scale
    public Boolean requestPermission;
    public Integer maxRecordingTime; // max recording time
    public Boolean mandatory = false;
    public Boolean disableDismiss = false;
    /**
     * colored is set only when "isColored" is present and true.
     */
    public Boolean colored = false;
    /**
     * Defaults for the three colour bands. Each is kept when the JSON value is absent or fails
     * StudyStyles.isHexColor.
     */
    public String promoterColor = "#008000";
    public String passiveColor = "#FFA500";
    public String detractorColor = "#FF0000";

    public String imageUrl;
    /**
     * imageWidth stays 0 when there is no image.
     */
    public int imageWidth;

    /**
     * The default is an empty layout whose valid flag is false.
     */
    public ElementLayout content = new ElementLayout();

    /**
     * Stores every argument as given, with no validation.
     */
    public SurveyQuestion(String questionId, String questionType, String questionText, String description, JSONArray options, JSONArray onAction, String buttonText, String textPlaceholder, Integer scaleRangeStart, Integer scaleRangeEnd, String lowLabel, String highLabel, Boolean requestPermission, Integer maxRecordingTime) {
        this.questionId = questionId;
        this.questionType = questionType;
        this.questionText = questionText;
        this.description = description;
        this.options = options;
        this.onAction = onAction;
        this.buttonText = buttonText;
        this.textPlaceholder = textPlaceholder;
        this.scaleRangeStart = scaleRangeStart;
        this.scaleRangeEnd = scaleRangeEnd;
        this.lowLabel = lowLabel;
        this.highLabel = highLabel;
        this.requestPermission = requestPermission;
        this.maxRecordingTime = maxRecordingTime;
    }


    // sample question set
    public static List getSampleQuestions(){
        List<SurveyQuestion> samples = new ArrayList<>();


        try {
            // MCQ single choice
            JSONArray options = new JSONArray();
            // put returns the same JSONObject, which lets the calls chain; a JSONException from it
            // falls to the catch below and leaves the list empty.
            options.put(new JSONObject().put("optionId", "option1").put("optionText", "Product-Led User Research"));
            options.put(new JSONObject().put("optionId", "option2").put("optionText", "Cold calling users"));
            options.put(new JSONObject().put("optionId", "option3").put("optionText", "Email Surveys"));
            options.put(new JSONObject().put("optionId", "option4").put("optionText", "Something Else"));

            // The sample uses a 0..0 scale, no permission request and maxRecordingTime 10.
            SurveyQuestion mcqSingleChoice = new SurveyQuestion("question123", "MCQ_SINGLE_CHOICE", "What is the fastest way to get user inputs?",
                    "This will help us improve your experience", options, new JSONArray(), "", "", 0, 0, "", "", false, 10);
            samples.add(mcqSingleChoice);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return samples;
    }

    public static List fromJsonArray(JSONArray questions) {
        List parsedQuestions = new ArrayList<>();
        for (int i = 0; i < questions.length(); i++) {
            try {
                JSONObject question = questions.getJSONObject(i);
                // Any missing or mistyped required key throws here, before the question is added,
                // so only this entry is skipped.
                SurveyQuestion parsed = new SurveyQuestion(
                        question.getString("questionId"),
                        question.getString("questionType"),
                        question.getString("questionText"),
                        question.getString("description"),
                        question.getJSONArray("options"),
                        question.getJSONArray("onAction"),
                        question.getString("buttonText"),
                        question.getString("textPlaceholder"),
                        question.getInt("scaleRangeStart"),
                        question.getInt("scaleRangeEnd"),
                        question.getString("lowLabel"),
                        question.getString("highLabel"),
                        question.getBoolean("requestPermission"),
                        question.getInt("maxRecordingTime")
                );

                // When "isColored" is absent or false, the three colour keys are ignored and the
                // defaults stay.
                if(question.has("isColored") && question.getBoolean("isColored")){
                    parsed.colored = true;
                    if(question.has("promoterColor")){
                        String c = question.getString("promoterColor");
                        // A value that fails the hex check is dropped and the default colour is
                        // kept.
                        if(StudyStyles.isHexColor(c)) parsed.promoterColor = c;
                    }
                    if(question.has("passiveColor")){
                        String c = question.getString("passiveColor");
                        if(StudyStyles.isHexColor(c)) parsed.passiveColor = c;
                    }
                    if(question.has("detractorColor")){
                        String c = question.getString("detractorColor");
                        if(StudyStyles.isHexColor(c)) parsed.detractorColor = c;
                    }
                }

                // optional image
                try {
                    // Image and content share one try, so a failure in the image also skips
                    // parsing the content.
                    if (question.has("image") && !question.isNull("image")) {
                        JSONObject image = question.getJSONObject("image");
                        // url is assigned before width, so a missing width leaves imageUrl set and
                        // imageWidth 0.
                        parsed.imageUrl = image.getString("url");
                        parsed.imageWidth = image.getInt("width");
                    }

                    // optional content layout
                    if (question.has("content") && !question.isNull("content")) {
                        JSONObject content = question.getJSONObject("content");
                        // ElementLayout reports failure through content.valid instead of throwing.
                        parsed.content = new ElementLayout(content);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                // register mandatory flag
                parsed.mandatory = question.optBoolean("isMandatory", false);
                parsed.disableDismiss = question.optBoolean("disableDismiss", false);

                parsedQuestions.add(parsed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parsedQuestions;
    }
}
