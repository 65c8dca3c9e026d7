package app.core

/** What a question shows beside its text. */
enum class MediaType { Image, Video, None }

typealias MediaType2 = MediaType
