package app.core

/** What went wrong in a DataResult.Error. */
interface DataError
