/*
 * Decodes a JSON array element by element in array order, using each element's position, written
 * as a string, as its tag.
 */
package app.core

class JsonListDecoder(json: Json, value: JsonArray) :
    AbstractJsonDecoder(
        json,
        value
    ) {

    private val array: JsonArray = value
    private val size: Int = getArray().size
    private var index = -1

    override fun getElement(tag: String): SerializedBase {
        return getArray()[tag.toInt()]
    }

    override fun getArray() = array


    /**
     * The index starts at -1, so for a three-element array successive calls return 0, 1 and 2,
     * then -1 on every later call.
     */
    override fun nextIndex(descriptor: SerialDescriptor): Int {
        return if (index < size - 1) {
            return ++index
        } else {
            return -1
        }
    }

    override fun elementTag(descriptor: SerialDescriptor, index: Int): String {
        return index.toString()
    }

}
