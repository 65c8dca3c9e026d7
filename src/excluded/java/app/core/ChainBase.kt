/*
 * Sealed ChainNode subtype, also Symmetric; each subclass must supply a self value.
 */
package app.core

sealed class ChainBase : ChainNode(), Symmetric {
    abstract val self: ChainBase
}
