/*
 * Models a goal record as a protobuf-style message with seven known fields plus a map of unknown
 * fields. The companion parses a message from an Unmarshaller by switching on each tag, starting
 * from zero and empty defaults. protoSize adds up the encoded size once and skips any field still
 * at its default. equals, hashCode and toString cover all eight properties.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

class OverallGoal(
    val id: Int,
    val name: String,
    val description: String,
    val thumbnailx1Url: String,
    val thumbnailx2Url: String,
    val thumbnailx3Url: String,
    val position: Int,
    val unknownFields: Map<Int, obnerio.e>
) : obnerio.Message<OverallGoal> {
    /**
     * These defaults are the values that protoSize skips.
     */
    constructor() : this(0, "", "", "", "", "", 0, emptyMap())

    /**
     * Computed on first access and then cached, which relies on every property being a val.
     */
    override val protoSize: Int by lazy {
        var protoSize = 0
        // A field at 0 or "" adds nothing, as proto3 leaves defaults unwritten, so a
        // default-constructed goal counts only its unknown fields.
        if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        // Counts the UTF-8 bytes plus their varint length prefix, so "abc" gives 1 + 3 = 4.
        if (name.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        if (description.isNotEmpty()) protoSize += obnerio.d.a.c(3) + CodedOutputStream.computeStringSizeNoTag(description)
        if (thumbnailx1Url.isNotEmpty()) protoSize += obnerio.d.a.c(4) + CodedOutputStream.computeStringSizeNoTag(thumbnailx1Url)
        if (thumbnailx2Url.isNotEmpty()) protoSize += obnerio.d.a.c(5) + CodedOutputStream.computeStringSizeNoTag(thumbnailx2Url)
        if (thumbnailx3Url.isNotEmpty()) protoSize += obnerio.d.a.c(6) + CodedOutputStream.computeStringSizeNoTag(thumbnailx3Url)
        if (position != 0) protoSize += obnerio.d.a.c(7) + obnerio.d.a.b(position)
        // Each entry adds its value's b() result, and the keys add nothing here.
        protoSize += unknownFields.entries.sumOf { it.value.b() }
        protoSize
    }

    /**
     * Goals whose known fields match but whose unknownFields differ are not equal.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (
                other is OverallGoal &&
                        id == other.id &&
                        name == other.name &&
                        description == other.description &&
                        thumbnailx1Url == other.thumbnailx1Url &&
                        thumbnailx2Url == other.thumbnailx2Url &&
                        thumbnailx3Url == other.thumbnailx3Url &&
                        position == other.position &&
                        unknownFields == other.unknownFields
                )

    /**
     * Uses the same properties, in the same order, as equals, so equal goals hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + thumbnailx1Url.hashCode()
        result = 31 * result + thumbnailx2Url.hashCode()
        result = 31 * result + thumbnailx3Url.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "OverallGoal(id=$id, name=$name, description=$description, thumbnailx1Url=$thumbnailx1Url, thumbnailx2Url=$thumbnailx2Url, thumbnailx3Url=$thumbnailx3Url, position=$position, unknownFields=$unknownFields)"

    companion object : obnerio.c.a<OverallGoal> {
        /**
         * Fields missing from the input keep these defaults.
         */
        override fun a(u: Unmarshaller): OverallGoal {
            var id = 0
            var name = ""
            var description = ""
            var thumbnailx1Url = ""
            var thumbnailx2Url = ""
            var thumbnailx3Url = ""
            var position = 0

            // Tags are (field number << 3) | wire type; 0 marks the end of input.
            while (true) {
                // A repeated tag overwrites the earlier value, so the last one wins.
                when (u.f()) {
                    0 -> break
                    // 8 = (1 << 3) | 0 is field 1 with wire type 0.
                    8 -> id = u.d()
                    // 18 = (2 << 3) | 2 is field 2 with wire type 2, and 26, 34, 42 and 50 are
                    // fields 3 to 6 the same way.
                    18 -> name = u.e()
                    26 -> description = u.e()
                    34 -> thumbnailx1Url = u.e()
                    42 -> thumbnailx2Url = u.e()
                    50 -> thumbnailx3Url = u.e()
                    // 56 = (7 << 3) | 0 is field 7.
                    56 -> position = u.d()
                    else -> applyUnmarshalCompat(u)
                }
            }

            // unknownFields is taken from u.h() once the loop ends.
            return OverallGoal(id, name, description, thumbnailx1Url, thumbnailx2Url, thumbnailx3Url, position, u.h())
        }
    }
}
