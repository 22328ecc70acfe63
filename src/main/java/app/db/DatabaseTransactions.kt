/*
 * Runs a block inside a SQLite transaction, commits only if the block returns without throwing,
 * and always ends the transaction afterwards.
 */
package app.db

import android.database.sqlite.SQLiteDatabase

/**
 * 数据库事务
 */
inline fun <T> SQLiteDatabase.transaction(
    exclusive: Boolean = true,
    body: SQLiteDatabase.() -> T
): T {
    if (exclusive) {
        beginTransaction()
    } else {
        beginTransactionNonExclusive()
    }

    return try {
        body().also {
            setTransactionSuccessful()
        }
    } finally {
        endTransaction()
    }
}
