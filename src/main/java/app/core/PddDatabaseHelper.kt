/*
 * Opens the per-region question database that SQLiteAssetHelper copies from app assets. It picks
 * the database's file name and version from FlavorSelector.flavor. The companion computes both
 * before construction: databaseName gives "<name>.db", and readVersion reads the number in
 * databases/<name>.txt. Reads go through readableDatabase, while open, beginTransaction and
 * endTransaction use writableDatabase. Each beginTransaction must be matched by an endTransaction.
 */
package app.core

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.core.Region.*
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper

class PddDatabaseHelper constructor(context: Context) :
    SQLiteAssetHelper(
        context,
        databaseName,
        null,
        readVersion(context)
    ) {

    init {
        // With forced upgrade, a version above the installed one makes the helper overwrite the
        // device copy with the asset rather than run upgrade scripts.
        setForcedUpgrade()
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        // Runs after the base open on every open, so write-ahead logging is switched off each
        // time.
        db.disableWriteAheadLogging()
    }

    fun query(sql: String, vararg args: String): Cursor = readableDatabase.rawQuery(sql, args)

    fun open(): SQLiteDatabase = writableDatabase

    fun beginTransaction() = writableDatabase.beginTransaction()

    fun endTransaction() = writableDatabase.endTransaction()

    companion object {
        fun readVersion(ctx: Context): Int {
            val fileName = when (val flavor = FlavorSelector.flavor) {
                RussiaRegion -> "ru_pdd_version"
                PolandRegion -> "polland_pdd_version"
                UkRegion -> "uk_pdd_version"
                UkMotoRegion -> "uk_moto_version"
                UkCdRegion -> "uk_cd_version"
                UkAdiRegion -> "uk_adi_version"
                is UsaRegion -> flavor.state.run {
                    // USA flavors map by state, and any state not listed here throws
                    // IllegalArgumentException.
                    when (this) {
                        UsaState.California -> "california_version"
                        UsaState.Florida -> "florida_version"
                        UsaState.NewYork -> "new_york_version"
                        UsaState.Texas -> "texas_version"
                        else -> throw IllegalArgumentException("Unknown state")
                    }
                }
            }

            // Reads the whole text asset and trims it, so "12\n" yields 12; non-numeric content
            // throws NumberFormatException.
            return ctx.assets.open("databases/$fileName.txt").use { it.readBytes() }
                .decodeToString()
                .trim()
                .toInt()
        }

        val databaseName: String
            get() {
                val fileName = when (val flavor = FlavorSelector.flavor) {
                    RussiaRegion -> "russia_pdd"
                    PolandRegion -> "polland_pdd"
                    UkRegion -> "uk_pdd"
                    UkMotoRegion -> "uk_moto"
                    UkCdRegion -> "uk_cd"
                    UkAdiRegion -> "uk_adi"
                    is UsaRegion -> flavor.state.run {
                        when (this) {
                            UsaState.California -> "california"
                            UsaState.Florida -> "florida"
                            UsaState.NewYork -> "new_york"
                            UsaState.Texas -> "texas"
                            else -> throw IllegalArgumentException("Unknown state")
                        }
                    }
                }

                return "$fileName.db"
            }
    }
}

/** The question database's opener, under the name its readers use. */
typealias DatabaseHelper = PddDatabaseHelper
