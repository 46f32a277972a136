/*
 * Holds a food plan's identity, text, thumbnail links and list of weeks in val properties, and can
 * report its encoded size and be rebuilt from an Unmarshaller. The size is computed once from the
 * non-default fields plus any retained unknown fields, and a() hands back that cached value. The
 * companion reads tag values in a loop, keeps the constructor defaults for anything absent, and
 * builds the plan when the tag value is 0. Weeks are FoodPlanWeek messages decoded through that
 * type's own companion.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

data class FoodPlan(
    val id: Int = 0,
    val name: String = "",
    val overallGoalId: Int = 0,
    val foodPlanTypeId: Int = 0,
    val description: String = "",
    val thumbnailx1Url: String = "",
    val thumbnailx2Url: String = "",
    val thumbnailx3Url: String = "",
    val weeks: List<FoodPlanWeek> = emptyList(),
    val unknownFields: Map<Int, obnerio.e> = emptyMap()

) : obnerio.c<FoodPlan> {
    // Serialized size, computed once on first use; default values are not written.
    private val protoSize: Int by lazy {
        var size = 0
        // Each scalar line skips its field when it equals the default, so a plan with id 0 and an
        // empty name adds nothing for either; field numbers 1 to 9 follow the decoder's case
        // order.
        if (id != 0) size += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        if (name.isNotEmpty()) size += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        if (overallGoalId != 0) size += obnerio.d.a.c(3) + obnerio.d.a.b(overallGoalId)
        if (foodPlanTypeId != 0) size += obnerio.d.a.c(4) + obnerio.d.a.b(foodPlanTypeId)
        if (description.isNotEmpty()) size += obnerio.d.a.c(5) + CodedOutputStream.computeStringSizeNoTag(description)
        if (thumbnailx1Url.isNotEmpty()) size += obnerio.d.a.c(6) + CodedOutputStream.computeStringSizeNoTag(thumbnailx1Url)
        if (thumbnailx2Url.isNotEmpty()) size += obnerio.d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(thumbnailx2Url)
        if (thumbnailx3Url.isNotEmpty()) size += obnerio.d.a.c(8) + CodedOutputStream.computeStringSizeNoTag(thumbnailx3Url)
        // The per-entry term is counted once per element, so three weeks add three times the
        // field-9 term plus the three element sizes; an empty list adds nothing.
        if (weeks.isNotEmpty()) size += obnerio.d.a.c(9) * weeks.size + weeks.sumOf { obnerio.d.a.a(it) }
        // Retained unknown fields are added last so that they count toward the total.
        size += unknownFields.entries.sumOf { it.value.b() }
        size
    }
    override fun toString() = "FoodPlan(id=$id, name=$name, overallGoalId=$overallGoalId, foodPlanTypeId=$foodPlanTypeId, description=$description, thumbnailx1Url=$thumbnailx1Url, thumbnailx2Url=$thumbnailx2Url, thumbnailx3Url=$thumbnailx3Url, weeks=$weeks, unknownFields=$unknownFields)"

    companion object : obnerio.c.a<FoodPlan> {
        override fun a(u: Unmarshaller): FoodPlan {
            // Locals start at the constructor defaults, so any field missing from the input keeps
            // its default value.
            var id = 0
            var name = ""
            var overallGoalId = 0
            var foodPlanTypeId = 0
            var description = ""
            var thumbnailx1Url = ""
            var thumbnailx2Url = ""
            var thumbnailx3Url = ""
            var weeks: obnerio.b.a<FoodPlanWeek>? = null
            // Case values pair with the protoSize field numbers in order, 8 for field 1 through 74
            // for field 9; a repeated scalar tag overwrites the earlier value, and the only normal
            // exit is the return on 0.
            while (true) when (u.f()) {
                0 -> return FoodPlan(id, name, overallGoalId, foodPlanTypeId, description, thumbnailx1Url, thumbnailx2Url, thumbnailx3Url, obnerio.b.a.c.a(weeks), u.h())
                8 -> id = u.d()
                18 -> name = u.readString()
                24 -> overallGoalId = u.d()
                32 -> foodPlanTypeId = u.d()
                42 -> description = u.readString()
                50 -> thumbnailx1Url = u.readString()
                58 -> thumbnailx2Url = u.readString()
                66 -> thumbnailx3Url = u.readString()
                // The current weeks value is passed back into each call with the FoodPlanWeek
                // companion, so later field-9 entries see the earlier result; it stays null if
                // none appear.
                74 -> weeks = u.a(weeks, FoodPlanWeek, true)
                else -> applyUnmarshalCompat(u)
            }
        }

    }

    /**
     * The first call runs the lazy size computation, and every later call reuses that value.
     */
    override fun a(): Int {
        return protoSize
    }

}
