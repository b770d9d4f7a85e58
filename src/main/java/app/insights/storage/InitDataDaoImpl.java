/*
 * Implements InitDataDao on a Room database against the init_data table. An insertion adapter and
 * a shared DELETE statement are built once in the constructor. Writes run inside transactions, and
 * the read maps at most one row. All three methods refuse main-thread calls unless the database
 * allows them.
 */
package app.insights.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InitDataDaoImpl implements InitDataDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter __insertionAdapterOfInitData;

  public final SharedSQLiteStatement clearStatement;

  public InitDataDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.__insertionAdapterOfInitData = new EntityInsertionAdapter<InitData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0, the int default, into NULL before it reaches the table, while
        // any other id is stored as given; OR ABORT makes a constraint violation throw, which
        // rolls back the transaction in insertInitData.
        return "INSERT OR ABORT INTO `init_data`(`id`,`initData`,`lastInitTime`,`ttl`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InitData value) {
        // id is a primitive int, so it is always bound as a number and never as NULL; the SQL
        // performs the 0-to-NULL step.
        stmt.bindLong(1, value.id);
        if (value.initData == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.initData);
        }
        if (value.lastInitTime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.lastInitTime);
        }
        if (value.ttl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.ttl);
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM init_data";
        return _query;
      }
    };
  }

  @Override
  public void insertInitData(InitData... initData) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      __insertionAdapterOfInitData.insert(initData);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public InitData getInitData() {
    // No ORDER BY is given, so when the table holds several rows, SQLite decides which one comes
    // back; callers get null when the table is empty.
    final String _sql = "SELECT * FROM init_data LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInitData = CursorUtil.getColumnIndexOrThrow(_cursor, "initData");
      final int _cursorIndexOfLastInitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastInitTime");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final InitData _result;
      if (_cursor.moveToFirst()) {
        _result = new InitData();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfInitData)) {
          _result.initData = null;
        } else {
          _result.initData = _cursor.getString(_cursorIndexOfInitData);
        }
        // lastInitTime and ttl keep a stored NULL as a null Long, unlike id, which is read
        // straight into an int.
        if (_cursor.isNull(_cursorIndexOfLastInitTime)) {
          _result.lastInitTime = null;
        } else {
          _result.lastInitTime = _cursor.getLong(_cursorIndexOfLastInitTime);
        }
        if (_cursor.isNull(_cursorIndexOfTtl)) {
          _result.ttl = null;
        } else {
          _result.ttl = _cursor.getLong(_cursorIndexOfTtl);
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

  @Override
  public void clearInitData() {
    database.assertNotMainThread();
    // Every row is deleted, and the shared statement is released in the finally block so the next
    // call can reuse it even after a failure.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearStatement.release(_stmt);
    }
  }
}
