/*
 * Receives the presenter built for a step, stores it as the shared active presenter and posts
 * ShowOverlayTask to the main thread. A null presenter, or Plotline being disabled, only turns
 * preview mode off. When the step has a positive dismissAfter, a DelayedTask later sends the
 * presenter a dismiss-and-end action with no action name.
 */
package app.campaign;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.capture.AudioPlayer;
import app.capture.Haptics;
import app.campaign2.AsyncTaskRunner;
import app.campaign2.DelayedTask;
import app.flow.FlowStep;

public class OverlayShowCallback implements OverlayManager.PresenterFactory {
    @Override
    public void onPresenterReady(@Nullable final OverlayManager.Presenter createdPresenter, AudioPlayer audioPlayer, Haptics haptics) {
        // Runs first on every path, so the loading dialog closes even when nothing will be shown.
        OverlayManager.getInstance().dismissLoadingDialog();
        if (createdPresenter == null || Plotline.getInstance().getDisabled()) {
            Plotline.getInstance().setPreviewMode(false);
            return;
        }

        final OverlayManager overlayManager = OverlayManager.getInstance();
        overlayManager.presenter = createdPresenter;

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new ShowOverlayTask(this, audioPlayer, haptics));

        if (step.dismissAfter > 0) {
            overlayManager.countdownTimer = new DelayedTask(() -> {
                // Reads the shared presenter when the timer fires, so a presenter cleared after a
                // failed show stops the auto-dismiss.
                if (OverlayManager.getInstance().presenter == null)
                    return;
                OverlayManager.getInstance().presenter.onAction(step.stepId, null, null, null, null, true, true);
            }, step.dismissAfter);

            AsyncTaskRunner.executeOnPool(OverlayManager.getInstance().countdownTimer);
        }
    }
    public final OverlayManager.FlowCallbacks flowCallbacks;
    public final FlowStep step;

    public OverlayShowCallback(OverlayManager.FlowCallbacks callbacks, FlowStep flowStep) {
        flowCallbacks = callbacks;
        step = flowStep;
    }

}
