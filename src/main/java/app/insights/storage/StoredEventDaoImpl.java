package app.insights.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class StoredEventDaoImpl implements StoredEventDao {
  public final a3.e_2 database;

  public final a3.b_2 insertionAdapter;

  public StoredEventDaoImpl(a3.e_2 database) {
    this.database = database;
    this.insertionAdapter = new a3.b_2(database) {
      @Override
      public String d() {
        // With OR ABORT, a constraint conflict throws. Because q() is then skipped, the batch is
        // not marked done, while g() still runs.
        return "INSERT OR ABORT INTO `stored_events`(`eventId`,`eventName`,`eventProperties`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void g(e3.f_2 stmt, Object value) {
        bindEntity(stmt, (StoredEvent) value);
      }

      public void bindEntity(e3.f_2 stmt, StoredEvent value) {
        // The int is always bound; an id of 0 becomes NULL through nullif.
        stmt.a0(1, value.eventId);
        if (value.eventName == null) {
          stmt.C0(2);
        } else {
          stmt.w(2, value.eventName);
        }
        if (value.eventProperties == null) {
          stmt.C0(3);
        } else {
          stmt.w(3, value.eventProperties);
        }
        if (value.timestamp == null) {
          stmt.C0(4);
        } else {
          stmt.a0(4, value.timestamp);
        }
      }
    };
  }

  @Override
  public void insert(StoredEvent... storedEvent) {
    this.database.b();
    this.database.c();
    try {
      this.insertionAdapter.h(storedEvent);
      this.database.q();
    } finally {
      this.database.g();
    }
  }

  @Override
  public List<StoredEvent> getEvents(int limit) {
    // SQLite sorts NULL timestamps first, and a negative limit returns every row.
    final String _sql = "SELECT * FROM stored_events ORDER BY timestamp LIMIT ?";
    final a3.h_2 _statement = a3.h_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.a0(_argIndex, limit);
    this.database.b();
    final Cursor _cursor = c3.b_2.b(this.database, _statement, false);
    try {
      final int _cursorIndexOfEventId = c3.a_2.b(_cursor, "eventId");
      final int _cursorIndexOfEventName = c3.a_2.b(_cursor, "eventName");
      final int _cursorIndexOfEventProperties = c3.a_2.b(_cursor, "eventProperties");
      final int _cursorIndexOfTimestamp = c3.a_2.b(_cursor, "timestamp");
      final List<StoredEvent> _result = new ArrayList<StoredEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StoredEvent _item;
        _item = new StoredEvent();
        _item.eventId = _cursor.getInt(_cursorIndexOfEventId);
        _item.eventName = _cursor.getString(_cursorIndexOfEventName);
        _item.eventProperties = _cursor.getString(_cursorIndexOfEventProperties);
        // Without this check, getLong would turn NULL into 0.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released in finally, even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByIds(List<Integer> eventIds) {
    this.database.b();
    StringBuilder _stringBuilder = c3.c_2.b();
    _stringBuilder.append("DELETE FROM stored_events WHERE eventId IN (");
    // One placeholder per id. The statement is built afresh on each call.
    c3.c_2.a(_stringBuilder, eventIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final e3.f_2 _stmt = this.database.d(_sql);
    int _argIndex = 1;
    for (Integer _item : eventIds) {
      // A NULL never equals eventId, so a null id deletes nothing.
      if (_item == null) {
        _stmt.C0(_argIndex);
      } else {
        _stmt.a0(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.c();
    try {
      // Runs between c() and q(). A throw skips q(), and g() always follows.
      _stmt.E();
      this.database.q();
    } finally {
      this.database.g();
    }
  }
}
