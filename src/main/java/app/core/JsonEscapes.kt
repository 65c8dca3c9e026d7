/*
 * Builds lookup tables for escaping JSON string characters and uses them to write quoted strings.
 * The tables end at the backslash, the highest code set, so only control characters, the quote and
 * the backslash are ever escaped. ESCAPES holds each escape text; ESCAPE_FLAGS holds the letter
 * after the backslash for short escapes and 1 for the u-escape form.
 */
package app.core

object JsonEscapes {
    private val ESCAPES: Array<String?>

    private val ESCAPE_FLAGS: ByteArray

    val escapeFlags: ByteArray
        get() = ESCAPE_FLAGS

    val escapes: Array<String?>
        get() = ESCAPES

    init {
        ESCAPES = arrayOfNulls(0x5d)
        for (i in 0..0x1f) {
            // Each control code gets a six-character u-escape from four hex digits; for example,
            // 0x1f becomes backslash-u001f.
            ESCAPES[i] = "\\u" + hexDigit(i shr 12) + hexDigit(i shr 8) + hexDigit(i shr 4) + hexDigit(i)
        }
        // These assignments must follow the loop, since they replace the u-escape for tab,
        // backspace, newline, carriage return and form feed with the short form.
        ESCAPES['"'.code] = "\\\""
        ESCAPES['\\'.code] = "\\\\"
        ESCAPES['\t'.code] = "\\t"
        ESCAPES[8] = "\\b"
        ESCAPES['\n'.code] = "\\n"
        ESCAPES['\r'.code] = "\\r"
        ESCAPES[0xc] = "\\f"

        ESCAPE_FLAGS = ByteArray(ESCAPES.size)
        for (i in 0 until 0x20) {
            ESCAPE_FLAGS[i] = 1
        }
        ESCAPE_FLAGS['"'.code] = '"'.code.toByte()
        ESCAPE_FLAGS['\\'.code] = '\\'.code.toByte()
        ESCAPE_FLAGS['\t'.code] = 't'.code.toByte()
        ESCAPE_FLAGS[8] = 'b'.code.toByte()
        ESCAPE_FLAGS['\n'.code] = 'n'.code.toByte()
        ESCAPE_FLAGS['\r'.code] = 'r'.code.toByte()
        ESCAPE_FLAGS[0xc] = 'f'.code.toByte()
    }

    fun hexDigit(i: Int): Char {
        val digit = i and 0xf
        return if (digit < 10)
            '0' + digit
        else
            'a' + (digit - 10)
    }

    fun appendQuoted(builder: StringBuilder, value: String) {
        builder.append('"')

        var i = 0
        val length = value.length
        for (j in 0 until length) {
            val c = value[j]
            // Characters past the table or without an entry are left in place; i marks the start
            // of the pending unescaped run, which is flushed before each escape.
            if (c.code >= ESCAPES.size || ESCAPES[c.code] == null) continue
            builder.append(value, i, j)
            builder.append(ESCAPES[c.code])
            i = j + 1
        }
        // i stays 0 only if nothing was escaped, in which case the whole value is copied at once.
        if (i != 0) {
            builder.append(value, i, value.length)
        } else {
            builder.append(value)
        }

        builder.append('"')
    }

    /**
     * Matches in any letter case; anything else, such as "yes" or " true" with a space, gives
     * null.
     */
    fun parseBoolean(expression: String): Boolean? {
        return when {
            expression.equals("true", true) -> true
            expression.equals("false", true) -> false
            else -> null
        }
    }
}
