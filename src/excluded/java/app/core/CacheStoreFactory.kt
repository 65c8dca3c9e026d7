/*
 * Builds Account objects through static companion functions. The two ByteSource variants make a
 * SourceAccount, with or without a migration. The two path variants make a FileAccount with no
 * migration, and the second one fills in defaults for the store, key and closeable.
 */
package app.core

import android.content.Context
import java.io.Closeable

abstract class CacheStoreFactory {
	companion object {
		// Temporary files for the source go to the context's cache directory.
		@JvmStatic
		fun createStore(source: ByteSource, context: Context): Account {
			// The directory is passed as a lambda, so ContextFiles.cacheDir runs only when
			// SourceAccount invokes it, not when the store is created.
			return SourceAccount(source, { ContextFiles.cacheDir(context) }, null)
		}
		@JvmStatic
		fun createStoreWithMigrations(source: ByteSource, context: Context, migrations: Account.Migration): Account {
			return SourceAccount(source, { ContextFiles.cacheDir(context) }, migrations)
		}
		@JvmStatic
		fun createSerializedStore(path: FilePath, fileStore: FileStore, key: String?, closeable: Closeable?): Account {
			return FileAccount(path, fileStore, key, closeable, null)
		}
		@JvmStatic
		fun createSerializedStoreWithDefaults(path: FilePath, fileStore: FileStore = FileStore.DEFAULT, key: String? = null, closeable: Closeable? = null): Account {
			return createSerializedStore(path, fileStore, key, closeable)
		}
	}
}
