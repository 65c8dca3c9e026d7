/*
 * Error for unimplemented operations, with a default or caller-supplied message.
 */
package app.core

class NotImplementedError : Error {
    constructor(): super("An operation is not implemented.")

    constructor(message: String): super(message)
}
