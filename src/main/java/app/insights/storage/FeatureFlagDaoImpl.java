/*
 * Implements FeatureFlagDao on a Room database by binding SQL by hand against the feature_flags
 * table. Inserts go through a reusable insertion adapter and updates through a shared prepared
 * statement, both built once in the constructor. Reads open a one-off query and map the first row
 * back into a FeatureFlag. Each write runs inside its own transaction, and all three methods
 * refuse main-thread calls unless the database allows them. The Boolean inTargetGroup is stored as
 * 1, 0 or NULL.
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
public final class FeatureFlagDaoImpl implements FeatureFlagDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter __insertionAdapterOfFeatureFlag;

  public final SharedSQLiteStatement updateStatement;

  public FeatureFlagDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // The adapter binds one FeatureFlag per execution; insert with an array runs it for each
    // element in array order.
    this.__insertionAdapterOfFeatureFlag = new EntityInsertionAdapter<FeatureFlag>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row that breaks a table constraint throw, and because
        // insertFeatureFlags then never marks its transaction successful, the whole batch is
        // rolled back.
        return "INSERT OR ABORT INTO `feature_flags`(`featureFlagId`,`key`,`inTargetGroup`,`experimentType`,`variantId`,`payload`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureFlag value) {
        if (value.featureFlagId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.featureFlagId);
        }
        if (value.key == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.key);
        }
        // Null maps to SQL NULL, true to 1 and false to 0, so all three states survive the round
        // trip through getFeatureFlag.
        final Boolean _tmp = value.inTargetGroup;
        final Integer _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        if (value.experimentType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.experimentType);
        }
        if (value.variantId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.variantId);
        }
        if (value.payload == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.payload);
        }
      }
    };
    this.updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // featureFlagId is the last placeholder because it sits in the WHERE clause, so
        // updateFeatureFlag must bind position 6 to it.
        final String _query = "UPDATE feature_flags SET `key` = ?, inTargetGroup = ?, experimentType = ?, variantId = ?, payload = ? WHERE featureFlagId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertFeatureFlags(FeatureFlag... featureFlags) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      __insertionAdapterOfFeatureFlag.insert(featureFlags);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateFeatureFlag(String featureFlagId, String key, Boolean inTargetGroup,
      String experimentType, String variantId, String payload) {
    database.assertNotMainThread();
    // acquire hands out the shared compiled statement, which must be returned with release; the
    // finally block does this even when the update throws.
    final SupportSQLiteStatement _stmt = updateStatement.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    _argIndex = 2;
    final Integer _tmp;
    if (inTargetGroup == null) {
      _tmp = null;
    } else {
      _tmp = inTargetGroup ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (experimentType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, experimentType);
    }
    _argIndex = 4;
    if (variantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, variantId);
    }
    _argIndex = 5;
    if (payload == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, payload);
    }
    _argIndex = 6;
    // A null id is bound as NULL, and NULL = NULL is not true in SQL, so such a call updates no
    // rows.
    if (featureFlagId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, featureFlagId);
    }
    // The transaction is committed only if executeUpdateDelete returns normally; an exception ends
    // it without setTransactionSuccessful, rolling it back.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateStatement.release(_stmt);
    }
  }

  @Override
  public FeatureFlag getFeatureFlag(String featureFlagId) {
    // LIMIT 1 maps at most one row even if several share the id; with no match, including a null
    // id, the method returns null.
    final String _sql = "SELECT * FROM feature_flags where featureFlagId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (featureFlagId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, featureFlagId);
    }
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // Column indexes are resolved by name up front, so a table lacking any of these columns
      // throws here rather than reading the wrong column.
      final int _cursorIndexOfFeatureFlagId = CursorUtil.getColumnIndexOrThrow(_cursor, "featureFlagId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfInTargetGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "inTargetGroup");
      final int _cursorIndexOfExperimentType = CursorUtil.getColumnIndexOrThrow(_cursor, "experimentType");
      final int _cursorIndexOfVariantId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantId");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final FeatureFlag _result;
      if (_cursor.moveToFirst()) {
        _result = new FeatureFlag();
        if (_cursor.isNull(_cursorIndexOfFeatureFlagId)) {
          _result.featureFlagId = null;
        } else {
          _result.featureFlagId = _cursor.getString(_cursorIndexOfFeatureFlagId);
        }
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _result.key = null;
        } else {
          _result.key = _cursor.getString(_cursorIndexOfKey);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfInTargetGroup)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfInTargetGroup);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          // Any nonzero stored value reads as true: 1 gives true and 0 gives false.
          _tmp_1 = _tmp != 0;
        }
        _result.inTargetGroup = _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExperimentType)) {
          _result.experimentType = null;
        } else {
          _result.experimentType = _cursor.getString(_cursorIndexOfExperimentType);
        }
        if (_cursor.isNull(_cursorIndexOfVariantId)) {
          _result.variantId = null;
        } else {
          _result.variantId = _cursor.getString(_cursorIndexOfVariantId);
        }
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _result.payload = null;
        } else {
          _result.payload = _cursor.getString(_cursorIndexOfPayload);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
