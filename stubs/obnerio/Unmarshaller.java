/*
 * Stand-in for the renamed Kotlin protobuf runtime's unmarshaller (the library is not served by any registry).
 * Written from the content model's calls; the wire work is handed on to protobuf-java's CodedInputStream.
 * Each member is reachable by its short name and, where the models use one, by its readable name.
 */
package obnerio;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Unmarshaller {
    private final CodedInputStream stream;
    /** Unknown fields of the message being read; a nested message gets its own map. */
    private Map<Integer, e> unknown = new LinkedHashMap<>();

    public Unmarshaller(CodedInputStream stream) {
        this.stream = stream;
    }

    /** Factory: an unmarshaller over encoded bytes. */
    public static final class d {
        public static Unmarshaller a(byte[] arr) {
            return new Unmarshaller(CodedInputStream.newInstance(arr));
        }
    }

    /** The stream's last tag and field skipping, for the route that drops unknown fields. */
    public final class Stream {
        public int b() {
            return stream.getLastTag();
        }

        public boolean d(int tag) throws IOException {
            return stream.skipField(tag);
        }
    }

    /** The next tag, 0 at the end of the message. */
    public int f() throws IOException { return stream.readTag(); }
    public int readTag() throws IOException { return f(); }

    public int d() throws IOException { return stream.readInt32(); }
    public int readInt32() throws IOException { return d(); }

    public String e() throws IOException { return stream.readString(); }
    public String readString() throws IOException { return e(); }

    public boolean b() throws IOException { return stream.readBool(); }
    public boolean readBool() throws IOException { return b(); }

    public float c() throws IOException { return stream.readFloat(); }

    /** The unknown fields read so far in the current message. */
    public Map<Integer, e> h() { return Collections.unmodifiableMap(new LinkedHashMap<>(unknown)); }
    public Map<Integer, e> unknownFields() { return h(); }

    public Stream a() { return new Stream(); }

    /** Keeps the field of the last tag, whatever its wire type, as an unknown field; repeats add to it. */
    public void g() throws IOException {
        int tag = stream.getLastTag();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        stream.skipField(tag, out);
        out.flush();
        int fieldNum = WireFormat.getTagFieldNumber(tag);
        e previous = unknown.get(fieldNum);
        unknown.put(fieldNum, new e(fieldNum, previous, bytes.toByteArray()));
    }

    /** Reads one length-delimited message of a repeated field and appends it to the builder. */
    public <T extends c<T>> b.a<T> a(b.a<T> bld, c.a<T> s, boolean neverPacked) throws IOException {
        b.a<T> builder = bld == null ? new b.a<T>() : bld;
        builder.add(readMessage(s));
        return builder;
    }

    public <T extends Message<T>> ListWithSize.Builder<T> readRepeatedMessage(
            ListWithSize.Builder<T> bld, Message.Companion<T> s, boolean neverPacked) throws IOException {
        ListWithSize.Builder<T> builder = bld == null ? new ListWithSize.Builder<T>() : bld;
        builder.add(readMessage(s));
        return builder;
    }

    private <T extends c<T>> T readMessage(c.a<T> s) throws IOException {
        int length = stream.readRawVarint32();
        int oldLimit = stream.pushLimit(length);
        Map<Integer, e> outer = unknown;
        unknown = new LinkedHashMap<>();
        try {
            T message = s.a(this);
            stream.checkLastTagWas(0);
            return message;
        } finally {
            unknown = outer;
            stream.popLimit(oldLimit);
        }
    }
}
