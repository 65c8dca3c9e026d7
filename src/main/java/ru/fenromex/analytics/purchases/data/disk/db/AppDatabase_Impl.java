/*
 * Implements AppDatabase for Room: it creates, drops and tracks the Subscriptions and InApps
 * tables and hands out one BillingDao. createOpenHelper wires up a RoomOpenHelper whose delegate
 * writes the tables and the schema identity. On open, the delegate starts the invalidation
 * tracker, which watches both tables so the DAO's LiveData refresh after writes. clearAllTables
 * empties both tables in one transaction and then compacts the file.
 */
package ru.fenromex.analytics.purchases.data.disk.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Room's implementation of AppDatabase, in the form Room's compiler writes (as BillingDao_Impl). */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Schema identity written into room_master_table when the tables are created and compared on
   * each open. It must change whenever the tables change, or Room treats an old file as matching.
   */
  private static final String IDENTITY_HASH = "4f0a6c2b1d8e9a7c5b3d1e0f2a4c6e8b";

  /**
   * Built lazily by billingDao; volatile so the double-checked read there sees a fully built
   * object.
   */
  private volatile BillingDao _billingDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version and must equal the version in AppDatabase's @Database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Columns follow SubscriptionStatus's fields in order. Boolean and Long fields become
        // INTEGER NOT NULL, nullable ones are plain TEXT, and a primaryKey left at 0 gets a new
        // autoincremented id on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `statusJson` TEXT, `alreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `store` TEXT, `sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL, `willRenew` INTEGER NOT NULL, `activeUntilMillisec` INTEGER NOT NULL, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL, `isPaused` INTEGER NOT NULL, `autoResumeTimeMillis` INTEGER NOT NULL)");
        // InApps has only the columns shared with SubscriptionStatus, without the renewal and
        // period fields.
        db.execSQL("CREATE TABLE IF NOT EXISTS `InApps` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `statusJson` TEXT, `alreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `store` TEXT, `sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row, so recreating the tables rewrites the
        // hash instead of adding rows.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on destructive migration, after which createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `Subscriptions`");
        db.execSQL("DROP TABLE IF EXISTS `InApps`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeping the open database here and starting the tracker are what let LiveData queries
        // react to writes.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room's standard step before migrations; with no FTS tables here, it finds no triggers to
        // drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are watched, so a write to either one notifies observers of queries on it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Subscriptions", "InApps");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Subscriptions`");
      _db.execSQL("DELETE FROM `InApps`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and then VACUUM, run only outside any
      // transaction, shrink the file to the emptied contents.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // BillingDao_Impl lists the type converters its queries need, and Room checks they were
    // supplied when the database is built.
    _typeConvertersMap.put(BillingDao.class, BillingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty set and empty list: the database declares no automatic migrations.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public BillingDao billingDao() {
    // Double-checked: the fast path reads the volatile field without locking, and the second check
    // under the lock keeps a single BillingDao_Impl.
    if (_billingDao != null) {
      return _billingDao;
    } else {
      synchronized (this) {
        if (_billingDao == null) {
          _billingDao = new BillingDao_Impl(this);
        }
        return _billingDao;
      }
    }
  }
}
