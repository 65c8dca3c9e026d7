/*
 * Process-wide Logger singleton reached through getInstance; each logging method checks the
 * mutable level against its own severity before its body runs.
 */
package app.core

class AmplitudeLogger : Logger {

    companion object {
        private val INSTANCE = AmplitudeLogger()

        fun getInstance(): AmplitudeLogger {
            return INSTANCE
        }
    }

    /**
     * Shared by every caller of getInstance, so changing it changes the threshold for all of them.
     */
    var level: Logger.Level = Logger.Level.INFO

    val name: String = "Amplitude"

    override fun debug(message: String) {
        if (level >= Logger.Level.DEBUG) {
        }
    }

    override fun info(message: String) {
        if (level >= Logger.Level.INFO) {
        }
    }

    override fun error(message: String) {
        if (level >= Logger.Level.ERROR) {
        }
    }

    override fun warn(message: String) {
        if (level >= Logger.Level.WARN) {
        }
    }
}
