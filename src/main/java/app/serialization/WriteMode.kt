package app.serialization

import kotlinx.serialization.descriptors.SerialDescriptor

/** How a value is written to JSON, chosen from its descriptor by Json.getWriteMode. */
internal enum class WriteMode { OBJ, LIST, MAP, POLY_OBJ }

/** A map key of a kind other than primitive or enum, where the Json does not allow structured map keys. */
internal fun invalidMapKeyKindException(keyDescriptor: SerialDescriptor) = SerializerException(
    "A value of type '${keyDescriptor.serialName}' (kind ${keyDescriptor.kind}) can't be a JSON map key: " +
        "only primitive and enum keys can, unless allowStructuredMapKeys writes the map as a list"
)
