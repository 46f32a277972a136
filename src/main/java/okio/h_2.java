/*
 * Combines the y source contract with ReadableByteChannel and adds reads of bytes, integers,
 * strings and ByteStrings, plus skipping and a match check at an offset. w() exposes an f_2 and
 * A() presents the source as an InputStream.
 */
package okio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface h_2 extends y, ReadableByteChannel {
    InputStream A();

    ByteString G() throws IOException;

    int a(q options) throws IOException;

    long a(w sink) throws IOException;

    String a(Charset charset) throws IOException;

    boolean a(long offset, ByteString bytes) throws IOException;

    ByteString b(long byteCount) throws IOException;

    byte[] c(long byteCount) throws IOException;

    String d(long limit) throws IOException;

    void e(long byteCount) throws IOException;

    byte readByte() throws IOException;

    int readInt() throws IOException;

    short readShort() throws IOException;

    /**
     * Consumes byteCount bytes without returning them to the caller.
     */
    void skip(long byteCount) throws IOException;

    String u() throws IOException;

    byte[] v() throws IOException;

    f_2 w();

    boolean x() throws IOException;

    long y() throws IOException;

    long z() throws IOException;
}
