/*
 * Holds one recipe entry of a meal, a recipe id and a position plus unknown fields, as an
 * immutable message that FoodPlanDayMeal reads through this companion for its field 4 entries.
 * Size is summed lazily from non-default fields, and equality and hashing cover all three
 * properties.
 */
package org.mellevan.model

import org.mellevan.food.UnmarshalCompat
import obnerio.Unmarshaller

class FoodPlanDayMealRecipe(
    val recipeId: Int = 0,
    val position: Int = 0,
    val unknownFields: Map<Int, obnerio.e> = mapOf()
) : obnerio.c<FoodPlanDayMealRecipe> {
    /**
     * A recipe with recipeId 0 and position 0 contributes only its unknown fields' sizes, so with
     * none it is sized 0.
     */
    private val protoSize: Int by lazy {
        var protoSizeImpl = 0
        if (recipeId != 0) {
            protoSizeImpl += obnerio.d.a.c(1) + obnerio.d.a.b(recipeId)
        }
        if (position != 0) {
            protoSizeImpl += obnerio.d.a.c(2) + obnerio.d.a.b(position)
        }

        unknownFields.forEach { protoSizeImpl += it.value.b() }

        protoSizeImpl
    }

    override fun a(): Int = protoSize

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is FoodPlanDayMealRecipe && recipeId == other.recipeId && position == other.position && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = recipeId.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "FoodPlanDayMealRecipe(recipeId=$recipeId, position=$position, unknownFields=$unknownFields)"

    companion object : obnerio.c.a<FoodPlanDayMealRecipe> {
        override fun a(u: Unmarshaller): FoodPlanDayMealRecipe {
            var recipeId = 0
            var position = 0

            while (true) {
                // Only 8 and 16 are named here; any other non-zero value goes to
                // UnmarshalCompat.compatReadUnknown, and the loop carries on until 0.
                when (u.f()) {
                    0 -> return FoodPlanDayMealRecipe(recipeId, position, u.h())
                    8 -> recipeId = u.d()
                    16 -> position = u.d()
                    else -> UnmarshalCompat.compatReadUnknown(u)
                }
            }
        }
    }
}
