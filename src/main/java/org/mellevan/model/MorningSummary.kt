/*
 * Holds an id and a text decoded from a protobuf-style stream, keeping any unrecognised fields so
 * that equality and the reported size include them. The companion reads values until it gets a
 * zero, then builds the object. The size is computed once and cached.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller
import obnerio.c
import obnerio.d
import obnerio.e

data class MorningSummary(
    val id: Int = 0,
    val text: String = "",
    val unknownFields: Map<Int, e> = emptyMap()
) : c<MorningSummary> {

    /**
     * Computed on first use and then cached. A field at its default (0 or empty) adds nothing. For
     * example, text "abc" adds computeStringSizeNoTag = 1 length byte + 3 bytes = 4, on top of the
     * d.a.c(2) term.
     */
    private val protoSize by lazy {
        var protoSize = 0
        if (this.id != 0) protoSize += d.a.c(1) + d.a.b(this.id)
        if (this.text.isNotEmpty()) protoSize += d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(this.text)
        protoSize + unknownFields.entries.sumBy { it.value.b() }
    }

    override fun a(): Int = protoSize

    companion object Deserializer : c.a<MorningSummary> {
        override fun a(u: Unmarshaller): MorningSummary {
            var id = 0
            var text = ""

            // tag = field number shl 3 or wire type
            while (true) {
                // 8 is field 1 as a varint and 18 is field 2 length-delimited. If a tag repeats,
                // its later value overwrites the earlier one.
                when (u.f()) {
                    0 -> return MorningSummary(id, text, u.h())
                    8 -> id = u.d()
                    18 -> text = u.e()
                    else -> u.applyUnmarshalCompat()
                }
            }
        }
    }

    override fun equals(other: Any?) =
        other is MorningSummary &&
            this.id == other.id &&
            this.text == other.text &&
            this.unknownFields == other.unknownFields

    override fun hashCode() = 31 * (31 * (id.hashCode()) + text.hashCode()) + unknownFields.hashCode()

    override fun toString() = "MorningSummary(id=$id, text=$text, unknownFields=$unknownFields)"
}
