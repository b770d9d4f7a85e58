/*
 * Parses one flow step from JSON into public fields that the overlay and trigger logic read. Keys
 * read with get* are required: a missing or mistyped one throws, the catch sets valid to false and
 * the fields after it keep their defaults. Keys checked with has or read with opt* are optional
 * and keep the defaults set here when absent. FlowManager.loadSteps keeps only steps whose valid
 * is true.
 */
package app.flow;

import app.debug.PlotlineViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowStep {
    /**
     * Becomes true only when parsing reaches the end of the JSON constructor; the no-argument
     * constructor leaves it false.
     */
    public Boolean valid = false;
    public String stepId = "";
    /**
     * Event names that can show this step; maybeShow also matches it against the current screen
     * name.
     */
    public List triggerEvents;
    public String stepType = "";
    /**
     * Empty means no target element by id; the JSON text "null" is also stored as empty.
     */
    public String clientElementId = "";
    public String clientFragmentId = "";
    public Integer delay = 0;
    public Integer dismissAfter = 0;
    public Boolean showBackdrop = false;
    public String backdropColor = "#000000";
    public Boolean shouldDisableHighlightedButton = false;
    public Boolean showCloseButton = false;
    public String closeButtonColor = "#000000";
    public Integer closeButtonSize = 0;
    public Integer closeButtonPadding = 8;
    public String position= "TOP";
    public String transitionIn = "";
    public String transitionOut = "";
    public Integer arrowWidth = 0;
    public Integer arrowHeight = 0;
    public ElementLayout layout;
    public Boolean showAnimation = false;
    public Boolean isSticky = false;
    public Integer spotlightRadius = 3;
    public Integer spotlightPadding = 0;
    public JSONArray marginFilter;
    public String audioUrl = "";
    public Boolean audioRepeat = false;
    public HapticSettings hapticSettings;
    /**
     * Stays null when the key is absent, since optString is given null as its fallback.
     */
    public String userRewardId = null;
    public Boolean visible = true;
    public Long ttl = 86400000L;
    public List seenEvents;
    public Map properties;
    public Boolean isClaimsPageStep = false;
    public ActionSpec dismissAction;
    /**
     * Stays null unless the JSON holds a non-null clientElementSelector object.
     */
    public ElementSelector clientElementSelector;

    public static final List VALID_STEP_TYPES = Arrays.asList("TOOLTIP", "COACHMARK", "BADGE", "SPOTLIGHT", "BANNER");

    /**
     * Builds an empty, invalid step whose collections and nested settings are all non-null.
     */
    public FlowStep() {
        seenEvents = new ArrayList<>();
        properties = new HashMap<>();
        triggerEvents = new ArrayList<>();
        layout = new ElementLayout();
        hapticSettings = new HapticSettings();
        dismissAction = new ActionSpec();
    }

    public FlowStep(JSONObject stepObject) {
        // Defaults are set before parsing so a step that fails part way still has non-null
        // collections.
        seenEvents = new ArrayList<>();
        properties = new HashMap<>();
        triggerEvents = new ArrayList<>();
        layout = new ElementLayout();
        hapticSettings = new HapticSettings();
        dismissAction = new ActionSpec();
        try {
            stepId = stepObject.getString("stepId");
            stepType = stepObject.getString("stepType");
            triggerEvents = PlotlineViewUtils.jsonArrayToStringList(stepObject.getJSONArray("triggerEvents"));
            clientElementId = stepObject.getString("clientElementId");
            if (clientElementId.equals("null")) {
                clientElementId = "";
            }
            if (stepObject.has("clientFragmentId")) {
                clientFragmentId = stepObject.getString("clientFragmentId");
            }
            userRewardId = stepObject.optString("userRewardId", null);
            delay = stepObject.getInt("delay");
            dismissAfter = stepObject.getInt("dismissAfter");
            showBackdrop = stepObject.getBoolean("showBackdrop");
            backdropColor = stepObject.getString("backdropColor");
            showCloseButton = stepObject.getBoolean("showCloseButton");
            closeButtonColor = stepObject.getString("closeButtonColor");
            // An absent closeButtonSize gives 0 instead of failing the step.
            closeButtonSize = stepObject.optInt("closeButtonSize", 0);
            if (stepObject.has("closeButtonPadding")) {
                closeButtonPadding = stepObject.getInt("closeButtonPadding");
            }
            position = stepObject.getString("position");
            transitionIn = stepObject.getString("transitionIn");
            transitionOut = stepObject.getString("transitionOut");
            arrowHeight = stepObject.getInt("arrowHeight");
            arrowWidth = stepObject.getInt("arrowWidth");
            showAnimation = stepObject.getBoolean("showAnimation");
            if (stepObject.has("shouldDisableHighlightedButton")) {
                shouldDisableHighlightedButton = stepObject.getBoolean("shouldDisableHighlightedButton");
            }
            if (stepObject.has("spotlightRadius")) {
                spotlightRadius = stepObject.getInt("spotlightRadius");
            }
            if (stepObject.has("spotlightPadding")) {
                spotlightPadding = stepObject.getInt("spotlightPadding");
            }
            layout = new ElementLayout(stepObject.getJSONObject("layout"));
            // An invalid layout makes the whole step invalid; the early return skips the optional
            // keys below.
            if (!this.layout.valid) {
                valid = false;
                return;
            }
            if (stepObject.has("marginFilter")) {
                marginFilter = stepObject.getJSONArray("marginFilter");
            }
            if (stepObject.has("audioUrl")) {
                audioUrl = stepObject.getString("audioUrl");
            }
            if (stepObject.has("audioRepeat")) {
                audioRepeat = stepObject.getBoolean("audioRepeat");
            }
            if (stepObject.has("ttl")) {
                ttl = stepObject.getLong("ttl");
            }
            isClaimsPageStep = stepObject.optBoolean("isClaimsPageStep", false);
            // The optJSONObject check skips a null or non-object value, keeping the disabled
            // default.
            if (stepObject.has("hapticSettings") && stepObject.optJSONObject("hapticSettings") != null) {
                hapticSettings = new HapticSettings(stepObject.getJSONObject("hapticSettings"));
            }
            if (stepObject.has("clientElementSelector") && !stepObject.isNull("clientElementSelector"))
                clientElementSelector = new ElementSelector(stepObject.getJSONObject("clientElementSelector"));
            isSticky = stepObject.optBoolean("isSticky", false);

            // Parse dismissAction if present
            if (stepObject.has("dismissAction")) {
                // A malformed dismissAction is ignored and keeps the default ActionSpec, so it
                // does not invalidate the step.
                try {
                    dismissAction = new ActionSpec(stepObject.getJSONObject("dismissAction"));
                } catch (JSONException ignored) {}
            }

            valid = true;
        } catch (JSONException e) {
            valid = false;
            e.printStackTrace();
        }
    }

}
