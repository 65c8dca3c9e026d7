/*
 * Holds one ModifierMaterializer, exposed as the read-only property block.
 */
package app.core

class BlockWrapper(
    val block: ModifierMaterializer
)
