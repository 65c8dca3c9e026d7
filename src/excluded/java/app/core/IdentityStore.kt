package app.core

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * [IdentityRepository] implementation that works with ReadWrite locks and data listeners
 */
class IdentityStore : IdentityRepository {

    /**
     * A fair lock, so waiting threads acquire it roughly in arrival order.
     */
    private val lock = ReentrantReadWriteLock(true)
    private var identity = UserIdentity()

    /**
     * Listeners that are subscribed to changes
     */
    private val monitor = Object()
    /**
     * Guarded by monitor, not by lock.
     */
    private val listeners = mutableSetOf<(UserIdentity) -> Unit>()

    /**
     * Returns edit contract for identity
     */
    override fun edit(): IdentityRepository.IdentityEditorContract {
        // The editor starts from a snapshot. save replaces the whole identity, so changes made by
        // others after edit() are overwritten.
        return IdentityEditor(getIdentity())
    }

    /**
     * Sets a new identity and notifies all listeners if new identity differs from an old one
     */
    override fun setIdentity(identity: UserIdentity) {
        val oldIdentity = getIdentity()
        lock.write {
            this.identity = identity
        }

        // Listeners are only notified when the new identity is unequal to the previous one.
        if (identity != oldIdentity) {
            // The set is copied under monitor and the listeners are called outside both locks, so
            // a listener may subscribe, unsubscribe or set the identity.
            synchronized(monitor) { listeners.toSet() }.forEach { listener ->
                listener(identity)
            }
        }
    }

    /**
     * Obtains the current [UserIdentity]
     */
    fun getIdentity() = lock.read { identity }

    /**
     * Implementation of identity edit contract
     */
    private inner class IdentityEditor(oldIdentity: UserIdentity) : IdentityRepository.IdentityEditorContract {
        private var userId = oldIdentity.userId
        private var deviceId = oldIdentity.deviceId
        private var properties = oldIdentity.properties

        /**
         * Sets user id
         */
        override fun setUserId(userId: String?): IdentityRepository.IdentityEditorContract {
            this.userId = userId
            return this
        }

        /**
         * Sets device id
         */
        override fun setDeviceId(deviceId: String?): IdentityRepository.IdentityEditorContract {
            this.deviceId = deviceId
            return this
        }

        /**
         * Saves identity parameters
         */
        override fun save() {
            val newIdentity = UserIdentity(userId, deviceId, properties)
            setIdentity(newIdentity)
        }

        /**
         * Applies user action to properties
         */
        override fun applyActions(actions: Map<String, Map<String, Any>>): IdentityRepository.IdentityEditorContract {
            // Works on a copy, so the earlier properties map is not changed. Actions run in the
            // map's iteration order. Unknown keys are ignored, and for $unset only the keys
            // matter.
            properties = properties.toMutableMap().apply {
                actions.forEach { action ->
                    when (action.key) {
                        "\$set" -> putAll(action.value)
                        "\$clearAll" -> clear()
                        "\$unset" -> action.value.keys.forEach { remove(it) }
                    }
                }
            }
            return this
        }
    }
}
