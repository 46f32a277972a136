/*
 * Holds an equipment reference and its position as an immutable value and defines value equality
 * over both ints plus the preserved unknown fields. It also sizes and decodes the value in
 * protobuf wire format.
 */
package org.mellevan.model

import org.mellevan.food.applyUnmarshalCompat

class ProgramEquipment(
    val equipmentId: Int = 0,
    val position: Int = 0,
    val unknownFields: Map<Int, obnerio.e> = emptyMap()
) : obnerio.c<ProgramEquipment> {
    // Encoded size, computed once on first use
    private val protoSize by lazy {
        // A zero equipmentId or position contributes nothing, so the default instance has size 0
        // when unknownFields is empty.
        var protoSize = 0
        if (equipmentId != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(equipmentId)
        if (position != 0) protoSize += obnerio.d.a.c(2) + obnerio.d.a.b(position)
        protoSize += unknownFields.entries.sumOf { it.value.b() }
        protoSize
    }

    override fun a(): Int = protoSize

    override fun equals(other: Any?) = other is ProgramEquipment &&
        equipmentId == other.equipmentId &&
        position == other.position &&
        unknownFields == other.unknownFields

    override fun hashCode(): Int {
        var result = equipmentId.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString() = "ProgramEquipment(" +
        "equipmentId=$equipmentId, " +
        "position=$position, " +
        "unknownFields=$unknownFields)"

    companion object : obnerio.c.a<ProgramEquipment> {
        override fun a(u: obnerio.Unmarshaller): ProgramEquipment {
            var equipmentId = 0
            var position = 0

            while (true) {
                when (u.f()) {
                    0 -> return ProgramEquipment(equipmentId, position, u.h())
                    // Key 8 is field 1 and key 16 is field 2, both varints; a repeated key
                    // overwrites the earlier value, so the last one read wins.
                    8 -> equipmentId = u.d()
                    16 -> position = u.d()
                    else -> applyUnmarshalCompat(u)
                }
            }
        }
    }
}
