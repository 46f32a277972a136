/*
 * Readable-name dialect of the protobuf runtime stand-in: Message, Sizer and UnknownField as the content model calls
 * them, over the obfuscated c, d and e.
 */
package obnerio

import com.google.protobuf.CodedOutputStream

typealias UnknownField = e

interface Message<T : Message<T>> : c<T> {
    val protoSize: Int
    override fun a(): Int = protoSize

    interface Companion<T : Message<T>> : c.a<T> {
        fun protoUnmarshal(u: Unmarshaller): T
        override fun a(u: Unmarshaller): T = protoUnmarshal(u)
    }
}

object Sizer {
    fun tagSize(fieldNum: Int): Int = d.a.c(fieldNum)
    fun int32Size(value: Int): Int = d.a.b(value)
    fun stringSize(value: String): Int = CodedOutputStream.computeStringSizeNoTag(value)
    fun boolSize(value: Boolean): Int = CodedOutputStream.computeBoolSizeNoTag(value)
    fun messageSize(message: c<*>): Int = d.a.a(message)
}
