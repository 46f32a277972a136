/*
 * Combines the w sink contract with WritableByteChannel and adds writes for byte arrays, strings,
 * ByteStrings and integer values. Nearly every method returns the same g_2, so calls can be
 * chained.
 */
package okio;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface g_2 extends w, WritableByteChannel {
    g_2 B() throws IOException;

    long a(y source) throws IOException;

    g_2 a(String string) throws IOException;

    g_2 a(ByteString byteString) throws IOException;

    g_2 f(long value) throws IOException;

    @Override
    void flush() throws IOException;

    g_2 g(long value) throws IOException;

    f_2 w();

    g_2 write(byte[] source) throws IOException;

    /**
     * Writes byteCount bytes of source starting at offset, so offset plus byteCount must stay
     * within the array.
     */
    g_2 write(byte[] source, int offset, int byteCount) throws IOException;

    g_2 writeByte(int value) throws IOException;

    g_2 writeInt(int value) throws IOException;

    g_2 writeShort(int value) throws IOException;
}
