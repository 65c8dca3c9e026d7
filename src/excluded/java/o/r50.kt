package o

interface r50 {

    fun A(descriptor: bl3, index: Int): Double

    fun E(descriptor: bl3, index: Int): Float

    fun F(descriptor: bl3, index: Int): Int

    fun H(descriptor: bl3, index: Int): Long

    fun a(): vl3

    fun c(descriptor: bl3)

    fun g(descriptor: bl3, index: Int): df0

    fun j(descriptor: bl3, index: Int): Byte

    fun k(descriptor: bl3): Int

    /**
     * The deserializer type allows null, so this may return null.
     */
    fun <T> m(descriptor: bl3, index: Int, deserializer: yl0<T?>, previousValue: T?): T?

    fun n(): Boolean {
        return false
    }

    fun o(descriptor: bl3, index: Int): Short

    fun p(descriptor: bl3, index: Int): String

    /**
     * Returns -1 unless an implementation overrides it.
     */
    fun q(descriptor: bl3): Int {
        return -1
    }

    fun r(descriptor: bl3, index: Int): Char

    /**
     * Unlike m, the deserializer and result are non-nullable, and previousValue defaults to null.
     */
    fun <T> u(descriptor: bl3, index: Int, deserializer: yl0<T>, previousValue: T? = null): T

    fun v(descriptor: bl3, index: Int): Boolean

}
