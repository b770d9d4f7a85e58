/*
 * Holds flows of type DECISION and rechecks their eligibility on a fixed-rate background timer,
 * reporting each decision through ApiCalls.trackFlowEvent. The constructor starts the timer. The
 * flows list is shared by the timer thread and by callers of addFlow and removeFlow, and lock
 * guards copying, adding and removing. A flow leaves the list once it is decided yes. It also
 * leaves when decided no, if its FlowCampaign is found and is not marked shouldSendOnlyTrue. Other
 * flows stay in the list and are checked again on the next period.
 */
package app.campaign2;

import app.campaign.Plotline;
import app.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.flow.Campaign;
import app.flow.FlowCampaign;

import network.ApiCalls;

public class DecisionScheduler {
    /**
     * Period of the check, in seconds.
     */
    public final int intervalTime;
    public final ScheduledExecutorService scheduler;
    public final ReentrantLock lock = new ReentrantLock();
    public List<Campaign> flows = new ArrayList<>();

    public DecisionScheduler(int intervalTime) {
        this.intervalTime = intervalTime;
        // A single thread runs every scheduled check.
        this.scheduler = Executors.newScheduledThreadPool(1);

        DebugLog.log("DecisionTask initialized with intervalTime:" + intervalTime);
        schedulePeriodicTask();
    }

    /**
     * Adds the flow to Plotline's decision scheduler, not to this instance. Only DECISION flows
     * are added.
     */
    public static void handleDecisionFlow(FlowCampaign flow) {
        // When Plotline has no scheduler, the flow is dropped.
        if(Plotline.getInstance().getDecisionScheduler() != null) {
            if(flow.flowType != null && flow.flowType.equals("DECISION")) {
                Plotline.getInstance().getDecisionScheduler().addFlow(flow);
            }
        }
    }

    /**
     * Ends the periodic checks of Plotline's scheduler; exceptions from shutdown are printed.
     */
    public static void stop() {
        if(Plotline.getInstance().getDecisionScheduler() != null) {
            try {
                Plotline.getInstance().getDecisionScheduler().shutdownScheduler();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void processFlows() {
        lock.lock();
        List<Campaign> toAdd;

        try {
            // Copy under the lock so that checkEligibility and its callback run without holding it.
            // The callback calls removeFlow, which takes the lock again.
            toAdd = new ArrayList<>(flows);
        } finally {
            lock.unlock();
        }

        Campaign.checkEligibility(toAdd, this::notifyDecisions);
    }

    public final void notifyDecisions(List<Campaign> trueMatches, List<Campaign> falseMatches) {
        for (Campaign decision : trueMatches) {
            removeFlow(decision);

            // A true match that is missing from flowsById is still removed, but no event is
            // tracked for it.
            FlowCampaign flow = Plotline.getInstance().getFlowManager().flowsById.get(decision.campaignId);
            if (flow != null) {
                ApiCalls.trackFlowEvent(decision.campaignId, null, flow.journeyId, "decision", "yes", false, null, null, null);

            }

        }

        for (Campaign decision : falseMatches) {
            FlowCampaign flow = Plotline.getInstance().getFlowManager().flowsById.get(decision.campaignId);
            // A flow marked shouldSendOnlyTrue stays in the list with no "no" event sent, so it is
            // rechecked on the next period.
            if(flow != null && !flow.shouldSendOnlyTrue) {
                removeFlow(decision);

                ApiCalls.trackFlowEvent(decision.campaignId, null, flow.journeyId, "decision", "no", false, null, null, null);            }

        }
    }

    public void removeFlow(Campaign f) {
        lock.lock();
        DebugLog.log("Removing Decision Flow: " + f.campaignId);
        try {
            // Removes the first flow with a matching campaignId. The break stops iteration right
            // after the list is modified, which the for-each loop needs to avoid
            // ConcurrentModificationException.
            for(Campaign flow: flows) {
                if(flow.campaignId.equals(f.campaignId)) {
                    flows.remove(flow);
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void addFlow(FlowCampaign f) {
        lock.lock();

        boolean alreadyExists = false;

        // A flow whose campaignId is already held is ignored, so the same decision is not checked
        // twice per period.
        for(Campaign flow: flows) {
            if(flow.campaignId.equals(f.campaignId)) {
                alreadyExists = true;
                break;
            }
        }

        try {
            if(f.flowType.equals("DECISION") && !alreadyExists) {
                DebugLog.log("Adding Decision Flow: " + f.campaignId);
                flows.add(f);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void schedulePeriodicTask() {
        // The first run comes one interval after construction, then one every interval; with 30,
        // checks run at 30 s, 60 s and so on.
        scheduler.scheduleAtFixedRate(this::runScheduledCheck, intervalTime, intervalTime, TimeUnit.SECONDS);
    }

    public final void shutdownScheduler() {
        scheduler.shutdown();
    }

    public final void runScheduledCheck() {
        // Catching here keeps the fixed-rate schedule alive, because an exception escaping a
        // periodic task stops its later runs.
        try {
            DebugLog.log("Scheduled Decision Flows: " + flows.size());

            // Nothing to decide, so eligibility is not requested.
            if(flows.isEmpty()) {
                return;
            }

            processFlows();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
