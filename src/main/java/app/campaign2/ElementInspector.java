/*
 * Runs a polling loop for one screen. It searches for on-screen elements that anchor flows and
 * shows the campaigns that pass eligibility; while an overlay is showing, it instead checks that
 * the overlay's anchor is still in place and dismisses the overlay when it is not. When there is a
 * current activity, the constructor attaches a scroll listener to its decor view; onScrolled
 * records lastScrollTime, and inspect skips searching shortly after a scroll. Most rounds of
 * inspect end by calling scheduleInspect, which posts the next inspectNow on the main looper.
 * dismissedIds keeps elements already handled out of later searches until clearDismissed empties
 * it.
 */
package app.campaign2;

import app.campaign.CampaignTrigger;
import app.campaign.OverlayManager;
import app.campaign.Plotline;

import app.capture.FlowElement;
import app.capture.FlowManager;
import app.capture.ListCallback;
import app.capture.MediaUtils;

import app.debug.DebugLog;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.flow.Campaign;
import app.flow.ElementSelector;
import app.flow.FlowCampaign;
import app.flow.FlowStep;

import org.json.JSONArray;

/**
 * Polls one page, matches on-screen elements to flows and shows eligible campaigns. Each check
 * schedules the next one after getSearchIntervalMs.
 */
public class ElementInspector {
    /**
     * Screen name this inspector serves; inspect compares it with the current screen on every
     * round.
     */
    public String pageName;
    /**
     * Holds keys from FlowElement.toKey for elements already shown or handled; the flow search
     * skips these keys.
     */
    public HashSet<String> dismissedIds = new HashSet<>();

    public ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * When set, the next round removes the scroll listener and ends the loop.
     */
    public boolean listenerDetached = false;
    /**
     * Starts at 0, so the scroll check in the first round passes, since the elapsed time is the
     * whole clock value.
     */
    public long lastScrollTime = 0;


    public ElementInspector(String pageName) {
        this.pageName = pageName;

        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onScrolled();
            }
        };

        Activity activity = Plotline.getInstance().getCurrentActivity();

        if(activity != null) {
            try {
                // A failure here is printed and the inspector carries on without scroll tracking,
                // so lastScrollTime stays 0.
                activity.getWindow().getDecorView().getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void inspect(Context context) {

                    // inspect only if initialized
                    if (!Plotline.getInstance().getInitialized()) {
                        // Not ready yet, so polling continues and the search starts once
                        // initialization completes.
                        scheduleInspect(context);
                        return;
                    }

                    // With flows disabled, polling stops without rescheduling.
                    if (!Plotline.getInstance().getFlowsEnabled()) {
                        return;
                    }

                    final String screenName = Plotline.getInstance().getCurrentScreenName();
                    final Activity activity = Plotline.getInstance().getCurrentActivity();
                    List<Activity> lifecycleActivities = Plotline.getInstance().getLifecycleActivities();


                    DebugLog.log("Inspect Page: " + screenName);

                    if (screenName == null || activity == null || lifecycleActivities == null) {
                        // If any of these is missing, the loop ends without rescheduling.
                        return;
                    }

                    // A different screen ends this inspector's loop, and its scroll listener with it.
                    if (!screenName.equals(this.pageName)) {
                        activity.getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                        return;
                    }

                    if(Plotline.getInstance().getDisabled()) {
                        // While Plotline is disabled, the loop keeps polling but does no work.
                        scheduleInspect(context);
                        return;
                    }

                    if(listenerDetached) {
                        try {
                            activity.getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // No round is scheduled after this, so the detached inspector stops.
                        return;
                    }



                    app.flow.FlowManager flowManager = Plotline.getInstance().getFlowManager();
                    // Elements to look for in this round. The list stays empty when the search is
                    // skipped, either while an overlay is showing or right after a scroll.
                    final List<FlowElement> selectedElements = new ArrayList<>();

                    // Search only when nothing is showing and no scroll happened within
                    // getScrollIntervalMs. For example, with a 1000 ms interval and a scroll 400 ms
                    // ago, this round skips the search.
                    if(!Plotline.getInstance().isActive() && (System.currentTimeMillis() - this.lastScrollTime) >= Plotline.getInstance().getScrollIntervalMs()) {
                        DebugLog.log("Searching for Elements: " + screenName);

                        FlowStep currentStep = flowManager.getCurrentStep();

                        // A current step with no trigger events and no element anchor is passed
                        // straight to maybeShow instead of being searched for.
                        if(currentStep != null && currentStep.triggerEvents.size() == 0 && currentStep.clientElementId.isEmpty() && !ElementSelector.isValidSelector(currentStep.clientElementSelector)) {
                            Plotline.getInstance().getFlowManager().maybeShow(context, null, false );
                            scheduleInspect(context);
                            return;
                        }


                        if(currentStep != null) {
                            // A current step triggered by this screen and anchored to an element
                            // joins the search marked active. onFiltered then calls maybeShow for
                            // it instead of running eligibility.
                            if(currentStep.triggerEvents.contains(screenName) && (!currentStep.clientElementId.isEmpty() || ElementSelector.isValidSelector(currentStep.clientElementSelector))) {
                                FlowElement currentStepElement = new FlowElement(currentStep.stepId, screenName, currentStep.clientFragmentId, currentStep.clientElementId, currentStep.marginFilter, currentStep.clientElementSelector);
                                currentStepElement.setActive(true);
                                selectedElements.add(currentStepElement);
                            }
                        }



                        // filter elements by page name
                        Set<String> filtered = new HashSet<>();
                        if (flowManager.flowIdsByEvent.containsKey(screenName)) {
                            // flowIdsByEvent maps a screen name to the ids of the flows triggered
                            // on it.
                            filtered = flowManager.flowIdsByEvent.get(screenName);
                        }

                        if (filtered != null && filtered.size() > 0) {

                            for (String flowId : filtered) {
                                FlowCampaign flow = flowManager.flowsById.get(flowId);
                                if (flow != null) {
                                    // Only flows anchored by an element id or by a valid selector
                                    // are searched for.
                                    if(!flow.clientElementId.isEmpty() || ElementSelector.isValidSelector(flow.clientElementSelector)) {
                                        FlowElement element = new FlowElement(flow.campaignId, screenName, flow.clientFragmentId, flow.clientElementId, flow.marginFilter, flow.clientElementSelector);

                                        if (flow.repeatTrigger) {
                                            // Repeat-trigger elements are marked visible, which
                                            // keeps them out of dismissedIds in onFiltered so they
                                            // can trigger again.
                                            element.setVisible(true);
                                        }

                                        if (!dismissedIds.contains(element.toKey())) {
                                            selectedElements.add(element);
                                        }
                                    }
                                }
                            }
                        }

                    } else if(Plotline.getInstance().isActive()) {
                        // The step the overlay is currently showing.
                        FlowStep currentFlow = OverlayManager.getInstance().currentFlow;

                        // A showing step of a valid type that is not sticky, or that has a
                        // backdrop, must keep its anchor exactly at the overlay's targetRect.
                        // Other showing steps only need their anchor to stay visible.
                        if(currentFlow != null && FlowStep.VALID_STEP_TYPES.contains(currentFlow.stepType) && (!currentFlow.isSticky || currentFlow.showBackdrop)) {

                            FlowManager.getInstance().getElementProvider().findElement(Plotline.getInstance().getCurrentActivity(), currentFlow.clientFragmentId, currentFlow.clientElementId, currentFlow.clientElementSelector, finder -> {
                                try {

                                    RectF targetRect = OverlayManager.getInstance().targetRect;

                                    if(targetRect == null) {
                                        // Without a target rectangle there is nothing to compare,
                                        // so the step stays.
                                        return;
                                    }

                                    RectF rect = null;

                                    if(finder != null) {
                                        rect = finder.offsetBounds(currentFlow.layout.offsetX, currentFlow.layout.offsetY);
                                    }

                                    // RectF.equals compares all four edges, so a scroll that moves
                                    // the anchor's top from 100 to 80 counts as out of place. A
                                    // missing anchor counts as out of place too.
                                    if(rect == null || !rect.equals(targetRect)) {
                                        DebugLog.log("FlowStep out of place, dismissing");
                                        // onAction is skipped when the presenter is not showing.
                                        if(OverlayManager.getInstance().presenter.isShowing()) {
                                            OverlayManager.getInstance().presenter.onAction(currentFlow.stepId, null, null, null, null, true, true);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                            } else {
                            if (currentFlow != null && (!currentFlow.clientElementId.isEmpty() || ElementSelector.isValidSelector(currentFlow.clientElementSelector))) {

                                FlowManager.getInstance().getElementProvider().findElement(Plotline.getInstance().getCurrentActivity(), currentFlow.clientFragmentId, currentFlow.clientElementId, currentFlow.clientElementSelector, finder -> {
                                    try {

                                        RectF rect = null;

                                        if(finder != null) {
                                            rect = finder.offsetBounds(currentFlow.layout.offsetX, currentFlow.layout.offsetY);
                                        }

                                        // This branch checks only that the anchor is visible
                                        // within the activity, using the step's marginFilter, not
                                        // its exact position.
                                        if(rect == null || !MediaUtils.isRectVisible(CampaignTrigger.getActivityFromContext(context), rect, currentFlow.marginFilter)) {
                                            DebugLog.log("FlowStep out of place, dismissing");
                                            if(OverlayManager.getInstance().presenter.isShowing()) {
                                                OverlayManager.getInstance().presenter.onAction(currentFlow.stepId, null, null, null, null, true, true);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }
                    }

                    // While an overlay is showing, no new search or eligibility check runs; the
                    // loop waits for the next round.
                    if (Plotline.getInstance().isActive()) {
                        scheduleInspect(context);
                        return;
                    }


                    if (selectedElements.size() > 0) {
                        JSONArray array = new JSONArray();

                        for (FlowElement element : selectedElements) {
                            array.put(element.clientElementId  +"," + element.clientFragmentId);
                        }

                        DebugLog.log("Inspect Element:" + array.toString());
                    }

                    // Looks for the selected elements in the activity. The ones found arrive in
                    // onFiltered, which also schedules the next round.
                    FlowManager.getInstance().getElementProvider().findElements(activity, selectedElements, new ListCallback() {
                        @Override
                        public void onFiltered(List<FlowElement> filteredElements) {
                            List<Campaign> eligibleCampaigns = new ArrayList<>();

                            for (Map.Entry<String, FlowCampaign> mEntry : flowManager.flowsById.entrySet()) {
                                FlowCampaign flow = mEntry.getValue();
                                if (flow != null) {
                                    // PAGE flows with no trigger events need no element, so each
                                    // one with a journeyId is a candidate on every round, even
                                    // when no element was found.
                                    if (flow.flowType.equals("PAGE") && flow.triggerEvents.size() == 0) {
                                        if (flow.journeyId != null) {
                                            eligibleCampaigns.add(flow);
                                        }
                                    }
                                }
                            }

                            boolean hasActiveFlow = false;

                            for (FlowElement element : filteredElements) {

                                // An active element stands for the current step. Its key is
                                // recorded as dismissed, and the step is shown through maybeShow
                                // below.
                                if (element.isActive()) {
                                    hasActiveFlow = true;
                                    dismissedIds.add(element.toKey());
                                } else {
                                    FlowCampaign flow = Plotline.getInstance().getFlowManager().flowsById.get(element.flowId);
                                    if (flow != null) {
                                        eligibleCampaigns.add(flow);
                                    }
                                }
                            }

                            // A found current step takes precedence; the eligibility check runs
                            // only when none was found.
                            if(hasActiveFlow) {
                                Plotline.getInstance().getFlowManager().maybeShow(context, null, false );
                            } else if (eligibleCampaigns.size() > 0) {
                                // run the eligibility check with filtered campaigns
                                DebugLog.log("Eligibility check start with " + eligibleCampaigns.size() + " campaigns");

                                Campaign.checkEligibility(eligibleCampaigns, (trueMatches, falseMatches) -> {
                                    DebugLog.log("Found Eligible campaigns: " + trueMatches.size());
                                    if (trueMatches.size() == 0) {
                                        return;
                                    }

                                    try {
                                        List<String> ids = new ArrayList<>();

                                        for (Campaign ec : trueMatches) {
                                            // Only FLOW matches found in flowsById feed the
                                            // dismissal step below; every true match is still
                                            // passed to showCampaigns.
                                            if (ec.campaignType.equals("FLOW")) {
                                                FlowCampaign flow = Plotline.getInstance().getFlowManager().flowsById.get(ec.campaignId);
                                                if (flow != null) {
                                                    ids.add(flow.campaignId);
                                                }
                                            }
                                        }

                                        for (FlowElement el : filteredElements) {
                                            if (ids.contains(el.flowId)) {
                                                // Found elements of matched flows are recorded as
                                                // dismissed unless they are visible, so a one-time
                                                // trigger does not fire again in this inspector.
                                                if (!el.isVisible()) {
                                                    dismissedIds.add(el.toKey());
                                                }
                                            }
                                        }

                                        CampaignTrigger.showCampaigns(trueMatches, null, null, null, context, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }


                    // Scheduled once the element search has reported, without waiting for the
                    // eligibility callback above.
                    scheduleInspect(context);

                    if (filteredElements.size() > 0) {
                        JSONArray array = new JSONArray();

                        for (FlowElement element : filteredElements) {
                            array.put(element.clientElementId  +"," + element.clientFragmentId);
                        }

                        DebugLog.log("Elements Found:" + array.toString());
                    }


                }
            });
                }

    public void scheduleInspect(Context context) {
        final ElementInspector inspector = this;
        // Runs on the main thread after getSearchIntervalMs.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            inspector.inspectNow(context);
        }, Plotline.getInstance().getSearchIntervalMs());

    }

    public final void inspectNow(Context context) {
        inspect(context);
    }

    /**
     * Emptying the set lets elements handled earlier be selected again in the next search.
     */
    public void clearDismissed() {
        try {
            dismissedIds.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect on the next round, which detaches the listener and stops polling.
     */
    public void setListenerDetached(boolean detached) {
        listenerDetached = detached;
    }


    public void onScrolled() {

        // inspect reads this to hold off searching until getScrollIntervalMs has passed since this
        // time.
        this.lastScrollTime = System.currentTimeMillis();
        DebugLog.log("Scrolled");

    }
}
