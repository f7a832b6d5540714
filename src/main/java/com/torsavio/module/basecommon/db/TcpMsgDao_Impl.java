package com.torsavio.module.basecommon.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.torsavio.module.basecommon.entity.TcpMsgEntity;
import com.bralevex.library.u11ae;
import com.bralevex.library.u1550;
import com.bralevex.library.u3b41;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TcpMsgDao_Impl implements TcpMsgDao {
  private final RoomDatabase db;

  private final SharedSQLiteStatement deleteStatement;

  public TcpMsgDao_Impl(RoomDatabase db) {
    this.db = db;
    new EntityInsertionAdapter<TcpMsgEntity>(db) {
      @Override
      public String 㴛() {
        final String _query = "INSERT OR IGNORE INTO `t_tcp_msg` (`_id`,`msg`,`locationTime`,`point`) VALUES (nullif(?, 0),?,?,?)";
        return _query;
      }
    };
    deleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String 㴛() {
        final String _query = "DELETE from t_tcp_msg WHERE locationTime=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(db) {
      @Override
      public String 㴛() {
        final String _query = "DELETE from t_tcp_msg";
        return _query;
      }
    };
  }

  @Override
  public void deleteByLocationTime(long locationTime) {
    db.ఈ();
    final u1550 _stmt = deleteStatement.㓢();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, locationTime);
    db.㴛();
    try {
      _stmt.executeUpdateDelete();
      db.ᆭ();
    } finally {
      db.Ꮽ();
      deleteStatement.㓢(_stmt);
    }
  }

  @Override
  public List<TcpMsgEntity> getAll() {
    final String _sql = "SELECT * FROM t_tcp_msg";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.ఈ(_sql, 0);
    db.ఈ();
    final Cursor _cursor = u11ae.㓢(db, _statement, false, null);
    try {
      final int _cursorIndexOf_id = u3b41.㓢(_cursor, "_id");
      final int _cursorIndexOf_msg = u3b41.㓢(_cursor, "msg");
      final int _cursorIndexOf_locationTime = u3b41.㓢(_cursor, "locationTime");
      final int _cursorIndexOf_point = u3b41.㓢(_cursor, "point");
      final List<TcpMsgEntity> _result = new ArrayList<TcpMsgEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TcpMsgEntity _item;
        final String _tmp_msg;
        _tmp_msg = _cursor.getString(_cursorIndexOf_msg);
        final long _tmp_locationTime;
        _tmp_locationTime = _cursor.getLong(_cursorIndexOf_locationTime);
        final String _tmp_point;
        _tmp_point = _cursor.getString(_cursorIndexOf_point);
        _item = new TcpMsgEntity(_tmp_msg,_tmp_locationTime,_tmp_point);
        final int _tmp__id;
        _tmp__id = _cursor.getInt(_cursorIndexOf_id);
        _item.set_id(_tmp__id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.Ẓ();
    }
  }
}
