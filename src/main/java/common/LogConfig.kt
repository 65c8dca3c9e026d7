package common

/** How a ConfigLogTree formats its lines: tag, thread name, and how many caller frames. */
class LogConfig private constructor(
    val tag: String,
    val showThreadInfo: Boolean,
    val methodCount: Int,
) {
    class Builder {
        private var tag = "App"
        private var showThreadInfo = true
        private var methodCount = 1

        fun setTag(tag: String) = apply { this.tag = tag }
        fun setShowThreadInfo(show: Boolean) = apply { showThreadInfo = show }
        fun setMethodCount(count: Int) = apply { methodCount = count }
        fun build() = LogConfig(tag, showThreadInfo, methodCount)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
