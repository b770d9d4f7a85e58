/*
 * Holds the loaded flow campaigns, indexed by id and by trigger event, and plays one flow's steps
 * in order. loadSteps fills steps for a flow id and variant. maybeShow decides from events, a
 * force flag or a found screen element whether the step at currentIndex should appear, and
 * showCurrentStep hands that step to OverlayManager. The overlay callbacks then move the shared
 * steps and currentIndex: onEnd advances and reports the show, onSkip jumps to a named step, and
 * onComplete resets. loadFlows and removeFlow keep flowsById and flowIdsByEvent in line with each
 * other, and clearFlows empties both.
 */
package app.flow;

import app.campaign.CampaignTrigger;
import app.campaign.OverlayManager;
import app.campaign.Plotline;
import app.campaign2.DecisionScheduler;
import network.ApiCalls;
import app.debug.DebugLog;
import app.capture.ViewInfoCallback;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FlowManager {
    public Map<String, FlowCampaign> flowsById = new ConcurrentHashMap<>();
    /**
     * Maps each trigger event name to the ids of flows that list it; filled by loadFlows.
     */
    public Map<String, Set<String>> flowIdsByEvent = new HashMap<>();
    /**
     * Steps of the flow now playing; currentIndex points at the next one to show and equals
     * steps.size() once every step has ended.
     */
    public ArrayList<FlowStep> steps = new ArrayList<>();
    public Integer currentIndex = 0;
    /**
     * Id and variant of the flow whose steps are loaded, sent with each tracked show event.
     */
    public String flowId = "";
    public String variant = "";
    // The journey flow whose dismissEvents hide it; "" (never null: flowsById cannot look up null).
    public String currentFlowId = "";

    public void setCurrentFlowId(String currentFlowId) {
        this.currentFlowId = currentFlowId;
    }

    public FlowCampaign getFlow(String id) {
        return flowsById.get(id);
    }

    /**
     * Only the steps and index are cleared; flowId and variant keep their values until loadSteps
     * overwrites them.
     */
    public void reset() {
        steps.clear();
        currentIndex = 0;
    }

    public boolean isFirstStep(String stepId) {
        if (steps == null || steps.isEmpty()) {
            return false;
        }
        return steps.get(0).stepId.equals(stepId);
    }

    /**
     * Returns null both when no steps are loaded and when currentIndex has moved past the last
     * step, e.g. 3 steps with index 3.
     */
    public FlowStep getCurrentStep() {
        if (steps != null && currentIndex != null) {
            if (steps.size() > currentIndex) {
                return steps.get(currentIndex);
            }
        }
        return null;
    }
    /**
     * Returns the step being left, not the new current one; past the end it returns null and
     * leaves the index alone.
     */
    public FlowStep advance() {
        FlowStep currentStep = getCurrentStep();
        if (currentStep == null) {
            return null;
        }
        currentIndex = currentIndex + 1;
        return currentStep;
    }

    public void showCurrentStep(Activity activity) {
        final FlowStep currentStep = getCurrentStep();
        if (currentStep == null) {
            return;
        }
        DebugLog.log("Showing Flow Step " + currentStep.stepId);
        OverlayManager.startFlow(activity, currentStep, new OverlayManager.FlowCallbacks() {
            @Override
            public void onComplete(String stepId) {
                reset();
            }

            @Override
            public void onSkip(String fromStepId, String toStepId) {
                // Jumps to the first step whose id equals toStepId; if no step has that id the
                // index stays where it is.
                for(int j=0;j<steps.size();j++) {
                    if(steps.get(j).stepId.equals(toStepId)){
                        currentIndex = j;
                        return;
                    }
                }
            }

            @Override
            public void onEnd(String stepId) {
                // Ending step 0 increments the session count.
                if (isFirstStep(stepId)) {
                    Plotline.getInstance().incrementSessionCount();
                }
                advance();
                DebugLog.log("Shown Flow Step " + stepId);
                // The flag is true when the step just ended was the last: with 2 steps, ending
                // index 1 moves currentIndex to 2, which equals the size.
                ApiCalls.trackFlowEvent(flowId, stepId, variant, "show", "", steps.size() == currentIndex, null, null, null);
            }
        });

    }

    /**
     * Takes the flow's id out of the event index for each of its trigger events; the flowsById
     * entry itself is dropped only when the flow has no trigger events.
     */
    public void removeFlow(String flowId) {
        if (flowId != null && flowsById.containsKey(flowId)) {
            FlowCampaign flow = flowsById.get(flowId);
            if (flow != null && flow.triggerEvents != null) {
                for (String event : (List<String>) flow.triggerEvents) {
                    if (flowIdsByEvent.containsKey(event) && flowIdsByEvent.get(event).contains(flow.campaignId)) {
                        flowIdsByEvent.get(event).remove(flow.campaignId);
                    }
                }
                if (flow.triggerEvents.size() == 0) {
                    flowsById.remove(flowId);
                }
            }
        }
    }

    /**
     * Does nothing without a current activity or while Plotline reports active.
     */
    public void maybeShow(final Context context, Set events, boolean forcePop) {
        final Activity activity = CampaignTrigger.getCurrentActivity(context);
        if (activity == null || Plotline.getInstance().isActive()) {
            return;
        }
        // A step with no triggers is shown only through the next branch, when events is null and
        // it has no target element; otherwise this method leaves it.
        FlowStep step = getCurrentStep();
        // A step without triggers or target element is shown right away
        if (step != null && step.triggerEvents.size() == 0 && step.clientElementId.isEmpty() && !ElementSelector.isValidSelector(step.clientElementSelector) && events == null) {
            showCurrentStep(activity);
            return;
        }

        // With triggers there are three cases: forcePop shows at once; given events show a step
        // without a target element when at least one trigger is among them; with no events, a step
        // with a target shows only if the current screen name is one of its triggers and the
        // element is found.
        if (step != null && step.triggerEvents.size() != 0) {
            if (forcePop) {
                showCurrentStep(activity);
            } else if (events != null) {
                if (step.clientElementId.isEmpty() && !ElementSelector.isValidSelector(step.clientElementSelector)) {
                    // E.g. triggers {a, b} and events {b, c} leave {b}, so the step shows.
                    Set intersection = new HashSet<>(step.triggerEvents);
                    intersection.retainAll(events);
                    if (!intersection.isEmpty()) {
                        showCurrentStep(activity);
                    }
                }
            } else if (events == null && (!step.clientElementId.isEmpty() || ElementSelector.isValidSelector(step.clientElementSelector))) {
                if (step.triggerEvents.contains(Plotline.getInstance().getCurrentScreenName())) {
                    app.capture.FlowManager.getInstance().getElementProvider().findElement(activity, step.clientFragmentId, step.clientElementId, step.clientElementSelector, new ViewInfoCallback() {
                        @Override
                        public void onBounds(BoundsAdjuster bounds) {
                            // Nothing is shown when the element lookup reports no bounds.
                            if (bounds != null) {
                                showCurrentStep(activity);
                            }
                        }
                    });
                }
            }
        }
    }

    public void loadSteps(String flowId, String variant, JSONArray stepsArray) {
        // Keeps an unfinished run of the same flow: with 3 steps at index 1 and the same flowId
        // nothing is reloaded, while a different flowId or a fully played list replaces the steps.
        // Nothing loads while Plotline is active.
        if (!Plotline.getInstance().isActive() && (steps.size() <= currentIndex || !this.flowId.equals(flowId))) {
            reset();
            this.flowId = flowId;
            this.variant = variant;
            for (int i = 0; i < stepsArray.length(); i++) {
                try {
                    FlowStep step = new FlowStep(stepsArray.getJSONObject(i));
                    // Steps that fail to parse or have an invalid layout are dropped, so indexes
                    // refer to the kept steps only.
                    if (step.valid) {
                        this.steps.add(step);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A flow needs an id, triggers, filters and a type, plus an element id or a valid selector; an
     * empty id is rejected. A repeated id overwrites the map entry, while event sets only gain
     * ids until clearFlows.
     */
    public void loadFlows(JSONArray flowsArray) {
        for (int i = 0; i < flowsArray.length(); i++) {
            try {
                FlowCampaign flow = new FlowCampaign(flowsArray.getJSONObject(i));
                if (flow.campaignId != null && flow.triggerEvents != null && flow.userFilters != null && flow.flowType != null) {
                    if ((flow.clientElementId != null || ElementSelector.isValidSelector(flow.clientElementSelector)) && !flow.campaignId.equals("")) {
                        this.flowsById.put(flow.campaignId, flow);
                        for (String event : (List<String>) flow.triggerEvents) {
                            if (!flowIdsByEvent.containsKey(event))
                                flowIdsByEvent.put(event, new HashSet<String>());
                            flowIdsByEvent.get(event).add(flow.campaignId);
                        }
                        // Decision flows are also handed to DecisionScheduler each time they are
                        // loaded.
                        if(flow.flowType.equals("DECISION")){
                            DecisionScheduler.handleDecisionFlow(flow);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both flowsById and flowIdsByEvent are cleared.
     */
    public void clearFlows() {
        if (flowsById != null && flowsById.size() > 0) {
            this.flowsById.clear();
        }
        this.flowIdsByEvent.clear();
    }
}
