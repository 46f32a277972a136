/*
 * Stand-in for the renamed protobuf runtime's UnknownField: the encoded occurrences (tag and value) of a field the
 * model does not know, kept so that sizes and equality take them into account.
 */
package obnerio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class e {
    private final int fieldNum;
    private final List<byte[]> encoded;

    e(int fieldNum, e previous, byte[] occurrence) {
        this.fieldNum = fieldNum;
        List<byte[]> all = previous == null ? new ArrayList<byte[]>() : new ArrayList<>(previous.encoded);
        all.add(occurrence);
        this.encoded = Collections.unmodifiableList(all);
    }

    /** Encoded size of every occurrence, tags included. */
    public int b() {
        int size = 0;
        for (byte[] occurrence : encoded) size += occurrence.length;
        return size;
    }

    public int size() { return b(); }

    public int getSize() { return b(); }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof e)) return false;
        e that = (e) other;
        if (fieldNum != that.fieldNum || encoded.size() != that.encoded.size()) return false;
        for (int i = 0; i < encoded.size(); i++) {
            if (!Arrays.equals(encoded.get(i), that.encoded.get(i))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = fieldNum;
        for (byte[] occurrence : encoded) result = 31 * result + Arrays.hashCode(occurrence);
        return result;
    }

    @Override
    public String toString() {
        return "UnknownField(fieldNum=" + fieldNum + ", size=" + b() + ")";
    }
}
