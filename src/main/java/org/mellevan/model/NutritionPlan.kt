/*
 * Describes a plan with an id, a name, a type id, a description, three thumbnail URLs and a list
 * of recipes. The companion decodes it from a protobuf-style stream, and its size is a lazily
 * cached total. Unrecognised fields are kept and count toward size, equality and hashing.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller
import obnerio.c
import obnerio.d
import obnerio.e

data class NutritionPlan(
    val id: Int = 0,
    val name: String = "",
    val foodPlanTypeId: Int = 0,
    val description: String = "",
    val thumbnailx1Url: String = "",
    val thumbnailx2Url: String = "",
    val thumbnailx3Url: String = "",
    val recipes: List<Recipe> = emptyList(),
    val unknownFields: Map<Int, e> = emptyMap()
) : c<NutritionPlan> {
    /**
     * Each scalar or string counts only when it is not at its default. For example, name "Keto"
     * adds computeStringSizeNoTag = 1 + 4 = 5, plus the d.a.c(2) term.
     */
    private val protoSize by lazy {
        var protoSize = 0
        if (this.id != 0) protoSize += d.a.c(1) + d.a.b(this.id)
        if (this.name.isNotEmpty()) protoSize += d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(this.name)
        if (this.foodPlanTypeId != 0) protoSize += d.a.c(3) + d.a.b(this.foodPlanTypeId)
        if (this.description.isNotEmpty()) protoSize += d.a.c(4) + CodedOutputStream.computeStringSizeNoTag(this.description)
        if (this.thumbnailx1Url.isNotEmpty()) protoSize += d.a.c(5) + CodedOutputStream.computeStringSizeNoTag(this.thumbnailx1Url)
        if (this.thumbnailx2Url.isNotEmpty()) protoSize += d.a.c(6) + CodedOutputStream.computeStringSizeNoTag(this.thumbnailx2Url)
        if (this.thumbnailx3Url.isNotEmpty()) protoSize += d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(this.thumbnailx3Url)
        // Unlike the scalar fields, the field-8 term is added once per recipe, and each recipe's
        // own d.a.a value is summed on top of that.
        if (this.recipes.isNotEmpty()) protoSize += d.a.c(8) * this.recipes.size + this.recipes.sumBy { d.a.a(it) }
        protoSize + unknownFields.entries.sumBy { it.value.b() }
    }

    override fun a(): Int = protoSize

    companion object Deserializer : c.a<NutritionPlan> {
        override fun a(u: Unmarshaller): NutritionPlan {
            var id = 0
            var name = ""
            var foodPlanTypeId = 0
            var description = ""
            var thumbnailx1Url = ""
            var thumbnailx2Url = ""
            var thumbnailx3Url = ""
            // Stays null until the first field-8 entry. If none arrives, obnerio.b.a.c.a receives
            // that null when the plan is built.
            var recipes: obnerio.b.a<Recipe>? = null

            // tag = field number shl 3 or wire type
            while (true) {
                // 24 is field 3 as a varint; 34 to 58 are fields 4 to 7 length-delimited (for
                // example, 5 shl 3 or 2 = 42); 66 is field 8. A repeated scalar or string tag
                // overwrites the earlier value.
                when (u.f()) {
                    0 -> return NutritionPlan(id, name, foodPlanTypeId, description, thumbnailx1Url, thumbnailx2Url, thumbnailx3Url, obnerio.b.a.c.a(recipes), u.h())
                    8 -> id = u.d()
                    18 -> name = u.e()
                    24 -> foodPlanTypeId = u.d()
                    34 -> description = u.e()
                    42 -> thumbnailx1Url = u.e()
                    50 -> thumbnailx2Url = u.e()
                    58 -> thumbnailx3Url = u.e()
                    // The current recipes value is passed in and replaced by the result, so every
                    // field-8 occurrence goes through this one variable.
                    66 -> recipes = u.a(recipes, Recipe, true)
                    else -> u.applyUnmarshalCompat()
                }
            }
        }
    }

    /**
     * Two plans with the same known fields but different unknownFields are not equal.
     */
    override fun equals(other: Any?) =
        other is NutritionPlan &&
            this.id == other.id &&
            this.name == other.name &&
            this.foodPlanTypeId == other.foodPlanTypeId &&
            this.description == other.description &&
            this.thumbnailx1Url == other.thumbnailx1Url &&
            this.thumbnailx2Url == other.thumbnailx2Url &&
            this.thumbnailx3Url == other.thumbnailx3Url &&
            this.recipes == other.recipes &&
            this.unknownFields == other.unknownFields

    /**
     * Folds all nine fields in declaration order with multiplier 31, using the same fields as
     * equals, so equal plans hash alike.
     */
    override fun hashCode() = 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (id.hashCode()) + name.hashCode()) + foodPlanTypeId.hashCode()) + description.hashCode()) + thumbnailx1Url.hashCode()) + thumbnailx2Url.hashCode()) + thumbnailx3Url.hashCode()) + recipes.hashCode()) + unknownFields.hashCode()

    override fun toString() = "NutritionPlan(id=$id, name=$name, foodPlanTypeId=$foodPlanTypeId, description=$description, thumbnailx1Url=$thumbnailx1Url, thumbnailx2Url=$thumbnailx2Url, thumbnailx3Url=$thumbnailx3Url, recipes=$recipes, unknownFields=$unknownFields)"
}
