/*
 * Keeps one shared Room database holding the TcpMsgEntity and MessageEntity tables and exposes a
 * DAO for each. Callers reach it through getInstance, which builds it on first use and reuses it
 * afterwards. A version change drops and recreates the tables instead of migrating them.
 */
package com.torsavio.module.basecommon.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.entity.TcpMsgEntity

/**
 * @ClassName AppDatabase
 * @Description App数据库
 **/

@Database(
    entities = [TcpMsgEntity::class, MessageEntity::class],
    version = 3,
    exportSchema = false,
)
abstract class AppDatabase: RoomDatabase() {
    abstract val newMessageDao: MessageDao
    abstract val messageDao: TcpMsgDao
    companion object {
        @Volatile
        private var instance: AppDatabase? = null
        fun getInstance(context: Context): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a database.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also {
                    instance = it
                }
            }
        }

        /**
         * The application context keeps the singleton from holding a shorter-lived context.
         */
        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "app.db"
            )
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
