/*
 * Holds an exercise with its steps and decodes and sizes it in protobuf binary form. The
 * companion's a(u) does the decoding and a() returns the size. Decoding loops over tags, keeps
 * defaults for absent fields and passes unknown tags to applyUnmarshalCompat. protoSizeImpl uses
 * the same field numbers and the same default checks, so a field left at its default is neither
 * counted nor expected. Unknown fields are kept on the instance, so they count toward the size and
 * take part in equality.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

data class Exercise(
    val `id`: Int,
    val `name`: String,
    val `description`: String,
    val `video`: String,
    val `videoPath`: String,
    val `thumbnailx1Url`: String,
    val `thumbnailx2Url`: String,
    val `thumbnailx3Url`: String,
    val `steps`: List<ExerciseStep>,
    val `weights`: Boolean? = null,
    val unknownFields: Map<Int, obnerio.e> = emptyMap()
) : obnerio.c<Exercise> {
    /**
     * Computed on the first call to a() and reused afterwards. Every property is a val, so no
     * reassignment can leave the cached size stale.
     */
    private val protoSize by lazy { protoSizeImpl() }
    override fun a(): Int = protoSize
    /**
     * Compares all eleven properties, unknownFields included, so two exercises that differ only in
     * unnamed fields are unequal.
     */
    override fun equals(other: Any?) = this === other || other is Exercise && id == other.id && name == other.name && description == other.description && video == other.video && videoPath == other.videoPath && thumbnailx1Url == other.thumbnailx1Url && thumbnailx2Url == other.thumbnailx2Url && thumbnailx3Url == other.thumbnailx3Url && steps == other.steps && weights == other.weights && unknownFields == other.unknownFields
    /**
     * Folds the same eleven properties with a multiplier of 31, which keeps it consistent with
     * equals. A null weights adds 0 at its step.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + video.hashCode()
        result = 31 * result + videoPath.hashCode()
        result = 31 * result + thumbnailx1Url.hashCode()
        result = 31 * result + thumbnailx2Url.hashCode()
        result = 31 * result + thumbnailx3Url.hashCode()
        result = 31 * result + steps.hashCode()
        result = 31 * result + (weights?.hashCode() ?: 0)
        result = 31 * result + unknownFields.hashCode()
        return result
    }
    override fun toString() = "Exercise(id=$id, name=$name, description=$description, video=$video, videoPath=$videoPath, thumbnailx1Url=$thumbnailx1Url, thumbnailx2Url=$thumbnailx2Url, thumbnailx3Url=$thumbnailx3Url, steps=$steps, weights=$weights, unknownFields=$unknownFields)"

    companion object Companion : obnerio.c.a<Exercise> {
        override fun a(u: Unmarshaller): Exercise {

            // These start values are the ones protoSizeImpl skips, so a field missing from the
            // input decodes to its unwritten default.
            var name = ""
            var description = ""
            var video = ""
            var videoPath = ""
            var thumbnailx1Url = ""
            var thumbnailx2Url = ""
            var thumbnailx3Url = ""
            var steps: obnerio.b.a<ExerciseStep>? = null

            var id = 0
            var weights: Boolean? = null

            // Under the tag rule, 8 is field 1 as a varint and 18 through 66 are fields 2 through
            // 8, length-delimited. 74 is field 9, length-delimited, and 80 is field 10 as a
            // varint.
            while (true) {
                // Tags are (field number << 3) | wire type
                when (u.f()) {
                    // A zero tag ends the loop, and the exercise is built from whatever was read.
                    0 -> break
                    8 -> id = u.d()
                    18 -> name = u.e()
                    26 -> description = u.e()
                    34 -> video = u.e()
                    42 -> videoPath = u.e()
                    50 -> thumbnailx1Url = u.e()
                    58 -> thumbnailx2Url = u.e()
                    66 -> thumbnailx3Url = u.e()
                    // The current steps value is passed in and replaced by the result each time
                    // tag 74 appears. It stays null when the tag never appears.
                    74 -> steps = u.a(steps, ExerciseStep.Decoder, true)
                    80 -> weights = u.b()
                    else -> u.applyUnmarshalCompat()
                }
            }
            // Arguments are positional and must follow the primary constructor's order. The
            // possibly null steps goes through obnerio.b.a.c.a to supply the List argument.
            return Exercise(id,name,description,video,videoPath,thumbnailx1Url,thumbnailx2Url,thumbnailx3Url,obnerio.b.a.c.a(steps),weights, u.h())
        }
    }

    /**
     * Builds an exercise with every field at the value that the decoder and protoSizeImpl treat as
     * absent.
     */
    constructor():this(0,"","","","","","","", emptyList(), null)

    /**
     * Each present field adds its tag size plus its value size. For example, a five-character
     * ASCII name adds the field-2 tag plus 6: one length byte and five content bytes.
     */
    fun protoSizeImpl(): Int {
        var protoSize = 0
        if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
        if (name.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
        if (description.isNotEmpty()) protoSize += obnerio.d.a.c(3) + CodedOutputStream.computeStringSizeNoTag(description)
        if (video.isNotEmpty()) protoSize += obnerio.d.a.c(4) + CodedOutputStream.computeStringSizeNoTag(video)
        if (videoPath.isNotEmpty()) protoSize += obnerio.d.a.c(5) + CodedOutputStream.computeStringSizeNoTag(videoPath)
        if (thumbnailx1Url.isNotEmpty()) protoSize += obnerio.d.a.c(6) + CodedOutputStream.computeStringSizeNoTag(thumbnailx1Url)
        if (thumbnailx2Url.isNotEmpty()) protoSize += obnerio.d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(thumbnailx2Url)
        if (thumbnailx3Url.isNotEmpty()) protoSize += obnerio.d.a.c(8) + CodedOutputStream.computeStringSizeNoTag(thumbnailx3Url)
        // A repeated field writes its tag once per element, so the tag size is multiplied by the
        // step count and each element's part is then summed.
        if (steps.isNotEmpty()) protoSize += (obnerio.d.a.c(9) * steps.size) + steps.sumBy { obnerio.d.a.a(it) }
        // A bool is encoded in a single byte
        if (weights != null) protoSize += obnerio.d.a.c(10) + 1
        protoSize += unknownFields.entries.sumBy { it.value.b() }
        return protoSize
    }
}
