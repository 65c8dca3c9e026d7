/*
 * Exposes a ChainSchema's schemaCache value as its summary through an extension function.
 */
package app.core

fun ChainSchema.toSummary() = this.schemaCache
