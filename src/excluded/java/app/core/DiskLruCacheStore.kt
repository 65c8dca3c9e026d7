/*
 * Adapts a DiskLruCache to the DiskCache interface and stores each entry as two files, index 0 for
 * metadata and index 1 for data. Keys are hashed to a hex string before they reach the underlying
 * cache. Edits and snapshots returned by that cache are wrapped so that callers can move from one
 * to the other.
 */
package app.core

class DiskLruCacheStore(
    val maxSize: Long,
    val directory: ByteBuffer,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher
) : DiskCache {
    private val cache = DiskLruCache(
        fileSystem,
        directory,
        dispatcher,
        maxSize,
        1,
        2 // Two files: 0 = metadata, 1 = data
    )

    /**
     * Returns null whenever the underlying cache gives no editor for the hashed key, so callers
     * must handle a missing editor.
     */
    override fun edit(key: String): DiskCache.DiskCacheEditor? {
        return cache.edit(hashKey(key))?.let { EditorImpl(it) }
    }

    override fun get(key: String): DiskCache.DiskCacheSnapshot? {
        return cache.get(hashKey(key))?.let { SnapshotImpl(it) }
    }

    // Ключ в кэше — хеш исходного ключа в виде hex-строки.
    private fun hashKey(key: String): String = KeyHasher.instance.hash(key).digest().toHex()

    companion object {
    }

    /**
     * The slot numbers here and in SnapshotImpl must match the two-file count given to the cache
     * constructor.
     */
    private class EditorImpl(private val entry: DiskLruCache.DiskLruEditor) : DiskCache.DiskCacheEditor {
        override fun abort() = entry.abort()

        override fun openSnapshot(): SnapshotImpl? {
            return entry.openSnapshot()?.let { SnapshotImpl(it) }
        }

        /**
         * The getter calls newSource again on every access, so each read opens a fresh source.
         */
        override val metadata: ByteBuffer
            get() = entry.newSource(0)

        override val data: ByteBuffer
            get() = entry.newSource(1)
    }

    private class SnapshotImpl(private val entry: DiskLruCache.DiskLruSnapshot) : DiskCache.DiskCacheSnapshot {
        override fun openEditor(): EditorImpl? {
            // Возвращаем нашу обертку EditorImpl
            return entry.openEditor()?.let { EditorImpl(it) }
        }

        override val metadata: ByteBuffer
            get() = entry.getSource(0)
        override val data: ByteBuffer
            get() = entry.getSource(1)
        /**
         * Closing delegates to the underlying snapshot, so every snapshot obtained from get should
         * be closed.
         */
        override fun close() = entry.close()
    }
}
