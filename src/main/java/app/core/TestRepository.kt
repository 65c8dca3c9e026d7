package app.core

/**
 * The test being run: its mode and data, kept in files (TestModeStorage) so that the test screen,
 * the result screen and a restarted app read what the launcher set.
 */
class TestRepository(private val storage: TestModeStorage) {
    var mode: TestMode? = storage.readTestMode()
        set(value) {
            field = value
            if (value != null) storage.writeTestMode(value)
        }

    var data: TestData? = storage.readTestData()
        set(value) {
            field = value
            if (value != null) storage.writeTestData(value)
        }
}
