/*
 * Holds one activity level record and converts it to and from the protobuf wire format through the
 * obnerio message interface. protoUnmarshal reads tags until a zero tag and builds an immutable
 * instance; protoSize then measures the same seven fields plus any unknown fields kept from
 * parsing. equals, hashCode and toString all cover the same eight properties, so two instances
 * decoded from equivalent bytes compare equal.
 */
package org.mellevan.model

import org.mellevan.food.applyUnmarshalCompat

/**
 * Level of activity
 */
class ActivityLevel(
        val id: Int = 0,
        val name: String = "",
        val description: String = "",
        val thumbnailx1Url: String = "",
        val thumbnailx2Url: String = "",
        val thumbnailx3Url: String = "",
        val position: Int = 0,
        val unknownFields: Map<Int, obnerio.UnknownField> = emptyMap()
) : obnerio.Message<ActivityLevel> {

    /**
     * Lazy and computed once, which stays correct because all properties are vals. A field at its
     * default (0 or empty string) is left out, as proto3 omits it on the wire, so a default-built
     * instance has size 0 unless unknown fields exist.
     */
    override val protoSize by lazy {
        var size = 0
        if (id != 0) size += obnerio.Sizer.tagSize(1) + obnerio.Sizer.int32Size(id)
        if (name.isNotEmpty()) size += obnerio.Sizer.tagSize(2) + obnerio.Sizer.stringSize(name)
        if (description.isNotEmpty()) size += obnerio.Sizer.tagSize(3) + obnerio.Sizer.stringSize(description)
        if (thumbnailx1Url.isNotEmpty()) size += obnerio.Sizer.tagSize(4) + obnerio.Sizer.stringSize(thumbnailx1Url)
        if (thumbnailx2Url.isNotEmpty()) size += obnerio.Sizer.tagSize(5) + obnerio.Sizer.stringSize(thumbnailx2Url)
        if (thumbnailx3Url.isNotEmpty()) size += obnerio.Sizer.tagSize(6) + obnerio.Sizer.stringSize(thumbnailx3Url)
        if (position != 0) size += obnerio.Sizer.tagSize(7) + obnerio.Sizer.int32Size(position)
        size += unknownFields.entries.sumBy { it.value.size() }
        size
    }

    override fun equals(other: Any?) = other is ActivityLevel &&
            id == other.id &&
            name == other.name &&
            description == other.description &&
            thumbnailx1Url == other.thumbnailx1Url &&
            thumbnailx2Url == other.thumbnailx2Url &&
            thumbnailx3Url == other.thumbnailx3Url &&
            position == other.position &&
            unknownFields == other.unknownFields

    /**
     * Folds each property in with multiplier 31, in the same order equals checks them, so equal
     * instances hash equally.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + description.hashCode()
        result = result * 31 + thumbnailx1Url.hashCode()
        result = result * 31 + thumbnailx2Url.hashCode()
        result = result * 31 + thumbnailx3Url.hashCode()
        result = result * 31 + position.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString() = "ActivityLevel(id=$id, " +
            "name=$name, " +
            "description=$description, " +
            "thumbnailx1Url=$thumbnailx1Url, " +
            "thumbnailx2Url=$thumbnailx2Url, " +
            "thumbnailx3Url=$thumbnailx3Url, " +
            "position=$position, " +
            "unknownFields=$unknownFields)"

    companion object : obnerio.Message.Companion<ActivityLevel> {
        override fun protoUnmarshal(u: obnerio.Unmarshaller): ActivityLevel {
            var id = 0
            var name = ""
            var description = ""
            var thumbnailx1Url = ""
            var thumbnailx2Url = ""
            var thumbnailx3Url = ""
            var position = 0
            // Each tag is field number shifted left 3 bits OR wire type: 8 is field 1 varint, 18
            // is field 2 length-delimited, 56 is field 7 varint. A repeated field overwrites the
            // earlier value, and a zero tag ends reading.
            while(true) when(u.readTag()) {
                0 -> return ActivityLevel(id, name, description, thumbnailx1Url, thumbnailx2Url,
                        thumbnailx3Url, position, u.unknownFields())
                8 -> id = u.readInt32()
                18 -> name = u.readString()
                26 -> description = u.readString()
                34 -> thumbnailx1Url = u.readString()
                42 -> thumbnailx2Url = u.readString()
                50 -> thumbnailx3Url = u.readString()
                56 -> position = u.readInt32()
                else -> applyUnmarshalCompat(u)
            }
        }
    }
}
