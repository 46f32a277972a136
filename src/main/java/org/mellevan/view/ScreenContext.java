package org.mellevan.view;

import org.koin.core.KoinComponent;
import org.mellevan.core.Content;
import org.mellevan.model.Session;

public interface ScreenContext extends KoinComponent {
    public static final Factory factory = Factory.INSTANCE;

    public static final class Factory {
        static final Factory INSTANCE = new Factory();

        private Factory() {
        }

        public final ScreenContext create() {
            return new ScreenContextImpl();
        }
    }

    Content getContent();

    Session getSession();
}
