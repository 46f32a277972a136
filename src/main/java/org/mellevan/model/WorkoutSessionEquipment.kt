/*
 * Pairs an equipment id with a position as a two-field protobuf-style message. protoSize gives its
 * encoded size, and protoUnmarshal rebuilds it from tags.
 */
package org.mellevan.model

import org.mellevan.food.applyUnmarshalCompat
import obnerio.Message
import obnerio.Sizer
import obnerio.UnknownField
import obnerio.Unmarshaller

data class WorkoutSessionEquipment(
    val equipmentId: Int = 0,
    val position: Int = 0,
    val unknownFields: Map<Int, UnknownField> = emptyMap(),
) : Message<WorkoutSessionEquipment> {

    /**
     * Zero values are left out: equipmentId = 3 with position = 0 costs tagSize(1) + int32Size(3),
     * plus any unknown fields.
     */
    override val protoSize: Int by lazy {
        var protoSize = 0
        if (equipmentId != 0) {
            protoSize += Sizer.tagSize(1) + Sizer.int32Size(equipmentId)
        }
        if (position != 0) {
            protoSize += Sizer.tagSize(2) + Sizer.int32Size(position)
        }
        protoSize + unknownFields.entries.fold(0) { acc, (_, u) -> acc + u.size }
    }

    @Suppress("ReplaceGetOrSet", "DuplicatedCode")
    companion object Companion : Message.Companion<WorkoutSessionEquipment> {

        override fun protoUnmarshal(u: Unmarshaller): WorkoutSessionEquipment {
            var equipmentId = 0
            var position = 0
            // Tag 8 is field 1 and tag 16 is field 2, both varints. A 0 tag ends the loop and
            // returns the collected values.
            while (true) when (u.readTag()) {
                0 -> return WorkoutSessionEquipment(
                    equipmentId, position, u.unknownFields(),
                )
                8 -> equipmentId = u.readInt32()
                16 -> position = u.readInt32()
                // any other tag is skipped
                else -> applyUnmarshalCompat(u)
            }
        }
    }
}
