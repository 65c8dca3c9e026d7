package app.core

/**
 * label is mutable on singleton objects, so its value is shared by every use of that state.
 */
sealed class PlayerState(var label: String? = null) {
    // Data object
    data object Complete : PlayerState()

    // Data object
    data object Error : PlayerState()

    // Data object
    data object Loading : PlayerState()

    // Data object
    data object Play : PlayerState()

    // Data object
    data object Ready : PlayerState()
}
