/*
 * Saves and reads purchase status records in two SQLite tables, Subscriptions and InApps, through
 * the Room library. Each table has a batch insert-or-replace, a delete of every row, and a
 * LiveData query. Writes run inside a transaction on the one shared RoomDatabase. Reads re-run
 * whenever Room's invalidation tracker reports a change to the watched table. Both entity types
 * store the Store enum as text through the converter pair at the end, and store booleans as 0/1
 * integers, so the write and read paths must agree column by column.
 */
package ru.fenromex.analytics.purchases.data.disk.db;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ru.fenromex.analytics.purchases.data.InAppStatus;
import ru.fenromex.analytics.purchases.data.SubscriptionStatus;
import app.ray.billing.play.sources.network.backend.models.Store;

/**
 * Implements BillingDao over a single RoomDatabase. Both insertion adapters and both delete
 * statements are built once in the constructor and reused by every later call on this instance.
 */
public final class BillingDao_Impl implements BillingDao {
  public final RoomDatabase __db;

  /**
   * Writes SubscriptionStatus rows; the bind indices in its bind method must follow the column
   * order of its INSERT text exactly, or values land in the wrong columns.
   */
  public final EntityInsertionAdapter<SubscriptionStatus> __insertionAdapterOfSubscriptionStatus;

  public final EntityInsertionAdapter<InAppStatus> __insertionAdapterOfInAppStatus;

  /**
   * A SharedSQLiteStatement hands out one reusable compiled statement, so each acquire below must
   * be paired with a release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllSubscriptions;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllInApps;

  public BillingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionStatus = new EntityInsertionAdapter<SubscriptionStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a primary key of 0 into NULL, so SQLite assigns a fresh row id. Any
        // other key, combined with OR REPLACE, overwrites the row that has that key. Example: key
        // 0 inserts a new row; key 7 replaces existing row 7, or creates row 7 if it is absent.
        return "INSERT OR REPLACE INTO `Subscriptions` (`primaryKey`,`statusJson`,`alreadyOwned`,`isLocalPurchase`,`store`,`sku`,`purchaseToken`,`isEntitlementActive`,`willRenew`,`activeUntilMillisec`,`isFreeTrial`,`isGracePeriod`,`isAccountHold`,`isPaused`,`autoResumeTimeMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionStatus value) {
        // The key is bound as a long here but read back with getInt, so keys are expected to stay
        // within int range.
        stmt.bindLong(1, value.getPrimaryKey());
        if (value.getStatusJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatusJson());
        }
        final int _tmp;
        // Booleans are written as 1 or 0; the read path treats any nonzero integer as true.
        _tmp = value.getAlreadyOwned() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLocalPurchase() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getStore() == null) {
          stmt.bindNull(5);
        } else {
          // A null store is bound as SQL NULL. A non-null store goes through __Store_enumToString,
          // which throws for any constant it does not list, and that aborts the whole insert
          // batch.
          stmt.bindString(5, __Store_enumToString(value.getStore()));
        }
        if (value.getSku() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSku());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPurchaseToken());
        }
        final int _tmp_2;
        _tmp_2 = value.isEntitlementActive() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getWillRenew() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        // The two time columns are bound as plain longs and read back with getLong, with no null
        // check on either path.
        stmt.bindLong(10, value.getActiveUntilMillisec());
        final int _tmp_4;
        _tmp_4 = value.isFreeTrial() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isGracePeriod() ? 1 : 0;
        stmt.bindLong(12, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isAccountHold() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isPaused() ? 1 : 0;
        stmt.bindLong(14, _tmp_7);
        stmt.bindLong(15, value.getAutoResumeTimeMillis());
      }
    };
    this.__insertionAdapterOfInAppStatus = new EntityInsertionAdapter<InAppStatus>(__db) {
      @Override
      public String createQuery() {
        // Uses the same 0-to-NULL key rule as the subscription insert, but writes only the eight
        // columns that InApps shares with Subscriptions.
        return "INSERT OR REPLACE INTO `InApps` (`primaryKey`,`statusJson`,`alreadyOwned`,`isLocalPurchase`,`store`,`sku`,`purchaseToken`,`isEntitlementActive`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InAppStatus value) {
        // The binding below mirrors the subscription adapter's first eight indices; keep both in
        // step if the shared columns change.
        stmt.bindLong(1, value.getPrimaryKey());
        if (value.getStatusJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatusJson());
        }
        final int _tmp;
        _tmp = value.getAlreadyOwned() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLocalPurchase() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getStore() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, __Store_enumToString(value.getStore()));
        }
        if (value.getSku() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSku());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPurchaseToken());
        }
        final int _tmp_2;
        _tmp_2 = value.isEntitlementActive() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
      }
    };
    this.__preparedStmtOfDeleteAllSubscriptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement has no WHERE clause, so it empties the whole table; the compiled form is
        // reused on every call.
        final String _query = "DELETE FROM Subscriptions";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllInApps = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties the entire InApps table and leaves Subscriptions untouched.
        final String _query = "DELETE FROM InApps";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because Store conversion is handled by this class's own methods rather
   * than by a registered type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAllSubscriptions(List<SubscriptionStatus> status) {
    // Room's check that throws if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted inside one transaction. If any row fails, for example on an
      // unlisted Store constant, endTransaction runs without setTransactionSuccessful and every
      // row of the batch rolls back. An empty list commits an empty transaction.
      __insertionAdapterOfSubscriptionStatus.insert(status);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllInApps(List<InAppStatus> status) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Follows the same all-or-nothing batch rule as insertAllSubscriptions.
      __insertionAdapterOfInAppStatus.insert(status);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSubscriptions() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSubscriptions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSubscriptions.release(_stmt);
    }
  }

  @Override
  public void deleteAllInApps() {
    __db.assertNotSuspendingTransaction();
    // Follows the same acquire, transaction, then release order as deleteAllSubscriptions.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllInApps.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllInApps.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SubscriptionStatus>> getAllSubscriptions() {
    final String _sql = "SELECT * FROM Subscriptions";
    // The query object is acquired once per call and captured by the Callable. LiveData reruns
    // that Callable each time Subscriptions is invalidated, so the query object must outlive this
    // method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to the Subscriptions table trigger a reload. The false flag means each reload
    // runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Subscriptions"}, false, new Callable<List<SubscriptionStatus>>() {
      @Override
      @Nullable
      public List<SubscriptionStatus> call() throws Exception {
        // The cursor is closed in finally, so a mapping failure such as an unknown store text does
        // not leak it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name and throw if a column is missing, rather than
          // silently reading the wrong position.
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfStatusJson = CursorUtil.getColumnIndexOrThrow(_cursor, "statusJson");
          final int _cursorIndexOfAlreadyOwned = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyOwned");
          final int _cursorIndexOfIsLocalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocalPurchase");
          final int _cursorIndexOfStore = CursorUtil.getColumnIndexOrThrow(_cursor, "store");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
          final int _cursorIndexOfIsEntitlementActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isEntitlementActive");
          final int _cursorIndexOfWillRenew = CursorUtil.getColumnIndexOrThrow(_cursor, "willRenew");
          final int _cursorIndexOfActiveUntilMillisec = CursorUtil.getColumnIndexOrThrow(_cursor, "activeUntilMillisec");
          final int _cursorIndexOfIsFreeTrial = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeTrial");
          final int _cursorIndexOfIsGracePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "isGracePeriod");
          final int _cursorIndexOfIsAccountHold = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountHold");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaused");
          final int _cursorIndexOfAutoResumeTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "autoResumeTimeMillis");
          // Sized to the row count. An empty table yields an empty list, never null.
          final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SubscriptionStatus _item;
            final boolean _tmpAlreadyOwned;
            final boolean _tmpIsLocalPurchase;
            final Store _tmpStore;
            final boolean _tmpIsEntitlementActive;
            final boolean _tmpWillRenew;
            final long _tmpActiveUntilMillisec;
            final boolean _tmpIsFreeTrial;
            final boolean _tmpIsGracePeriod;
            final boolean _tmpIsAccountHold;
            final boolean _tmpIsPaused;
            final long _tmpAutoResumeTimeMillis;
            _item = new SubscriptionStatus();
            final int _tmpPrimaryKey;
            // The primary key is read with getInt, which narrows the long that the insert binds.
            _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            _item.setPrimaryKey(_tmpPrimaryKey);
            final String _tmpStatusJson;
            if (_cursor.isNull(_cursorIndexOfStatusJson)) {
              _tmpStatusJson = null;
            } else {
              _tmpStatusJson = _cursor.getString(_cursorIndexOfStatusJson);
            }
            _item.setStatusJson(_tmpStatusJson);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAlreadyOwned);
            // Any nonzero stored value maps to true, matching the 1/0 written by the insertion
            // adapter.
            _tmpAlreadyOwned = _tmp != 0;
            _item.setAlreadyOwned(_tmpAlreadyOwned);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocalPurchase);
            _tmpIsLocalPurchase = _tmp_1 != 0;
            _item.setLocalPurchase(_tmpIsLocalPurchase);
            // There is no isNull check for store. A NULL column reaches __Store_stringToEnum as
            // null and comes back as a null Store, while unrecognised text throws.
            _tmpStore = __Store_stringToEnum(_cursor.getString(_cursorIndexOfStore));
            _item.setStore(_tmpStore);
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            _item.setSku(_tmpSku);
            final String _tmpPurchaseToken;
            if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
              _tmpPurchaseToken = null;
            } else {
              _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            }
            _item.setPurchaseToken(_tmpPurchaseToken);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsEntitlementActive);
            _tmpIsEntitlementActive = _tmp_2 != 0;
            _item.setEntitlementActive(_tmpIsEntitlementActive);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfWillRenew);
            _tmpWillRenew = _tmp_3 != 0;
            _item.setWillRenew(_tmpWillRenew);
            _tmpActiveUntilMillisec = _cursor.getLong(_cursorIndexOfActiveUntilMillisec);
            _item.setActiveUntilMillisec(_tmpActiveUntilMillisec);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsFreeTrial);
            _tmpIsFreeTrial = _tmp_4 != 0;
            _item.setFreeTrial(_tmpIsFreeTrial);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsGracePeriod);
            _tmpIsGracePeriod = _tmp_5 != 0;
            _item.setGracePeriod(_tmpIsGracePeriod);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsAccountHold);
            _tmpIsAccountHold = _tmp_6 != 0;
            _item.setAccountHold(_tmpIsAccountHold);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_7 != 0;
            _item.setPaused(_tmpIsPaused);
            _tmpAutoResumeTimeMillis = _cursor.getLong(_cursorIndexOfAutoResumeTimeMillis);
            _item.setAutoResumeTimeMillis(_tmpAutoResumeTimeMillis);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<InAppStatus>> getAllInApps() {
    final String _sql = "SELECT * FROM InApps";
    // As with the subscriptions query, the acquired query is held by the Callable for repeated
    // reloads.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the InApps table, so subscription writes do not trigger this reload.
    return __db.getInvalidationTracker().createLiveData(new String[]{"InApps"}, false, new Callable<List<InAppStatus>>() {
      @Override
      @Nullable
      public List<InAppStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfStatusJson = CursorUtil.getColumnIndexOrThrow(_cursor, "statusJson");
          final int _cursorIndexOfAlreadyOwned = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyOwned");
          final int _cursorIndexOfIsLocalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocalPurchase");
          final int _cursorIndexOfStore = CursorUtil.getColumnIndexOrThrow(_cursor, "store");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
          final int _cursorIndexOfIsEntitlementActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isEntitlementActive");
          // An empty InApps table yields an empty list.
          final List<InAppStatus> _result = new ArrayList<InAppStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InAppStatus _item;
            final boolean _tmpAlreadyOwned;
            final boolean _tmpIsLocalPurchase;
            final Store _tmpStore;
            final boolean _tmpIsEntitlementActive;
            _item = new InAppStatus();
            final int _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            _item.setPrimaryKey(_tmpPrimaryKey);
            final String _tmpStatusJson;
            if (_cursor.isNull(_cursorIndexOfStatusJson)) {
              _tmpStatusJson = null;
            } else {
              _tmpStatusJson = _cursor.getString(_cursorIndexOfStatusJson);
            }
            _item.setStatusJson(_tmpStatusJson);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAlreadyOwned);
            _tmpAlreadyOwned = _tmp != 0;
            _item.setAlreadyOwned(_tmpAlreadyOwned);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocalPurchase);
            _tmpIsLocalPurchase = _tmp_1 != 0;
            _item.setLocalPurchase(_tmpIsLocalPurchase);
            // A NULL store maps to a null Store, and unrecognised text throws inside the reload.
            _tmpStore = __Store_stringToEnum(_cursor.getString(_cursorIndexOfStore));
            _item.setStore(_tmpStore);
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            _item.setSku(_tmpSku);
            final String _tmpPurchaseToken;
            if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
              _tmpPurchaseToken = null;
            } else {
              _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            }
            _item.setPurchaseToken(_tmpPurchaseToken);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsEntitlementActive);
            _tmpIsEntitlementActive = _tmp_2 != 0;
            _item.setEntitlementActive(_tmpIsEntitlementActive);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releases this query when its Callable is garbage-collected, as the subscriptions query
        // does.
        _statement.release();
      }
    });
  }

  /**
   * Writes each handled constant as its exact name. It must stay in step with __Store_stringToEnum
   * so that stored rows read back as the same constant; null maps to null.
   */
  public final String __Store_enumToString(@Nullable final Store _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case Google: return "Google";
        case Apple: return "Apple";
        case Tinkoff: return "Tinkoff";
        // Reached only for a Store constant added without a case here. The exception propagates
        // out of bind and rolls back the insert transaction.
        default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  /**
   * Inverse of __Store_enumToString. Matching is exact and case-sensitive, so stored text in any
   * other spelling or case throws.
   */
  public final Store __Store_stringToEnum(@Nullable final String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "Google": return Store.Google;
        case "Apple": return Store.Apple;
        case "Tinkoff": return Store.Tinkoff;
        // The exception propagates out of the LiveData Callable, so a single bad store value fails
        // the whole list load instead of skipping that row.
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }
}
