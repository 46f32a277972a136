/*
 * Holds one recipe image's position and URLs as an immutable value and decodes it from a tag
 * stream. The companion decoder loops over tags, keeps the last value read for each known field
 * and builds the object when tag 0 arrives. protoSize is derived lazily from the same fields,
 * once, on the first a() call.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

public data class RecipeImage(
    public val position: Int = 0,
    public val thumbnailx1Url: String = "",
    public val thumbnailx2Url: String = "",
    public val thumbnailx3Url: String = "",
    public val portraitThumbnailx1Url: String? = null,
    public val portraitThumbnailx2Url: String? = null,
    public val portraitThumbnailx3Url: String? = null,
    public val unknownFields: Map<Int, obnerio.e> = emptyMap(),
) : obnerio.c<RecipeImage> {
    // Encoded size: tag size plus value size of every set field, plus the unknown fields.
    private val protoSize: Int by lazy {
        var size = 0
        // Zero position and empty thumbnail URLs count as unset and add nothing.
        if (position != 0) size += obnerio.d.a.c(1) + obnerio.d.a.b(position)
        // The string part is a length prefix plus the UTF-8 bytes, so "abc" adds 1 + 3 = 4.
        if (thumbnailx1Url.isNotEmpty()) size += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(thumbnailx1Url)
        if (thumbnailx2Url.isNotEmpty()) size += obnerio.d.a.c(3) + CodedOutputStream.computeStringSizeNoTag(thumbnailx2Url)
        if (thumbnailx3Url.isNotEmpty()) size += obnerio.d.a.c(4) + CodedOutputStream.computeStringSizeNoTag(thumbnailx3Url)
        // Portrait URLs are nullable, so a non-null empty string still counts as set and adds both
        // terms, the string part being a one-byte zero length.
        if (portraitThumbnailx1Url != null) size += obnerio.d.a.c(5) + CodedOutputStream.computeStringSizeNoTag(portraitThumbnailx1Url)
        if (portraitThumbnailx2Url != null) size += obnerio.d.a.c(6) + CodedOutputStream.computeStringSizeNoTag(portraitThumbnailx2Url)
        if (portraitThumbnailx3Url != null) size += obnerio.d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(portraitThumbnailx3Url)
        size += unknownFields.entries.sumBy { it.value.b() }
        size
    }

    override fun a(): Int = protoSize

    public companion object : obnerio.c.a<RecipeImage> {
        override fun a(u: Unmarshaller): RecipeImage {
            var position: Int = 0
            var thumbnailx1Url: String = ""
            var thumbnailx2Url: String = ""
            var thumbnailx3Url: String = ""
            var portraitThumbnailx1Url: String? = null
            var portraitThumbnailx2Url: String? = null
            var portraitThumbnailx3Url: String? = null

            // Tags are (field number << 3) | wire type; 0 marks the end of the input.
            while (true) {
                // Example: 18 = (2 << 3) | 2 is field 2 with wire type 2. A repeated tag
                // overwrites the earlier value, and fields never seen keep their defaults.
                when (u.f()) {
                    0 -> return RecipeImage(position, thumbnailx1Url, thumbnailx2Url, thumbnailx3Url, portraitThumbnailx1Url, portraitThumbnailx2Url, portraitThumbnailx3Url, u.h())
                    8 -> position = u.d()
                    18 -> thumbnailx1Url = u.e()
                    26 -> thumbnailx2Url = u.e()
                    34 -> thumbnailx3Url = u.e()
                    42 -> portraitThumbnailx1Url = u.e()
                    50 -> portraitThumbnailx2Url = u.e()
                    // 58 = (7 << 3) | 2 is the last of the seven known fields; any other nonzero
                    // tag goes to applyUnmarshalCompat.
                    58 -> portraitThumbnailx3Url = u.e()
                    else -> applyUnmarshalCompat(u)
                }
            }
        }
    }
}
