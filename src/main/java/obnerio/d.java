/*
 * Keeps one shared instance of d, reachable through a, as the constructor is private.
 */
package obnerio;

public final class d extends obnerio.f.a.a_2 {
    public static final d a = new d();

    private d() {}
}
