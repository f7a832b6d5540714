/*
 * Binds MessageEntity rows to the t_push_message table. The constructor creates, on the given
 * database, an insert adapter and three shared statements: delete by messageNo, delete every row,
 * and clear the top flag.
 */
package com.torsavio.module.basecommon.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torsavio.module.basecommon.entity.MessageEntity;

@SuppressWarnings("unchecked")
public final class MessageDao_Impl implements MessageDao {

  public MessageDao_Impl(RoomDatabase db) {
    // nullif(?, 0) turns an _id of 0 into NULL, so SQLite assigns the next autoincrement id. An
    // entity with _id 7 is inserted as 7. OR IGNORE skips a row that collides with an existing _id
    // or with the unique messageNo index.
    new EntityInsertionAdapter<MessageEntity>(db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT OR IGNORE INTO `t_push_message` (`_id`,`messageNo`,`title`,`showRegion`,`topFlag`,`broadcastFlag`,`broadcastText`,`summary`,`coverPicture`,`contextType`,`context`,`messageTime`,`topInvalidTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
        return _query;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        // Parameter positions 1 to 13 follow the column order in the INSERT. _id is always bound
        // as a long, while each nullable field binds SQL NULL when its getter returns null.
        stmt.bindLong(1, value.get_id());
        if (value.getMessageNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageNo());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getShowRegion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getShowRegion());
        }
        if (value.getTopFlag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTopFlag());
        }
        if (value.getBroadcastFlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getBroadcastFlag());
        }
        if (value.getBroadcastText() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBroadcastText());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSummary());
        }
        if (value.getCoverPicture() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCoverPicture());
        }
        if (value.getContextType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getContextType());
        }
        if (value.getContext() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContext());
        }
        if (value.getMessageTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMessageTime());
        }
        if (value.getTopInvalidTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTopInvalidTime());
        }
      }
    };
    new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Because messageNo is unique, this removes at most one row. A NULL argument matches
        // nothing, since messageNo=NULL is never true.
        final String _query = "DELETE from t_push_message WHERE messageNo=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from t_push_message";
        return _query;
      }
    };
    new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Resets every top-flagged row. Rows whose topFlag is NULL or any value other than 1 are
        // left alone.
        final String _query = "UPDATE t_push_message SET topFlag=0 WHERE topFlag = 1";
        return _query;
      }
    };
  }
}
