/*
 * Holds one program block as an immutable value and converts it to and from protobuf wire format.
 * The encoded size is built lazily from the same fields that equals, hashCode and toString cover.
 * The companion decoder fills locals key by key until it reads 0, then passes them to the
 * constructor. Fields left at their default add nothing to the size, while type counts whenever it
 * is non-null.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat

class ProgramBlockYogaIntermediate(
    val id: Int = 0,
    val name: String = "",
    val startWeekNumber: Int = 0,
    val endWeekNumber: Int = 0,
    val position: Int = 0,
    val days: List<org.mellevan.model.ProgramBlockDay> = emptyList(),
    val type: String? = null,
    val unknownFields: Map<Int, obnerio.e> = emptyMap()
) : obnerio.c<ProgramBlockYogaIntermediate> {
    // Encoded size, computed once on first use
    private val protoSize by lazy {
        // Each scalar field is counted only when it differs from its default, so a block with
        // every field at default and no unknown fields has size 0.
        var protoSize = 0
        if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        // computeStringSizeNoTag adds the length prefix to the UTF-8 byte count, so a 5-character
        // ASCII name gives 1 + 5 = 6 bytes before the field's tag term is added.
        if (name.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        if (startWeekNumber != 0) protoSize += obnerio.d.a.c(3) + obnerio.d.a.b(startWeekNumber)
        if (endWeekNumber != 0) protoSize += obnerio.d.a.c(4) + obnerio.d.a.b(endWeekNumber)
        if (position != 0) protoSize += obnerio.d.a.c(5) + obnerio.d.a.b(position)
        // The c(6) term is taken once per element, matching the wire format, where each element of
        // a repeated field carries its own key.
        if (days.isNotEmpty()) protoSize += obnerio.d.a.c(6) * days.size + days.sumOf { obnerio.d.a.a(it) }
        // type is nullable, so an empty but non-null string still counts here, unlike name.
        if (type != null) protoSize += obnerio.d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(type)
        protoSize += unknownFields.entries.sumOf { it.value.b() }
        protoSize
    }

    override fun a(): Int = protoSize

    override fun equals(other: Any?) = other is ProgramBlockYogaIntermediate &&
        id == other.id &&
        name == other.name &&
        startWeekNumber == other.startWeekNumber &&
        endWeekNumber == other.endWeekNumber &&
        position == other.position &&
        days == other.days &&
        type == other.type &&
        unknownFields == other.unknownFields

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + startWeekNumber.hashCode()
        result = 31 * result + endWeekNumber.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + days.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString() = "ProgramBlockYogaIntermediate(" +
        "id=$id, " +
        "name=$name, " +
        "startWeekNumber=$startWeekNumber, " +
        "endWeekNumber=$endWeekNumber, " +
        "position=$position, " +
        "days=$days, " +
        "type=$type, " +
        "unknownFields=$unknownFields)"

    companion object : obnerio.c.a<ProgramBlockYogaIntermediate> {
        @Suppress("UNCHECKED_CAST")
        override fun a(u: obnerio.Unmarshaller): ProgramBlockYogaIntermediate {
            var id = 0
            var name = ""
            var startWeekNumber = 0
            var endWeekNumber = 0
            var position = 0
            var days: obnerio.b.a<org.mellevan.model.ProgramBlockDay>? = null
            var type: String? = null

            while (true) {
                when (u.f()) {
                    // Key 0 ends the loop, and any field whose key never appeared keeps the
                    // default set above.
                    0 -> return ProgramBlockYogaIntermediate(id, name, startWeekNumber, endWeekNumber, position, obnerio.b.a.c.a(days), type, u.h())
                    // Branch values are protobuf keys, field number times 8 plus wire type: 8 is
                    // field 1 as a varint, and 18 is field 2 length-delimited. A repeated scalar
                    // key overwrites, so the last value read wins.
                    8 -> id = u.d()
                    18 -> name = u.e()
                    24 -> startWeekNumber = u.d()
                    32 -> endWeekNumber = u.d()
                    40 -> position = u.d()
                    // The current days value is passed back in on every match, so each occurrence
                    // of key 50 receives the result of the previous one instead of starting from
                    // null.
                    50 -> days = u.a(days, org.mellevan.model.ProgramBlockDay.Decoder, true)
                    58 -> type = u.e()
                    else -> applyUnmarshalCompat(u)
                }
            }
        }
    }
}
