/*
 * Declares the DAO accessors that UserDatabase_Impl fills in; callers fetch a DAO here and query
 * through it.
 */
package so.plotline.insights.Database;

import androidx.room.RoomDatabase;

import app.insights.storage.AttributeDao;
import app.insights.storage.EventDao;
import app.insights.storage.FeatureFlagDao;
import app.insights.storage.InitDataDao;
import app.insights.storage.StoredEventDao;
import app.insights.storage.StoryViewDao;
import app.insights.storage.WidgetDataDao;

/**
 * The SDK's Room database "event-db-4" (schema version 7): events and attributes seen on this
 * device, cached widgets, the cached init config, story progress, events waiting for upload and
 * feature flags. Plotline.initDatabase builds it with the migrations from version 1.
 */
public abstract class UserDatabase extends RoomDatabase {
    /**
     * Given to the open helper, which runs migrations when a stored database reports an older
     * version.
     */
    public static final int VERSION = 7;

    public abstract AttributeDao attributeDao();

    /**
     * An alias for attributeDao(); both names return whatever the implementation caches, so they
     * share one DAO.
     */
    public AttributeDao getAttributeDao() {
        return attributeDao();
    }

    public abstract EventDao eventDao();

    public abstract StoredEventDao getStoredEventDao();

    public abstract FeatureFlagDao getFeatureFlagDao();

    public abstract WidgetDataDao widgetDataDao();

    /**
     * The same aliasing, for widgetDataDao().
     */
    public WidgetDataDao getWidgetDataDao() {
        return widgetDataDao();
    }

    public abstract StoryViewDao getStoryViewDao();

    public abstract InitDataDao getInitCache();
}
