/*
 * Models one program block as an immutable message with seven numbered fields plus kept unknown
 * fields. Its size is computed lazily and returned by a(). The companion Decoder rebuilds an
 * instance by matching tags until tag 0, handing each nested day to ProgramBlockDay.Decoder.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

class ProgramBlock(
  id: Int,
  name: String,
  startWeekNumber: Int,
  endWeekNumber: Int,
  position: Int,
  days: List<ProgramBlockDay>,
  type: String?,
  unknownFields: Map<Int, obnerio.e>
): obnerio.c<ProgramBlock> {
  /**
   * Only fields holding a non-default value add to the total: numbers equal to 0 and empty strings
   * are skipped. The no-argument instance, with no unknown fields, sums to 0.
   */
  private val protoSize: Int by lazy {
    var protoSize = 0
    if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
    if (name.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
    if (startWeekNumber != 0) protoSize += obnerio.d.a.c(3) + obnerio.d.a.b(startWeekNumber)
    if (endWeekNumber != 0) protoSize += obnerio.d.a.c(4) + obnerio.d.a.b(endWeekNumber)
    if (position != 0) protoSize += obnerio.d.a.c(5) + obnerio.d.a.b(position)
    // The field-6 term is added once per element, so three days add it three times, plus each
    // day's own size term.
    if (days.isNotEmpty()) protoSize += (obnerio.d.a.c(6) * days.size) + days.sumOf { obnerio.d.a.a(it) }
    // Unlike name, type is tested for null rather than for emptiness, so an empty type still
    // counts: its field-7 term plus 1 byte for the zero length prefix.
    if (type != null) protoSize += obnerio.d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(type)
    protoSize += unknownFields.entries.sumOf { it.value.b() }
    protoSize
  }
  val id: Int = id
  val name: String = name
  val startWeekNumber: Int = startWeekNumber
  val endWeekNumber: Int = endWeekNumber
  val position: Int = position
  val days: List<ProgramBlockDay> = days
  val type: String? = type
  val unknownFields: Map<Int, obnerio.e> = unknownFields

  constructor() : this(0, "", 0, 0, 0, kotlin.collections.emptyList<ProgramBlockDay>(), null, kotlin.collections.emptyMap<Int, obnerio.e>())

  override fun equals(other: Any?): Boolean = other is ProgramBlock
      && id == other.id
      && name == other.name
      && startWeekNumber == other.startWeekNumber
      && endWeekNumber == other.endWeekNumber
      && position == other.position
      && days == other.days
      && type == other.type
      && unknownFields == other.unknownFields

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + startWeekNumber.hashCode()
    result = 31 * result + endWeekNumber.hashCode()
    result = 31 * result + position.hashCode()
    result = 31 * result + days.hashCode()
    result = 31 * result + (type?.hashCode() ?: 0)
    result = 31 * result + unknownFields.hashCode()
    return result
  }

  override fun toString(): String = "ProgramBlock(id=$id, name=$name, startWeekNumber=$startWeekNumber, endWeekNumber=$endWeekNumber, position=$position, days=$days, type=$type, unknownFields=$unknownFields)"

  /**
   * The size is computed on the first call and cached; every input is a val, so later calls return
   * the same number.
   */
  override fun a(): Int = protoSize

  companion object Decoder : obnerio.c.a<ProgramBlock> {
    override fun a(u: Unmarshaller): ProgramBlock {
      var id = 0
      var name = ""
      var startWeekNumber = 0
      var endWeekNumber = 0
      var position = 0
      // Stays null until a tag-50 entry arrives; each one passes the current value back into u.a,
      // so day entries build up rather than replace one another.
      var days: obnerio.b.a<ProgramBlockDay>? = null
      var type: String? = null
      while (true) {
        // Each tag is (field number << 3) | wire type; 0 marks the end of the message.
        when (u.f()) {
          0 -> return ProgramBlock(id, name, startWeekNumber, endWeekNumber, position, obnerio.b.a.c.a(days), type, u.h())
          // Tag 8 is field 1 with wire type 0. Scalar fields are simply reassigned, so if a field
          // appears twice, the last value wins.
          8 -> id = u.d()
          18 -> name = u.e()
          24 -> startWeekNumber = u.d()
          32 -> endWeekNumber = u.d()
          40 -> position = u.d()
          // Tag 50 is field 6 with wire type 2, the length-delimited form used for nested
          // messages.
          50 -> days = u.a(days, ProgramBlockDay.Decoder, true)
          58 -> type = u.e()
          else -> applyUnmarshalCompat(u)
        }
      }
    }
  }
}
