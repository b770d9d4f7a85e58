/*
 * Shows a multi-step survey in a Material bottom sheet, one question view at a time. create builds
 * the sheet, whose constructor inflates the container layout, then configure stores the study data
 * and calls showCurrentStep. showCurrentStep renders step 0 and builds the answer listener that
 * every later step and the thank-you view reuse. Each answer is matched against the step's
 * onAction rules to pick the next index, run a tracking or identify call, or open a redirect, and
 * is then submitted through ApiCalls. Reaching the end shows a ThankYouView or dismisses, and any
 * dismissal clears preview mode; the static collect methods gather media and font data from a
 * steps list.
 */
package app.plotline.ui;

import app.campaign.IdRes;
import app.campaign.LayoutIds;
import app.campaign.StyleIds;
import app.campaign.Plotline;

import app.capture.MediaUtils;

import app.debug.StudyStyles;
import app.debug.PlotlineViewUtils;

import app.flow.FontSpec;
import app.flow.ModalCampaign;
import app.flow.SurveyQuestion;
import app.flow.TextStyle;

import network.ApiCalls;

import app.callbacks.AnswerListener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Bottom sheet that moves users through all survey questions. */
public class SurveyBottomSheet extends BottomSheetDialog {
    /**
     * Study identifier sent with each submitted answer and used to look up the campaign labels
     * when the study ends.
     */
    public String studyId ;
    /**
     * Ordered questions; indexes into this list are the step indexes passed to the listener, and a
     * next index equal to its size means the study is over.
     */
    public List<SurveyQuestion> steps;
    /**
     * When true, finishing the last step swaps in a ThankYouView instead of dismissing; it is
     * unboxed there, so it must be non-null once an answer reaches the end.
     */
    public Boolean showThankYou;
    /**
     * Rebuilt on each showCurrentStep call and handed to every question view and to the thank-you
     * view of this sheet.
     */
    public AnswerListener listener;
    public String title;
    /**
     * Passed unchanged to every question view and to ThankYouView, which hides its
     * required-description line when this is true.
     */
    public Boolean hideDescription;
    /**
     * Question view currently attached to the question layout; it is removed before the next
     * step's view is added, so it must always point at the attached view.
     */
    public QuestionContainer currentView;

    /** Configures a rendered sheet after creation. */
    public void configure(String studyId, List steps, Boolean showThankYou, String title, Boolean hideDescription) {
        this.studyId = studyId ;
        this.steps = steps;
        this.showThankYou = showThankYou;
        this.title = title;
        this.hideDescription = hideDescription;
        // Runs last because the listener and the first step read the fields set just above.
        showCurrentStep();
    }

    /** Renders the current step and wires callbacks for option selection. */
    public void showCurrentStep() {
        // Both views come from the layout inflated in the constructor, so this method needs that
        // content view already set.
        NestedScrollView mBottomSheetContentLayoutContainer = findViewById(IdRes.bottomSheetScroll);
        LinearLayout mBottomSheetQuestionView = findViewById(IdRes.bottomSheetQuestion);
        mBottomSheetQuestionView.setBackgroundColor(Color.TRANSPARENT);

        // Replaced by the real first step below unless the steps list is empty.
        currentView = new QuestionContainer();
        listener = new AnswerListener() {
            @Override
            public void onAnswer(String eventType, Integer stepIndex, Boolean skipped, List surveyOptions) {
                // Default is the following step; for stepIndex 1 of 4 steps this gives 2, and the
                // onAction rules below may override it.
                int nextIndex = stepIndex+1 ;

                // Skipping closes the bottomsheet
                if (skipped) {
                    // Skipped answers, including the thank-you view's timed callback, close the
                    // sheet here without submitting anything.
                    dismissSafely();
                    return ;
                }

                // Executor for the action that was selected
                String actionExecuted = null ;
                String action = null;

                // Rules are scanned in order and a later match overwrites an earlier one, so when
                // several rules fit, the last one decides both the effect and the target.
                JSONArray onAction = steps.get(stepIndex).onAction;
                // Loop through the executions and pick the one for the action that was selected
                for (int k = 0; k<onAction.length(); k++) {
                    try {
                        JSONObject actionObj = onAction.getJSONObject(k) ;
                        String actionName = actionObj.getString("action") ;
                        String actionPerformed = actionObj.getString("effect") ;
                        // getString throws JSONException when a key is absent, so a rule without a
                        // platform key ends the scan at the catch below; choices made by earlier
                        // rules are kept.
                        String platformIdentifier = actionObj.getString("platform") ;
                        // SUBMIT applies whichever options were chosen
                        if (actionName.equals("SUBMIT")) {
                            // A SUBMIT rule applies to any answer. SKIP, TRACK_EVENT and
                            // IDENTIFY_USER need a target, REDIRECT also needs platform ANDROID,
                            // and END needs neither; a REDIRECT for another platform matches
                            // neither branch and is ignored.
                            if ( (actionPerformed.equals("SKIP") || actionPerformed.equals("TRACK_EVENT") || actionPerformed.equals("IDENTIFY_USER") || (actionPerformed.equals("REDIRECT") && platformIdentifier.equals("ANDROID"))) && actionObj.has("target")) {
                                actionExecuted = actionPerformed;
                                action = actionObj.getString("target");
                            } else if (actionPerformed.equals("END")) {
                                actionExecuted = actionPerformed;
                            }
                        }
                        else if (surveyOptions.contains(actionName)) {
                            if ( (actionPerformed.equals("SKIP") || actionPerformed.equals("TRACK_EVENT") || actionPerformed.equals("IDENTIFY_USER") || (actionPerformed.equals("REDIRECT") && platformIdentifier.equals("ANDROID"))) && actionObj.has("target")) {
                                actionExecuted = actionPerformed;
                                action = actionObj.getString("target");
                            } else if (actionPerformed.equals("END")) {
                                actionExecuted = actionPerformed;
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }

                }

                if (actionExecuted != null) {
                    switch (actionExecuted) {
                        case "SKIP":
                            // Jump to the step holding the target question
                            if (action != null) {
                                // Find the corresponding questionId and set the nextIndex to the step on which the question exists
                                for (SurveyQuestion step : steps) {
                                    // Every step is checked, so if several share the target
                                    // questionId the last one wins; with no match nextIndex stays
                                    // at stepIndex + 1.
                                    if (step.questionId.equals(action)) {
                                        nextIndex = steps.indexOf(step);
                                    }
                                }
                            }
                            break;
                        // Setting nextIndex to steps.size() also makes the answer below be
                        // submitted as the end of the study.
                        case "END":
                            // End: Don't show any more questions
                            nextIndex = steps.size();
                            break;
                        case "REDIRECT":
                            // The URL is opened below; no further questions
                            if (action != null) {
                                // Only a redirect with a target ends the study here, so the answer
                                // below is submitted with endStudy true before the URL opens.
                                nextIndex = steps.size();
                            }
                            break;
                        case "TRACK_EVENT":
                            // Track the specified event
                            if (action != null) {
                                try {
                                    // The target is itself a JSON string holding eventName and
                                    // optional properties; a malformed one is printed and the
                                    // answer is still submitted.
                                    JSONObject eventObj = new JSONObject(action);
                                    String eventName = eventObj.getString("eventName");
                                    JSONObject properties = new JSONObject();
                                    if (eventObj.has("properties")) {
                                        properties = eventObj.getJSONObject("properties");
                                    }
                                    Plotline.trackEventWithProperties(eventName, properties);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "IDENTIFY_USER":
                            // Identify the user with the specified details
                            if (action != null) {
                                try {
                                    // The whole target string is parsed as the user property
                                    // object.
                                    JSONObject properties = new JSONObject(action);
                                    Plotline.trackUserProperties(properties);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }

                if (!skipped) {
                    // True when no step follows; with 3 steps, answering index 2 gives nextIndex
                    // 3, which equals the size.
                    Boolean endStudy = nextIndex == steps.size() ;
                    JSONArray answer = new JSONArray() ;
                    // Selected option ids are copied in the order the question view reported them;
                    // the cast expects the list to hold strings.
                    for (String option: (List<String>) surveyOptions) {
                        answer.put(option) ;
                    }
                    // The answer is submitted before any redirect or view change, so a redirect
                    // still records it.
                    ApiCalls.submitStudyAnswer(studyId, steps.get(stepIndex).questionId, answer, endStudy);
                    if (endStudy) {
                        try {
                            JSONObject uniqueKeys = null ;
                            // Labels are attached only when the study is in the campaign registry,
                            // otherwise the completion event gets null keys; any failure in this
                            // block is printed and does not stop the flow.
                            if (Plotline.getInstance().getCampaignRegistry().campaignsById.get(studyId) != null) {
                                uniqueKeys = ((ModalCampaign) Plotline.getInstance().getCampaignRegistry().campaignsById.get(studyId)).labels;
                            }
                            // Track a study completed event here
                            JSONObject eventDetails = new JSONObject();
                            eventDetails.put("studyId", studyId) ;
                            PlotlineViewUtils.trackEvent("Plotline Study Completed", eventDetails, uniqueKeys) ;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Open the redirect target and stop here
                if (actionExecuted != null && actionExecuted.equals("REDIRECT") && action != null) {
                    // Dismissing first clears preview mode through the dismiss listener; if
                    // starting the activity throws, control falls through to the end-of-study
                    // handling below.
                    try {
                        dismissSafely();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(action));
                        getContext().startActivity(i);
                        return;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Uses >= because END and REDIRECT set nextIndex to exactly steps.size().
                if (nextIndex >= steps.size()) {
                    // Hey, you're done!
                    // End here, or show a thank you screen
                    if (showThankYou) {
                        // Remove old view before showing the thank you layout
                        mBottomSheetQuestionView.removeView(currentView.getView());
                        // Show thank you view with this
                        ThankYouView thankYouView = new ThankYouView(getContext(), steps.size() - 1, title, listener, hideDescription);
                        // The thank-you view gets the last step index and this same listener; its
                        // delayed skipped callback then closes the sheet through the skipped
                        // branch above.
                        TransitionManager.beginDelayedTransition(mBottomSheetQuestionView, new Fade(Fade.IN));
                        mBottomSheetQuestionView.addView(thankYouView);
                    } else {
                        // Without a thank-you screen the sheet closes at once.
                        dismissSafely();
                    }
                }
                else {
                    // Valid index
                    mBottomSheetQuestionView.removeView(currentView.getView());
                    // nextIndex is below steps.size() on this branch, so the step lookups here
                    // stay in range.
                    currentView = new QuestionContainer(getContext(), nextIndex, steps, listener, hideDescription);

                    // Back press and outside touch now follow the new step's disableDismiss flag,
                    // replacing the previous step's setting.
                    setCanceledOnTouchOutside(!steps.get(nextIndex).disableDismiss);
                    setCancelable(!steps.get(nextIndex).disableDismiss);

                    TransitionManager.beginDelayedTransition(mBottomSheetQuestionView, new Fade(Fade.IN));
                    // A step that produces no view closes the sheet instead of leaving it empty.
                    if (currentView.getView() != null) {
                        mBottomSheetQuestionView.addView(currentView.getView());
                        try {
                            // Scrolls back to the top so the new question is shown from its start.
                            mBottomSheetContentLayoutContainer.scrollTo(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dismissSafely();
                    }
                }
            }
        };

        // A missing or empty steps list closes the sheet before anything is drawn.
        if (steps == null || steps.size() == 0) {
            dismissSafely();
        }
        else {
            // Step 0 receives the listener built above, so every later step is created from inside
            // that callback.
            currentView = new QuestionContainer(getContext(), 0, steps, listener, hideDescription);

            if (currentView.getView() != null) {
                mBottomSheetQuestionView.addView(currentView.getView());
                setCanceledOnTouchOutside(!steps.get(0).disableDismiss);
                setCancelable(!steps.get(0).disableDismiss);

                // Expansion and the landscape width change are wrapped, so a failure only prints
                // and leaves the sheet shown.
                try {
                    // Expand the bottom sheet
                    getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                    // Runs only when the study landscape width is not -1 and the device is in landscape.
                    if (Plotline.getInstance().getStudyLandscapeWidth() != -1) {
                        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // The width is read as dp and converted to pixels.
                            int offset = (int) MediaUtils.dpToPixels(Plotline.getInstance().getStudyLandscapeWidth());
                            // Material 1.2.1 (the version Debian's aapt builds) has no BottomSheetBehavior.setMaxWidth: the sheet gets the width.
                            findViewById(com.google.android.material.R.id.design_bottom_sheet).getLayoutParams().width = offset;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // A first step that produces no view closes the sheet.
                dismissSafely();
            }
        }
    }

    /** Dismisses the sheet while ignoring window lifecycle errors. */
    public void dismissSafely() {
        // The only place in this class that calls dismiss; an exception from the window is printed
        // and swallowed.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Creates a configured survey sheet for the given study payload. */
    public static SurveyBottomSheet create(Context context, String studyId, List steps, Boolean showThankYou, String title, Boolean hideDescription) {

        SurveyBottomSheet bottomSheet = new SurveyBottomSheet(context);

        // configure must follow the constructor, since showCurrentStep looks up views inflated
        // there.
        bottomSheet.configure(studyId, steps, showThankYou, title, hideDescription);

        return bottomSheet;
    }

    /** Creates the themed sheet and inflates its content. */
    public SurveyBottomSheet(@NonNull Context context) {
        super(context, StyleIds.bottomSheetTheme);

        View bottomSheet = LayoutInflater.from(context).inflate(LayoutIds.surveyBottomSheet, null);
        setContentView(bottomSheet);

        // Leaves preview mode once the sheet is dismissed
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether from a skip, redirect, completion or cancel.
                Plotline.getInstance().setPreviewMode(false);
            }
        });
    }

    /** Collects the lottie values of all steps. */
    public static List collectLottieUrls(List<SurveyQuestion> stepsList) {
        List lottieUrlsList = new ArrayList<>() ;
        for (SurveyQuestion step : stepsList) {
            // Only steps whose content layout is LOTTIE contribute, in step order; steps without
            // content are passed over.
            if (step.content != null && Objects.equals(step.content.layoutType, "LOTTIE")) {
                lottieUrlsList.add(step.content.value) ;
            }
        }
        return lottieUrlsList ;
    }

    /** Collects preload-enabled web view models. */
    public static List collectWebViews(List<SurveyQuestion> stepsList) {
        List webViewsList = new ArrayList<>() ;
        for (SurveyQuestion step : stepsList) {
            // Adds the whole content object, not a URL, and only when its layout is WEBVIEW and
            // preloadWebview is set.
            if (step.content != null && Objects.equals(step.content.layoutType, "WEBVIEW") && step.content.preloadWebview) {
                webViewsList.add(step.content) ;
            }
        }
        return webViewsList ;
    }

    /** Collects question and option image urls. */
    public static List collectImageUrls(List<SurveyQuestion> stepsList) {
        List<String> imageUrlsList = new ArrayList<>() ;
        JSONObject iconObj = null ;
        try {
            for (SurveyQuestion step : stepsList) {
                // For each step the question image comes first, then that step's option icon URLs.
                if (step.imageUrl != null && !step.imageUrl.isEmpty()) {
                    imageUrlsList.add(step.imageUrl);
                }
                for (int i=0; i<step.options.length(); ++i) {
                    JSONObject step_i_option = step.options.getJSONObject(i) ;
                    // An icon key that is absent or JSON null adds nothing; an icon object without
                    // url throws and ends collection.
                    if (step_i_option.has("icon") && !step_i_option.isNull("icon")) {
                        iconObj = step_i_option.getJSONObject("icon") ;
                        imageUrlsList.add(iconObj.getString("url")) ;
                    }
                }
            }
            return imageUrlsList ;
        }
        catch (JSONException e) {
            // On a JSON error the URLs gathered up to that point are returned, so the list may be
            // partial.
            e.printStackTrace();
        }
        return imageUrlsList ;
    }

    /** Returns the valid font specs of the default title and description styles. */
    public static List collectDefaultFontSpecs() {
        List defaultFontSpecsList = new ArrayList<>();
        List<TextStyle> defaultTextStyles = Arrays.asList(
                StudyStyles.titleStyle,
                StudyStyles.descriptionStyle,
                StudyStyles.descriptionStyle,
                StudyStyles.descriptionStyle
        );
        for (TextStyle textStyle : defaultTextStyles) {
            // Null styles are skipped and specs that fail isValid are dropped, so the result may
            // be shorter than the style list.
            if (textStyle != null) {
                FontSpec fontSpec = new FontSpec(textStyle);
                if (fontSpec.isValid()) {
                    defaultFontSpecsList.add(fontSpec);
                }
            }
        }
        return defaultFontSpecsList ;
    }
}
