/*
 * Stacks every child view of the element in one FrameLayout and shows exactly one of them: the
 * first before the reveal and the last after it. When a reward id is known, create registers a
 * listener that reveals the frame on the main thread.
 */
package app.capture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.campaign.OverlayManager;
import app.debug.RewardCallbacks;
import app.flow.ElementLayout;
import app.flow.FlowStep;

/**
 * A REWARD element: its first child is shown until the reward is revealed, its second after
 * (the reveal comes from rewardSettings.revealed, or later from a REWARD action for the reward id).
 */
public class SwitchableFrame extends FrameLayout {
    public final List<View> states = new ArrayList<>();
    /** Kept here, as RewardCallbacks holds it weakly. */
    public RewardCallbacks.RewardListener rewardListener;

    public SwitchableFrame(Context context) {
        super(context);
    }

    /** Null when the element has no children, so the caller renders it as a Lottie instead. */
    public static View create(Context context, ElementLayout layout, FlowStep step, OverlayManager.ActionListener listener) {
        if (layout.layouts.isEmpty()) return null;
        SwitchableFrame frame = new SwitchableFrame(context);
        for (ElementLayout child : layout.layouts) {
            View view = ViewFactory.buildView(context, child, step, listener, true, true);
            // If any one child cannot be built, the whole element becomes null, so a partly built
            // frame is never returned.
            if (view == null) return null;
            frame.states.add(view);
            frame.addView(view);
        }
        frame.setRevealed(layout.rewardSettings.revealed);
        // The element's own reward id is used unless it is empty, in which case the step's id is
        // used. A null result skips the registration.
        String rewardId = layout.rewardSettings.userRewardId.isEmpty() ? step.userRewardId : layout.rewardSettings.userRewardId;
        if (rewardId != null) {
            RewardCallbacks.getInstance().register(rewardId, frame, frame.rewardListener = earned -> {
                if (earned) new Handler(Looper.getMainLooper()).post(() -> frame.setRevealed(true));
            });
        }
        return frame;
    }

    public void setRevealed(boolean revealed) {
        // Example: with three children, revealed shows index 2 and hides indexes 0 and 1, while
        // not revealed shows index 0. With a single child, that child shows either way.
        int shown = revealed ? states.size() - 1 : 0;
        for (int i = 0; i < states.size(); i++) {
            states.get(i).setVisibility(i == shown ? View.VISIBLE : View.GONE);
        }
    }
}
