package app.insights.storage;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class AttributeDaoImpl implements AttributeDao {
  public final a3.e_2 database;

  public final a3.b_2 insertionAdapter;

  public final a3.i updateAdapter;

  public AttributeDaoImpl(a3.e_2 database) {
    this.database = database;
    this.insertionAdapter = new a3.b_2(database) {
      @Override
      public String d() {
        // OR ABORT: a constraint conflict throws rather than replacing the stored value.
        return "INSERT OR ABORT INTO `attributes`(`attributeName`,`attribute_value`) VALUES (?,?)";
      }

      @Override
      public void g(e3.f_2 stmt, Object value) {
        bindEntity(stmt, (Attribute) value);
      }

      public void bindEntity(e3.f_2 stmt, Attribute value) {
        if (value.name == null) {
          stmt.C0(1);
        } else {
          stmt.w(1, value.name);
        }
        if (value.value == null) {
          stmt.C0(2);
        } else {
          stmt.w(2, value.value);
        }
      }
    };
    this.updateAdapter = new a3.i(database) {
      @Override
      public String d() {
        // Placeholder order is value, then name. The bindings in updateValue follow it.
        return "UPDATE attributes SET attribute_value = ? WHERE attributeName = ?";
      }
    };
  }

  @Override
  public void insert(Attribute... userDetail) {
    this.database.b();
    this.database.c();
    try {
      this.insertionAdapter.h(userDetail);
      this.database.q();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void updateValue(String name, String value) {
    this.database.b();
    // The statement is handed back with f() in finally and must not be used afterwards.
    final e3.f_2 _stmt = this.updateAdapter.a();
    int _argIndex = 1;
    if (value == null) {
      _stmt.C0(_argIndex);
    } else {
      _stmt.w(_argIndex, value);
    }
    _argIndex = 2;
    // With a NULL name, "attributeName = ?" matches no row, so nothing is updated.
    if (name == null) {
      _stmt.C0(_argIndex);
    } else {
      _stmt.w(_argIndex, name);
    }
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
  public Attribute getByName(String name) {
    // A null name matches nothing, so getByName returns null.
    final String _sql = "SELECT * FROM attributes where attributeName = ? LIMIT 1";
    final a3.h_2 _statement = a3.h_2.c(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.C0(_argIndex);
    } else {
      _statement.w(_argIndex, name);
    }
    this.database.b();
    final Cursor _cursor = c3.b_2.b(this.database, _statement, false);
    try {
      final int _cursorIndexOfName = c3.a_2.b(_cursor, "attributeName");
      final int _cursorIndexOfValue = c3.a_2.b(_cursor, "attribute_value");
      final Attribute _result;
      // Returns null when no attribute has this name.
      if (_cursor.moveToFirst()) {
        _result = new Attribute();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.value = _cursor.getString(_cursorIndexOfValue);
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
  public List<Attribute> getByNames(List<String> names) {
    StringBuilder _stringBuilder = c3.c_2.b();
    _stringBuilder.append("SELECT * FROM attributes where attributeName IN (");
    // Sets both the placeholder count and the bound argument count. names must be non-null.
    final int _inputSize = names.size();
    c3.c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final a3.h_2 _statement = a3.h_2.c(_sql, _inputSize);
    int _argIndex = 1;
    for (String _item : names) {
      if (_item == null) {
        // A null name binds NULL, which matches no row.
        _statement.C0(_argIndex);
      } else {
        _statement.w(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.b();
    final Cursor _cursor = c3.b_2.b(this.database, _statement, false);
    try {
      final int _cursorIndexOfName = c3.a_2.b(_cursor, "attributeName");
      final int _cursorIndexOfValue = c3.a_2.b(_cursor, "attribute_value");
      // Rows come in database order, not the order of names. Missing names are absent.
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
