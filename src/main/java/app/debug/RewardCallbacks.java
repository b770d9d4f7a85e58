package app.debug;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one listener per reward id; registering again replaces the earlier entry. The listener is
 * held weakly, like its target, so the target must keep its listener.
 */
public class RewardCallbacks {
    public static RewardCallbacks shared = new RewardCallbacks();
    public Map<String, CallbackHolder> callbacks;

    public static RewardCallbacks getInstance() {
        return shared;
    }

    public static class CallbackHolder {
        public WeakReference<RewardListener> listener;
        /**
         * The target is held weakly, so registering does not keep it alive, nor does a listener
         * that captures it.
         */
        public WeakReference targetRef;

        public CallbackHolder(Object target, RewardListener listener) {
            this.targetRef = new WeakReference(target);
            this.listener = new WeakReference<>(listener);
        }

        public RewardListener getListener() { return listener.get(); }
        public WeakReference getTarget() { return targetRef; }
    }

    public RewardCallbacks() {
        callbacks = new HashMap<>();
    }

    public void dispatchReward(String rewardId) {
        if (rewardId == null) {
            return;
        }
        CallbackHolder holder = callbacks.get(rewardId);
        // A missing or collected target or listener drops the entry.
        if (holder == null || holder.getTarget().get() == null || holder.getListener() == null) {
            DebugLog.log("No callback registered or callback target has been garbage collected for rewardId " + rewardId);
            callbacks.remove(rewardId);
            return;
        }

        // The entry stays registered, so each later dispatch fires the listener again, always with
        // true.
        holder.getListener().onResult(true);
    }

    public void register(String rewardId, Object context, RewardListener listener) {
        callbacks.put(rewardId, new CallbackHolder(context, listener));
    }

    public interface RewardListener {
        void onResult(boolean earned);
    }
}
