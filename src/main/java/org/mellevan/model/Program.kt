/*
 * Defines a program record carried as a protocol buffer message. The constructor holds the values,
 * equals and hashCode compare every field including unknownFields, and protoSize is worked out
 * once, on first access, by protoSizeImpl. Decoding runs through the companion Decoder. It keeps
 * one local per field at its default, overwrites scalars as their tags arrive, and builds the
 * Program only when the value read is 0. The size calculation skips fields left at zero or empty,
 * which matches the defaults the decoder starts from.
 */
package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

/**
 * isChallenge is the only nullable field, so an explicit false stays distinct from an absent
 * value, both in equality and in the size calculation.
 */
public class Program(
    public val id: Int = 0,
    public val name: String = "",
    public val thumbnailx1Url: String = "",
    public val thumbnailx2Url: String = "",
    public val thumbnailx3Url: String = "",
    public val position: Int = 0,
    public val description: String = "",
    public val information: String = "",
    public val category: String = "",
    public val equipment: List<ProgramEquipment> = emptyList(),
    public val blocks: List<ProgramBlock> = emptyList(),
    public val isChallenge: Boolean? = null,
    public val yogaBeginnerBlock: List<ProgramBlockYogaBeginner> = emptyList(),
    public val yogaIntermediateBlock: List<ProgramBlockYogaIntermediate> = emptyList(),
    public val yogaAdvancedBlock: List<ProgramBlockYogaAdvanced> = emptyList(),
    public val unknownFields: Map<Int, obnerio.e> = emptyMap()
) : obnerio.Message<Program> {
    /**
     * Computed on first read and then cached; Kotlin's default lazy mode synchronizes that first
     * computation across threads.
     */
    override val protoSize: Int by lazy { protoSizeImpl() }
    /**
     * unknownFields takes part in the comparison, so two messages that differ only in unrecognized
     * data are not equal.
     */
    override fun equals(other: Any?) = this === other || other is Program &&
        id == other.id &&
        name == other.name &&
        thumbnailx1Url == other.thumbnailx1Url &&
        thumbnailx2Url == other.thumbnailx2Url &&
        thumbnailx3Url == other.thumbnailx3Url &&
        position == other.position &&
        description == other.description &&
        information == other.information &&
        category == other.category &&
        equipment == other.equipment &&
        blocks == other.blocks &&
        isChallenge == other.isChallenge &&
        yogaBeginnerBlock == other.yogaBeginnerBlock &&
        yogaIntermediateBlock == other.yogaIntermediateBlock &&
        yogaAdvancedBlock == other.yogaAdvancedBlock &&
        unknownFields == other.unknownFields
    /**
     * Combines the same fields in the same order as equals, which keeps equal messages at equal
     * hash codes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + thumbnailx1Url.hashCode()
        result = 31 * result + thumbnailx2Url.hashCode()
        result = 31 * result + thumbnailx3Url.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + information.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + equipment.hashCode()
        result = 31 * result + blocks.hashCode()
        // A null isChallenge contributes 0, so null and a value whose hash is 0 mix in the same
        // way.
        result = 31 * result + (isChallenge?.hashCode() ?: 0)
        result = 31 * result + yogaBeginnerBlock.hashCode()
        result = 31 * result + yogaIntermediateBlock.hashCode()
        result = 31 * result + yogaAdvancedBlock.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }
    override fun toString() = "Program(id=$id, name=$name, thumbnailx1Url=$thumbnailx1Url, thumbnailx2Url=$thumbnailx2Url, thumbnailx3Url=$thumbnailx3Url, position=$position, description=$description, information=$information, category=$category, equipment=$equipment, blocks=$blocks, isChallenge=$isChallenge, yogaBeginnerBlock=$yogaBeginnerBlock, yogaIntermediateBlock=$yogaIntermediateBlock, yogaAdvancedBlock=$yogaAdvancedBlock, unknownFields=$unknownFields)"
    public companion object Decoder : obnerio.c.a<Program> {
        override fun a(u: Unmarshaller): Program {
            var id = 0
            var name = ""
            var thumbnailx1Url = ""
            var thumbnailx2Url = ""
            var thumbnailx3Url = ""
            var position = 0
            var description = ""
            var information = ""
            var category = ""
            // Repeated fields start as null locals and are only turned into lists when the Program
            // is built at the 0 case.
            var equipment: obnerio.b.a<ProgramEquipment>? = null
            var blocks: obnerio.b.a<ProgramBlock>? = null
            var isChallenge: Boolean? = null
            var yogaBeginnerBlock: obnerio.b.a<ProgramBlockYogaBeginner>? = null
            var yogaIntermediateBlock: obnerio.b.a<ProgramBlockYogaIntermediate>? = null
            var yogaAdvancedBlock: obnerio.b.a<ProgramBlockYogaAdvanced>? = null
            // Each tag is the field number shifted left by 3, combined with the wire type
            while (true) when (u.f()) {
                0 -> return Program(id, name, thumbnailx1Url, thumbnailx2Url, thumbnailx3Url, position, description, information, category, obnerio.b.a.c.a(equipment), obnerio.b.a.c.a(blocks), isChallenge, obnerio.b.a.c.a(yogaBeginnerBlock), obnerio.b.a.c.a(yogaIntermediateBlock), obnerio.b.a.c.a(yogaAdvancedBlock), u.h())
                // Worked tag: 8 is 1 shl 3 or 0, which is field 1 with the varint wire type.
                8 -> id = u.d()
                // Worked tag: 18 is 2 shl 3 or 2, which is field 2 with the length-delimited wire
                // type used for strings.
                18 -> name = u.e()
                26 -> thumbnailx1Url = u.e()
                34 -> thumbnailx2Url = u.e()
                42 -> thumbnailx3Url = u.e()
                48 -> position = u.d()
                58 -> description = u.e()
                66 -> information = u.e()
                74 -> category = u.e()
                // 82 is 10 shl 3 or 2. The current local is passed back in, so each new occurrence
                // of the tag is handed the value built so far instead of starting over.
                82 -> equipment = u.a(equipment, ProgramEquipment, true)
                90 -> blocks = u.a(blocks, ProgramBlock, true)
                // 96 is 12 shl 3 or 0. Any occurrence of this tag makes isChallenge non-null, even
                // when the value is false.
                96 -> isChallenge = u.b()
                106 -> yogaBeginnerBlock = u.a(yogaBeginnerBlock, ProgramBlockYogaBeginner, true)
                114 -> yogaIntermediateBlock = u.a(yogaIntermediateBlock, ProgramBlockYogaIntermediate, true)
                122 -> yogaAdvancedBlock = u.a(yogaAdvancedBlock, ProgramBlockYogaAdvanced, true)
                else -> u.applyUnmarshalCompat()
            }
        }
    }
}

/**
 * Adds, for each field that is set, its tag cost plus its value cost. Zero numbers and empty
 * strings add nothing, since they are left out of the encoding.
 */
private fun Program.protoSizeImpl(): Int {
    var protoSize = 0
    if (id != 0) protoSize += obnerio.d.a.c(1) + obnerio.d.a.b(id)
    // computeStringSizeNoTag counts a varint length prefix plus the UTF-8 bytes, so the name "abc"
    // costs 1 + 3 = 4 bytes before the tag.
    if (name.isNotEmpty()) protoSize += obnerio.d.a.c(2) + CodedOutputStream.computeStringSizeNoTag(name)
    if (thumbnailx1Url.isNotEmpty()) protoSize += obnerio.d.a.c(3) + CodedOutputStream.computeStringSizeNoTag(thumbnailx1Url)
    if (thumbnailx2Url.isNotEmpty()) protoSize += obnerio.d.a.c(4) + CodedOutputStream.computeStringSizeNoTag(thumbnailx2Url)
    if (thumbnailx3Url.isNotEmpty()) protoSize += obnerio.d.a.c(5) + CodedOutputStream.computeStringSizeNoTag(thumbnailx3Url)
    if (position != 0) protoSize += obnerio.d.a.c(6) + obnerio.d.a.b(position)
    if (description.isNotEmpty()) protoSize += obnerio.d.a.c(7) + CodedOutputStream.computeStringSizeNoTag(description)
    if (information.isNotEmpty()) protoSize += obnerio.d.a.c(8) + CodedOutputStream.computeStringSizeNoTag(information)
    if (category.isNotEmpty()) protoSize += obnerio.d.a.c(9) + CodedOutputStream.computeStringSizeNoTag(category)
    // In a repeated field every element carries its own tag. Three equipment entries therefore add
    // the field-10 tag cost three times, plus each entry's own size.
    if (equipment.isNotEmpty()) protoSize += obnerio.d.a.c(10) * equipment.size + equipment.sumOf { obnerio.d.a.a(it) }
    if (blocks.isNotEmpty()) protoSize += obnerio.d.a.c(11) * blocks.size + blocks.sumOf { obnerio.d.a.a(it) }
    // A bool value always takes a single byte
    if (isChallenge != null) protoSize += obnerio.d.a.c(12) + 1
    if (yogaBeginnerBlock.isNotEmpty()) protoSize += obnerio.d.a.c(13) * yogaBeginnerBlock.size + yogaBeginnerBlock.sumOf { obnerio.d.a.a(it) }
    if (yogaIntermediateBlock.isNotEmpty()) protoSize += obnerio.d.a.c(14) * yogaIntermediateBlock.size + yogaIntermediateBlock.sumOf { obnerio.d.a.a(it) }
    if (yogaAdvancedBlock.isNotEmpty()) protoSize += obnerio.d.a.c(15) * yogaAdvancedBlock.size + yogaAdvancedBlock.sumOf { obnerio.d.a.a(it) }
    // Entries kept from decoding add their own cost to the total, so preserved unknown data is
    // counted along with the known fields.
    protoSize += unknownFields.entries.sumOf { it.value.b() }
    return protoSize
}
