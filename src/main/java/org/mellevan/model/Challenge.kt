/*
 * Holds one challenge record and converts it to and from the protobuf wire format via the obnerio
 * message interface. The first six fields are plain, with defaults that are left off the wire,
 * while the last nine are nullable so a missing field stays distinguishable from an empty or false
 * one. protoUnmarshal fills local variables tag by tag and builds the instance at the zero tag;
 * protoSize, equals, hashCode and toString then work over the same fields, and unknown fields
 * collected during parsing are kept and counted.
 */
package org.mellevan.model

import org.mellevan.food.applyUnmarshalCompat

/**
 * @property program Program ID
 */
class Challenge(
        val id: Int = 0,
        val challengeName: String = "",
        val program: Int = 0,
        val startDate: String = "",
        val endDate: String = "",
        val facebookLink: String = "",
        val promoMember: String? = null,
        val promoNonMember: String? = null,
        val linkMember: String? = null,
        val linkNonMember: String? = null,
        val promoteMember: Boolean? = null,
        val promoteNonMember: Boolean? = null,
        val publicProgram: Boolean? = null,
        val gracePeriodEnd: String? = null,
        val totalWeeks: Int? = null,
        val unknownFields: Map<Int, obnerio.UnknownField> = emptyMap()
) : obnerio.Message<Challenge> {

    /**
     * Computed lazily once. Plain fields count only when not default, but nullable ones count
     * whenever non-null: promoMember = "" still adds tagSize(7) + stringSize(""), and
     * promoteMember = false still adds tagSize(11) + boolSize(false).
     */
    override val protoSize by lazy {
        var size = 0
        if (id != 0) size += obnerio.Sizer.tagSize(1) + obnerio.Sizer.int32Size(id)
        if (challengeName.isNotEmpty()) size += obnerio.Sizer.tagSize(2) + obnerio.Sizer.stringSize(challengeName)
        if (program != 0) size += obnerio.Sizer.tagSize(3) + obnerio.Sizer.int32Size(program)
        if (startDate.isNotEmpty()) size += obnerio.Sizer.tagSize(4) + obnerio.Sizer.stringSize(startDate)
        if (endDate.isNotEmpty()) size += obnerio.Sizer.tagSize(5) + obnerio.Sizer.stringSize(endDate)
        if (facebookLink.isNotEmpty()) size += obnerio.Sizer.tagSize(6) + obnerio.Sizer.stringSize(facebookLink)
        if (promoMember != null) size += obnerio.Sizer.tagSize(7) + obnerio.Sizer.stringSize(promoMember)
        if (promoNonMember != null) size += obnerio.Sizer.tagSize(8) + obnerio.Sizer.stringSize(promoNonMember)
        if (linkMember != null) size += obnerio.Sizer.tagSize(9) + obnerio.Sizer.stringSize(linkMember)
        if (linkNonMember != null) size += obnerio.Sizer.tagSize(10) + obnerio.Sizer.stringSize(linkNonMember)
        if (promoteMember != null) size += obnerio.Sizer.tagSize(11) + obnerio.Sizer.boolSize(promoteMember)
        if (promoteNonMember != null) size += obnerio.Sizer.tagSize(12) + obnerio.Sizer.boolSize(promoteNonMember)
        if (publicProgram != null) size += obnerio.Sizer.tagSize(13) + obnerio.Sizer.boolSize(publicProgram)
        if (gracePeriodEnd != null) size += obnerio.Sizer.tagSize(14) + obnerio.Sizer.stringSize(gracePeriodEnd)
        if (totalWeeks != null) size += obnerio.Sizer.tagSize(15) + obnerio.Sizer.int32Size(totalWeeks)
        // Unknown fields kept from parsing add their stored sizes, so the total covers them too.
        size += unknownFields.entries.sumBy { it.value.size() }
        size
    }

    /**
     * Nullable fields compare with ==, so null equals only null and never an empty string or
     * false.
     */
    override fun equals(other: Any?) = other is Challenge &&
            id == other.id &&
            challengeName == other.challengeName &&
            program == other.program &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            facebookLink == other.facebookLink &&
            promoMember == other.promoMember &&
            promoNonMember == other.promoNonMember &&
            linkMember == other.linkMember &&
            linkNonMember == other.linkNonMember &&
            promoteMember == other.promoteMember &&
            promoteNonMember == other.promoteNonMember &&
            publicProgram == other.publicProgram &&
            gracePeriodEnd == other.gracePeriodEnd &&
            totalWeeks == other.totalWeeks &&
            unknownFields == other.unknownFields

    /**
     * Combines fields with multiplier 31 in the equals order; a null field contributes 0, so null
     * and a value hashing to 0 collide but stay unequal under equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + challengeName.hashCode()
        result = result * 31 + program.hashCode()
        result = result * 31 + startDate.hashCode()
        result = result * 31 + endDate.hashCode()
        result = result * 31 + facebookLink.hashCode()
        result = result * 31 + (promoMember?.hashCode() ?: 0)
        result = result * 31 + (promoNonMember?.hashCode() ?: 0)
        result = result * 31 + (linkMember?.hashCode() ?: 0)
        result = result * 31 + (linkNonMember?.hashCode() ?: 0)
        result = result * 31 + (promoteMember?.hashCode() ?: 0)
        result = result * 31 + (promoteNonMember?.hashCode() ?: 0)
        result = result * 31 + (publicProgram?.hashCode() ?: 0)
        result = result * 31 + (gracePeriodEnd?.hashCode() ?: 0)
        result = result * 31 + (totalWeeks?.hashCode() ?: 0)
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    /**
     * Null fields print as the word null, so an absent promoMember and one holding the text "null"
     * look the same.
     */
    override fun toString() = "Challenge(id=$id, " +
            "challengeName=$challengeName, " +
            "program=$program, " +
            "startDate=$startDate, " +
            "endDate=$endDate, " +
            "facebookLink=$facebookLink, " +
            "promoMember=$promoMember, " +
            "promoNonMember=$promoNonMember, " +
            "linkMember=$linkMember, " +
            "linkNonMember=$linkNonMember, " +
            "promoteMember=$promoteMember, " +
            "promoteNonMember=$promoteNonMember, " +
            "publicProgram=$publicProgram, " +
            "gracePeriodEnd=$gracePeriodEnd, " +
            "totalWeeks=$totalWeeks, " +
            "unknownFields=$unknownFields)"

    companion object : obnerio.Message.Companion<Challenge> {
        /**
         * Every nullable local starts at null, so a field missing from the input stays null in the
         * result rather than taking a default.
         */
        override fun protoUnmarshal(u: obnerio.Unmarshaller): Challenge {
            var id = 0
            var challengeName = ""
            var program = 0
            var startDate = ""
            var endDate = ""
            var facebookLink = ""
            var promoMember: String? = null
            var promoNonMember: String? = null
            var linkMember: String? = null
            var linkNonMember: String? = null
            var promoteMember: Boolean? = null
            var promoteNonMember: Boolean? = null
            var publicProgram: Boolean? = null
            var gracePeriodEnd: String? = null
            var totalWeeks: Int? = null
            // Tag values are field number << 3 | wire type: 24 = 3<<3|0 for program as varint, 58
            // = 7<<3|2 for promoMember as length-delimited, 120 = 15<<3|0 for totalWeeks. If a tag
            // appears twice, the later read wins.
            while(true) when(u.readTag()) {
                // A zero tag ends reading and returns the instance with the unknown fields the
                // unmarshaller collected.
                0 -> return Challenge(id, challengeName, program, startDate, endDate, facebookLink,
                        promoMember, promoNonMember, linkMember, linkNonMember, promoteMember,
                        promoteNonMember, publicProgram, gracePeriodEnd, totalWeeks, u.unknownFields())
                8 -> id = u.readInt32()
                18 -> challengeName = u.readString()
                24 -> program = u.readInt32()
                34 -> startDate = u.readString()
                42 -> endDate = u.readString()
                50 -> facebookLink = u.readString()
                58 -> promoMember = u.readString()
                66 -> promoNonMember = u.readString()
                74 -> linkMember = u.readString()
                82 -> linkNonMember = u.readString()
                // Bool fields use the varint wire type, hence 88, 96 and 104 for fields 11 to 13.
                88 -> promoteMember = u.readBool()
                96 -> promoteNonMember = u.readBool()
                104 -> publicProgram = u.readBool()
                114 -> gracePeriodEnd = u.readString()
                120 -> totalWeeks = u.readInt32()
                else -> applyUnmarshalCompat(u)
            }
        }
    }
}
