/*
 * Stand-in for the renamed protobuf runtime's simple sizer, the base of obnerio.d: wire sizes from protobuf-java.
 */
package obnerio.f.a;

import com.google.protobuf.CodedOutputStream;
import obnerio.c;

public class a_2 {
    protected a_2() {}

    /** A length-delimited message: its length prefix plus its size. */
    public int a(c<?> message) {
        int size = message.a();
        return CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    public int b(int value) {
        return CodedOutputStream.computeInt32SizeNoTag(value);
    }

    public int c(int fieldNum) {
        return CodedOutputStream.computeTagSize(fieldNum);
    }
}
