/*
 * Defines a closeable, flushable sink that accepts byteCount bytes from an f_2 source and exposes
 * a z timeout.
 */
package okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface w extends Closeable, Flushable {
    void a(f_2 source, long byteCount) throws IOException;

    @Override
    void close() throws IOException;

    @Override
    void flush() throws IOException;

    z timeout();
}
