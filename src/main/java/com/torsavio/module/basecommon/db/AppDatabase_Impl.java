/*
 * Builds the Room database backing the t_push_message and t_tcp_msg tables. createOpenHelper hands
 * a RoomOpenHelper delegate for schema version 1 to the configured SQLite open-helper factory;
 * that delegate creates, drops, opens and validates both tables. clearAllTables empties both
 * tables in one transaction and then compacts the file. createInvalidationTracker watches both
 * tables for changes. The two DAO getters each create their DAO on first use and share it
 * afterwards, guarded by double-checked locking on this instance.
 */
package com.torsavio.module.basecommon.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unsynchronized read in the getter sees a fully constructed DAO once
   * another thread has published it inside the synchronized block.
   */
  private volatile MessageDao messageDao;

  private volatile TcpMsgDao tcpMsgDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) sets the schema version to 1. RoomOpenHelper checks the identity hash stored in
    // room_master_table against the first hash string passed to its constructor below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only _id is NOT NULL here, and it autoincrements. Every other column accepts NULL, which
        // matches the notNull=false entries in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_push_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageNo` TEXT, `title` TEXT, `showRegion` INTEGER, `topFlag` INTEGER, `broadcastFlag` INTEGER, `broadcastText` TEXT, `summary` TEXT, `coverPicture` TEXT, `contextType` INTEGER, `context` TEXT, `messageTime` INTEGER, `topInvalidTime` INTEGER)");
        // The unique index on messageNo means an INSERT OR IGNORE of a row whose messageNo is
        // already stored is skipped.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_push_message_messageNo` ON `t_push_message` (`messageNo`)");
        // Every column is NOT NULL. The unique indexes created next stop two rows from sharing a
        // locationTime or a point.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_tcp_msg` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg` TEXT NOT NULL, `locationTime` INTEGER NOT NULL, `point` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_tcp_msg_locationTime` ON `t_tcp_msg` (`locationTime`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_tcp_msg_point` ON `t_tcp_msg` (`point`)");
        // Row 42 holds the schema's identity hash. INSERT OR REPLACE keeps exactly one such row,
        // and the value must equal the hash given to RoomOpenHelper or the open fails as a schema
        // mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1474b8e9af4c0ea8b0ec3cf95d68a8a8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables, then tells each registered callback that a destructive
        // migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `t_push_message`");
        _db.execSQL("DROP TABLE IF EXISTS `t_tcp_msg`");
        // The null check covers a database built with no callbacks registered.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before user callbacks run, so those
        // callbacks already see a usable, tracked database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected TableInfo and compares it with what TableInfo.read finds in the
        // file, returning a failure for the first table that differs. The Column arguments are
        // name, type, notNull, primary-key position, default value and origin. For example, _id is
        // (INTEGER, notNull, position 1) and messageNo is (TEXT, nullable, position 0 meaning not
        // a key).
        final HashMap<String, TableInfo.Column> _columnsPushMessage = new HashMap<String, TableInfo.Column>(13);
        _columnsPushMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsPushMessage.put("messageNo", new TableInfo.Column("messageNo", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("showRegion", new TableInfo.Column("showRegion", "INTEGER", false, 0, null, 1));
        _columnsPushMessage.put("topFlag", new TableInfo.Column("topFlag", "INTEGER", false, 0, null, 1));
        _columnsPushMessage.put("broadcastFlag", new TableInfo.Column("broadcastFlag", "INTEGER", false, 0, null, 1));
        _columnsPushMessage.put("broadcastText", new TableInfo.Column("broadcastText", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("coverPicture", new TableInfo.Column("coverPicture", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("contextType", new TableInfo.Column("contextType", "INTEGER", false, 0, null, 1));
        _columnsPushMessage.put("context", new TableInfo.Column("context", "TEXT", false, 0, null, 1));
        _columnsPushMessage.put("messageTime", new TableInfo.Column("messageTime", "INTEGER", false, 0, null, 1));
        _columnsPushMessage.put("topInvalidTime", new TableInfo.Column("topInvalidTime", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMessage = new HashSet<TableInfo.Index>(1);
        _indicesPushMessage.add(new TableInfo.Index("index_t_push_message_messageNo", true, Arrays.asList("messageNo")));
        final TableInfo _infoPushMessage = new TableInfo("t_push_message", _columnsPushMessage, _foreignKeysPushMessage, _indicesPushMessage);
        final TableInfo _existingPushMessage = TableInfo.read(_db, "t_push_message");
        // Equality covers columns, foreign keys and indexes. Any difference, such as a lost
        // messageNo index, returns false, and the message shows both the expected and the found
        // layout.
        if (! _infoPushMessage.equals(_existingPushMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "t_push_message(com.torsavio.module.basecommon.entity.MessageEntity).\n"
                  + " Expected:\n" + _infoPushMessage + "\n"
                  + " Found:\n" + _existingPushMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsTcpMsg = new HashMap<String, TableInfo.Column>(4);
        _columnsTcpMsg.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        // Here notNull is true for every column, matching the NOT NULL clauses in createAllTables.
        _columnsTcpMsg.put("msg", new TableInfo.Column("msg", "TEXT", true, 0, null, 1));
        _columnsTcpMsg.put("locationTime", new TableInfo.Column("locationTime", "INTEGER", true, 0, null, 1));
        _columnsTcpMsg.put("point", new TableInfo.Column("point", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTcpMsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTcpMsg = new HashSet<TableInfo.Index>(2);
        _indicesTcpMsg.add(new TableInfo.Index("index_t_tcp_msg_locationTime", true, Arrays.asList("locationTime")));
        _indicesTcpMsg.add(new TableInfo.Index("index_t_tcp_msg_point", true, Arrays.asList("point")));
        final TableInfo _infoTcpMsg = new TableInfo("t_tcp_msg", _columnsTcpMsg, _foreignKeysTcpMsg, _indicesTcpMsg);
        final TableInfo _existingTcpMsg = TableInfo.read(_db, "t_tcp_msg");
        if (! _infoTcpMsg.equals(_existingTcpMsg)) {
          return new RoomOpenHelper.ValidationResult(false, "t_tcp_msg(com.torsavio.module.basecommon.entity.TcpMsgEntity).\n"
                  + " Expected:\n" + _infoTcpMsg + "\n"
                  + " Found:\n" + _existingTcpMsg);
        }
        // Both tables matched, so the open may proceed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1474b8e9af4c0ea8b0ec3cf95d68a8a8", "597340fc717faf1aa70230909869d5e5");
    // The SQLite configuration carries the context, the database file name and the RoomOpenHelper
    // callback. The factory supplied in config decides which helper implementation is built from
    // it.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Room's check here makes the call fail when it runs on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables end up empty or neither does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_push_message`");
      _db.execSQL("DELETE FROM `t_tcp_msg`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends. A full WAL checkpoint is followed by VACUUM, which SQLite
      // cannot run inside a transaction. The inTransaction check skips VACUUM when the caller is
      // still inside an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker observes exactly the two entity
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_push_message","t_tcp_msg");
  }

  @Override
  public MessageDao getNewMessageDao() {
    // The fast path reads the volatile field without locking. The null re-check inside the lock
    // ensures that racing threads create only one MessageDao_Impl.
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
    // This follows the same double-checked pattern and returns the single TcpMsgDao_Impl for this
    // database.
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
