package com.torsavio.module.basecommon.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.torsavio.module.basecommon.entity.MessageEntity;

@SuppressWarnings("unchecked")
public final class MessageDao_Impl implements MessageDao {

  public MessageDao_Impl(RoomDatabase db) {
    new EntityInsertionAdapter<MessageEntity>(db) {
      @Override
      public String 㴛() {
        final String _query = "INSERT OR IGNORE INTO `t_push_message` (`_id`,`messageNo`,`title`,`showRegion`,`topFlag`,`broadcastFlag`,`broadcastText`,`summary`,`coverPicture`,`contextType`,`context`,`messageTime`,`topInvalidTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
        return _query;
      }
    };
    new SharedSQLiteStatement(db) {
      @Override
      public String 㴛() {
        final String _query = "DELETE from t_push_message WHERE messageNo=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(db) {
      @Override
      public String 㴛() {
        final String _query = "DELETE from t_push_message";
        return _query;
      }
    };
    new SharedSQLiteStatement(db) {
      @Override
      public String 㴛() {
        final String _query = "UPDATE t_push_message SET topFlag=0 WHERE topFlag = 1";
        return _query;
      }
    };
  }
}
