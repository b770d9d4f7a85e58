/*
 * Runs on the main thread to show the shared active presenter. It reports onEnd and starts audio
 * and haptics only when flow callbacks were given. Any exception, including a null presenter,
 * turns preview mode off and clears the presenter.
 */
package app.campaign;

import app.capture.AudioPlayer;
import app.capture.Haptics;

public class ShowOverlayTask implements Runnable {
    @Override
    public void run() {
        try {
            OverlayManager.getInstance().presenter.show();

            if (owner.flowCallbacks != null) {
                owner.flowCallbacks.onEnd(owner.step.stepId);

                audioPlayer.start();
                haptics.vibrate();
            }
        } catch(Exception ex) {
            ex.printStackTrace();

            Plotline.getInstance().setPreviewMode(false);
            OverlayManager.getInstance().presenter = null;
        }
    }
    public final OverlayShowCallback owner;
    public final AudioPlayer audioPlayer;
    public final Haptics haptics;

    public ShowOverlayTask(OverlayShowCallback ownerCallback, AudioPlayer audio, Haptics haptic) {
        owner = ownerCallback;
        audioPlayer = audio;
        haptics = haptic;
    }

}
