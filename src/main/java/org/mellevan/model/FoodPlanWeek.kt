/*
 * Models one plan week: id, position, a list of day messages and a list of week ingredient
 * messages, plus preserved unknown fields. The companion reads fields 1 to 4 in a loop, passing
 * each repeated field's running value back into the reader, and builds the week when it meets 0.
 * The lazy size mirrors those fields and adds the repeated ones only when their lists are
 * non-empty. Equality, hashing and toString include both nested lists, so they compare or print
 * every day and ingredient element.
 */
package org.mellevan.model

import org.mellevan.food.UnmarshalCompat
import obnerio.Unmarshaller

class FoodPlanWeek(
    val id: Int = 0,
    val position: Int = 0,
    val days: List<FoodPlanDay> = listOf(),
    val ingredients: List<org.mellevan.model.FoodPlanWeekIngredient> = listOf(),
    val unknownFields: Map<Int, obnerio.e> = mapOf()
) : obnerio.c<FoodPlanWeek> {
    private val protoSize: Int by lazy {
        var protoSizeImpl = 0
        if (id != 0) {
            protoSizeImpl += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        }
        if (position != 0) {
            protoSizeImpl += obnerio.d.a.c(2) + obnerio.d.a.b(position)
        }
        if (days.isNotEmpty()) {
            // one tag per repeated element plus each element's own size
            protoSizeImpl += obnerio.d.a.c(3) * days.size + days.sumBy { obnerio.d.a.a(it) }
        }
        // With three ingredients, this adds three copies of the field 4 term plus the three
        // element terms; an empty list adds nothing.
        if (ingredients.isNotEmpty()) {
            protoSizeImpl += obnerio.d.a.c(4) * ingredients.size + ingredients.sumBy { obnerio.d.a.a(it) }
        }

        unknownFields.forEach { protoSizeImpl += it.value.b() }

        protoSizeImpl
    }

    override fun a(): Int = protoSize

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is FoodPlanWeek && id == other.id && position == other.position && days == other.days &&
            ingredients == other.ingredients && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + days.hashCode()
        result = 31 * result + ingredients.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "FoodPlanWeek(id=$id, position=$position, days=$days, ingredients=$ingredients, unknownFields=$unknownFields)"

    companion object : obnerio.c.a<FoodPlanWeek> {
        override fun a(u: Unmarshaller): FoodPlanWeek {
            var id = 0
            var position = 0
            // Both lists start null and stay null if their field never appears. obnerio.b.a.c.a
            // turns each final value into the list handed to the constructor.
            var days: obnerio.b.a<FoodPlanDay>? = null
            var ingredients: obnerio.b.a<org.mellevan.model.FoodPlanWeekIngredient>? = null

            while (true) {
                // 26 and 34 are fields 3 and 4 with the length-delimited wire type. Fields that
                // never appear keep their defaults when 0 ends the loop.
                when (u.f()) {
                    0 -> return FoodPlanWeek(id, position, obnerio.b.a.c.a(days), obnerio.b.a.c.a(ingredients), u.h())
                    8 -> id = u.d()
                    16 -> position = u.d()
                    26 -> days = u.a(days, FoodPlanDay.Companion, true)
                    34 -> ingredients = u.a(ingredients, org.mellevan.model.FoodPlanWeekIngredient.Companion, true)
                    else -> UnmarshalCompat.compatReadUnknown(u)
                }
            }
        }
    }
}
