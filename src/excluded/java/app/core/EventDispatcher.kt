/*
 * Collects posted events under a lock into a queue capped at 512; offer skips events once it is
 * full.
 */
package app.core

import java.util.concurrent.ArrayBlockingQueue

class EventDispatcher(private val channel: EventChannel) {

  private val lock = Object()
  private val queue = ArrayBlockingQueue<AppEvent>(512)

  fun post(event: AppEvent) {
    synchronized(lock) {
      queue.offer(event)
    }
  }

  companion object

}
