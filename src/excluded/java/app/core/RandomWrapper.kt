/*
 * Exposes a java.util.Random as the impl behind BaseRandomSource, marked Serializable.
 */
package app.core

import java.io.Serializable
import java.util.Random

class RandomWrapper(override val impl: Random) : BaseRandomSource(), Serializable {
    private companion object
}
