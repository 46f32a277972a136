/*
 * Implements ScreenContext by delegating the content, Koin scope and session getters to the
 * matching AppExtensionsKt helpers, with itself as the argument.
 */
package org.mellevan.view;

import org.koin.core.Koin;
import org.mellevan.core.Content;
import org.mellevan.model.Session;
import org.mellevan.referrals.AppExtensionsKt;

public final class ScreenContextImpl implements ScreenContext {
    /**
     * The constructor is package-private, so only classes in this package create instances.
     */
    ScreenContextImpl() {
    }

    @Override
    public Content getContent() {
        return AppExtensionsKt.getContent(this);
    }

    @Override
    public Koin getKoin() {
        return AppExtensionsKt.getKoinScope(this);
    }

    @Override
    public Session getSession() {
        return AppExtensionsKt.getSession(this);
    }
}
