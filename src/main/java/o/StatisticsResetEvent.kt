package o

/** Posted on the EventBus after the statistics were reset. */
class StatisticsResetEvent
