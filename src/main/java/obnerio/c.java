/*
 * Self-bounded type with an int accessor; its nested reader builds T from an Unmarshaller, and the
 * byte-array default first passes the bytes through Unmarshaller.d.a.
 */
package obnerio;

import java.io.IOException;

public interface c<T extends c<T>> {
    int a();

    interface a<T extends c<T>> {
        T a(Unmarshaller unmarshaller) throws IOException;

        /**
         * Reads a T from encoded bytes.
         */
        default T a(byte[] arr) throws IOException {
            return a(Unmarshaller.d.a(arr));
        }
    }
}
