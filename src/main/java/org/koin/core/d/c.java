/*
 * Holds the inputs of one resolution: an org.koin.core.a instance, a Scope and a parameters object
 * computed once at construction from an optional provider. The getters a(), b() and c() return
 * them unchanged, and the provider is called only in the constructor.
 */
package org.koin.core.d;

import org.koin.core.scope.Scope;

public final class c {
    private final org.koin.core.a b;
    private final org.koin.core.f.a a;
    private final Scope c;
    private final kotlin.j.a.a<org.koin.core.f.a> d;

    public c(org.koin.core.a koin, Scope scope, kotlin.j.a.a<org.koin.core.f.a> parametersProvider) {
        this.b = koin;
        this.c = scope;
        this.d = parametersProvider;
        // The provider runs exactly once here, so every later call to b() returns this same
        // parameters object.
        kotlin.j.a.a<org.koin.core.f.a> provider = this.d;
        org.koin.core.f.a parameters;
        // Fall back to empty parameters when no provider is given or it yields none
        if (provider == null || (parameters = provider.a()) == null) {
            parameters = new org.koin.core.f.a();
        }
        this.a = parameters;
    }

    public final org.koin.core.a a() {
        return this.b;
    }

    public final org.koin.core.f.a b() {
        return this.a;
    }

    public final Scope c() {
        return this.c;
    }
}
