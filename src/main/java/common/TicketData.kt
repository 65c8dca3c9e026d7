package common

/** One exam ticket (paper): its number (from 1) and its questions' ids in order. */
class TicketData(val number: Int, val questionIds: IntArray)

/** The tickets that the main menu loaded (null: none yet), posted on the EventBus. */
class CachedDataEvent(val data: Array<TicketData>?)
