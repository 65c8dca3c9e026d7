/*
 * Maps file operations onto java.nio.file for paths held as ByteBuffer values, which toNioPath
 * converts before each call. move wraps Files.move and rethrows certain NIO exceptions as the
 * java.io types its contract documents. metadataOrNull hands off to toMetadata, which reads basic
 * attributes without following links and returns null for an entry that is missing or cannot be
 * read.
 */
package app.core

import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.Files
import java.nio.file.FileSystemException
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime

open class NioSystemFileSystem : AbstractFileSystem() {

    /**
     * @param source 要移动的文件。
     * @param target 要移动的目的地。 如果目标存在，则替换。
     * @throws FileNotFoundException 如果源文件不存在。
     * @throws IOException 如果操作因其他原因失败。
     */
    public override fun move(source: ByteBuffer, target: ByteBuffer) {
        // The move is requested as atomic and replacing. A NoSuchFileException is rethrown as
        // FileNotFoundException with the same message, and other IOExceptions pass through
        // unchanged.
        try {
            Files.move(
                source.toNioPath(), target.toNioPath(),
                StandardCopyOption.ATOMIC_MOVE, // best effort, will throw if not supported
                StandardCopyOption.REPLACE_EXISTING
            )
        } catch (e: java.nio.file.NoSuchFileException) {
            throw FileNotFoundException(e.message)
        } catch (e: java.lang.UnsupportedOperationException) {
            throw IOException("atomic move not supported")
        }
    }

    /**
     * 返回有关给定文件系统对象的文件元数据，或者如果该对象不存在则返回null。
     *
     * @param path 要获取元数据的路径。
     * @return 给定路径的文件元数据，如果文件不存在则为null。
     * @throws IOException 如果由于任何其他原因无法获取元数据。
     */
    public override fun metadataOrNull(path: ByteBuffer): FileMetadata? {
        return toMetadata(path.toNioPath())
    }

    override fun toString(): String = "NioSystemFileSystem"


    /**
     * NOFOLLOW_LINKS makes a symbolic link report its own attributes rather than its target's, so
     * isSymbolicLink can be true and the link text is read separately. Any FileSystemException,
     * not only a missing file, yields null.
     */
    fun toMetadata(nioPath: Path): FileMetadata? {
        val posixAttributes = try {
            Files.readAttributes(nioPath, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
        } catch (e: FileSystemException) {
            return null
        }

        val symlinkTarget = if (posixAttributes.isSymbolicLink) Files.readSymbolicLink(nioPath) else null

        return FileMetadata(
            isRegularFile = posixAttributes.isRegularFile,
            isDirectory = posixAttributes.isDirectory,
            symlinkTarget = symlinkTarget?.let { with(ByteBuffer) { it.toByteBuffer() } },
            size = posixAttributes.size(),
            createdAtMillis = posixAttributes.creationTime()?.toEpochMillis(),
            modifiedAtMillis = posixAttributes.lastModifiedTime()?.toEpochMillis(),
            lastAccessedAtMillis = posixAttributes.lastAccessTime()?.toEpochMillis(),
        )
    }

    // 0 表示时间未知
    fun FileTime.toEpochMillis(): Long? {
        // A value of exactly 0 ms is treated as an unknown time. For example, toMillis() returning
        // 0 gives null, while 1500 stays 1500.
        val millis = toMillis()
        return if (millis == 0L) null else millis
    }
}
