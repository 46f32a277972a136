/*
 * Holds a recipe with its nutrition figures, sections and images as an immutable value and maps it
 * to protobuf wire format. The lazily cached size, equals, hashCode and toString all walk the same
 * fourteen fields in declaration order. The companion decoder fills locals key by key until it
 * reads 0, then hands them to the constructor.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat

class Recipe(
    val id: Int = 0,
    val name: String = "",
    val directions: String = "",
    val totalTime: Int = 0,
    val serves: Int = 0,
    val calories: Float = 0f,
    val protein: Float = 0f,
    val fat: Float = 0f,
    val carbs: Float = 0f,
    val sugar: Float = 0f,
    val fiber: Float = 0f,
    val sections: List<org.mellevan.model.RecipeSection> = emptyList(),
    val images: List<org.mellevan.model.RecipeImage> = emptyList(),
    val unknownFields: Map<Int, obnerio.e> = emptyMap()
) : obnerio.c<Recipe> {
    // Encoded size, computed once on first use; floats are fixed 4-byte values
    private val protoSize by lazy {
        var protoSize = 0
        if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        // name and directions are skipped when empty. Otherwise computeStringSizeNoTag counts the
        // length prefix plus the UTF-8 bytes, so a 200-byte directions text needs a 2-byte prefix,
        // 202 bytes in total.
        if (name.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        if (directions.isNotEmpty()) protoSize += obnerio.d.a.c(3) + CodedOutputStream.computeStringSizeNoTag(directions)
        if (totalTime != 0) protoSize += obnerio.d.a.c(4) + obnerio.d.a.b(totalTime)
        if (serves != 0) protoSize += obnerio.d.a.c(5) + obnerio.d.a.b(serves)
        // The test uses IEEE equality, so -0f also counts as zero and adds nothing, while NaN
        // differs from 0f and is counted.
        if (calories != 0f) protoSize += obnerio.d.a.c(6) + 4
        if (protein != 0f) protoSize += obnerio.d.a.c(7) + 4
        if (fat != 0f) protoSize += obnerio.d.a.c(8) + 4
        if (carbs != 0f) protoSize += obnerio.d.a.c(9) + 4
        if (sugar != 0f) protoSize += obnerio.d.a.c(10) + 4
        if (fiber != 0f) protoSize += obnerio.d.a.c(11) + 4
        // Both lists add the c term once per element, because each element of a repeated field
        // carries its own key on the wire.
        if (sections.isNotEmpty()) protoSize += obnerio.d.a.c(12) * sections.size + sections.sumOf { obnerio.d.a.a(it) }
        if (images.isNotEmpty()) protoSize += obnerio.d.a.c(13) * images.size + images.sumOf { obnerio.d.a.a(it) }
        protoSize += unknownFields.entries.sumOf { it.value.b() }
        protoSize
    }

    override fun a(): Int = protoSize

    override fun equals(other: Any?) = other is Recipe &&
        id == other.id &&
        name == other.name &&
        directions == other.directions &&
        totalTime == other.totalTime &&
        serves == other.serves &&
        calories.compareTo(other.calories) == 0 &&
        protein.compareTo(other.protein) == 0 &&
        fat.compareTo(other.fat) == 0 &&
        carbs.compareTo(other.carbs) == 0 &&
        sugar.compareTo(other.sugar) == 0 &&
        fiber.compareTo(other.fiber) == 0 &&
        sections == other.sections &&
        images == other.images &&
        unknownFields == other.unknownFields

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + directions.hashCode()
        result = 31 * result + totalTime.hashCode()
        result = 31 * result + serves.hashCode()
        result = 31 * result + calories.hashCode()
        result = 31 * result + protein.hashCode()
        result = 31 * result + fat.hashCode()
        result = 31 * result + carbs.hashCode()
        result = 31 * result + sugar.hashCode()
        result = 31 * result + fiber.hashCode()
        result = 31 * result + sections.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString() = "Recipe(" +
        "id=$id, " +
        "name=$name, " +
        "directions=$directions, " +
        "totalTime=$totalTime, " +
        "serves=$serves, " +
        "calories=$calories, " +
        "protein=$protein, " +
        "fat=$fat, " +
        "carbs=$carbs, " +
        "sugar=$sugar, " +
        "fiber=$fiber, " +
        "sections=$sections, " +
        "images=$images, " +
        "unknownFields=$unknownFields)"

    companion object : obnerio.c.a<Recipe> {
        @Suppress("UNCHECKED_CAST")
        override fun a(u: obnerio.Unmarshaller): Recipe {
            var id = 0
            var name = ""
            var directions = ""
            var totalTime = 0
            var serves = 0
            var calories = 0f
            var protein = 0f
            var fat = 0f
            var carbs = 0f
            var sugar = 0f
            var fiber = 0f
            var sections: obnerio.b.a<org.mellevan.model.RecipeSection>? = null
            var images: obnerio.b.a<org.mellevan.model.RecipeImage>? = null

            while (true) {
                when (u.f()) {
                    // Key 0 ends the loop and builds the Recipe, and keys never seen leave their
                    // defaults.
                    0 -> return Recipe(id, name, directions, totalTime, serves, calories, protein, fat, carbs, sugar, fiber, obnerio.b.a.c.a(sections), obnerio.b.a.c.a(images), u.h())
                    8 -> id = u.d()
                    18 -> name = u.e()
                    26 -> directions = u.e()
                    32 -> totalTime = u.d()
                    40 -> serves = u.d()
                    // Float keys use wire type 5, fixed 32-bit: 53 is field 6 times 8 plus 5, and
                    // each following float key steps by 8 up to 93 for field 11.
                    53 -> calories = u.c()
                    61 -> protein = u.c()
                    69 -> fat = u.c()
                    77 -> carbs = u.c()
                    85 -> sugar = u.c()
                    93 -> fiber = u.c()
                    // sections and images are fed back in on every match, so repeated keys 98 and
                    // 106 each receive the previous result. 98 is field 12 with wire type 2.
                    98 -> sections = u.a(sections, RecipeSection.Companion, true)
                    106 -> images = u.a(images, RecipeImage.Companion, true)
                    else -> applyUnmarshalCompat(u)
                }
            }
        }
    }
}
