/*
 * A JsonReader that tokenizes an in-memory String, using index as the cursor and -1 as the
 * end-of-input marker. Methods skip spaces, newlines, carriage returns and tabs before they act.
 * Reading methods either advance index past what they consume or throw through the base class's
 * error helpers.
 */
package app.core

internal class StringJsonReader(
    source: String,
) : JsonReader() {
    override val source: String = source

    // Reads the value of the leading key if it matches, then restores the position.
    override fun consumeKey(
        keyToMatch: String,
        allowQuotedKey: Boolean,
    ): String? {
        // The finally block runs on every exit. So the cursor always returns to where it started
        // and then moves past one token, whether or not the key matched.
        val snapshot = index
        return try {
            if (peekToken() != 6.toByte()) return null
            val key = readKeyName(allowQuotedKey)
            if (key != keyToMatch) return null
            consumeToken()
            if (peekToken() != 5.toByte()) return null
            readKeyName(allowQuotedKey)
        } finally {
            index = snapshot
            consumeToken()
        }
    }

    override fun positionOrEof(position: Int): Int = if (position >= source.length) -1 else position

    override fun skipWhitespace(): Int {
        var position = index
        if (position == -1) return position
        while (position < source.length) {
            val ch = source[position]
            if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
                break
            }
            position++
        }
        index = position
        return position
    }

    override fun hasNextToken(): Boolean {
        if (index == -1) return false
        while (index < source.length) {
            val ch = source[index]
            if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
                return isValueStart(ch)
            }
            index++
        }
        return false
    }

    override fun peekToken(): Byte {
        val text = source
        var kind: Byte
        do {
            val position = index
            if (position == -1 || position >= text.length) return 10
            // Classifying a character also moves index past it, and the loop keeps going while the
            // kind is 3. Kind 10 comes back without advancing once the cursor is -1 or at the end.
            kind = TokenKinds.kindOf(text[index++])
        } while (kind == 3.toByte())
        return kind
    }

    override fun consumeComma(): Boolean {
        val position = skipWhitespace()
        if (position != source.length && position != -1 && source[position] == ',') {
            index++
            return true
        }
        return false
    }

    override fun expectChar(expected: Char) {
        // On a mismatch, index is left just after the offending character. Running out of input
        // sets it to -1 before throwing.
        var pos = index
        if (pos == -1) {
            index = pos
            throwExpected(expected)
        }
        while (pos < source.length) {
            val ch = source[pos]
            pos++
            when (ch) {
                ' ', '\n', '\r', '\t' -> continue
                else -> {
                    if (ch == expected) {
                        index = pos
                        return
                    }
                    index = pos
                    throwExpected(expected)
                }
            }
        }
        index = -1
        throwExpected(expected)
    }

    override fun readString(): String {
        expectChar('"')
        val start = index
        val endQuote = source.indexOf('"', start)
        if (endQuote == -1) {
            reportUnterminated()
            throwTokenError(1, false)
        }
        var controlIndex = -1
        // Only a backslash before the first quote matters. With none, that quote closes the
        // string: source "ab" read from 0 yields ab and leaves index at 4.
        for (i in start until endQuote) {
            if (source[i] == '\\') {
                controlIndex = i
                break
            }
        }
        return if (controlIndex == -1) {
            index = endQuote + 1
            source.substring(start, endQuote)
        } else {
            readEscaped(source, index, controlIndex)
        }
    }
}
