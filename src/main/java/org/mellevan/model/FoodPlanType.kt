/*
 * Describes a plan type by id, name and position as an immutable message with preserved unknown
 * fields. The companion's tag loop reads it, and its size is computed lazily from non-default
 * fields. Unlike in the meal message, name here is field 2 and position is field 3, and both
 * sizing and reading keep that numbering.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.UnmarshalCompat
import obnerio.Unmarshaller

class FoodPlanType(
    val id: Int = 0,
    val name: String = "",
    val position: Int = 0,
    val unknownFields: Map<Int, obnerio.e> = mapOf()
) : obnerio.c<FoodPlanType> {
    private val protoSize: Int by lazy {
        var protoSizeImpl = 0
        if (id != 0) {
            protoSizeImpl += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        }
        // This is field 2, which matches 18 in the reader (2 shifted left by three, plus wire type
        // 2).
        if (name.isNotEmpty()) {
            protoSizeImpl += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        }
        if (position != 0) {
            protoSizeImpl += obnerio.d.a.c(3) + obnerio.d.a.b(position)
        }

        unknownFields.forEach { protoSizeImpl += it.value.b() }

        protoSizeImpl
    }

    override fun a(): Int = protoSize

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is FoodPlanType && id == other.id && name == other.name && position == other.position && unknownFields == other.unknownFields
    }

    /**
     * Uses the same properties as equals, each step multiplying by 31, so instances that are equal
     * under equals share a hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "FoodPlanType(id=$id, name=$name, position=$position, unknownFields=$unknownFields)"

    companion object : obnerio.c.a<FoodPlanType> {
        override fun a(u: Unmarshaller): FoodPlanType {
            var id = 0
            var name = ""
            var position = 0

            while (true) {
                // Reaching 0 returns at once. Fields never read keep 0 or "", which are the same
                // values the size calculation skips.
                when (u.f()) {
                    0 -> return FoodPlanType(id, name, position, u.h())
                    8 -> id = u.d()
                    18 -> name = u.e()
                    24 -> position = u.d()
                    else -> UnmarshalCompat.compatReadUnknown(u)
                }
            }
        }
    }
}
