/*
 * Models a diary text record made of an id, a name and a list of DiaryTextItem entries, plus an
 * unknownFields map keyed by Int. The encoded size is summed lazily from the non-default fields.
 * The companion reads tags until it gets 0, passing DiaryTextItem.Companion for tag 26.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

data class DiaryText(
    val id: Int = 0,
    val name: String = "",
    val items: List<DiaryTextItem> = emptyList(),
    val unknownFields: Map<Int, obnerio.e> = emptyMap()
) : obnerio.c<DiaryText> {
    // Encoded size, computed once on first use
    private val protoSize by lazy {
        var protoSize = 0
        if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        if (name.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        // Every item carries its own field-3 tag, so the tag cost is multiplied by items.size.
        if (items.isNotEmpty()) protoSize += obnerio.d.a.c(3) * items.size + items.sumOf { obnerio.d.a.a(it) }
        protoSize += unknownFields.entries.sumOf { it.value.b() }
        protoSize
    }
    override fun a(): Int = protoSize


    companion object : obnerio.c.a<DiaryText> {
        override fun a(u: Unmarshaller): DiaryText {
            var id = 0
            var name = ""
            var items: obnerio.b.a<DiaryTextItem>? = null
            // Each tag is the field number shifted left by 3 plus the wire type
            while (true) when (u.f()) {
                0 -> return DiaryText(id, name, obnerio.b.a.c.a(items), u.h())
                8 -> id = u.d()
                18 -> name = u.e()
                // On each tag-26 occurrence, the current items value goes back into u.a and the
                // result replaces it. If no such tag appears, items stays null.
                26 -> items = u.a(items, DiaryTextItem.Companion, true)
                else -> u.applyUnmarshalCompat()
            }
        }
    }
}
