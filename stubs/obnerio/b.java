/*
 * Stand-in for the renamed protobuf runtime's list type (ListWithSize): a is its builder, c the builder's companion.
 */
package obnerio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class b {
    private b() {}

    public static class a<T> {
        private final List<T> items = new ArrayList<>();

        void add(T item) {
            items.add(item);
        }

        public static final class c {
            /** The finished list: the builder's items, or an empty list when the field never appeared. */
            public static <T> List<T> a(b.a<T> bld) {
                return bld == null ? Collections.<T>emptyList() : Collections.unmodifiableList(bld.items);
            }
        }
    }
}
