/*
 * Holds three executors: a single thread that runs disk tasks one at a time in submit order, a
 * pool of three threads for network tasks, and one that hands tasks to the Android main thread.
 */
package ru.fenromex.analytics.purchases

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors {
    val diskIO: Executor

    val networkIO: Executor

    val mainThread: Executor

    init {
        diskIO = Executors.newSingleThreadExecutor()
        networkIO = Executors.newFixedThreadPool(3)
        mainThread = MainThreadExecutor()
    }

    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // post always queues the task for a later turn of the main looper, even when execute
            // is called from the main thread.
            mainThreadHandler.post(command)
        }
    }
}
