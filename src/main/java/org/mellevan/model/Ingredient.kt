/*
 * Protobuf-style message holding an id, a name and unknown fields, decoded by the companion's loop
 * and sized lazily; fields at their defaults are omitted from the size.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat

class Ingredient(val id: Int = 0, val name: String = "", val unknownFields: Map<Int, obnerio.e> = emptyMap()) :
    obnerio.c<Ingredient> {
    override fun equals(other: Any?) = other is Ingredient &&
        id == other.id &&
        name == other.name &&
        unknownFields == other.unknownFields

    /**
     * Hash combines id, name and unknownFields with multiplier 31, matching the members compared
     * by equals.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString() = "Ingredient(id=$id, name=$name, unknownFields=$unknownFields)"

    override fun a(): Int = _protoSize
    // Serialized size, computed once on first use
    private val _protoSize by lazy {
        var protoSize = 0
        if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        // An empty name contributes nothing; a non-empty one adds the tag size plus a length
        // prefix and its UTF-8 bytes.
        if (name.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        if (unknownFields.isNotEmpty()) protoSize += unknownFields.entries.sumBy { it.value.b() }
        protoSize
    }

    companion object : obnerio.c.a<Ingredient> {
        override fun a(u: obnerio.Unmarshaller): Ingredient {
            var id: Int = 0
            var name: String = ""
            // 8 is field 1 as a varint and 18 is field 2 length-delimited; 0 returns the built
            // object, and any other value goes to applyUnmarshalCompat.
            while (true) when (u.f()) {
                0 -> return Ingredient(id, name, u.h())
                8 -> id = u.d()
                18 -> name = u.e()
                else -> applyUnmarshalCompat(u)
            }
        }
    }
}
