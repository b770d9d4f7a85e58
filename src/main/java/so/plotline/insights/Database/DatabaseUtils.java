/*
 * Splits campaigns into those whose user filters pass and those that fail. doInBackground runs
 * hasContent for each campaign and fills two lists that onPostExecute hands to the callback.
 * hasContent turns each ATTRIBUTE or EVENT filter into a true or false token, using attributeValue
 * or eventNumber and then holds, and leaves the combining to ExpressionEvaluator.
 */
package so.plotline.insights.Database;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import app.campaign.Plotline;
import app.debug.ExpressionEvaluator;
import app.flow.Campaign;
import app.flow.UserFilter;
import app.insights.storage.Attribute;
import app.insights.storage.Event;
import app.insights.storage.ResultCallback;

/**
 * The local eligibility check: off the main thread, each campaign's user filters (a postfix list
 * of ATTRIBUTE and EVENT filters joined by OPERATOR AND/OR) are evaluated against the attributes
 * and events stored on this device; then, on the main thread, the callback gets the campaigns
 * that pass and those that do not.
 * <p>
 * ATTRIBUTE: the stored value of attribute "key" against "value" under "relation".
 * EVENT: a number about event "key" against "value": by "aggregate" COUNT (the default) the times
 * it happened, counting only the stored timestamps of the last "timerange" ms, or those after
 * the last use of "refevent", when one is given; LAST_USED / FIRST_USED the ms since its last /
 * first use. EXISTS and DOES_NOT_EXIST ask whether it happened (in that window) at all.
 */
public class DatabaseUtils extends AsyncTask<Void, Void, Void> {
    /**
     * Shared by every task to parse the stored timestamps JSON into the List<Long> that listType
     * describes.
     */
    public static final Gson gson = new Gson();
    public static final Type listType = new TypeToken<List<Long>>() {}.getType();

    public final List<Campaign> campaigns;
    public final ResultCallback callback;
    /**
     * Filled on the worker thread and read only in onPostExecute, after AsyncTask has returned to
     * the main thread; each campaign lands in exactly one list, in input order.
     */
    public final List<Campaign> trueMatches = new ArrayList<>(), falseMatches = new ArrayList<>();

    public DatabaseUtils(List campaigns, ResultCallback callback) {
        this.campaigns = campaigns;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (Campaign campaign : campaigns) {
            (hasContent(campaign.userFilters) ? trueMatches : falseMatches).add(campaign);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        callback.onResult(trueMatches, falseMatches);
    }

    /** Whether the user filters pass on this device's data; no filters pass. */
    public static boolean hasContent(List userFilters) {
        if (userFilters == null || userFilters.isEmpty()) return true;
        // Filters of any other type are skipped. Operators are copied in place and each test
        // becomes an "Evaluated" filter carrying "true" or "false", so [A, B, OPERATOR AND]
        // reaches the evaluator as ["true", "false", AND].
        List<UserFilter> evaluated = new ArrayList<>();
        for (Object o : userFilters) {
            UserFilter f = (UserFilter) o;
            if ("OPERATOR".equals(f.type)) {
                evaluated.add(f);
            } else if ("ATTRIBUTE".equals(f.type) || "EVENT".equals(f.type)) {
                // An attribute is compared by its stored text and an event by the number
                // eventNumber derives; either may be null when nothing was recorded.
                String actual = "ATTRIBUTE".equals(f.type) ? attributeValue(f.key) : eventNumber(f);
                evaluated.add(new UserFilter("Evaluated", null, null, null, String.valueOf(holds(f.relation, actual, f.value)), null));
            }
        }
        return ExpressionEvaluator.evaluate(evaluated);
    }

    static String attributeValue(String name) {
        Attribute attribute = Plotline.getInstance().getDatabase().attributeDao().getByName(name);
        return attribute == null ? null : attribute.value;
    }

    /** The number an EVENT filter compares, or null when the event did not happen (in the window). */
    static String eventNumber(UserFilter f) {
        Event event = Plotline.getInstance().getDatabase().eventDao().findByEventName(f.key);
        // With no record at all the result is null, which EXISTS reads as false and DOES_NOT_EXIST
        // as true.
        if (event == null) return null;
        long now = System.currentTimeMillis();
        // LAST_USED and FIRST_USED ignore refevent and timerange: with now at 10,000 and lastUsed
        // at 9,400 the number is "600".
        if ("LAST_USED".equals(f.aggregate)) return String.valueOf(now - event.lastUsed);
        if ("FIRST_USED".equals(f.aggregate)) return String.valueOf(now - event.firstUsed);
        // MIN_VALUE marks that there is no window, so the stored total count is used unchanged.
        long since = Long.MIN_VALUE;
        if (f.refevent != null) {
            Event ref = Plotline.getInstance().getDatabase().eventDao().findByEventName(f.refevent);
            // refevent takes precedence over timerange. A missing reference event sets the cutoff
            // to MAX_VALUE, so nothing counts and the result is null.
            since = ref == null ? Long.MAX_VALUE : ref.lastUsed;
        } else if (f.timerange != null) {
            since = now - f.timerange;
        }
        if (since == Long.MIN_VALUE) return String.valueOf(event.count);
        int count = 0;
        List<Long> timestamps = event.timestamps == null ? new ArrayList<>() : gson.fromJson(event.timestamps, listType);
        // Only timestamps strictly after the cutoff count: with cutoff 200 and timestamps [100,
        // 200, 250, 400] the count is 2.
        for (Long t : timestamps) if (t > since) count++;
        // A zero count becomes null, so an event not used in the window reads like one that never
        // happened.
        return count == 0 ? null : String.valueOf(count);
    }

    static boolean holds(String relation, String actual, String expected) {
        // A null relation fails, and an unrecognised one passes through the default branch.
        if (relation == null) return false;
        switch (relation) {
            case "EXISTS": return actual != null;
            case "DOES_NOT_EXIST": return actual == null;
            // The list is split on bare commas without trimming, so "gold,silver" matches "silver"
            // but "gold, silver" matches only " silver".
            case "IS_ONE_OF": return actual != null && expected != null && Arrays.asList(expected.split(",")).contains(actual);
            // A null actual or a null list passes here, whereas NOT_EQUALS requires a recorded
            // value.
            case "IS_NOT_ONE_OF": return actual == null || expected == null || !Arrays.asList(expected.split(",")).contains(actual);
            case "EQUALS": return actual != null && actual.equals(expected);
            case "NOT_EQUALS": return actual != null && !actual.equals(expected);
            case "CONTAINS": return actual != null && expected != null && actual.contains(expected);
            case "DOES_NOT_CONTAIN": return actual != null && expected != null && !actual.contains(expected);
            case "LESS_THAN": return actual != null && expected != null && compareValues(actual, expected) < 0;
            case "LESS_THAN_OR_EQUALS": return actual != null && expected != null && compareValues(actual, expected) <= 0;
            case "GREATER_THAN": return actual != null && expected != null && compareValues(actual, expected) > 0;
            case "GREATER_THAN_OR_EQUALS": return actual != null && expected != null && compareValues(actual, expected) >= 0;
            case "REGEX_MATCH":
                try {
                    // matches() needs the whole value to fit the pattern, and an invalid pattern
                    // is caught and fails the filter.
                    return actual != null && expected != null && Pattern.compile(expected).matcher(actual).matches();
                } catch (Exception e) {
                    return false;
                }
            default: return true;
        }
    }

    /** Numbers compare as numbers ("9" before "10"), anything else as text. */
    public static int compareValues(String a, String b) {
        try {
            // Both values must parse to compare as numbers; if either fails, both compare as text,
            // so "10" against "9a" compares "1" with "9" and comes out less.
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
