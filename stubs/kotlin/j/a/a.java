/*
 * Stand-in for the Kotlin function type () -> R (kotlin.jvm.functions.Function0, invoke) under the shrunk name
 * kotlin.j.a.a that the fragment org/koin/core/d/c.java names; the Kotlin standard library holds no such name. Java,
 * because Kotlin sources may not declare classes in the kotlin package.
 */
package kotlin.j.a;

public interface a<R> {
    /** invoke */
    R a();
}
