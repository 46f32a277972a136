/*
 * Readable-name twin of the protobuf runtime stand-in's list builder (obnerio.b.a).
 */
package obnerio;

import java.util.List;

public final class ListWithSize {
    private ListWithSize() {}

    public static final class Builder<T> extends b.a<T> {
        public static <T> List<T> fixed(Builder<T> bld) {
            return b.a.c.a(bld);
        }
    }
}
