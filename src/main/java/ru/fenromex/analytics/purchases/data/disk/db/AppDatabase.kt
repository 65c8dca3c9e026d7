/*
 * Opens the single Room database that holds the Subscriptions and InApps tables.
 */
package ru.fenromex.analytics.purchases.data.disk.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus

/** The older billing's purchases on the device (Room; AppDatabase_Impl is its generated form). */
@Database(entities = [SubscriptionStatus::class, InAppStatus::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun billingDao(): BillingDao

    companion object {
        private const val NAME = "purchases"

        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from each building a
                // database, and the application context avoids holding an Activity. With no
                // migrations given, a version change drops and recreates the tables, losing the
                // stored statuses.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, NAME)
                    .fallbackToDestructiveMigration()
                    .build().also { instance = it }
            }
    }
}
