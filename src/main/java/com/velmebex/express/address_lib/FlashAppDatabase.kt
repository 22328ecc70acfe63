/*
 * Opens the address database once, when this file-level value is first used, with an empty
 * migration list.
 */
package com.velmebex.express.address_lib

import androidx.room.Room
import com.velmebex.core.app.ExpressApplication

val flashAppDatabaseAddress = run {
    Room.databaseBuilder(
        ExpressApplication.instance(),
        AppDatabase::class.java, "flash-express-address"
    )
        .addMigrations()
        .build()
}
