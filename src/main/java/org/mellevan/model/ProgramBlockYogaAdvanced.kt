/*
 * Describes an advanced yoga program block that owns a list of ProgramBlockDay entries, and
 * converts it to and from a protobuf-style encoding. The size is summed once on first use from
 * fields that are set and from unknown entries, then returned by a(). The companion reads values
 * in a loop, gathers days into a b.a accumulator across repeated entries, and builds the object
 * when it reads 0.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller
import obnerio.b
import obnerio.c
import obnerio.d
import obnerio.e

data class ProgramBlockYogaAdvanced(
    val id: Int = 0,
    val name: String = "",
    val startWeekNumber: Int = 0,
    val endWeekNumber: Int = 0,
    val position: Int = 0,
    val days: List<ProgramBlockDay> = emptyList(),
    val type: String? = null,
    val unknownFields: Map<Int, e> = emptyMap()
) : c<ProgramBlockYogaAdvanced> {
    private val protoSize by lazy {
        var protoSize = 0
        if (id != 0) protoSize += d.a.c(1) + d.a.b(id)
        // An empty name adds nothing, while type is sized whenever it is non-null, even if empty.
        if (name.isNotEmpty()) protoSize += d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        if (startWeekNumber != 0) protoSize += d.a.c(3) + d.a.b(startWeekNumber)
        if (endWeekNumber != 0) protoSize += d.a.c(4) + d.a.b(endWeekNumber)
        if (position != 0) protoSize += d.a.c(5) + d.a.b(position)
        // Each day adds one d.a.c(6) term plus its own d.a::a result, so three days add 3 *
        // d.a.c(6) plus three per-day terms.
        if (days.isNotEmpty()) protoSize += days.size * d.a.c(6) + days.sumOf(d.a::a)
        if (type != null) protoSize += d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(type)
        unknownFields.forEach { protoSize += it.value.b() }
        protoSize
    }

    // Serialized size, computed once.
    override fun a(): Int = protoSize

    companion object : c.a<ProgramBlockYogaAdvanced> {
        override fun a(u: Unmarshaller): ProgramBlockYogaAdvanced {
            var id = 0
            var name = ""
            var startWeekNumber = 0
            var endWeekNumber = 0
            var position = 0
            var days: b.a<ProgramBlockDay>? = null
            var type: String? = null

            // Case values are the field number times eight, plus 2 for strings and days, for
            // example name field 2 gives 18 and days field 6 gives 50.
            while (true) when (u.f()) {
                // b.a.c.a receives null when no day entry appeared.
                0 -> return ProgramBlockYogaAdvanced(
                    id, name, startWeekNumber, endWeekNumber, position, b.a.c.a(days), type, u.h()
                )
                8 -> id = u.d()
                18 -> name = u.e()
                24 -> startWeekNumber = u.d()
                32 -> endWeekNumber = u.d()
                40 -> position = u.d()
                // The current accumulator is passed in and the result kept, so each later day
                // entry is handed the days gathered so far.
                50 -> days = u.a(days, ProgramBlockDay, true)
                58 -> type = u.e()
                else -> applyUnmarshalCompat(u)
            }
        }
    }
}
