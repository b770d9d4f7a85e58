package app.insights.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class StoryViewDaoImpl implements StoryViewDao {
  public final a3.e_2 database;

  public final a3.b_2 insertionAdapter;

  public final a3.i updateAdapter;

  public StoryViewDaoImpl(a3.e_2 database) {
    this.database = database;
    this.insertionAdapter = new a3.b_2(database) {
      @Override
      public String d() {
        // OR ABORT: a row that breaks a table constraint throws instead of replacing the stored
        // one.
        return "INSERT OR ABORT INTO `storyview`(`storyId`,`last_viewed_slide_index`,`lastUpdated`) VALUES (?,?,?)";
      }

      @Override
      public void g(e3.f_2 stmt, Object value) {
        bindEntity(stmt, (StoryView) value);
      }

      public void bindEntity(e3.f_2 stmt, StoryView value) {
        if (value.storyId == null) {
          stmt.C0(1);
        } else {
          stmt.w(1, value.storyId);
        }
        if (value.lastViewedSlideIndex == null) {
          stmt.C0(2);
        } else {
          // Bound as a long but read back with getInt.
          stmt.a0(2, value.lastViewedSlideIndex.longValue());
        }
        if (value.lastUpdated == null) {
          stmt.C0(3);
        } else {
          stmt.a0(3, value.lastUpdated);
        }
      }
    };
    this.updateAdapter = new a3.i(database) {
      @Override
      public String d() {
        // Placeholder order is index, time, then id. The bindings in updateProgress follow it.
        return "UPDATE storyview SET last_viewed_slide_index = ?, lastUpdated = ?  WHERE storyId = ?";
      }
    };
  }

  @Override
  public void insert(StoryView... storyView) {
    this.database.b();
    this.database.c();
    try {
      this.insertionAdapter.h(storyView);
      this.database.q();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void updateProgress(String id, Integer index, Long time) {
    this.database.b();
    // The statement is handed back with f() in finally and must not be used afterwards.
    final e3.f_2 _stmt = this.updateAdapter.a();
    int _argIndex = 1;
    if (index == null) {
      _stmt.C0(_argIndex);
    } else {
      _stmt.a0(_argIndex, index.longValue());
    }
    _argIndex = 2;
    if (time == null) {
      _stmt.C0(_argIndex);
    } else {
      _stmt.a0(_argIndex, time);
    }
    _argIndex = 3;
    // With a NULL id, "storyId = ?" matches no row, so nothing is updated.
    if (id == null) {
      _stmt.C0(_argIndex);
    } else {
      _stmt.w(_argIndex, id);
    }
    // A throw from E() skips q(), and g() still runs before the statement is returned.
    this.database.c();
    try {
      _stmt.E();
      this.database.q();
    } finally {
      this.database.g();
      this.updateAdapter.f(_stmt);
    }
  }

  @Override
  public StoryView getById(String id) {
    // A null id matches nothing, so getById returns null.
    final String _sql = "SELECT * FROM storyview where storyId = ? LIMIT 1";
    final a3.h_2 _statement = a3.h_2.c(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.C0(_argIndex);
    } else {
      _statement.w(_argIndex, id);
    }
    this.database.b();
    final Cursor _cursor = c3.b_2.b(this.database, _statement, false);
    try {
      final int _cursorIndexOfStoryId = c3.a_2.b(_cursor, "storyId");
      final int _cursorIndexOfLastViewedSlideIndex = c3.a_2.b(_cursor, "last_viewed_slide_index");
      final int _cursorIndexOfLastUpdated = c3.a_2.b(_cursor, "lastUpdated");
      final StoryView _result;
      // Returns null when no row matches.
      if (_cursor.moveToFirst()) {
        _result = new StoryView();
        _result.storyId = _cursor.getString(_cursorIndexOfStoryId);
        // Keeps a stored NULL as null instead of getInt's 0.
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
    StringBuilder _stringBuilder = c3.c_2.b();
    _stringBuilder.append("SELECT * FROM storyview where storyId IN (");
    // Sets both the placeholder count and the bound argument count, so they always agree. ids must
    // be non-null.
    final int _inputSize = ids.size();
    c3.c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final a3.h_2 _statement = a3.h_2.c(_sql, _inputSize);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        // A null id binds NULL, which matches no row.
        _statement.C0(_argIndex);
      } else {
        _statement.w(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.b();
    final Cursor _cursor = c3.b_2.b(this.database, _statement, false);
    try {
      final int _cursorIndexOfStoryId = c3.a_2.b(_cursor, "storyId");
      final int _cursorIndexOfLastViewedSlideIndex = c3.a_2.b(_cursor, "last_viewed_slide_index");
      final int _cursorIndexOfLastUpdated = c3.a_2.b(_cursor, "lastUpdated");
      // Rows come back in database order, not the order of ids. Ids without a row are simply
      // absent.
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
          // Keeps a NULL time as null instead of 0.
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
