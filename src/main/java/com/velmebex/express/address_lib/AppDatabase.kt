/*
 * Room database whose only entity is the address table, reached through addressDao.
 */
package com.velmebex.express.address_lib

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [AddressTableItem::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase()  {
    abstract fun addressDao(): AddressDao
}
