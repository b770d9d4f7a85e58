/*
 * Implements EventDao over a Room database with hand-written SQL for the events table. Inserts go
 * through a cached insertion adapter. Updates use one shared prepared statement that is acquired,
 * bound and released on each call. Reads take pooled RoomSQLiteQuery objects and build Event
 * objects column by column. Each write runs in its own transaction, and each read closes its
 * cursor and releases its statement in a finally block.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDaoImpl implements EventDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

    public final SharedSQLiteStatement __preparedStmtOfUpdate;

    public EventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT: a row that breaks a table constraint makes the insert throw.
                // The column order here fixes the bind indexes 1 to 6 in bind() below.
                return "INSERT OR ABORT INTO `events`(`eventName`,`count`,`first_used`,`last_used`,`timestamps`,`properties`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Event entity) {
                // Null fields bind SQL NULL. Boxed numbers are unboxed only after their null
                // check, so a null count or time never throws here.
                if (entity.eventName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.eventName);
                }
                if (entity.count == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, entity.count);
                }
                if (entity.firstUsed == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, entity.firstUsed);
                }
                if (entity.lastUsed == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, entity.lastUsed);
                }
                if (entity.timestamps == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.timestamps);
                }
                if (entity.properties == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.properties);
                }
            }
        };
        // One compiled UPDATE shared across calls; update() acquires it, binds fresh values and
        // releases it.
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // eventName serves only as the WHERE key, and first_used is not in the SET list,
                // so an update keeps the original first-use time. A name with no row changes
                // nothing and raises no error.
                final String _query = "UPDATE events SET count = ?, last_used = ?, timestamps = ?, properties = ? WHERE eventName = ?";
                return _query;
            }
        };
    }

    @Override
    public Event findByEventName(String eventName) {
        // LIMIT 1 returns only the first matching row if several share a name; no match yields
        // null.
        final String _sql = "SELECT * FROM events where eventName = ? LIMIT 1";
        // Taken from Room's shared query pool with one argument slot; release() in the finally
        // block hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name binds NULL, and "= NULL" matches no row in SQL, so findByEventName(null)
        // returns null.
        if (eventName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eventName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are looked up by name once before reading; a missing column throws
            // rather than reading the wrong value.
            final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfFirstUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "first_used");
            final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used");
            final int _cursorIndexOfTimestamps = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamps");
            final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            final Event _result;
            if (_cursor.moveToFirst()) {
                _result = new Event();
                _result.eventName = _cursor.getString(_cursorIndexOfEventName);
                // count and both times stay null when their column is NULL, instead of taking the
                // number a plain getInt or getLong would give.
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _result.count = null;
                } else {
                    _result.count = _cursor.getInt(_cursorIndexOfCount);
                }
                if (_cursor.isNull(_cursorIndexOfFirstUsed)) {
                    _result.firstUsed = null;
                } else {
                    _result.firstUsed = _cursor.getLong(_cursorIndexOfFirstUsed);
                }
                if (_cursor.isNull(_cursorIndexOfLastUsed)) {
                    _result.lastUsed = null;
                } else {
                    _result.lastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
                }
                // String columns need no null check, because getString returns null for a NULL
                // column.
                _result.timestamps = _cursor.getString(_cursorIndexOfTimestamps);
                _result.properties = _cursor.getString(_cursorIndexOfProperties);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(Event... event) {
        __db.assertNotSuspendingTransaction();
        // The whole array goes into one transaction: either every event is kept or, if one insert
        // throws, none are.
        __db.beginTransaction();
        try {
            __insertionAdapterOfEvent.insert(event);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(String eventName, Integer count, Long lastUsed, String timestamps,
            String properties) {
        __db.assertNotSuspendingTransaction();
        // The shared compiled statement must be released in the finally block so the next call can
        // reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        // Bind order follows the SQL: the four SET values take indexes 1 to 4, and the WHERE name
        // takes 5.
        int _argIndex = 1;
        if (count == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, count);
        }
        _argIndex = 2;
        if (lastUsed == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, lastUsed);
        }
        _argIndex = 3;
        if (timestamps == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, timestamps);
        }
        _argIndex = 4;
        if (properties == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, properties);
        }
        _argIndex = 5;
        // A null eventName binds NULL, which matches no row, so the update changes nothing.
        if (eventName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, eventName);
        }
        // The statement runs in its own transaction. The number of changed rows is not returned,
        // so callers cannot tell whether any row matched.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdate.release(_stmt);
        }
    }

    @Override
    public List<Event> findByEventNames(List<String> eventNames) {
        // The IN list is built at run time with one placeholder per name; for example, three names
        // give "IN (?,?,?)" and _argCount 3.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM events where eventName IN (");
        final int _inputSize = eventNames.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Names are bound in list order starting at index 1; a null name binds NULL and matches no
        // row.
        for (String _item : eventNames) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfFirstUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "first_used");
            final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used");
            final int _cursorIndexOfTimestamps = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamps");
            final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            // Rows come back in the order SQLite returns them, not necessarily the order of
            // eventNames. A name with no row has no entry, and a name repeated in the list still
            // yields its row once.
            final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Event _item_1;
                _item_1 = new Event();
                _item_1.eventName = _cursor.getString(_cursorIndexOfEventName);
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _item_1.count = null;
                } else {
                    _item_1.count = _cursor.getInt(_cursorIndexOfCount);
                }
                if (_cursor.isNull(_cursorIndexOfFirstUsed)) {
                    _item_1.firstUsed = null;
                } else {
                    _item_1.firstUsed = _cursor.getLong(_cursorIndexOfFirstUsed);
                }
                if (_cursor.isNull(_cursorIndexOfLastUsed)) {
                    _item_1.lastUsed = null;
                } else {
                    _item_1.lastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
                }
                _item_1.timestamps = _cursor.getString(_cursorIndexOfTimestamps);
                _item_1.properties = _cursor.getString(_cursorIndexOfProperties);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
