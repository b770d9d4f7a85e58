/*
 * Supplies the open helper, invalidation tracker and DAOs for UserDatabase. The helper's Room
 * delegate builds tables from CREATE, drops them by TABLES and, on open, hands the connection to
 * the tracker. Each DAO accessor builds its DAO on the first call and returns that same instance
 * afterwards.
 */
package so.plotline.insights.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.insights.storage.AttributeDao;
import app.insights.storage.AttributeDaoImpl;
import app.insights.storage.EventDao;
import app.insights.storage.EventDaoImpl;
import app.insights.storage.FeatureFlagDao;
import app.insights.storage.FeatureFlagDaoImpl;
import app.insights.storage.InitDataDao;
import app.insights.storage.InitDataDaoImpl;
import app.insights.storage.StoredEventDao;
import app.insights.storage.StoredEventDaoImpl;
import app.insights.storage.StoryViewDao;
import app.insights.storage.StoryViewDaoImpl;
import app.insights.storage.WidgetDataDao;
import app.insights.storage.WidgetDataDaoImpl;

/**
 * Room's implementation of UserDatabase, which Room.databaseBuilder loads by name: the version 7
 * tables (as the migrations in Plotline.initDatabase leave them) and the DAOs over them.
 */
public final class UserDatabase_Impl extends UserDatabase {
    /**
     * Names every table. dropAllTables, clearAllTables and the invalidation tracker all iterate
     * over it, so a table added to CREATE must be listed here too.
     */
    static final String[] TABLES = {"events", "attributes", "widget_data", "init_data", "storyview", "stored_events", "feature_flags"};
    /**
     * Run in order on a fresh file; the IF NOT EXISTS guards leave existing tables and their data
     * untouched.
     */
    static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `events` (`eventName` TEXT NOT NULL, `count` INTEGER, `first_used` INTEGER, `last_used` INTEGER, `timestamps` TEXT, `properties` TEXT, PRIMARY KEY(`eventName`))",
            "CREATE TABLE IF NOT EXISTS `attributes` (`attributeName` TEXT NOT NULL, `attribute_value` TEXT, PRIMARY KEY(`attributeName`))",
            "CREATE TABLE IF NOT EXISTS `widget_data` (`clientElementId` TEXT NOT NULL, `widgetData` TEXT, `lastUpdated` INTEGER, PRIMARY KEY(`clientElementId`))",
            "CREATE TABLE IF NOT EXISTS `init_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `initData` TEXT, `ttl` INTEGER, `lastInitTime` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `storyview` (`storyId` TEXT NOT NULL PRIMARY KEY, `last_viewed_slide_index` INTEGER, `lastUpdated` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `stored_events` (`eventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventName` TEXT, `eventProperties` TEXT, `timestamp` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `feature_flags` (`featureFlagId` TEXT PRIMARY KEY NOT NULL, `key` TEXT, `inTargetGroup` INTEGER, `experimentType` TEXT, `variantId` TEXT, `payload` TEXT)"};
    /**
     * Passed to RoomOpenHelper as both the identity hash and the legacy hash that a stored
     * database is checked against.
     */
    static final String IDENTITY = "event-db-4/" + VERSION;

    private AttributeDao attributeDao;
    private EventDao eventDao;
    private StoredEventDao storedEventDao;
    private FeatureFlagDao featureFlagDao;
    private WidgetDataDao widgetDataDao;
    private StoryViewDao storyViewDao;
    private InitDataDao initDataDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The version given to the delegate is what RoomOpenHelper compares with the file's
        // version to choose between creating, migrating or opening as is.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : CREATE) db.execSQL(sql);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used when Room recreates the schema destructively; every table in TABLES is
                // dropped, data included.
                for (String table : TABLES) db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Storing the connection and starting the tracker on each open lets observers see
                // table changes from the first query.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Every schema is reported valid, so no column check is made after creation or
                // migration.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY, IDENTITY);
        // The configured factory opens the named file with the Room callback attached.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The shadow-table and view maps are empty, so each table is tracked under its own name
        // only.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Rows are deleted table by table while the tables themselves remain.
        for (String table : TABLES) db.execSQL("DELETE FROM `" + table + "`");
    }

    @Override
    public synchronized AttributeDao attributeDao() {
        // synchronized makes concurrent first calls share one AttributeDaoImpl, and the other
        // accessors follow the same pattern.
        if (attributeDao == null) attributeDao = new AttributeDaoImpl(this);
        return attributeDao;
    }

    @Override
    public synchronized EventDao eventDao() {
        if (eventDao == null) eventDao = new EventDaoImpl(this);
        return eventDao;
    }

    @Override
    public synchronized StoredEventDao getStoredEventDao() {
        if (storedEventDao == null) storedEventDao = new StoredEventDaoImpl(this);
        return storedEventDao;
    }

    @Override
    public synchronized FeatureFlagDao getFeatureFlagDao() {
        if (featureFlagDao == null) featureFlagDao = new FeatureFlagDaoImpl(this);
        return featureFlagDao;
    }

    @Override
    public synchronized WidgetDataDao widgetDataDao() {
        if (widgetDataDao == null) widgetDataDao = new WidgetDataDaoImpl(this);
        return widgetDataDao;
    }

    @Override
    public synchronized StoryViewDao getStoryViewDao() {
        if (storyViewDao == null) storyViewDao = new StoryViewDaoImpl(this);
        return storyViewDao;
    }

    @Override
    public synchronized InitDataDao getInitCache() {
        if (initDataDao == null) initDataDao = new InitDataDaoImpl(this);
        return initDataDao;
    }
}
