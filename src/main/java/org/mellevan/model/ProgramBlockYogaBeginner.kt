/*
 * Describes a beginner yoga program block with its day list, sized and decoded in a protobuf-style
 * encoding. A lazily summed size, returned by a(), counts set fields, one tag-plus-body term per
 * day, and unknown entries. Decoding loops over Unmarshaller values, keeps the last value for
 * scalar cases, collects days across repeated entries, and builds the object when it reads 0.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller
import obnerio.b
import obnerio.c
import obnerio.d
import obnerio.e

data class ProgramBlockYogaBeginner(
    val id: Int = 0,
    val name: String = "",
    val startWeekNumber: Int = 0,
    val endWeekNumber: Int = 0,
    val position: Int = 0,
    val days: List<ProgramBlockDay> = emptyList(),
    val type: String? = null,
    val unknownFields: Map<Int, e> = emptyMap()
) : c<ProgramBlockYogaBeginner> {
    private val protoSize by lazy {
        var protoSize = 0
        if (id != 0) protoSize += d.a.c(1) + d.a.b(id)
        // Name is skipped when empty, but type is sized whenever non-null.
        if (name.isNotEmpty()) protoSize += d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        if (startWeekNumber != 0) protoSize += d.a.c(3) + d.a.b(startWeekNumber)
        if (endWeekNumber != 0) protoSize += d.a.c(4) + d.a.b(endWeekNumber)
        if (position != 0) protoSize += d.a.c(5) + d.a.b(position)
        // Each day contributes a d.a.c(6) term and its own d.a::a result.
        if (days.isNotEmpty()) protoSize += days.size * d.a.c(6) + days.sumOf(d.a::a)
        if (type != null) protoSize += d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(type)
        unknownFields.forEach { protoSize += it.value.b() }
        protoSize
    }

    // Serialized size, computed once.
    override fun a(): Int = protoSize

    companion object : c.a<ProgramBlockYogaBeginner> {
        override fun a(u: Unmarshaller): ProgramBlockYogaBeginner {
            var id = 0
            var name = ""
            var startWeekNumber = 0
            var endWeekNumber = 0
            var position = 0
            var days: b.a<ProgramBlockDay>? = null
            var type: String? = null

            // Case values are eight times the field number, plus 2 for strings and days, for
            // example type field 7 gives 58.
            while (true) when (u.f()) {
                // With no days read, null is passed to b.a.c.a.
                0 -> return ProgramBlockYogaBeginner(
                    id, name, startWeekNumber, endWeekNumber, position, b.a.c.a(days), type, u.h()
                )
                8 -> id = u.d()
                18 -> name = u.e()
                24 -> startWeekNumber = u.d()
                32 -> endWeekNumber = u.d()
                40 -> position = u.d()
                // Passing the accumulator back in lets several day entries build up one list
                // instead of each starting over.
                50 -> days = u.a(days, ProgramBlockDay, true)
                // Once read, type is non-null even if the text is empty.
                58 -> type = u.e()
                else -> applyUnmarshalCompat(u)
            }
        }
    }
}
