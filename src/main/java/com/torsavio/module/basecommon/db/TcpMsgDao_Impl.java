/*
 * Implements TcpMsgDao over a RoomDatabase. getAll maps each row of a full-table SELECT to a
 * TcpMsgEntity. deleteByLocationTime reuses one compiled DELETE statement inside a transaction.
 * The constructor also builds an insert adapter and a delete-all statement. Both methods refuse to
 * run inside a suspending transaction.
 */
package com.torsavio.module.basecommon.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.torsavio.module.basecommon.entity.TcpMsgEntity;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TcpMsgDao_Impl implements TcpMsgDao {
  private final RoomDatabase db;

  private final SharedSQLiteStatement deleteStatement;

  public TcpMsgDao_Impl(RoomDatabase db) {
    this.db = db;
    // As in the push-message insert, an _id of 0 becomes NULL so SQLite assigns the id. OR IGNORE
    // skips a row whose locationTime or point is already stored.
    new EntityInsertionAdapter<TcpMsgEntity>(db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT OR IGNORE INTO `t_tcp_msg` (`_id`,`msg`,`locationTime`,`point`) VALUES (nullif(?, 0),?,?,?)";
        return _query;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TcpMsgEntity value) {
        stmt.bindLong(1, value.get_id());
        if (value.getMsg() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsg());
        }
        stmt.bindLong(3, value.getLocationTime());
        if (value.getPoint() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPoint());
        }
      }
    };
    // The compiled statement is shared across calls. Every acquire must be matched by a release,
    // or later callers cannot reuse it.
    deleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from t_tcp_msg WHERE locationTime=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from t_tcp_msg";
        return _query;
      }
    };
  }

  @Override
  public void deleteByLocationTime(long locationTime) {
    // This throws if called from inside a suspending transaction, which this blocking call does
    // not support.
    db.assertNotSuspendingTransaction();
    // The release in the finally block returns the statement for reuse even when the update
    // throws.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    int _argIndex = 1;
    // Index 1 is the only placeholder, locationTime=?.
    _stmt.bindLong(_argIndex, locationTime);
    db.beginTransaction();
    try {
      // Since locationTime is unique, this deletes zero or one row. A value with no match is not
      // an error.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public List<TcpMsgEntity> getAll() {
    final String _sql = "SELECT * FROM t_tcp_msg";
    // The 0 means the query takes no bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are resolved once, before the loop. A missing column throws instead of
      // being read silently as -1.
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOf_msg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      final int _cursorIndexOf_locationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTime");
      final int _cursorIndexOf_point = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      // The list is pre-sized to the row count. An empty table yields an empty list, never null.
      final List<TcpMsgEntity> _result = new ArrayList<TcpMsgEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TcpMsgEntity _item;
        final String _tmp_msg;
        _tmp_msg = _cursor.getString(_cursorIndexOf_msg);
        final long _tmp_locationTime;
        _tmp_locationTime = _cursor.getLong(_cursorIndexOf_locationTime);
        final String _tmp_point;
        _tmp_point = _cursor.getString(_cursorIndexOf_point);
        // The constructor takes only msg, locationTime and point, so _id is read afterwards with
        // getInt and set through set_id.
        _item = new TcpMsgEntity(_tmp_msg,_tmp_locationTime,_tmp_point);
        final int _tmp__id;
        _tmp__id = _cursor.getInt(_cursorIndexOf_id);
        _item.set_id(_tmp__id);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the query back to Room's pool, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
