package app.debug;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one listener per reward id; registering again replaces the earlier entry.
 */
public class RewardCallbacks {
    public static RewardCallbacks shared = new RewardCallbacks();
    public Map<String, CallbackHolder> callbacks;

    public static RewardCallbacks getInstance() {
        return shared;
    }

    public static class CallbackHolder {
        public RewardListener listener;
        /**
         * The target is held weakly, so registering does not keep it alive, but the listener is
         * held strongly.
         */
        public WeakReference targetRef;

        public CallbackHolder(Object target, RewardListener listener) {
            this.targetRef = new WeakReference(target);
            this.listener = listener;
        }

        public RewardListener getListener() { return listener; }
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
        // A missing or collected target drops the entry.
        if (holder == null || holder.getTarget().get() == null) {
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
