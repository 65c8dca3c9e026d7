package app.core

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Always false, whatever the receiver, even null.
 */
fun SupportSQLiteDatabase?.isWriteAheadLoggingEnabled(): Boolean {
    return false
}

// Executing SQL this way is not supported.
fun SupportSQLiteDatabase?.execUnsupported(sql: String, args: Array<Any?>?) {
    // Always throws; sql and args are never read.
    throw UnsupportedOperationException()
}
