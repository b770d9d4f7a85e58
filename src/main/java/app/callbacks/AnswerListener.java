/*
 * A single callback for survey answers. surveyOptions is a raw List, so its element type is not
 * checked.
 */
package app.callbacks;

import java.util.List;

/**
 * Receives each survey step's answer: the step's index, whether it was skipped, and the chosen
 * option ids (or the typed text, the scale value, "SUBMIT").
 */
public interface AnswerListener {
    void onAnswer(String eventType, Integer stepIndex, Boolean skipped, List surveyOptions);
}
