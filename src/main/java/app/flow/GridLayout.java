/*
 * Holds grid column and row counts and spacings read from JSON.
 */
package app.flow;

import org.json.JSONException;
import org.json.JSONObject;

public class GridLayout {
    public int numCols = 0;
    public int numRows = 0;
    public int hSpacing = 8;
    public int vSpacing = 8;

    public GridLayout() {

    }

    public GridLayout(JSONObject o) {
        // The first missing key stops parsing: a missing hSpacing leaves both spacings at 8 while
        // the counts keep their parsed values.
        try {
            numCols = o.getInt("numCols");
            numRows = o.getInt("numRows");
            hSpacing = o.getInt("hSpacing");
            vSpacing = o.getInt("vSpacing");
        } catch (JSONException e) {
            return;
        }
    }
}
