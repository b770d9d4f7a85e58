// An element a flow is anchored to: its flow, page, fragment and element ids, the margins it must
// keep clear of the screen edges, and whether it is active and seen on screen.
package app.capture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.flow.ElementSelector;

/**
 * Holds the ids, marginFilter and selector passed at construction. active and visible start false
 * until they are set.
 */
public class FlowElement {
    public String flowId, pageName, clientFragmentId, clientElementId;
    public JSONArray marginFilter;
    public ElementSelector selector;
    public boolean active, visible;

    public FlowElement(String flowId, String pageName, String clientFragmentId, String clientElementId, JSONArray marginFilter, ElementSelector selector) {
        this.flowId = flowId;
        this.pageName = pageName;
        this.clientFragmentId = clientFragmentId;
        this.clientElementId = clientElementId;
        this.marginFilter = marginFilter;
        this.selector = selector;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Joins the four ids with slashes, for example f1/home/frag/btn. A null part appears as the
     * text null, so two keys with the same null parts still compare equal.
     */
    public String toKey() {
        return flowId + "/" + pageName + "/" + clientFragmentId + "/" + clientElementId;
    }

    /**
     * Serialises only the flow, fragment and element ids; pageName, marginFilter, selector and
     * both flags are left out. A null id leaves its key out, because JSONObject.put with a null
     * value removes that key.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("flowId", flowId).put("clientFragmentId", clientFragmentId).put("clientElementId", clientElementId);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
