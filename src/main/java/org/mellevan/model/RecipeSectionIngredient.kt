package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

public data class RecipeSectionIngredient(
    public val ingredient: String = "",
    public val position: Int = 0,
    public val unknownFields: Map<Int, obnerio.e> = emptyMap(),
) : obnerio.c<RecipeSectionIngredient> {
    // Encoded size: tag size plus value size of every set field, plus the unknown fields.
    private val protoSize: Int by lazy {
        var size = 0
        if (ingredient.isNotEmpty()) size += obnerio.d.a.c(1) + CodedOutputStream.computeStringSizeNoTag(ingredient)
        // A zero position is the default and is not written, so decoding it again gives 0.
        if (position != 0) size += obnerio.d.a.c(2) + obnerio.d.a.b(position)
        size += unknownFields.entries.sumBy { it.value.b() }
        size
    }

    override fun a(): Int = protoSize

    public companion object : obnerio.c.a<RecipeSectionIngredient> {
        override fun a(u: Unmarshaller): RecipeSectionIngredient {
            var ingredient: String = ""
            var position: Int = 0

            // Tags are (field number << 3) | wire type; 0 marks the end of the input.
            while (true) {
                when (u.f()) {
                    // A missing field keeps its default: an empty ingredient or position 0.
                    0 -> return RecipeSectionIngredient(ingredient, position, u.h())
                    10 -> ingredient = u.e()
                    // Tag 16 is field 2 as a varint: 2 << 3 | 0 = 16.
                    16 -> position = u.d()
                    else -> applyUnmarshalCompat(u)
                }
            }
        }
    }
}
