/*
 * Stand-in for okio's Timeout under the shrunk name okio.z that the fragments okio/w.java and y.java name (okio holds
 * no such name). They only name the type, so it has no members.
 */
package okio;

public class z {
}
