/*
 * Wraps StorageSettings.Builder in a thin setter layer. create takes an existing builder, each
 * setter writes one field straight through to it, and build delegates to the wrapped builder's
 * build. The wrapper keeps no state of its own, so values set on the underlying builder elsewhere
 * also appear in the result.
 */
package app.core

object SettingsDsl {

    /**
     * The private constructor leaves the companion's create as the only way in. The wrapped
     * builder is stored by reference, so this wrapper and the caller share it.
     */
    class Builder private constructor(
        private val builder: StorageSettings.Builder
    ) {

        companion object {
            fun create(
                builder: StorageSettings.Builder
            ): Builder =
                Builder(builder)
        }

        fun build(): StorageSettings =
            builder.build()

        fun setType(
            value: StorageSettings.Type
        ) {
            builder.setType(value)
        }

        fun setEnabled(
            value: Boolean
        ) {
            // Primitive fields are assigned as properties, while the string fields, the type and
            // the details go through the builder's setter methods.
            builder.enabled = value
        }

        fun setRatio(
            value: Double
        ) {
            builder.ratio = value
        }

        fun setCount(
            value: Int
        ) {
            builder.count = value
        }

        fun setDetails(
            value: StorageDetails
        ) {
            builder.setDetails(value)
        }

        fun setStartTime(
            value: Long
        ) {
            builder.startTime = value
        }

        fun setEndTime(
            value: Long
        ) {
            builder.endTime = value
        }

        fun setTitle(
            value: String
        ) {
            builder.setTitle(value)
        }

        fun setHidden(
            value: Boolean
        ) {
            builder.hidden = value
        }

        fun setLocked(
            value: Boolean
        ) {
            builder.locked = value
        }

        fun setLabel(
            value: String
        ) {
            builder.setLabel(value)
        }

        fun setName(
            value: String
        ) {
            builder.setName(value)
        }

        fun setUrl(
            value: String
        ) {
            builder.setUrl(value)
        }

        fun setSize(
            value: Long
        ) {
            builder.size = value
        }

        fun setVisible(
            value: Boolean
        ) {
            builder.visible = value
        }
    }
}
