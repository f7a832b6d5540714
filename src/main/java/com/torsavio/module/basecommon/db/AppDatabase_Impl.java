package com.torsavio.module.basecommon.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.bralevex.library.u11ae;
import com.bralevex.library.u1407;
import com.bralevex.library.u1553;
import com.bralevex.library.u392f;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  private volatile MessageDao messageDao;

  private volatile TcpMsgDao tcpMsgDao;

  @Override
  protected u1553 㓢(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void 㓢(u1407 _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_push_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageNo` TEXT, `title` TEXT, `showRegion` INTEGER, `topFlag` INTEGER, `broadcastFlag` INTEGER, `broadcastText` TEXT, `summary` TEXT, `coverPicture` TEXT, `contextType` INTEGER, `context` TEXT, `messageTime` INTEGER, `topInvalidTime` INTEGER)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_push_message_messageNo` ON `t_push_message` (`messageNo`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_tcp_msg` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg` TEXT NOT NULL, `locationTime` INTEGER NOT NULL, `point` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_tcp_msg_locationTime` ON `t_tcp_msg` (`locationTime`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_tcp_msg_point` ON `t_tcp_msg` (`point`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1474b8e9af4c0ea8b0ec3cf95d68a8a8')");
      }

      @Override
      public void ఈ(u1407 _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_push_message`");
        _db.execSQL("DROP TABLE IF EXISTS `t_tcp_msg`");
        if (AppDatabase_Impl.this.㰓 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.㰓.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.㰓.get(_i).ఈ(_db);
          }
        }
      }

      @Override
      protected void 㴛(u1407 _db) {
        if (AppDatabase_Impl.this.㰓 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.㰓.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.㰓.get(_i).㓢(_db);
          }
        }
      }

      @Override
      public void ᶼ(u1407 _db) {
        AppDatabase_Impl.this.㓢 = _db;
        AppDatabase_Impl.this.㓢(_db);
        if (AppDatabase_Impl.this.㰓 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.㰓.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.㰓.get(_i).㴛(_db);
          }
        }
      }

      @Override
      public void Ẓ(u1407 _db) {
        u11ae.㓢(_db);
      }

      @Override
      public void Ꮽ(u1407 _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult 㰓(u1407 _db) {
        final HashMap<String, u392f.u34e2> _columnsPushMessage = new HashMap<String, u392f.u34e2>(13);
        _columnsPushMessage.put("_id", new u392f.u34e2("_id", "INTEGER", true, 1, null, 1));
        _columnsPushMessage.put("messageNo", new u392f.u34e2("messageNo", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("title", new u392f.u34e2("title", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("showRegion", new u392f.u34e2("showRegion", "INTEGER", false, 0, null, 1));
        _columnsPushMessage.put("topFlag", new u392f.u34e2("topFlag", "INTEGER", false, 0, null, 1));
        _columnsPushMessage.put("broadcastFlag", new u392f.u34e2("broadcastFlag", "INTEGER", false, 0, null, 1));
        _columnsPushMessage.put("broadcastText", new u392f.u34e2("broadcastText", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("summary", new u392f.u34e2("summary", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("coverPicture", new u392f.u34e2("coverPicture", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("contextType", new u392f.u34e2("contextType", "INTEGER", false, 0, null, 1));
        _columnsPushMessage.put("context", new u392f.u34e2("context", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("messageTime", new u392f.u34e2("messageTime", "INTEGER", false, 0, null, 1));
        _columnsPushMessage.put("topInvalidTime", new u392f.u34e2("topInvalidTime", "INTEGER", false, 0, null, 1));
        final HashSet<u392f.uc08> _foreignKeysPushMessage = new HashSet<u392f.uc08>(0);
        final HashSet<u392f.u1dbc> _indicesPushMessage = new HashSet<u392f.u1dbc>(1);
        _indicesPushMessage.add(new u392f.u1dbc("index_t_push_message_messageNo", true, Arrays.asList("messageNo")));
        final u392f _infoPushMessage = new u392f("t_push_message", _columnsPushMessage, _foreignKeysPushMessage, _indicesPushMessage);
        final u392f _existingPushMessage = u392f.㓢(_db, "t_push_message");
        if (! _infoPushMessage.equals(_existingPushMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "t_push_message(com.torsavio.module.basecommon.entity.MessageEntity).\n"
                  + " Expected:\n" + _infoPushMessage + "\n"
                  + " Found:\n" + _existingPushMessage);
        }
        final HashMap<String, u392f.u34e2> _columnsTcpMsg = new HashMap<String, u392f.u34e2>(4);
        _columnsTcpMsg.put("_id", new u392f.u34e2("_id", "INTEGER", true, 1, null, 1));
        _columnsTcpMsg.put("msg", new u392f.u34e2("msg", "TEXT", true, 0, null, 1));
        _columnsTcpMsg.put("locationTime", new u392f.u34e2("locationTime", "INTEGER", true, 0, null, 1));
        _columnsTcpMsg.put("point", new u392f.u34e2("point", "TEXT", true, 0, null, 1));
        final HashSet<u392f.uc08> _foreignKeysTcpMsg = new HashSet<u392f.uc08>(0);
        final HashSet<u392f.u1dbc> _indicesTcpMsg = new HashSet<u392f.u1dbc>(2);
        _indicesTcpMsg.add(new u392f.u1dbc("index_t_tcp_msg_locationTime", true, Arrays.asList("locationTime")));
        _indicesTcpMsg.add(new u392f.u1dbc("index_t_tcp_msg_point", true, Arrays.asList("point")));
        final u392f _infoTcpMsg = new u392f("t_tcp_msg", _columnsTcpMsg, _foreignKeysTcpMsg, _indicesTcpMsg);
        final u392f _existingTcpMsg = u392f.㓢(_db, "t_tcp_msg");
        if (! _infoTcpMsg.equals(_existingTcpMsg)) {
          return new RoomOpenHelper.ValidationResult(false, "t_tcp_msg(com.torsavio.module.basecommon.entity.TcpMsgEntity).\n"
                  + " Expected:\n" + _infoTcpMsg + "\n"
                  + " Found:\n" + _existingTcpMsg);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1474b8e9af4c0ea8b0ec3cf95d68a8a8", "597340fc717faf1aa70230909869d5e5");
    final u1553.uc08.u34e2 _sqliteConfigBuilder = u1553.uc08.㓢(config.ఈ);
    _sqliteConfigBuilder.㓢(config.㴛);
    _sqliteConfigBuilder.㓢(_openCallback);
    final u1553.uc08 _sqliteConfig = _sqliteConfigBuilder.㓢();
    final u1553 _helper = config.㓢.㓢(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker ᶼ() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_push_message","t_tcp_msg");
  }

  @Override
  public MessageDao getNewMessageDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDao_Impl(this);
        }
        return messageDao;
      }
    }
  }

  @Override
  public TcpMsgDao getMessageDao() {
    if (tcpMsgDao != null) {
      return tcpMsgDao;
    } else {
      synchronized(this) {
        if(tcpMsgDao == null) {
          tcpMsgDao = new TcpMsgDao_Impl(this);
        }
        return tcpMsgDao;
      }
    }
  }
}
