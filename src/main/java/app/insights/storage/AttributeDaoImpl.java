/*
 * Room-backed AttributeDao over the attributes table, where name maps to attributeName and value
 * maps to attribute_value. Writes run through a prepared insertion adapter or a shared UPDATE
 * statement, each inside its own transaction, so a throw leaves nothing committed. Reads bind
 * arguments into a RoomSQLiteQuery and copy cursor rows into new Attribute objects. Each method
 * first asserts it is not inside a suspending transaction, and each read closes its cursor and
 * releases its query in finally.
 */
package app.insights.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class AttributeDaoImpl implements AttributeDao {
  public final androidx.room.RoomDatabase database;

  /**
   * Prepared once; every insert call reuses it and binds each Attribute through bindEntity.
   */
  public final androidx.room.EntityInsertionAdapter insertionAdapter;

  public final androidx.room.SharedSQLiteStatement updateStatement;

  public AttributeDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflicting row throw out of insert, so setTransactionSuccessful is
        // skipped and no row from that call is kept.
        return "INSERT OR ABORT INTO `attributes`(`attributeName`,`attribute_value`) VALUES (?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object value) {
        bindEntity(stmt, (Attribute) value);
      }

      public void bindEntity(androidx.sqlite.db.SupportSQLiteStatement stmt, Attribute value) {
        // A null field is bound as SQL NULL rather than passed to bindString.
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
      }
    };
    this.updateStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new value and placeholder 2 is the name, which is why updateValue
        // binds value first.
        return "UPDATE attributes SET attribute_value = ? WHERE attributeName = ?";
      }
    };
  }

  @Override
  public void insert(Attribute... userDetail) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // All given rows go in under one transaction; an empty array inserts nothing and still
      // commits.
      this.insertionAdapter.insert(userDetail);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateValue(String name, String value) {
    this.database.assertNotSuspendingTransaction();
    // The statement is handed back with release in finally and must not be used afterwards.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.updateStatement.acquire();
    int _argIndex = 1;
    if (value == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, value);
    }
    _argIndex = 2;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    this.database.beginTransaction();
    try {
      // An unknown name updates zero rows without error. A null name binds NULL, which never
      // equals any attributeName, so it updates nothing.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.updateStatement.release(_stmt);
    }
  }

  @Override
  public Attribute getByName(String name) {
    // LIMIT 1 keeps only the first match if several rows share a name.
    final String _sql = "SELECT * FROM attributes where attributeName = ? LIMIT 1";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false);
    try {
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attributeName");
      final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attribute_value");
      final Attribute _result;
      if (_cursor.moveToFirst()) {
        _result = new Attribute();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.value = _cursor.getString(_cursorIndexOfValue);
      } else {
        // No matching row, including the case of a null name, yields null rather than an empty
        // Attribute.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Attribute> getByNames(List<String> names) {
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM attributes where attributeName IN (");
    final int _inputSize = names.size();
    // Adds one placeholder per name, comma-separated: names [a, b, c] give IN (?,?,?). An empty
    // list gives IN (), which returns no rows.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Placeholder k gets the k-th name; a null entry binds NULL and matches no row.
    for (String _item : names) {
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
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attributeName");
      final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attribute_value");
      // Rows come back in no guaranteed order. Names with no row are simply absent, and a name
      // listed twice still yields its row only once.
      final List<Attribute> _result = new ArrayList<Attribute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Attribute _item_1;
        _item_1 = new Attribute();
        _item_1.name = _cursor.getString(_cursorIndexOfName);
        _item_1.value = _cursor.getString(_cursorIndexOfValue);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
