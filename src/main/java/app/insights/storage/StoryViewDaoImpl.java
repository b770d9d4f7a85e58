/*
 * Room-backed StoryViewDao over the storyview table, mapping the fields to the storyId,
 * last_viewed_slide_index and lastUpdated columns. Writes use a prepared insertion adapter or one
 * shared UPDATE statement, each in its own transaction, which commits only if the statement
 * returns without throwing. Reads bind ids into a RoomSQLiteQuery and copy rows into new StoryView
 * objects, with NULL columns kept as null. Each method first asserts that the caller is not inside
 * a suspending transaction.
 */
package app.insights.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class StoryViewDaoImpl implements StoryViewDao {
  public final androidx.room.RoomDatabase database;

  public final androidx.room.EntityInsertionAdapter insertionAdapter;

  /**
   * Reused across updateProgress calls instead of compiling the UPDATE each time.
   */
  public final androidx.room.SharedSQLiteStatement updateStatement;

  public StoryViewDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw out of insert, so the whole batch from that
        // call is rolled back.
        return "INSERT OR ABORT INTO `storyview`(`storyId`,`last_viewed_slide_index`,`lastUpdated`) VALUES (?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object value) {
        bindEntity(stmt, (StoryView) value);
      }

      public void bindEntity(androidx.sqlite.db.SupportSQLiteStatement stmt, StoryView value) {
        if (value.storyId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.storyId);
        }
        if (value.lastViewedSlideIndex == null) {
          stmt.bindNull(2);
        } else {
          // The Integer index is bound as a long, and getById and getByIds read it back with
          // getInt.
          stmt.bindLong(2, value.lastViewedSlideIndex.longValue());
        }
        if (value.lastUpdated == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.lastUpdated);
        }
      }
    };
    this.updateStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholders are 1 for the index, 2 for the time and 3 for storyId, and updateProgress
        // binds them in exactly that order.
        return "UPDATE storyview SET last_viewed_slide_index = ?, lastUpdated = ?  WHERE storyId = ?";
      }
    };
  }

  @Override
  public void insert(StoryView... storyView) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(storyView);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateProgress(String id, Integer index, Long time) {
    this.database.assertNotSuspendingTransaction();
    // The statement is handed back with release in finally and must not be used afterwards.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.updateStatement.acquire();
    int _argIndex = 1;
    // A null index or time overwrites the stored value with NULL rather than leaving it unchanged.
    if (index == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, index.longValue());
    }
    _argIndex = 2;
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, time);
    }
    _argIndex = 3;
    // A null id binds NULL, which never equals any storyId, so nothing is updated.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // A throw from executeUpdateDelete skips setTransactionSuccessful, and endTransaction still
    // runs before the statement is returned.
    this.database.beginTransaction();
    try {
      // An id with no row updates zero rows and does not insert one; StoryViewTask inserts instead
      // when getById returns null.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.updateStatement.release(_stmt);
    }
  }

  @Override
  public StoryView getById(String id) {
    // LIMIT 1 returns only the first row if several rows share the id.
    final String _sql = "SELECT * FROM storyview where storyId = ? LIMIT 1";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false);
    try {
      final int _cursorIndexOfStoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
      final int _cursorIndexOfLastViewedSlideIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_slide_index");
      final int _cursorIndexOfLastUpdated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
      final StoryView _result;
      // No matching row returns null, which StoryViewTask uses to choose between insert and
      // update.
      if (_cursor.moveToFirst()) {
        _result = new StoryView();
        _result.storyId = _cursor.getString(_cursorIndexOfStoryId);
        // The isNull checks keep NULL columns as null instead of reading them with getInt or
        // getLong.
        if (_cursor.isNull(_cursorIndexOfLastViewedSlideIndex)) {
          _result.lastViewedSlideIndex = null;
        } else {
          _result.lastViewedSlideIndex = _cursor.getInt(_cursorIndexOfLastViewedSlideIndex);
        }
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

  @Override
  public List<StoryView> getByIds(List<String> ids) {
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM storyview where storyId IN (");
    // ids must be non-null, and its size sets the placeholder count: ids [a, b] give IN (?,?).
    final int _inputSize = ids.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Placeholder k gets the k-th id; a null id binds NULL and matches nothing.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false);
    try {
      final int _cursorIndexOfStoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
      final int _cursorIndexOfLastViewedSlideIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_slide_index");
      final int _cursorIndexOfLastUpdated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
      // Result order is not tied to the order of ids. Ids with no row are absent, and a repeated
      // id still yields its row only once.
      final List<StoryView> _result = new ArrayList<StoryView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StoryView _item_1;
        _item_1 = new StoryView();
        _item_1.storyId = _cursor.getString(_cursorIndexOfStoryId);
        if (_cursor.isNull(_cursorIndexOfLastViewedSlideIndex)) {
          _item_1.lastViewedSlideIndex = null;
        } else {
          _item_1.lastViewedSlideIndex = _cursor.getInt(_cursorIndexOfLastViewedSlideIndex);
        }
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _item_1.lastUpdated = null;
        } else {
          _item_1.lastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
