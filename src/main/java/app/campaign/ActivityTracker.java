/*
 * Tracks the foreground activity through Application lifecycle callbacks and ties overlay and SDK
 * state to it. On resume it records the activity and updates the current screen name. It also
 * registers a focus listener and, while push permission is not granted, hooks the back button so
 * that a back press first hides the shown message. On pause it hides the message unless the active
 * flow's dismissAfter is -1, removes that back hook and detaches the screen session listener.
 * Start and stop counts drive background detection, which ends the session 200 ms after the last
 * activity stops, and weakly held resume and pause listeners run after each of those events.
 */
package app.campaign;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.debug.DebugLog;
import app.flow.FlowStep;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set on each resume and not cleared by pause or destroy here, so it can name an activity that
     * is no longer in front.
     */
    public Activity currentActivity;

    /**
     * Held weakly, so a runnable no longer referenced elsewhere is skipped when the loop reaches
     * it; its cleared entry stays in the list until removed.
     */
    public List<WeakReference<Runnable>> resumeListeners = new ArrayList<>();
    public List<WeakReference<Runnable>> pauseListeners = new ArrayList<>();

    /**
     * Number of activities between onStart and onStop; reaching 0 means none is visible and starts
     * the background delay.
     */
    public int startedCount = 0;
    /**
     * Starts true so the process counts as backgrounded until the first activity starts.
     */
    public boolean inBackground = true;

    /**
     * The pending markInBackground call, kept so that a start within the delay can cancel it.
     */
    public Runnable backgroundCheckTask = null;
    public final Handler backgroundHandler = new Handler(Looper.getMainLooper());
    public OnBackPressedCallback backCallback;

    /**
     * Does nothing unless a presenter exists and is showing; otherwise it sends the presenter an
     * action for the current flow id with the fixed flags true and false.
     */
    public static void hideCurrentMessage() {

        if (OverlayManager.getInstance().presenter != null && OverlayManager.getInstance().presenter.isShowing()) {
            OverlayManager.getInstance().presenter.onAction(OverlayManager.getCurrentFlowId(), null, null, null, null, true, false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    public void handleResume(final Activity activity) {
        currentActivity = activity;

        // Native apps use the activity class name as the screen; other platform types keep the
        // name already set, re-applied only when it is non-empty.
        if (Plotline.getInstance().getPlatformType().equals("NATIVE")) {
            Plotline.setCurrentScreen(activity.getLocalClassName());
        } else {
            if (!Plotline.getInstance().getCurrentScreenName().isEmpty()) {
                Plotline.setCurrentScreen(Plotline.getInstance().getCurrentScreenName());
            }
        }

        OverlayManager.registerFocusListener(activity);

        DebugLog.log("Activity onResume:" + activity.getLocalClassName());

        // The back hook is installed only while push permission is missing; each install replaces
        // the backCallback field, which onActivityPaused removes.
        if (activity instanceof FragmentActivity && !Plotline.getInstance().getPushPermissionGranted()) {
            final FragmentActivity fragmentActivity = (FragmentActivity) activity;
            fragmentActivity.getOnBackPressedDispatcher().addCallback(backCallback = new OnBackPressedCallback(true) {
                public final void reenable() {
                    try {
                        setEnabled(true);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void handleOnBackPressed() {
                    hideCurrentMessage();
                    // Disabling before calling onBackPressed lets the dispatcher skip this
                    // callback and run the next handler, such as finishing the activity, instead
                    // of calling back in here.
                    setEnabled(false);
                    fragmentActivity.onBackPressed();

                    // Re-enabled 200 ms later so that a later back press on a surviving activity
                    // is caught again; new Handler() binds to the calling thread's looper.
                    new Handler().postDelayed(this::reenable, 200);
                }
            });
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FlowStep activeFlow = OverlayManager.getInstance().currentFlow;
        // Messages are hidden on pause unless an active flow has dismissAfter equal to -1, which
        // keeps it across the pause.
        if (activeFlow == null || !activeFlow.dismissAfter.equals(-1))
            hideCurrentMessage();
        if (backCallback != null)
            backCallback.remove();

        if (Plotline.getInstance().getScreenSession() != null)
            Plotline.getInstance().getScreenSession().setListenerDetached(true);

        // One try wraps the whole loop, so an exception from one listener stops the listeners
        // after it.
        try {
            for (WeakReference<Runnable> r : pauseListeners) {
                Runnable run = r.get();
                if (run != null) {
                    run.run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume handling runs before the listeners, so they see the new current activity and
        // screen name.
        handleResume(activity);

        try {
            for (WeakReference<Runnable> r : resumeListeners) {
                Runnable run = r.get();
                if (run != null) {
                    run.run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void addResumeListener(WeakReference<Runnable> runnable) {
        try {
            resumeListeners.add(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeResumeListener(WeakReference<Runnable> runnable) {
        try {
            resumeListeners.remove(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPauseListener(WeakReference<Runnable> runnable) {
        try {
            pauseListeners.add(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removePauseListener(WeakReference<Runnable> runnable) {
        try {
            pauseListeners.remove(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public List<Fragment> getActiveFragments() {
        List<Fragment> list = new ArrayList<>();
        // Returns a fresh list, empty when there is no current activity or it is not a
        // FragmentActivity.
        if (currentActivity != null && currentActivity instanceof FragmentActivity) {
            list.addAll(((FragmentActivity) currentActivity).getSupportFragmentManager().getFragments());
        }
        return list;
    }

    public final void endSession() {
        try {
            // Resets the session count and flushes queued events; any exception is swallowed so
            // the lifecycle callback cannot fail here.
            Plotline.getInstance().resetSessionCount();

            if (Plotline.getInstance().getEventTracker() != null) {
                Plotline.getInstance().getEventTracker().flushEventsAsync();
            }
        } catch (Exception e) {
        }
    }

    public final void markInBackground() {
        try {
            inBackground = true;
            endSession();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        try {
            // Any start cancels a pending background check. For example, a rotation stops the
            // activity (count 1 to 0, check posted) and restarts it (0 to 1) within 200 ms, so the
            // session is not ended.
            startedCount++;
            if (inBackground) {
                inBackground = false;
            }

            if (backgroundCheckTask != null) {
                backgroundHandler.removeCallbacks(backgroundCheckTask);
                backgroundCheckTask = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        try {
            startedCount--;
            // Only the stop that brings the count to 0 schedules the check, which runs 200 ms
            // later on the main looper.
            if (startedCount == 0) {
                //Mark in background
                backgroundCheckTask = () -> markInBackground();
                backgroundHandler.postDelayed(backgroundCheckTask, 200);
            }
        } catch (Exception e) {
        }
    }
}
