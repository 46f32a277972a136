/*
 * Describes a workout with its equipment and blocks, and sizes and reads it in protobuf wire
 * format. The companion object builds an instance by looping over tags from an Unmarshaller and
 * hands tags it does not match to applyUnmarshalCompat. The encoded size is computed lazily once,
 * which is sound because every property is read-only. equals, hashCode and toString cover the same
 * eleven fields, including unknownFields.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

class Workout(
    val id: Int,
    val name: String,
    val thumbnailx1Url: String,
    val thumbnailx2Url: String,
    val thumbnailx3Url: String,
    val featured: Boolean,
    val position: Int,
    val category: String,
    val equipment: List<WorkoutSessionEquipment>,
    val blocks: List<WorkoutSessionBlock>,
    val unknownFields: Map<Int, obnerio.e>
) : obnerio.c<Workout> {

    /**
     * Empty instance with every field at its proto3 default, which the size code treats as absent.
     */
    constructor() : this(0, "", "", "", "", false, 0, "", emptyList(), emptyList(), emptyMap())

    // Encoded size in bytes, computed once on first access
    private val protoSize: Int by lazy {
        // Proto3 leaves default values off the wire, so a scalar field adds to the size only when
        // it is non-zero, non-empty or true.
        var size = 0
        if (id != 0) {
            size += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        }
        if (name.isNotEmpty()) {
            size += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        }
        if (thumbnailx1Url.isNotEmpty()) {
            size += obnerio.d.a.c(3) + CodedOutputStream.computeStringSizeNoTag(thumbnailx1Url)
        }
        if (thumbnailx2Url.isNotEmpty()) {
            size += obnerio.d.a.c(4) + CodedOutputStream.computeStringSizeNoTag(thumbnailx2Url)
        }
        if (thumbnailx3Url.isNotEmpty()) {
            size += obnerio.d.a.c(5) + CodedOutputStream.computeStringSizeNoTag(thumbnailx3Url)
        }
        if (featured) {
            // A true bool encodes as a single varint byte, so the tag cost plus 1.
            size += obnerio.d.a.c(6) + 1
        }
        if (position != 0) {
            size += obnerio.d.a.c(7) + obnerio.d.a.b(position)
        }
        if (category.isNotEmpty()) {
            size += obnerio.d.a.c(8) + CodedOutputStream.computeStringSizeNoTag(category)
        }
        if (equipment.isNotEmpty()) {
            // A repeated message field writes a tag before every element, so the tag cost is
            // counted once per item; three equipment entries add it three times.
            size += equipment.size * obnerio.d.a.c(9)
            for (item in equipment) {
                size += obnerio.d.a.a(item)
            }
        }
        if (blocks.isNotEmpty()) {
            size += blocks.size * obnerio.d.a.c(10)
            for (item in blocks) {
                size += obnerio.d.a.a(item)
            }
        }
        // Unknown fields are added regardless of which known fields were set.
        for (entry in unknownFields.entries) {
            size += entry.value.b()
        }
        size
    }

    override fun a(): Int = protoSize

    /**
     * Compares every constructor field, the same set hashCode uses, so equal workouts hash alike.
     */
    override fun equals(other: kotlin.Any?): Boolean {
        if (this === other) return true
        if (other !is Workout) return false
        return id == other.id && name == other.name && thumbnailx1Url == other.thumbnailx1Url &&
            thumbnailx2Url == other.thumbnailx2Url && thumbnailx3Url == other.thumbnailx3Url &&
            featured == other.featured && position == other.position && category == other.category &&
            equipment == other.equipment && blocks == other.blocks && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // Combines fields with the usual multiply-by-31 step; featured contributes 1 or 0.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + thumbnailx1Url.hashCode()
        result = 31 * result + thumbnailx2Url.hashCode()
        result = 31 * result + thumbnailx3Url.hashCode()
        result = 31 * result + (if (featured) 1 else 0)
        result = 31 * result + position.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + equipment.hashCode()
        result = 31 * result + blocks.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString() = "Workout(id=$id, name=$name, thumbnailx1Url=$thumbnailx1Url, thumbnailx2Url=$thumbnailx2Url, thumbnailx3Url=$thumbnailx3Url, featured=$featured, position=$position, category=$category, equipment=$equipment, blocks=$blocks, unknownFields=$unknownFields)"

    companion object : obnerio.c.a<Workout> {
        // Reads fields by wire tag until the end of the message
        override fun a(u: Unmarshaller): Workout {
            // Each field starts at its proto3 default, so a tag missing from the input leaves that
            // default in place.
            var equipment: obnerio.b.a<WorkoutSessionEquipment>? = null
            var name = ""
            var thumbnailx1Url = ""
            var thumbnailx2Url = ""
            var thumbnailx3Url = ""
            var category = ""
            var id = 0
            var featured = false
            var position = 0
            var blocks: obnerio.b.a<WorkoutSessionBlock>? = null
            while (true) {
                // Case labels are wire tags, the field number times 8 plus the wire type: 8 is
                // field 1 as a varint, 18 is field 2 length-delimited, and 48 is field 6 as a
                // varint.
                when (u.f()) {
                    // A tag of 0 ends reading and builds the workout from the values gathered so
                    // far.
                    0 -> return Workout(
                        id, name, thumbnailx1Url, thumbnailx2Url, thumbnailx3Url, featured, position, category,
                        obnerio.b.a.c.a(equipment), obnerio.b.a.c.a(blocks), u.h()
                    )
                    // If a scalar field appears twice, the later value overwrites the earlier one.
                    8 -> id = u.d()
                    18 -> name = u.e()
                    26 -> thumbnailx1Url = u.e()
                    34 -> thumbnailx2Url = u.e()
                    42 -> thumbnailx3Url = u.e()
                    48 -> featured = u.b()
                    56 -> position = u.d()
                    66 -> category = u.e()
                    // Tags 74 and 82 are fields 9 and 10, length-delimited; each occurrence passes
                    // the current builder back to u.a and keeps what it returns.
                    74 -> equipment = u.a(equipment, WorkoutSessionEquipment, true)
                    82 -> blocks = u.a(blocks, WorkoutSessionBlock, true)
                    else -> applyUnmarshalCompat(u)
                }
            }
        }
    }
}
