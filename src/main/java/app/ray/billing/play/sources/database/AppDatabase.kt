/*
 * Holds the single Room database named billing, which stores product and in-app purchase status
 * rows and exposes their DAO. getDatabase builds it lazily, once per process.
 */
package app.ray.billing.play.sources.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.core.BillingDao
import app.core.InAppPurchaseStatus
import app.core.ProductEntity

@Database(
    entities = [
        ProductEntity::class,
        InAppPurchaseStatus::class
    ],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        private val databaseName = "billing"
        @Volatile
        private var INSTANCE: AppDatabase? = null

        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(context, AppDatabase::class.java, databaseName)
                .fallbackToDestructiveMigration()
                .build()

        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // The volatile field is read without a lock and checked again inside it, so only
                // one instance is ever built; using the application context avoids holding a
                // shorter-lived one.
                INSTANCE ?: buildDatabase(context.applicationContext).also { INSTANCE = it }
            }
    }

    abstract fun purchasesDao(): BillingDao
}
