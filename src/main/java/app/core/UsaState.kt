package app.core

/**
 * The US states the USA flavor offers (StateStore); saved by constant name.
 */
enum class UsaState { Texas, Florida, NewYork, California }

typealias StateCode = UsaState
