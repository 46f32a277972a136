/*
 * Models one day of a program block as an immutable message with eleven numbered fields and kept
 * unknown fields. It follows the same pattern as ProgramBlock. A lazy size sums only the fields
 * that differ from their defaults. Equality and hashing cover every field, including
 * unknownFields. The companion Decoder fills local defaults from matched tags and builds the
 * instance at tag 0. Each nested exercise is handed to ProgramBlockDayExercise.Decoder.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

class ProgramBlockDay(
  id: Int,
  title: String,
  timeEstimate: Int,
  description: String,
  summary: String,
  position: Int,
  thumbnailx1Url: String,
  thumbnailx2Url: String,
  thumbnailx3Url: String,
  exercises: List<ProgramBlockDayExercise>,
  dayNumber: Int,
  unknownFields: Map<Int, obnerio.e>
): obnerio.c<ProgramBlockDay> {
  /**
   * Every string here is skipped when empty, and there is no nullable field, so a day whose fields
   * all hold defaults sums to 0 as long as unknownFields is empty. For example, a title of "Leg"
   * adds the field-2 term plus 4: 1 length byte and 3 UTF-8 bytes.
   */
  private val protoSize: Int by lazy {
    var protoSize = 0
    if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
    if (title.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(title)
    if (timeEstimate != 0) protoSize += obnerio.d.a.c(3) + obnerio.d.a.b(timeEstimate)
    if (description.isNotEmpty()) protoSize += obnerio.d.a.c(4) + CodedOutputStream.computeStringSizeNoTag(description)
    if (summary.isNotEmpty()) protoSize += obnerio.d.a.c(5) + CodedOutputStream.computeStringSizeNoTag(summary)
    if (position != 0) protoSize += obnerio.d.a.c(6) + obnerio.d.a.b(position)
    if (thumbnailx1Url.isNotEmpty()) protoSize += obnerio.d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(thumbnailx1Url)
    if (thumbnailx2Url.isNotEmpty()) protoSize += obnerio.d.a.c(8) + CodedOutputStream.computeStringSizeNoTag(thumbnailx2Url)
    if (thumbnailx3Url.isNotEmpty()) protoSize += obnerio.d.a.c(9) + CodedOutputStream.computeStringSizeNoTag(thumbnailx3Url)
    // The field-10 term is multiplied by the number of exercises, since each element is written
    // with its own tag. Two exercises therefore add the term twice, plus both exercise sizes.
    if (exercises.isNotEmpty()) protoSize += (obnerio.d.a.c(10) * exercises.size) + exercises.sumOf { obnerio.d.a.a(it) }
    if (dayNumber != 0) protoSize += obnerio.d.a.c(11) + obnerio.d.a.b(dayNumber)
    protoSize += unknownFields.entries.sumOf { it.value.b() }
    protoSize
  }
  val id: Int = id
  val title: String = title
  val timeEstimate: Int = timeEstimate
  val description: String = description
  val summary: String = summary
  val position: Int = position
  val thumbnailx1Url: String = thumbnailx1Url
  val thumbnailx2Url: String = thumbnailx2Url
  val thumbnailx3Url: String = thumbnailx3Url
  val exercises: List<ProgramBlockDayExercise> = exercises
  val dayNumber: Int = dayNumber
  val unknownFields: Map<Int, obnerio.e> = unknownFields

  /**
   * Builds the all-default day, which equals any other day decoded from an empty message with no
   * unknown fields.
   */
  constructor() : this(0, "", 0, "", "", 0, "", "", "", kotlin.collections.emptyList<ProgramBlockDayExercise>(), 0, kotlin.collections.emptyMap<Int, obnerio.e>())

  override fun equals(other: Any?): Boolean = other is ProgramBlockDay
      && id == other.id
      && title == other.title
      && timeEstimate == other.timeEstimate
      && description == other.description
      && summary == other.summary
      && position == other.position
      && thumbnailx1Url == other.thumbnailx1Url
      && thumbnailx2Url == other.thumbnailx2Url
      && thumbnailx3Url == other.thumbnailx3Url
      && exercises == other.exercises
      && dayNumber == other.dayNumber
      && unknownFields == other.unknownFields

  /**
   * Mixes fields in the same order as equals lists them, multiplying by 31 at each step. Equal
   * days therefore always produce the same hash.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + title.hashCode()
    result = 31 * result + timeEstimate.hashCode()
    result = 31 * result + description.hashCode()
    result = 31 * result + summary.hashCode()
    result = 31 * result + position.hashCode()
    result = 31 * result + thumbnailx1Url.hashCode()
    result = 31 * result + thumbnailx2Url.hashCode()
    result = 31 * result + thumbnailx3Url.hashCode()
    result = 31 * result + exercises.hashCode()
    result = 31 * result + dayNumber.hashCode()
    result = 31 * result + unknownFields.hashCode()
    return result
  }

  override fun toString(): String = "ProgramBlockDay(id=$id, title=$title, timeEstimate=$timeEstimate, description=$description, summary=$summary, position=$position, thumbnailx1Url=$thumbnailx1Url, thumbnailx2Url=$thumbnailx2Url, thumbnailx3Url=$thumbnailx3Url, exercises=$exercises, dayNumber=$dayNumber, unknownFields=$unknownFields)"

  /**
   * Returns the cached total from protoSize, which is computed once on the first call.
   */
  override fun a(): Int = protoSize

  companion object Decoder : obnerio.c.a<ProgramBlockDay> {
    override fun a(u: Unmarshaller): ProgramBlockDay {
      var id = 0
      var title = ""
      var timeEstimate = 0
      var description = ""
      var summary = ""
      var position = 0
      var thumbnailx1Url = ""
      var thumbnailx2Url = ""
      var thumbnailx3Url = ""
      // Stays null if no tag 82 appears. In that case, null is what reaches obnerio.b.a.c.a when
      // the list is built at tag 0.
      var exercises: obnerio.b.a<ProgramBlockDayExercise>? = null
      var dayNumber = 0
      while (true) {
        // Each tag is (field number << 3) | wire type; 0 marks the end of the message.
        when (u.f()) {
          0 -> return ProgramBlockDay(id, title, timeEstimate, description, summary, position, thumbnailx1Url, thumbnailx2Url, thumbnailx3Url, obnerio.b.a.c.a(exercises), dayNumber, u.h())
          8 -> id = u.d()
          18 -> title = u.e()
          24 -> timeEstimate = u.d()
          // Tag 34 is field 4 with wire type 2: (4 << 3) | 2 = 34. Tag 42 follows the same way for
          // field 5.
          34 -> description = u.e()
          42 -> summary = u.e()
          // Tag 48 is field 6 with wire type 0: (6 << 3) | 0 = 48.
          48 -> position = u.d()
          58 -> thumbnailx1Url = u.e()
          66 -> thumbnailx2Url = u.e()
          74 -> thumbnailx3Url = u.e()
          // Tag 82 is field 10 with wire type 2: (10 << 3) | 2 = 82. Passing the current exercises
          // back in lets each repeated entry add to the earlier ones.
          82 -> exercises = u.a(exercises, ProgramBlockDayExercise.Decoder, true)
          // Tag 88 is field 11 with wire type 0: (11 << 3) | 0 = 88. Any tag not matched above,
          // including a known field sent with a different wire type, falls through to
          // applyUnmarshalCompat.
          88 -> dayNumber = u.d()
          else -> applyUnmarshalCompat(u)
        }
      }
    }
  }
}
