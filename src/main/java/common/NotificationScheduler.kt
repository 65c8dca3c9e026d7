package common

/** One page of a theme: its questions, in order ([themeIndex] and [pageNumber] count from 0). */
class NotificationScheduler(val themeIndex: Int, val pageNumber: Int, val questionIds: List<Int>)
