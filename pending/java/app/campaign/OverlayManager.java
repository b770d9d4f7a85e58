// Compile placeholder (pending/README.md) for app.campaign.OverlayManager, the overlay presenter,
// which a later issue brings into the build: only the members the core calls; nothing is shown.
package app.campaign;

import android.app.Activity;

import app.flow.FlowStep;
import app.plotline.ui.TimedPopupWindow;

public class OverlayManager {
    public static OverlayManager instance = null;
    public OverlayManager.Presenter presenter = null;
    public FlowStep currentFlow = null;
    public android.graphics.RectF targetRect = null;
    public TimedPopupWindow loadingDialog = null;

    public static OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    public static void startFlow(Activity activity, FlowStep step, OverlayManager.FlowCallbacks callbacks) {
    }

    public static void registerFocusListener(Activity activity) {
    }

    public static void enableFocusListenerIfFlag(String flagName) {
    }

    public static String getCurrentFlowId() {
        FlowStep currentFlow = OverlayManager.getInstance().currentFlow;
        return currentFlow != null && currentFlow.stepId != null ? currentFlow.stepId : "";
    }

    public void setLoadingDialog(TimedPopupWindow loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void dismissLoadingDialog() {
        loadingDialog = null;
    }

    public interface ActionListener {
        void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end);
    }

    public interface FlowCallbacks {
        public void onEnd(String id);
        public void onComplete(String id);
        public void onSkip(String id, String url);
    }

    public interface Presenter {
        public void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end);
        public boolean isShowing();
        public void show2();
        public void dismiss();
    }

    public interface StringCallback {
        void onValue(String value);
    }
}
