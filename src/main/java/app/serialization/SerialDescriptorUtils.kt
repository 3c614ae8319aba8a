/*
 * Decides how JSON output is written from a descriptor. Contextual and inline descriptors are
 * first unwrapped to the one that really holds the data, then the kind selects a WriteMode, and
 * map keys are checked for whether they fit as object keys.
 */
package app.serialization

import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.getContextualDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

/**
 * 展开上下文描述符与内联描述符，返回实际承载数据的描述符。
 */
internal fun SerialDescriptor.unwrapInlineDescriptor(module: SerializersModule): SerialDescriptor {

    // Contextual types resolve through the module, and if none is registered the contextual
    // descriptor itself is returned. Inline classes recurse into element 0, so nested wrappers
    // unwrap fully.
    if (kind == SerialKind.CONTEXTUAL) return module.getContextualDescriptor(this)?.unwrapInlineDescriptor(module) ?: this
    return if (isInline) getElementDescriptor(0).unwrapInlineDescriptor(module) else this
}

/**
 * 从描述符解析写入模式：多态 / 列表 / 键值（Map）/ 对象。
 * Map 的键不是基本类型或枚举时，仅在允许结构化键时按列表写入。
 */
internal fun Json.getWriteMode(descriptor: SerialDescriptor): WriteMode {

    return when(descriptor.kind) {
        is PolymorphicKind -> WriteMode.POLY_OBJ
        StructureKind.LIST  -> WriteMode.LIST
        StructureKind.MAP -> {
            // Element 0 of a map descriptor is the key type, so an inline key wrapping a String
            // unwraps to STRING and still gets MAP mode.
            val elementDescriptor = descriptor.getElementDescriptor(0).unwrapInlineDescriptor(serializersModule)
            val elementKind = elementDescriptor.kind
            if (elementKind is PrimitiveKind || elementKind == SerialKind.ENUM){
                WriteMode.MAP
            } else {
                // Keys of a class type become LIST mode only when allowStructuredMapKeys is on;
                // otherwise this throws.
                if (!configuration.allowStructuredMapKeys) {
                    throw invalidMapKeyKindException(
                        elementDescriptor
                    )
                }
                return WriteMode.LIST
            }
        }
        else -> WriteMode.OBJ
    }
}
