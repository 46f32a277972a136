/*
 * Holds one day of a food plan, with its position, calorie count, thumbnail links and meals, in
 * val properties. Sizing skips default values and caches the total, which a() returns. The
 * companion loops over tag values until 0 and then builds the day from whatever it has read. Meals
 * are FoodPlanDayMeal messages decoded through that type's companion.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

data class FoodPlanDay(
    val id: Int = 0,
    val position: Int = 0,
    val calories: Int = 0,
    val thumbnailx1Url: String = "",
    val thumbnailx2Url: String = "",
    val thumbnailx3Url: String = "",
    val meals: List<FoodPlanDayMeal> = emptyList(),
    val unknownFields: Map<Int, obnerio.e> = emptyMap()
): obnerio.c<FoodPlanDay> {
    // Serialized size, computed once on first use; default values are not written.
    private val protoSize: Int by lazy {
        var size = 0
        // A zero id, position or calorie count adds no bytes, matching the defaults the decoder
        // falls back to.
        if (id != 0) size += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        if (position != 0) size += obnerio.d.a.c(2) + obnerio.d.a.b(position)
        if (calories != 0) size += obnerio.d.a.c(3) + obnerio.d.a.b(calories)
        if (thumbnailx1Url.isNotEmpty()) size += obnerio.d.a.c(4) + CodedOutputStream.computeStringSizeNoTag(thumbnailx1Url)
        if (thumbnailx2Url.isNotEmpty()) size += obnerio.d.a.c(5) + CodedOutputStream.computeStringSizeNoTag(thumbnailx2Url)
        if (thumbnailx3Url.isNotEmpty()) size += obnerio.d.a.c(6) + CodedOutputStream.computeStringSizeNoTag(thumbnailx3Url)
        // Two meals add the field-7 term twice plus both meal sizes; an empty list adds nothing.
        if (meals.isNotEmpty()) size += obnerio.d.a.c(7) * meals.size + meals.sumOf { obnerio.d.a.a(it) }
        // Unknown fields kept from decoding are included in the size.
        size += unknownFields.entries.sumOf { it.value.b() }
        size
    }
    override fun toString() = "FoodPlanDay(id=$id, position=$position, calories=$calories, thumbnailx1Url=$thumbnailx1Url, thumbnailx2Url=$thumbnailx2Url, thumbnailx3Url=$thumbnailx3Url, meals=$meals, unknownFields=$unknownFields)"

    companion object : obnerio.c.a<FoodPlanDay> {
        override fun a(u: Unmarshaller): FoodPlanDay {
            // Starting from the constructor defaults means a day with no position tag keeps
            // position 0.
            var id = 0
            var position = 0
            var calories = 0
            var thumbnailx1Url = ""
            var thumbnailx2Url = ""
            var thumbnailx3Url = ""
            var meals: obnerio.b.a<FoodPlanDayMeal>? = null
            // Tags 8 to 58 match fields 1 to 7 in protoSize order; any other nonzero value goes to
            // applyUnmarshalCompat, and only 0 leaves the loop.
            while (true) when (u.f()) {
                0 -> return FoodPlanDay(id, position, calories, thumbnailx1Url, thumbnailx2Url, thumbnailx3Url, obnerio.b.a.c.a(meals), u.h())
                8 -> id = u.d()
                16 -> position = u.d()
                24 -> calories = u.d()
                34 -> thumbnailx1Url = u.readString()
                42 -> thumbnailx2Url = u.readString()
                50 -> thumbnailx3Url = u.readString()
                // Meals is threaded back into each call, so several field-7 entries build on the
                // same accumulator.
                58 -> meals = u.a(meals, FoodPlanDayMeal, true)
                else -> applyUnmarshalCompat(u)
            }
        }
    }

    /**
     * The size is computed lazily on the first call and reused afterwards.
     */
    override fun a(): Int {
        return protoSize
    }

}
