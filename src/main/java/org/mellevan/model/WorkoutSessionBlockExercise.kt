/*
 * Represents one exercise entry of a workout block as a protobuf-style message, sized by protoSize
 * and parsed by the companion's protoUnmarshal. The Int? fields use null for absent, so they can
 * carry an explicit 0. The plain Int fields treat 0 as absent and are left out of the size.
 */
package org.mellevan.model

import org.mellevan.food.applyUnmarshalCompat
import obnerio.Message
import obnerio.Sizer
import obnerio.UnknownField
import obnerio.Unmarshaller

data class WorkoutSessionBlockExercise(
    val id: Int = 0,
    val exerciseId: Int = 0,
    val setType: Int = 0,
    val sets: Int = 0,
    val repsMin: Int? = null,
    val repsMax: Int? = null,
    val duration: Int? = null,
    val position: Int = 0,
    val unknownFields: Map<Int, UnknownField> = emptyMap(),
) : Message<WorkoutSessionBlockExercise> {

    override val protoSize: Int by lazy {
        var protoSize = 0
        if (id != 0) {
            protoSize += Sizer.tagSize(1) + Sizer.int32Size(id)
        }
        if (exerciseId != 0) {
            protoSize += Sizer.tagSize(2) + Sizer.int32Size(exerciseId)
        }
        if (setType != 0) {
            protoSize += Sizer.tagSize(3) + Sizer.int32Size(setType)
        }
        if (sets != 0) {
            protoSize += Sizer.tagSize(4) + Sizer.int32Size(sets)
        }
        // Nullable fields are counted whenever they are set, even to 0: repsMin = 0 still adds
        // tagSize(5) + int32Size(0), while id = 0 adds nothing.
        if (repsMin != null) {
            protoSize += Sizer.tagSize(5) + Sizer.int32Size(repsMin!!)
        }
        if (repsMax != null) {
            protoSize += Sizer.tagSize(6) + Sizer.int32Size(repsMax!!)
        }
        if (duration != null) {
            protoSize += Sizer.tagSize(7) + Sizer.int32Size(duration!!)
        }
        if (position != 0) {
            protoSize += Sizer.tagSize(8) + Sizer.int32Size(position)
        }
        // Unknown fields kept from parsing add their stored sizes.
        protoSize + unknownFields.entries.fold(0) { acc, (_, u) -> acc + u.size }
    }

    @Suppress("ReplaceGetOrSet", "DuplicatedCode")
    companion object Companion : Message.Companion<WorkoutSessionBlockExercise> {

        override fun protoUnmarshal(u: Unmarshaller): WorkoutSessionBlockExercise {
            var id = 0
            var exerciseId = 0
            var setType = 0
            var sets = 0
            // These stay null unless tag 40, 48 or 56 appears, so a missing field remains distinct
            // from an explicit 0.
            var repsMin: Int? = null
            var repsMax: Int? = null
            var duration: Int? = null
            var position = 0
            // Reads tags until 0 ends the input. Each case value is the field number times 8 for a
            // varint field; for example, repsMin is field 5, giving 40.
            while (true) when (u.readTag()) {
                // Unknown fields gathered by the reader during the loop are attached to the
                // result.
                0 -> return WorkoutSessionBlockExercise(
                    id, exerciseId, setType, sets, repsMin, repsMax, duration, position,
                    u.unknownFields(),
                )
                8 -> id = u.readInt32()
                16 -> exerciseId = u.readInt32()
                24 -> setType = u.readInt32()
                32 -> sets = u.readInt32()
                40 -> repsMin = u.readInt32()
                48 -> repsMax = u.readInt32()
                56 -> duration = u.readInt32()
                64 -> position = u.readInt32()
                // any other tag is skipped
                else -> applyUnmarshalCompat(u)
            }
        }
    }
}
