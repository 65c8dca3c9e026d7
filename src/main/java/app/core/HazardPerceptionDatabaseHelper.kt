/*
 * Opens the bundled hazard_perception.db asset database through SQLiteAssetHelper at version 1.
 */
package app.core

import android.content.Context
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper

class HazardPerceptionDatabaseHelper(ctx: Context) : SQLiteAssetHelper(
    /* context = */ ctx,
    /* databaseName = */ "hazard_perception.db",
    /* factory = */ null,
    /* databaseVersion = */ 1,
) {
    init {
        // On a version increase, the stored copy is overwritten from the asset.
        setForcedUpgrade()
    }
}
