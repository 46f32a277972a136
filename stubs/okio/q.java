/*
 * Stand-in for okio's Options under the shrunk name okio.q that the fragment okio/h_2.java names (okio holds no such
 * name). It only names the type, so it has no members.
 */
package okio;

public class q {
}
