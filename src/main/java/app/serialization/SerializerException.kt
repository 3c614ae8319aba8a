/*
 * Open SerializationException subtype carrying only a message, for subclassing.
 */
package app.serialization

import kotlinx.serialization.SerializationException

open class SerializerException(message: String) : SerializationException(message)
