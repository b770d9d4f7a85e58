/*
 * Room-backed StoredEventDao over stored_events. insert binds each StoredEvent through a prepared
 * adapter inside one transaction. getEvents reads at most limit rows in ascending timestamp order
 * into new objects. deleteByIds builds an IN list sized to the ids it gets and deletes in its own
 * transaction. The eventIds that getEvents returns are the keys deleteByIds takes, so a batch that
 * was read can be removed by its ids. Each method asserts it is not inside a suspending
 * transaction before touching the database.
 */
package app.insights.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class StoredEventDaoImpl implements StoredEventDao {
  public final androidx.room.RoomDatabase database;

  public final androidx.room.EntityInsertionAdapter insertionAdapter;

  public StoredEventDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict throws. Because setTransactionSuccessful is then
        // skipped, the batch is not marked done, while endTransaction still runs.
        return "INSERT OR ABORT INTO `stored_events`(`eventId`,`eventName`,`eventProperties`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object value) {
        bindEntity(stmt, (StoredEvent) value);
      }

      public void bindEntity(androidx.sqlite.db.SupportSQLiteStatement stmt, StoredEvent value) {
        // The INSERT wraps this in nullif(?, 0), so a fresh StoredEvent whose id is still the
        // default 0 is inserted with NULL, not with the literal id 0.
        stmt.bindLong(1, value.eventId);
        if (value.eventName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.eventName);
        }
        if (value.eventProperties == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.eventProperties);
        }
        // A null timestamp is stored as NULL, and getEvents maps it back to null.
        if (value.timestamp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.timestamp);
        }
      }
    };
  }

  @Override
  public void insert(StoredEvent... storedEvent) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(storedEvent);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<StoredEvent> getEvents(int limit) {
    // Ascending order returns the oldest timestamps first; SQLite sorts NULL timestamps before all
    // others, and ties have no defined order.
    final String _sql = "SELECT * FROM stored_events ORDER BY timestamp LIMIT ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // In SQLite a negative limit means no upper bound, and a limit of 0 returns an empty list.
    _statement.bindLong(_argIndex, limit);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false);
    try {
      final int _cursorIndexOfEventId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfEventProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "eventProperties");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<StoredEvent> _result = new ArrayList<StoredEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StoredEvent _item;
        _item = new StoredEvent();
        _item.eventId = _cursor.getInt(_cursorIndexOfEventId);
        _item.eventName = _cursor.getString(_cursorIndexOfEventName);
        _item.eventProperties = _cursor.getString(_cursorIndexOfEventProperties);
        // The isNull check keeps a NULL timestamp as null instead of reading it with getLong.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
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
  public void deleteByIds(List<Integer> eventIds) {
    this.database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM stored_events WHERE eventId IN (");
    // The placeholder count follows the list size, so the statement is compiled per call: ids [4,
    // 9] give IN (?,?). eventIds must be non-null, and an empty list gives IN (), which deletes
    // nothing.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, eventIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    // A null id binds NULL and matches no row; ids with no row are ignored.
    for (Integer _item : eventIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.beginTransaction();
    try {
      // Runs between beginTransaction and setTransactionSuccessful. A throw skips
      // setTransactionSuccessful, and endTransaction always follows.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
