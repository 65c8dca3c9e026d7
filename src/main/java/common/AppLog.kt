/*
 * Keeps a locked list of trees: plant() adds one, and every level method goes through write(),
 * which hands the priority, message and any throwable to each tree.
 */
package common

import android.util.Log

/** The older screens' log: each line goes to every planted tree. */
object AppLog {
    private val trees = mutableListOf<ConfigLogTree>()

    fun plant(tree: ConfigLogTree) {
        synchronized(trees) { trees.add(tree) }
    }

    private fun write(priority: Int, message: String, t: Throwable? = null) {
        // The list is copied under the lock and logged outside it, so a tree planted during a
        // write is safe.
        synchronized(trees) { trees.toList() }.forEach { it.log(priority, message, t) }
    }

    fun log(message: String) = write(Log.INFO, message)

    fun d(message: String) = write(Log.DEBUG, message)

    fun debug(message: String) = write(Log.DEBUG, message)

    fun warning(message: String) = write(Log.WARN, message)

    fun error(message: String, t: Throwable? = null) = write(Log.ERROR, message, t)
}
