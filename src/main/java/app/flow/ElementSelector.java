/*
 * Reads an optional query, text and type from a JSON selector and leaves any absent string null;
 * nthParent defaults to 0.
 */
package app.flow;

import org.json.JSONException;
import org.json.JSONObject;

public class ElementSelector {
    public String query;
    public String type;
    public String text;
    public int nthParent = 0;

    public ElementSelector(JSONObject selector ) {
        try {
            if (selector.has("query")) {
                this.query = selector.getString("query");
            }
            if (selector.has("text")) {
                this.text = selector.getString("text");
            }
            if (selector.has("type")) {
                this.type = selector.getString("type");
            }
            this.nthParent = selector.optInt("nthParent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both text and type must be non-null and non-empty. query and nthParent are not checked, so a
     * selector holding only a query is rejected.
     */
    public static boolean isValidSelector(ElementSelector elementSelector) {
        return elementSelector != null && elementSelector.text != null && elementSelector.type != null
                && !elementSelector.text.isEmpty() && !elementSelector.type.isEmpty();
    }
}
