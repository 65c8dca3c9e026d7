/*
 * Theme modes that ThemeManager stores by name; a renamed constant reads back as SYSTEM.
 */
package common

enum class ThemeMode { LIGHT, NIGHT, SYSTEM }
