/*
 * Describes one targeting filter as type, key, aggregate, relation, value and operator, plus an
 * optional time range and reference event. parseAll turns a JSON array into a list of filters in
 * array order; the campaign classes store that list as their userFilters.
 */
package app.flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFilter {
    public String type;
    public String key;
    public String aggregate;
    public String relation;
    public String value;
    public String operator;

    public Long timerange;

    public String refevent;


    /**
     * timerange and refevent stay null with this constructor.
     */
    public UserFilter(String type, String key, String aggregate, String relation, String value, String operator) {
        this.type= type;
        this.key= key;
        this.aggregate= aggregate;
        this.relation= relation;
        this.value= value;
        this.operator= operator;
    }

    /**
     * Each key is optional and its field stays null when absent; any exception is printed and
     * leaves later fields null, so the constructor never throws.
     */
    public UserFilter(JSONObject filterJson) {
        try{
            if(filterJson.has("type")) this.type = filterJson.getString("type");
            if(filterJson.has("key")) this.key = filterJson.getString("key");
            if(filterJson.has("aggregate")) this.aggregate = filterJson.getString("aggregate");
            if(filterJson.has("relation")) this.relation = filterJson.getString("relation");
            if(filterJson.has("value")) this.value = filterJson.getString("value");
            if(filterJson.has("operator")) this.operator = filterJson.getString("operator");
            // A timerange whose string form is "null" stays null, as does one that is absent.
            if(filterJson.has("timerange") && !filterJson.getString("timerange").equals("null")) this.timerange = filterJson.getLong("timerange");
            // refevent is set only when present, non-empty and not the text "null".
            if(filterJson.has("refevent") && !filterJson.getString("refevent").equals("null") && !filterJson.getString("refevent").isEmpty()) this.refevent = filterJson.getString("refevent");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry that is not a JSON object is skipped, so the list can be shorter than the array; an
     * empty array gives an empty list.
     */
    public static List parseAll(JSONArray filtersJsonArray) {
        List filters = new ArrayList();
        for(int i=0; i < filtersJsonArray.length(); i++) {
            try {
                filters.add(new UserFilter(filtersJsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return filters;
    }
}
