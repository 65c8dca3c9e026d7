/*
 * Holds the current Identity behind a fair read-write lock and keeps storage and listeners in step
 * with it. Updates arrive through updateIdentity, either directly or through the editor that
 * edit() returns and commit applies. Unless the update is Initialized, each changed ID is saved,
 * and then a snapshot of the listeners is notified.
 */
package app.core

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class IdentityManager(
    private val identityStorage: IdentityStorage,
) : IdentityProvider {
    private var initialized = false
    private val lock = ReentrantReadWriteLock(true)
    private var identity = Identity()
    private val listenerLock = Any()
    private val listeners = mutableSetOf<IdentityListener>()

    init {
        // Runs while the listener set is still empty, so this load notifies nobody and, being
        // Initialized, is not written back.
        updateIdentity(identityStorage.load(), UpdateType.Initialized)
    }

    override fun edit(): IdentityProvider.IdentityEditorApi = IdentityEditor(getIdentity(), this)

    override fun updateIdentity(identity: Identity, updateType: UpdateType) {
        // Read before the write for comparison; e.g. a new deviceId alone saves only that ID and
        // fires onDeviceIdChanged, then onIdentityUpdated.
        val currentIdentity = getIdentity()
        lock.write {
            this.identity = identity
            if (updateType == UpdateType.Initialized) {
                this.initialized = true
            }
        }
        // An equal identity still sets initialized above but causes no saves or callbacks.
        if (identity == currentIdentity) {
            return
        }

        // Callbacks run on a copy, outside listenerLock.
        val listeners = synchronized(listenerLock) { listeners.toSet() }
        if (updateType != UpdateType.Initialized) {
            if (identity.userId != currentIdentity.userId) {
                identityStorage.saveUserId(identity.userId)
            }
            if (identity.deviceId != currentIdentity.deviceId) {
                identityStorage.saveDeviceId(identity.deviceId)
            }
        }
        listeners.forEach {
            if (identity.userId != currentIdentity.userId) {
                it.onUserIdChanged(identity.userId)
            }
            if (identity.deviceId != currentIdentity.deviceId) {
                it.onDeviceIdChanged(identity.deviceId)
            }
            it.onIdentityUpdated(identity, updateType)
        }
    }

    override fun addListener(listener: IdentityListener) {
        synchronized(listenerLock) { listeners.add(listener) }
    }

    override fun isInitialized(): Boolean {
        return initialized
    }

    override fun getIdentity(): Identity {
        return lock.read { identity }
    }

    private class IdentityEditor(
        private val identity: Identity,
        private val owner: IdentityManager,
    ) : IdentityProvider.IdentityEditorApi {
        /**
         * Seeded from the identity captured by edit(), so unset fields keep those values.
         */
        private var externalId: String? = identity.userId
        private var internalId: String? = identity.deviceId

        override fun setExternalId(externalId: String?): IdentityProvider.IdentityEditorApi {
            this.externalId = externalId
            return this
        }

        override fun setInternalId(internalId: String?): IdentityProvider.IdentityEditorApi {
            this.internalId = internalId
            return this
        }

        override fun commit() {
            owner.updateIdentity(
                Identity(
                    externalId,
                    internalId,
                )
            )
        }
    }
}
