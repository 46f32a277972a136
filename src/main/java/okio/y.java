/*
 * Defines a closeable source whose read fills an f_2 sink and exposes a z timeout.
 */
package okio;

import java.io.Closeable;
import java.io.IOException;

public interface y extends Closeable {
    @Override
    void close() throws IOException;

    long read(f_2 sink, long byteCount) throws IOException;

    z timeout();
}
