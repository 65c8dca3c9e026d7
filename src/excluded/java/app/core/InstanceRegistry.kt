/*
 * Keeps one registry per name in a map shared through the companion and guarded by a lock.
 * Repeated getInstance calls with the same name return the same object, each owning its own pair
 * of stores.
 */
package app.core

class InstanceRegistry {

    companion object InstanceRegistryCompanion {
        private val LOCK = Any()
        private val INSTANCES = mutableMapOf<String, InstanceRegistry>()

        fun getInstance(instanceName: String): InstanceRegistry {
            return synchronized(LOCK) {
                INSTANCES.getOrPut(instanceName) {
                    InstanceRegistry()
                }
            }
        }
    }

    val primaryStore: IdentityRepository = IdentityStore()
    val secondaryStore: SecondaryStore = DefaultSecondaryStore()

}
