/*
 * Checks the storage and utility rules that the SDK's jobs depend on, with each test running alone
 * on Robolectric and outside the EngageTest harness. Database work runs through bg on a separate
 * thread and blocks until it ends, so an assertion inside it still fails the test. db clears the
 * Plotline singleton first, so each test initialises the database again. The tests cover DAO
 * ordering and updates, an upgrade from a hand-made version 1 schema, JSON Patch operations,
 * preference storage kept apart from the feature-flag file, and media naming, dp sizing and the
 * screen-view queue.
 */
package engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import app.capture.MediaUtils;
import app.debug.PlotlineViewUtils;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import app.campaign.Plotline;
import app.insights.storage.Event;
import app.insights.storage.InitData;
import app.insights.storage.StoredEvent;
import com.google.gson.JsonParser;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import jsonpatch.JsonPatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import so.plotline.insights.Database.PreferenceStore;
import so.plotline.insights.Database.UserDatabase;

/** The rules the jobs rest on: Room DAO queries, the migrations from version 1, JSON Patch, PreferenceStore, media names and sizes, the screen-view queue. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {
    final Context context = RuntimeEnvironment.getApplication();

    <T> T bg(java.util.concurrent.Callable<T> work) throws Exception {
        // A failure inside work comes back from get wrapped in an ExecutionException, which still
        // fails the calling test.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    UserDatabase db() {
        // Clearing the instance drops anything an earlier test left, so initDatabase opens the
        // file afresh; migratesFromVersion1 relies on this to read the file it has just written.
        Plotline.instance = null;
        Plotline.getInstance().initDatabase(context);
        return Plotline.getInstance().getDatabase();
    }

    @Test
    public void daoQueries() throws Exception {
        UserDatabase db = db();
        bg(() -> {
            for (String name : new String[]{"a", "b", "c", "d"}) {
                StoredEvent e = new StoredEvent();
                e.eventName = name;
                e.eventProperties = "{}";
                // Each timestamp is the name's index in "dcba": d=0, c=1, b=2, a=3, so from oldest
                // to newest the order is d, c, b, a.
                e.timestamp = (long) "dcba".indexOf(name);
                db.getStoredEventDao().insert(e);
            }
            // With a limit of 3 the query is expected to return the three lowest timestamps in
            // ascending order: d, c, b.
            List<StoredEvent> oldest = db.getStoredEventDao().getEvents(3);
            assertEquals(Arrays.asList("d", "c", "b"), Arrays.asList(oldest.get(0).eventName, oldest.get(1).eventName, oldest.get(2).eventName));
            // Deleting d and c leaves b and a, so the later query with a limit of 10 returns 2
            // rows.
            db.getStoredEventDao().deleteByIds(Arrays.asList(oldest.get(0).eventId, oldest.get(1).eventId));
            assertEquals(2, db.getStoredEventDao().getEvents(10).size());

            Event e = new Event();
            e.eventName = "Login";
            e.count = 1;
            e.firstUsed = e.lastUsed = 5L;
            db.eventDao().insert(e);
            // The update sets the count to 2, the last use to 9, the timestamps and the
            // properties; the check that firstUsed stays 5 shows it leaves first_used alone.
            db.eventDao().update("Login", 2, 9L, "[5,9]", "{\"x\":1}");
            // "none" has no row, so the result holds only Login and get(0) is that row.
            Event read = db.eventDao().findByEventNames(Arrays.asList("Login", "none")).get(0);
            assertEquals(Integer.valueOf(2), read.count);
            assertEquals(Long.valueOf(5), read.firstUsed);
            assertEquals("[5,9]", read.timestamps);

            db.attributeDao().updateValue("plan", "gold");   // no row: nothing is inserted
            assertNull(db.attributeDao().getByName("plan"));

            InitData init = new InitData();
            init.initData = "{}";
            init.ttl = 10L;
            db.getInitCache().insertInitData(init);
            // Clearing removes the row that was just inserted, so reading the cache gives null.
            db.getInitCache().clearInitData();
            assertNull(db.getInitCache().getInitData());
            return null;
        });
    }

    @Test
    public void migratesFromVersion1() throws Exception {
        // A raw version 1 file is written under the database's name before db() opens it, so Room
        // has to upgrade it rather than create a new one.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("event-db-4").getPath(), null);
        v1.execSQL("CREATE TABLE events (eventName TEXT NOT NULL PRIMARY KEY, count INTEGER, first_used INTEGER, last_used INTEGER)");
        v1.execSQL("CREATE TABLE attributes (attributeName TEXT NOT NULL PRIMARY KEY, attribute_value TEXT)");
        v1.execSQL("INSERT INTO events VALUES ('Login', 3, 1, 2)");
        // The user_version of 1 is what makes Room run every migration from 1 up to the current
        // version.
        v1.setVersion(1);
        v1.close();
        UserDatabase db = db();
        bg(() -> {
            Event kept = db.eventDao().findByEventName("Login");
            assertEquals(Integer.valueOf(3), kept.count);
            // The timestamps column is added by a migration, so the row that already existed reads
            // null in it.
            assertNull(kept.timestamps);
            // Listing the names in sqlite_master shows which tables the migrations created.
            Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT name FROM sqlite_master WHERE type='table'");
            StringBuilder tables = new StringBuilder();
            while (c.moveToNext()) tables.append(c.getString(0)).append(' ');
            c.close();
            for (String t : new String[]{"widget_data", "init_data", "storyview", "stored_events", "feature_flags"}) {
                assertTrue(tables + " lacks " + t, tables.toString().contains(t));
            }
            // The upgraded file must end at version 7.
            assertEquals(7, db.getOpenHelper().getReadableDatabase().getVersion());
            return null;
        });
    }

    @Test
    public void jsonPatch() {
        String doc = "{\"events\":[\"a\",\"b\"],\"ttl\":0,\"x\":{\"y\":1}}";
        // Traced in order: appending at "-" gives [a,b,c]; ttl goes from 0 to 5; removing y leaves
        // x as {}; inserting at index 0 gives [z,a,b,c]; copy sets x.t to 5; move takes it to m;
        // the test then finds m equal to 5 and passes.
        String patch = "[{\"op\":\"add\",\"path\":\"/events/-\",\"value\":\"c\"},{\"op\":\"replace\",\"path\":\"/ttl\",\"value\":5},"
                + "{\"op\":\"remove\",\"path\":\"/x/y\"},{\"op\":\"add\",\"path\":\"/events/0\",\"value\":\"z\"},"
                + "{\"op\":\"copy\",\"from\":\"/ttl\",\"path\":\"/x/t\"},{\"op\":\"move\",\"from\":\"/x/t\",\"path\":\"/m\"},{\"op\":\"test\",\"path\":\"/m\",\"value\":5}]";
        assertEquals(JsonParser.parseString("{\"events\":[\"z\",\"a\",\"b\",\"c\"],\"ttl\":5,\"x\":{},\"m\":5}"),
                JsonPatch.parse(patch).apply(JsonParser.parseString(doc)));
        try {
            // ttl is 0 in the document and the test expects 1, so apply must fail with
            // IllegalArgumentException.
            JsonPatch.parse("[{\"op\":\"test\",\"path\":\"/ttl\",\"value\":1}]").apply(JsonParser.parseString(doc));
            // Reached only if apply returns normally; an AssertionError is not an
            // IllegalArgumentException, so the catch does not swallow it.
            throw new AssertionError("a failed test must throw");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void mediaNamesSizesAndTheScreenQueue() {
        // A cached font's name: the same path on another host is another file.
        assertNotEquals(MediaUtils.hashedNameAndExtension("https://a.example/f/Brand.ttf").first, MediaUtils.hashedNameAndExtension("https://b.example/f/Brand.ttf").first);
        View view = new View(context);
        MediaUtils.setViewWidth(view, 100); // dp, at density 2
        // 100 dp at density 2 is 200 px.
        assertEquals(200, view.getLayoutParams().width);
        Plotline.getInstance().getScreenViews().add("home");
        // Flushing with a null argument must still empty the queue.
        PlotlineViewUtils.flushQueue(null);
        assertTrue(Plotline.getInstance().getScreenViews().isEmpty());
    }

    @Test
    public void preferenceStore() {
        // The key is absent at first, so the default is returned.
        assertEquals("none", PreferenceStore.getString(context, "endpoint", "none"));
        PreferenceStore.putString(context, "endpoint", "http://127.0.0.1:1/");
        assertEquals("http://127.0.0.1:1/", PreferenceStore.getString(context, "endpoint", "none"));
        // Kept apart from the feature-flag file, which is rewritten whole.
        assertTrue(context.getSharedPreferences("PlotlineFFSharedPrefs", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
