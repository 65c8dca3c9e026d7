/*
 * Builds lazy value holders from an initializer; lazy always uses the synchronized holder, while
 * lazyWithMode picks the holder class matching the given LazyMode.
 */
package app.core

object LazyFactory {
    fun <T> lazy(initializer: () -> T): LazyHolder<T> {
        return SynchronizedLazyHolder(initializer)
    }
    
    fun <T> lazyWithMode(mode: LazyMode, initializer: () -> T): LazyHolder<T> {
        return when (mode) {
            LazyMode.SYNCHRONIZED -> SynchronizedLazyHolder(initializer)
            LazyMode.PUBLICATION -> PublicationLazyHolder(initializer)
            LazyMode.NONE -> NoneLazyHolder(initializer)
        }
    }
}
