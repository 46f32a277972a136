/*
 * Holds one meal of a plan day as an immutable protobuf-style message with an id, a position, a
 * name, nested recipe messages and preserved unknown fields. The companion reads fields in a loop
 * until it meets 0, then builds the meal. The lazy size adds only fields that differ from their
 * defaults. equals, hashCode and toString cover every property.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.UnmarshalCompat
import obnerio.Unmarshaller

class FoodPlanDayMeal(
    val id: Int = 0,
    val position: Int = 0,
    val name: String = "",
    val recipes: List<FoodPlanDayMealRecipe> = listOf(),
    val unknownFields: Map<Int, obnerio.e> = mapOf()
) : obnerio.c<FoodPlanDayMeal> {
    /**
     * Computed on the first call to a() and cached. Zero ints, an empty name and an empty list add
     * nothing, so a meal with only position set is sized by the position term alone.
     */
    private val protoSize: Int by lazy {
        var protoSizeImpl = 0
        if (id != 0) {
            protoSizeImpl += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        }
        if (position != 0) {
            protoSizeImpl += obnerio.d.a.c(2) + obnerio.d.a.b(position)
        }
        if (name.isNotEmpty()) {
            protoSizeImpl += obnerio.d.a.c(3) + CodedOutputStream.computeStringSizeNoTag(name)
        }
        if (recipes.isNotEmpty()) {
            // one tag per repeated element plus each element's own size
            protoSizeImpl += obnerio.d.a.c(4) * recipes.size + recipes.sumBy { obnerio.d.a.a(it) }
        }

        unknownFields.forEach { protoSizeImpl += it.value.b() }

        protoSizeImpl
    }

    override fun a(): Int = protoSize

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // unknownFields take part, so two meals that match in every named field but carry
        // different unknown data are not equal.
        return other is FoodPlanDayMeal && id == other.id && position == other.position && name == other.name &&
            recipes == other.recipes && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + recipes.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "FoodPlanDayMeal(id=$id, position=$position, name=$name, recipes=$recipes, unknownFields=$unknownFields)"

    companion object : obnerio.c.a<FoodPlanDayMeal> {
        override fun a(u: Unmarshaller): FoodPlanDayMeal {
            var id = 0
            var position = 0
            var name = ""
            // Stays null if field 4 never appears; each later occurrence passes the previous value
            // back into u.a.
            var recipes: obnerio.b.a<FoodPlanDayMealRecipe>? = null

            while (true) {
                // Matched values follow protobuf tags: 8 and 16 are fields 1 and 2 as varints, and
                // 26 is field 3 as length-delimited (3 shifted left by three, plus 2).
                when (u.f()) {
                    0 -> return FoodPlanDayMeal(id, position, name, obnerio.b.a.c.a(recipes), u.h())
                    8 -> id = u.d()
                    16 -> position = u.d()
                    26 -> name = u.e()
                    34 -> recipes = u.a(recipes, FoodPlanDayMealRecipe.Companion, true)
                    else -> UnmarshalCompat.compatReadUnknown(u)
                }
            }
        }
    }
}
