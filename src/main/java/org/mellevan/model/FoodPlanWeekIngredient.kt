/*
 * Immutable protobuf-style message with three fields plus unknown fields, decoded by the
 * companion's loop and sized by a cached computation. Fields equal to their defaults (0 or the
 * empty string) are left out of the size, and equality and hashing take the unknown fields into
 * account.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat

class FoodPlanWeekIngredient(
    val id: Int = 0,
    val position: Int = 0,
    val ingredient: String = "",
    val unknownFields: Map<Int, obnerio.e> = emptyMap()
) : obnerio.c<FoodPlanWeekIngredient> {
    override fun equals(other: Any?) = other is FoodPlanWeekIngredient &&
        id == other.id &&
        position == other.position &&
        ingredient == other.ingredient &&
        unknownFields == other.unknownFields
    /**
     * Folds each field into the hash with multiplier 31, using the same members in the same order
     * as equals.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + id.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + ingredient.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }
    override fun toString() = "FoodPlanWeekIngredient(id=$id, position=$position, ingredient=$ingredient, unknownFields=$unknownFields)"
    override fun a(): Int = _protoSize
    // Serialized size, computed once on first use
    private val _protoSize by lazy {
        var protoSize = 0
        if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        if (position != 0) protoSize += obnerio.d.a.c(2) + obnerio.d.a.b(position)
        // Only non-default fields count; for example, ingredient "egg" adds its tag size plus 4:
        // one length byte and three UTF-8 bytes.
        if (ingredient.isNotEmpty()) protoSize += obnerio.d.a.c(3) + CodedOutputStream.computeStringSizeNoTag(ingredient)
        if (unknownFields.isNotEmpty()) protoSize += unknownFields.entries.sumBy { it.value.b() }
        protoSize
    }
    companion object : obnerio.c.a<FoodPlanWeekIngredient> {
        override fun a(u: obnerio.Unmarshaller): FoodPlanWeekIngredient {
            var id: Int = 0
            var position: Int = 0
            var ingredient: String = ""
            // Tag values follow protobuf's field-number-times-eight-plus-wire-type rule: 8 and 16
            // are fields 1 and 2 as varints, and 26 is field 3 length-delimited; 0 ends the loop
            // and builds the result.
            while (true) when (u.f()) {
                0 -> return FoodPlanWeekIngredient(id, position, ingredient, u.h())
                8 -> id = u.d()
                16 -> position = u.d()
                26 -> ingredient = u.e()
                else -> applyUnmarshalCompat(u)
            }
        }
    }
}
