/*
 * Holds one exercise entry of a program day and converts it to and from a protobuf-style encoding.
 * The lazy size adds a term for each field that differs from its default, plus every unknownFields
 * entry, and a() returns that cached total. The companion Decoder reads values from an
 * Unmarshaller in a loop, assigns fields by case value, and builds the object once it reads 0.
 */
package org.mellevan.model

import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller
import obnerio.c
import obnerio.d
import obnerio.e

data class ProgramBlockDayExercise(
    val id: Int = 0,
    val exerciseId: Int = 0,
    val setType: Int = 0,
    val sets: Int = 0,
    val repsMin: Int? = null,
    val repsMax: Int? = null,
    val duration: Int? = null,
    val position: Int = 0,
    val unknownFields: Map<Int, e> = emptyMap()
) : c<ProgramBlockDayExercise> {
    /**
     * Int fields count only when non-zero, but optional ones count whenever non-null, so an
     * explicit repsMin of 0 is sized while an id of 0 is not.
     */
    private val protoSize by lazy {
        var protoSize = 0
        if (id != 0) protoSize += d.a.c(1) + d.a.b(id)
        if (exerciseId != 0) protoSize += d.a.c(2) + d.a.b(exerciseId)
        if (setType != 0) protoSize += d.a.c(3) + d.a.b(setType)
        if (sets != 0) protoSize += d.a.c(4) + d.a.b(sets)
        if (repsMin != null) protoSize += d.a.c(5) + d.a.b(repsMin)
        if (repsMax != null) protoSize += d.a.c(6) + d.a.b(repsMax)
        if (duration != null) protoSize += d.a.c(7) + d.a.b(duration)
        if (position != 0) protoSize += d.a.c(8) + d.a.b(position)
        // Retained unknown entries are sized by their own b() so they are not lost from the total.
        unknownFields.forEach { protoSize += it.value.b() }
        protoSize
    }

    // Serialized size, computed once.
    override fun a(): Int = protoSize

    companion object Decoder : c.a<ProgramBlockDayExercise> {
        override fun a(u: Unmarshaller): ProgramBlockDayExercise {
            var id = 0
            var exerciseId = 0
            var setType = 0
            var position = 0
            var repsMin: Int? = null
            var repsMax: Int? = null
            var duration: Int? = null
            var sets = 0

            // Each case value is eight times the field number used in protoSize, for example sets
            // is field 4 and matches case 32.
            while (true) when (u.f()) {
                // Fields never read keep their defaults, so absent optionals stay null, and u.h()
                // fills unknownFields.
                0 -> return ProgramBlockDayExercise(id, exerciseId, setType, sets, repsMin, repsMax, duration, position, u.h())
                8 -> id = u.d()
                16 -> exerciseId = u.d()
                24 -> setType = u.d()
                32 -> sets = u.d()
                40 -> repsMin = u.d()
                48 -> repsMax = u.d()
                56 -> duration = u.d()
                64 -> position = u.d()
                else -> applyUnmarshalCompat(u)
            }
        }
    }
}
