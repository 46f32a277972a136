/*
 * Holds one exercise step with an id, a description, a position and a map of unknown fields, and
 * converts it to and from protobuf wire form. The size is computed once, lazily, skipping fields
 * that hold default values. The decoder rebuilds an instance by reading tags until it sees 0.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller
import obnerio.c
import obnerio.d
import obnerio.e

class ExerciseStep(
    val id: Int = 0,
    val description: String = "",
    val position: Int = 0,
    val unknownFields: Map<Int, e> = emptyMap()
) :
    c<ExerciseStep> {

/**
 * Computed on first use and then cached; every property is a val, so the cached size keeps
 * matching the fields.
 */
private val protoSize: Int by lazy { ProtoSizeCalculator(this).computeSize() }

override fun a(): Int = protoSize

override fun equals(other: Any?) = other is ExerciseStep && id == other.id && description == other.description && position == other.position && unknownFields == other.unknownFields

override fun hashCode() = ((id.hashCode() * 31 + description.hashCode()) * 31 + position.hashCode()) * 31 + unknownFields.hashCode()

override fun toString() = "ExerciseStep(id=$id, description=$description, position=$position, unknownFields=$unknownFields)"

/**
 * Computes the serialized size of the message: tag and value size of every non-default field,
 * plus the size of the unknown fields.
 */
private class ProtoSizeCalculator(private val message: ExerciseStep) {
    fun computeSize(): Int {
        var protoSize = 0
        // Default values (0 or empty string) add nothing, so a step with all defaults and no
        // unknown fields has size 0.
        if (message.id != 0) {
            protoSize += d.a.c(1) + d.a.b(message.id)
        }
        if (message.description.isNotEmpty()) {
            protoSize += d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(message.description)
        }
        if (message.position != 0) {
            protoSize += d.a.c(3) + d.a.b(message.position)
        }
        // Only the map values count toward the size; the keys add nothing.
        message.unknownFields.forEach { (_, v) ->
            protoSize += v.b()
        }
        return protoSize
    }
}

/**
 * Reads fields until tag 0; tags other than id (8), description (18) and position (24)
 * are handed to applyUnmarshalCompat.
 */
companion object Decoder : c.a<ExerciseStep> {
    override fun a(u: Unmarshaller): ExerciseStep {
        var id = 0
        var description = ""
        var position = 0
        while (true) {
            when (u.f()) {
                // Tag 0 ends the message; fields never read keep their defaults.
                0 -> return ExerciseStep(id, description, position, u.h())
                8 -> id = u.d()
                // 18 is field 2 with wire type 2 (2 shl 3 or 2), the length-delimited form used
                // for strings; 8 and 24 are fields 1 and 3 with wire type 0.
                18 -> description = u.e()
                24 -> position = u.d()
                else -> u.applyUnmarshalCompat()
            }
        }
    }
}
}
