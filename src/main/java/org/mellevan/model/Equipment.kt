/*
 * Models an equipment record made of an id, a name and an unknownFields map keyed by Int. It is
 * sized lazily, and its companion parses it with a tag loop.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

data class Equipment(
    val id: Int = 0,
    val name: String = "",
    val unknownFields: Map<Int, obnerio.e> = emptyMap()
) : obnerio.c<Equipment> {
    // Encoded size, computed once on first use
    private val protoSize by lazy {
        // Computing the size once is enough because every field is a val. copy() builds a new
        // instance with its own lazy size.
        var protoSize = 0
        if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        if (name.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        protoSize += unknownFields.entries.sumOf { it.value.b() }
        protoSize
    }
    override fun a(): Int = protoSize


    companion object : obnerio.c.a<Equipment> {
        override fun a(u: Unmarshaller): Equipment {
            var id = 0
            var name = ""
            // Each tag is the field number shifted left by 3 plus the wire type
            while (true) when (u.f()) {
                0 -> return Equipment(id, name, u.h())
                // Tag 8 is field 1 with wire type 0 (1 shl 3).
                8 -> id = u.d()
                18 -> name = u.e()
                else -> u.applyUnmarshalCompat()
            }
        }
    }
}
