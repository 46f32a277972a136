/*
 * Represents a workout block as a protobuf-style message with scalar and string fields, a repeated
 * list of WorkoutSessionBlockExercise entries, and a map of preserved unknown fields. protoSize
 * adds up the encoded size of every non-default field. The companion's protoUnmarshal rebuilds an
 * instance by reading tags until the reader yields 0. Nested exercises are sized and parsed
 * through the same Message contract.
 */
package org.mellevan.model

import org.mellevan.food.applyUnmarshalCompat
import obnerio.ListWithSize
import obnerio.Message
import obnerio.Sizer
import obnerio.UnknownField
import obnerio.Unmarshaller

data class WorkoutSessionBlock(
    val id: Int = 0,
    val name: String = "",
    val timeEstimate: Int = 0,
    val description: String = "",
    val summary: String = "",
    val position: Int = 0,
    val thumbnailx1Url: String = "",
    val thumbnailx2Url: String = "",
    val thumbnailx3Url: String = "",
    val exercises: List<WorkoutSessionBlockExercise> = emptyList(),
    val unknownFields: Map<Int, UnknownField> = emptyMap(),
) : Message<WorkoutSessionBlock> {

    /**
     * Computed on first read and then cached, which holds because every field is a val. Fields
     * holding 0 or an empty string add nothing, so a default instance counts only its unknown
     * fields.
     */
    override val protoSize: Int by lazy {
        var protoSize = 0
        if (id != 0) {
            protoSize += Sizer.tagSize(1) + Sizer.int32Size(id)
        }
        if (name.isNotEmpty()) {
            protoSize += Sizer.tagSize(2) + Sizer.stringSize(name)
        }
        if (timeEstimate != 0) {
            protoSize += Sizer.tagSize(3) + Sizer.int32Size(timeEstimate)
        }
        if (description.isNotEmpty()) {
            protoSize += Sizer.tagSize(4) + Sizer.stringSize(description)
        }
        if (summary.isNotEmpty()) {
            protoSize += Sizer.tagSize(5) + Sizer.stringSize(summary)
        }
        if (position != 0) {
            protoSize += Sizer.tagSize(6) + Sizer.int32Size(position)
        }
        if (thumbnailx1Url.isNotEmpty()) {
            protoSize += Sizer.tagSize(7) + Sizer.stringSize(thumbnailx1Url)
        }
        if (thumbnailx2Url.isNotEmpty()) {
            protoSize += Sizer.tagSize(8) + Sizer.stringSize(thumbnailx2Url)
        }
        if (thumbnailx3Url.isNotEmpty()) {
            protoSize += Sizer.tagSize(9) + Sizer.stringSize(thumbnailx3Url)
        }
        if (exercises.isNotEmpty()) {
            // Each exercise is written with its own field-10 tag, so the tag cost is multiplied by
            // the list size before each element's message size is added.
            protoSize += (Sizer.tagSize(10) * exercises.size) + exercises.sumOf(Sizer::messageSize)
        }
        // Preserved unknown fields add their stored sizes on top of the known ones.
        protoSize + unknownFields.entries.fold(0) { acc, (_, u) -> acc + u.size }
    }

    @Suppress("ReplaceGetOrSet", "DuplicatedCode")
    companion object Companion : Message.Companion<WorkoutSessionBlock> {

        override fun protoUnmarshal(u: Unmarshaller): WorkoutSessionBlock {
            var id = 0
            var name = ""
            var timeEstimate = 0
            var description = ""
            var summary = ""
            var position = 0
            var thumbnailx1Url = ""
            var thumbnailx2Url = ""
            var thumbnailx3Url = ""
            // Stays null until a field-10 entry appears. Each read passes the builder back in, so
            // repeated entries accumulate in one list.
            var exercises: ListWithSize.Builder<WorkoutSessionBlockExercise>? = null
            // Fields may arrive in any order, and a repeated scalar tag overwrites the earlier
            // value.
            while (true) when (u.readTag()) {
                0 -> return WorkoutSessionBlock(
                    id, name, timeEstimate, description, summary, position,
                    thumbnailx1Url, thumbnailx2Url, thumbnailx3Url,
                    ListWithSize.Builder.fixed(exercises), u.unknownFields(),
                )
                // Case values are wire tags, computed as field number times 8 plus wire type:
                // field 1 as a varint gives 8, field 2 length-delimited gives 18, and field 10
                // gives 82.
                8 -> id = u.readInt32()
                18 -> name = u.readString()
                24 -> timeEstimate = u.readInt32()
                34 -> description = u.readString()
                42 -> summary = u.readString()
                48 -> position = u.readInt32()
                58 -> thumbnailx1Url = u.readString()
                66 -> thumbnailx2Url = u.readString()
                74 -> thumbnailx3Url = u.readString()
                82 -> exercises = u.readRepeatedMessage(exercises, WorkoutSessionBlockExercise.Companion, true)
                // any other tag is skipped
                else -> applyUnmarshalCompat(u)
            }
        }
    }
}
