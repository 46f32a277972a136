/*
 * Models one diary text entry made of an id and seven weekday strings, plus an unknownFields map
 * keyed by Int. The weekday strings are fields 2 through 8 in Monday-to-Sunday order. The lazy
 * size and the companion's tag loop both follow that numbering. Adding or reordering a weekday
 * field therefore needs matching changes in both places and in the constructor parameter order.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

data class DiaryTextItem(
    val id: Int = 0,
    val mondayText: String = "",
    val tuesdayText: String = "",
    val wednesdayText: String = "",
    val thursdayText: String = "",
    val fridayText: String = "",
    val saturdayText: String = "",
    val sundayText: String = "",
    val unknownFields: Map<Int, obnerio.e> = emptyMap()
) : obnerio.c<DiaryTextItem> {
    // Encoded size, computed once on first use
    private val protoSize by lazy {
        // Empty strings and a zero id add nothing. An item with only mondayText "ab" costs the
        // field-2 tag plus 3 bytes: one length byte and two UTF-8 bytes.
        var protoSize = 0
        if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        if (mondayText.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(mondayText)
        if (tuesdayText.isNotEmpty()) protoSize += obnerio.d.a.c(3) + CodedOutputStream.computeStringSizeNoTag(tuesdayText)
        if (wednesdayText.isNotEmpty()) protoSize += obnerio.d.a.c(4) + CodedOutputStream.computeStringSizeNoTag(wednesdayText)
        if (thursdayText.isNotEmpty()) protoSize += obnerio.d.a.c(5) + CodedOutputStream.computeStringSizeNoTag(thursdayText)
        if (fridayText.isNotEmpty()) protoSize += obnerio.d.a.c(6) + CodedOutputStream.computeStringSizeNoTag(fridayText)
        if (saturdayText.isNotEmpty()) protoSize += obnerio.d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(saturdayText)
        if (sundayText.isNotEmpty()) protoSize += obnerio.d.a.c(8) + CodedOutputStream.computeStringSizeNoTag(sundayText)
        protoSize += unknownFields.entries.sumOf { it.value.b() }
        protoSize
    }
    override fun a(): Int = protoSize


    companion object : obnerio.c.a<DiaryTextItem> {
        override fun a(u: Unmarshaller): DiaryTextItem {
            var id = 0
            var mondayText = ""
            var tuesdayText = ""
            var wednesdayText = ""
            var thursdayText = ""
            var fridayText = ""
            var saturdayText = ""
            var sundayText = ""
            // Each tag is the field number shifted left by 3 plus the wire type
            while (true) when (u.f()) {
                // The constructor call is positional, so the weekday variables must stay in
                // declaration order.
                0 -> return DiaryTextItem(id, mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, saturdayText, sundayText, u.h())
                8 -> id = u.d()
                18 -> mondayText = u.e()
                26 -> tuesdayText = u.e()
                34 -> wednesdayText = u.e()
                42 -> thursdayText = u.e()
                50 -> fridayText = u.e()
                58 -> saturdayText = u.e()
                // Field 8 with wire type 2 gives 8 shl 3 or 2 = 66. A repeated tag overwrites the
                // earlier value, so the last one wins.
                66 -> sundayText = u.e()
                else -> u.applyUnmarshalCompat()
            }
        }
    }
}
