/*
 * Holds a named, positioned recipe section with its RecipeSectionIngredient entries and decodes it
 * from a tag stream. The decoder gathers ingredients through an accumulator across every tag-26
 * occurrence and converts it when tag 0 ends the loop. The encoded size is computed lazily, once.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

public data class RecipeSection(
    public val name: String = "",
    public val position: Int = 0,
    public val ingredients: List<RecipeSectionIngredient> = emptyList(),
    public val unknownFields: Map<Int, obnerio.e> = emptyMap(),
) : obnerio.c<RecipeSection> {
    // Encoded size: tag size plus value size of every set field, plus the unknown fields.
    private val protoSize: Int by lazy {
        var size = 0
        if (name.isNotEmpty()) size += obnerio.d.a.c(1) + CodedOutputStream.computeStringSizeNoTag(name)
        if (position != 0) size += obnerio.d.a.c(2) + obnerio.d.a.b(position)
        // The repeated field adds its c(3) term once per element, so two ingredients add it twice,
        // plus each element's own a value.
        if (ingredients.isNotEmpty()) size += obnerio.d.a.c(3) * ingredients.size + ingredients.sumBy(obnerio.d.a::a)
        size += unknownFields.entries.sumBy { it.value.b() }
        size
    }

    override fun a(): Int = protoSize

    public companion object : obnerio.c.a<RecipeSection> {
        override fun a(u: Unmarshaller): RecipeSection {
            var name: String = ""
            var position: Int = 0
            // Stays null until the first tag 26 arrives.
            var ingredients: obnerio.b.a<RecipeSectionIngredient>? = null

            // Tags are (field number << 3) | wire type; 0 marks the end of the input.
            while (true) {
                when (u.f()) {
                    0 -> return RecipeSection(name, position, obnerio.b.a.c.a(ingredients), u.h())
                    10 -> name = u.e()
                    16 -> position = u.d()
                    // 26 = (3 << 3) | 2; the returned accumulator replaces the old one and is
                    // passed back on the next occurrence.
                    26 -> ingredients = u.a(ingredients, RecipeSectionIngredient.Companion, true)
                    else -> applyUnmarshalCompat(u)
                }
            }
        }
    }
}
