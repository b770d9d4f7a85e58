/*
 * Implements WidgetDataDao over a Room database for the widget_data table. Inserts use a cached
 * insertion adapter inside a transaction. deleteAll uses a shared prepared DELETE that is acquired
 * and released on each call. The two reads map rows to WidgetData column by column. WidgetSyncTask
 * replaces the table contents by calling deleteAll and then insert.
 */
package app.insights.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetDataDaoImpl implements WidgetDataDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<WidgetData> __insertionAdapterOfWidgetData;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public WidgetDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWidgetData = new EntityInsertionAdapter<WidgetData>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT: a row that breaks a table constraint makes the insert throw.
                // Inside the transaction of insert(), that rolls back the whole batch.
                return "INSERT OR ABORT INTO `widget_data`(`clientElementId`,`widgetData`,`lastUpdated`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WidgetData entity) {
                // Null fields bind SQL NULL; lastUpdated is unboxed only after its null check.
                if (entity.clientElementId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.clientElementId);
                }
                if (entity.widgetData == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.widgetData);
                }
                if (entity.lastUpdated == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, entity.lastUpdated);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM widget_data";
                return _query;
            }
        };
    }

    @Override
    public void insert(WidgetData... widgetData) {
        this.__db.assertNotSuspendingTransaction();
        // One transaction for the whole array: either every row is kept or, if one insert throws,
        // none are.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfWidgetData.insert(widgetData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<WidgetData> getAll() {
        // GROUP BY clientElementId returns one row per id. When several rows share an id, SQLite
        // chooses which row's other columns appear.
        final String _sql = "SELECT * FROM widget_data GROUP BY clientElementId";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            final int _cursorIndexOfClientElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientElementId");
            final int _cursorIndexOfWidgetData = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetData");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
            // Capacity is sized from the cursor's row count; an empty table gives an empty list,
            // not null.
            final List<WidgetData> _result = new ArrayList<WidgetData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WidgetData _item;
                _item = new WidgetData();
                _item.clientElementId = _cursor.getString(_cursorIndexOfClientElementId);
                _item.widgetData = _cursor.getString(_cursorIndexOfWidgetData);
                // A NULL lastUpdated stays null rather than becoming a number.
                if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                    _item.lastUpdated = null;
                } else {
                    _item.lastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        // The DELETE commits in its own transaction, separately from any insert that follows.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after endTransaction so the shared statement can be reused by the next
            // deleteAll.
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public WidgetData findByClientElementId(String clientElementId) {
        // LIMIT 1 returns only one row when ids repeat; no match yields null.
        final String _sql = "SELECT * FROM widget_data where clientElementId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, which "=" never matches, so the result is null.
        if (clientElementId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, clientElementId);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            final int _cursorIndexOfClientElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientElementId");
            final int _cursorIndexOfWidgetData = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetData");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
            final WidgetData _result;
            if (_cursor.moveToFirst()) {
                _result = new WidgetData();
                _result.clientElementId = _cursor.getString(_cursorIndexOfClientElementId);
                _result.widgetData = _cursor.getString(_cursorIndexOfWidgetData);
                if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                    _result.lastUpdated = null;
                } else {
                    _result.lastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
