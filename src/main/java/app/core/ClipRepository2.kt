/*
 * Reads clip timings from the "timing" table once, at construction, and serves them from an
 * in-memory list. Each row becomes a ClipEntry whose time window is split into five scored frame
 * ranges.
 */
package app.core

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

//country uk
class ClipRepository2(private val ctx: Context) : ClipsListStorage {
    override fun getAllClips(): List<ClipEntry> = clips

    var clips : List<ClipEntry> = emptyList()
    private val tableName = "timing"

    override fun findClip(clipId: Int): ClipEntry {
        // first throws NoSuchElementException when no loaded clip has this id, including when the
        // list is empty.
        return clips.first { it.clipId == clipId }
    }

    /**
     * Initializers run in declaration order, so this block must stay below tableName; otherwise
     * the query would run before tableName is set.
     */
    init {
        loadClips()
    }

    private fun loadClips() {
        // Clips load only for the four UK flavors; for any other flavor `clips` stays empty.
        if (FlavorSelector.flavor !in listOf(Region.UkRegion, Region.UkAdiRegion, Region.UkCdRegion, Region.UkMotoRegion)) return
        val database: SQLiteDatabase = HazardPerceptionDatabaseHelper(ctx).readableDatabase
        try {
            database.beginTransaction()
            val cursor: Cursor? = database.rawQuery("select * from $tableName", null)
            val res = mutableListOf<ClipEntry>()
            while (cursor != null && cursor.moveToNext()) {
                val clipId = cursor.getIntColumn("id")
                val name = cursor.getStringColumn("clip")!!
                val ranges = mutableListOf<ClipFrameRange>()
                val startTime = cursor.getIntColumn("start")
                val endTime = cursor.getIntColumn("end")
                // Integer division drops the remainder: start 1000 and end 1512 give duration 102,
                // so the ranges run 1000–1102 (score 5) through 1408–1510 (score 1).
                val duration = (endTime-startTime)/5
                // split the clip's window into five equal ranges, scored 5 down to 1
                for (i in 1..5) {
                    val start = startTime + (i-1)*duration
                    val end = start + duration
                    ranges.add(ClipFrameRange(start, end, 6-i))
                }
                res.add(ClipEntry(clipId, name, ranges))
            }
            clips = res.toList()
            cursor!!.close()
        } catch (s: Exception) {
            Logger2.log("open DB exception ${s.message}")
        } finally {
            database.endTransaction()
        }
    }
}
