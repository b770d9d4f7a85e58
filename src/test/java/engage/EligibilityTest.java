package engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.campaign.Plotline;
import app.flow.UserFilter;
import app.insights.storage.Attribute;
import app.insights.storage.Event;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import so.plotline.insights.Database.DatabaseUtils;

/** The local eligibility check over the stored events and attributes: counts, time windows, attribute filters. */
public class EligibilityTest extends EngageTest {
    @Test
    public void eventTriggeredStudiesAreCheckedLocally() throws Exception {
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        call("trackUserProperties", "properties", Map.of("plan", "gold"));
        call("trackEvent", "event", "Purchase");
        // Each Purchase is waited for in the database before the next step, so both are counted
        // and the plan is stored before Checkout triggers the check.
        assertTrue(waitFor(() -> count("Purchase") == 1));
        call("trackEvent", "event", "Purchase");
        assertTrue(waitFor(() -> count("Purchase") == 2 && plan() != null));
        call("trackEvent", "event", "Checkout");
        // Checkout is the trigger, and the first fetch lists the studies that passed; the ids are
        // sorted because the order in which they are sent is not fixed.
        assertTrue(waitFor(() -> !server.fetches.isEmpty()));
        JSONObject fetch = server.fetches.get(0);
        // gold-survey (plan is gold) and loyal-survey (2 purchases within the hour) pass; newcomer-survey fails.
        assertEquals(new JSONArray(Arrays.asList("gold-survey", "loyal-survey")).toString(), sorted(fetch.getJSONArray("studyIds")));
        assertEquals("Checkout", fetch.getString("triggerEvent"));
    }

    @Test
    public void aStudyReloadedWithOtherTriggersNoLongerFiresOnItsOldOne() throws Exception {
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        // The next init's config moves gold-survey from Checkout to Pay.
        server.file.getJSONObject("config").getJSONArray("studies").getJSONObject(0).put("triggerEvents", new JSONArray().put("Pay"));
        // Clearing the flag lets the second init run again and load the changed config.
        Plotline.getInstance().setInitialized(false);
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        call("trackUserProperties", "properties", Map.of("plan", "gold"));
        assertTrue(waitFor(() -> plan() != null));
        call("trackEvent", "event", "Checkout");
        assertTrue(waitFor(() -> !server.fetches.isEmpty()));
        // Only newcomer-survey is fetched, because gold-survey no longer listens for Checkout and
        // no purchases were tracked for loyal-survey.
        assertEquals("[\"newcomer-survey\"]", sorted(server.fetches.get(0).getJSONArray("studyIds")));
    }

    @Test
    public void filtersOverStoredRows() throws Exception {
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        long now = System.currentTimeMillis();
        // Stores age=31 and a Login event with count 5, first used 10 days ago and with timestamps
        // 10 days, 2 hours and 1 minute ago.
        bg(() -> {
            Attribute a = new Attribute();
            a.name = "age";
            a.value = "31";
            Plotline.getInstance().getDatabase().attributeDao().insert(a);
            Event e = new Event();
            e.eventName = "Login";
            e.count = 5;
            e.firstUsed = now - 86400000L * 10;
            e.lastUsed = now - 60000;
            e.timestamps = DatabaseUtils.gson.toJson(Arrays.asList(now - 86400000L * 10, now - 7200000, now - 60000));
            Plotline.getInstance().getDatabase().eventDao().insert(e);
            return null;
        });
        assertTrue(check(f("ATTRIBUTE", "age", null, "GREATER_THAN", "9", null)));   // 31 > 9 as numbers
        assertFalse(check(f("ATTRIBUTE", "age", null, "LESS_THAN", "30", null)));
        assertTrue(check(f("ATTRIBUTE", "age", null, "REGEX_MATCH", "3\\d", null)));
        assertFalse(check(f("ATTRIBUTE", "city", null, "EXISTS", null, null)));
        assertTrue(check(f("EVENT", "Login", "COUNT", "EQUALS", "5", null)));
        // A count with a time range counts only the timestamps inside the window: in the last day
        // (86400000 ms) that is the ones from 2 hours and 1 minute ago, so 2.
        assertTrue(check(f("EVENT", "Login", "COUNT", "EQUALS", "2", 86400000L)));  // 2 in the last day
        // In the last hour (3600000 ms) only the 1-minute-old timestamp counts, and 1 is not
        // greater than 1.
        assertFalse(check(f("EVENT", "Login", "COUNT", "GREATER_THAN", "1", 3600000L)));  // 1 in the last hour
        // LAST_USED is measured as milliseconds since the last use: 60000 is less than 3600000.
        assertTrue(check(f("EVENT", "Login", "LAST_USED", "LESS_THAN", "3600000", null)));  // used within the hour
        assertFalse(check(f("EVENT", "Logout", null, "EXISTS", null, null)));
        // Logout is missing (false) and age equals 31 (true), so OR passes and AND on the next
        // line fails.
        assertTrue(check(f("EVENT", "Logout", null, "EXISTS", null, null), f("ATTRIBUTE", "age", null, "EQUALS", "31", null), op("OR")));
        assertFalse(check(f("EVENT", "Logout", null, "EXISTS", null, null), f("ATTRIBUTE", "age", null, "EQUALS", "31", null), op("AND")));
        assertTrue(check());
    }

    /**
     * Returns 0 for a missing row or a failed lookup, so waitFor can keep polling without
     * throwing.
     */
    int count(String event) {
        try {
            Event e = bg(() -> Plotline.getInstance().getDatabase().eventDao().findByEventName(event));
            return e == null ? 0 : e.count;
        } catch (Exception ex) {
            return 0;
        }
    }

    String plan() {
        try {
            Attribute a = bg(() -> Plotline.getInstance().getDatabase().attributeDao().getByName("plan"));
            return a == null ? null : a.value;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * hasContent reads Room and so runs through bg, off the main thread.
     */
    boolean check(UserFilter... filters) throws Exception {
        List<UserFilter> list = Arrays.asList(filters);
        return bg(() -> DatabaseUtils.hasContent(list));
    }

    /**
     * Builds a plain filter with no operator; a null timerange means no time window.
     */
    static UserFilter f(String type, String key, String aggregate, String relation, String value, Long timerange) {
        UserFilter f = new UserFilter(type, key, aggregate, relation, value, null);
        f.timerange = timerange;
        return f;
    }

    static UserFilter op(String operator) {
        return new UserFilter("OPERATOR", null, null, null, null, operator);
    }

    /**
     * Sorts the ids and returns them as a JSON array string, so the comparison does not depend on
     * the order the server received them in.
     */
    static String sorted(JSONArray a) throws Exception {
        String[] s = new String[a.length()];
        for (int i = 0; i < s.length; i++) s[i] = a.getString(i);
        Arrays.sort(s);
        return new JSONArray(Arrays.asList(s)).toString();
    }
}
