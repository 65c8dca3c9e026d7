/*
 * Downloads checklist points from a server and caches them as a JSON file in app storage. It
 * records the time of each successful write in private shared preferences. fetchPoints writes the
 * file only after a successful response. loadCached and readFile return the cached points, or
 * return null after clearing both the file and the timestamp when reading or decoding fails. A
 * timestamp of 0 therefore means no usable cache.
 */
package app.core

import android.content.Context
import com.exam.feature.checklist.data.storage.serverstorage.network.ServerChecklistApi
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

class ChecklistStorage(
    private val ctx: Context
) {

    /**
     * Unknown keys in server responses or the cached file are skipped rather than failing
     * decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val fileName = "checklistPoints.json"
    private val prefsName = "checklist"
    private val lastUpdateKey = "last_update"

    suspend fun fetchPoints() {
        // The system property, when set, replaces the default base URL; the client is rebuilt on
        // every call.
        val api: ServerChecklistApi = Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: "https://checklist.example/")
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ServerChecklistApi::class.java)
        val response: ChecklistPoints
        try {
            response = api.getChecklistPoints()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The failure is not reported any further.
            "Download checklist points failed: ${e.message}"
            return
        }
        writeFile(response)
    }

    fun loadCached(): ChecklistPoints? = readFile()

    /**
     * Returns 0 when nothing has been recorded or the cache was cleared.
     */
    fun getLastUpdate(): Long =
        ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .getLong(lastUpdateKey, 0)

    fun readFile(): ChecklistPoints? {
        return try {
            ctx.openFileInput(fileName).use { stream ->
                val content = stream.readBytes().toString(Charsets.UTF_8)
                json.decodeFromString<ChecklistPoints>(content)
            }
        } catch (e: Exception) {
            "File read failed: $e"
            ctx.deleteFile(fileName)
            saveLastUpdate(0)
            null
        }
    }

    fun writeFile(data: ChecklistPoints) {
        try {
            ctx.openFileOutput(fileName, Context.MODE_PRIVATE).use { stream ->
                val jsonString = json.encodeToString(data)
                stream.write(jsonString.toByteArray(Charsets.UTF_8))
                stream.close()
            }
            // Reached only if the write did not throw, so the timestamp tracks the file's content.
            saveLastUpdate(System.currentTimeMillis())
        } catch (e: IOException) {
            "File write failed: $e"
        }
    }

    fun saveLastUpdate(timestamp: Long) =
        ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .edit()
            .putLong(lastUpdateKey, timestamp)
            .apply()

    companion object {
        /** A system property that points the checklist server at another address (a run on this machine). */
        const val BASE_URL_PROPERTY = "checklist.baseUrl"
    }
}
