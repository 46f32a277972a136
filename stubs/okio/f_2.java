/*
 * Stand-in for okio's Buffer under the shrunk name okio.f_2 that the fragments okio/g_2.java, h_2.java, w.java and
 * y.java name (okio holds no such name). They only name the type, so it has no members.
 */
package okio;

public class f_2 {
}
