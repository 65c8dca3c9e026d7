/*
 * Persists TestData and TestMode as separate JSON files in the app's files directory. Reads return
 * null when a file is missing, unreadable or fails to decode, and unknown keys are ignored. Writes
 * replace the whole file and let errors propagate.
 */
package app.core

import android.content.Context
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File

class TestModeStorage(ctx: Context) {
    private val testDataFile = File(ctx.filesDir, "test_data.json")
    private val testModeFile = File(ctx.filesDir, "test_mode.json")
    private val json = Json { ignoreUnknownKeys = true }

    fun readTestData(): TestData? = try {
        json.decodeFromString<TestData?>(testDataFile.readText())
    } catch (e: Exception) {
        null
    }

    fun readTestMode(): TestMode? = try {
        json.decodeFromString<TestMode?>(testModeFile.readText())
    } catch (e: Exception) {
        null
    }

    fun writeTestData(data: TestData) {
        testDataFile.writeText(json.encodeToString(data))
    }

    fun writeTestMode(testMode: TestMode) {
        testModeFile.writeText(json.encodeToString(testMode))
    }
}
