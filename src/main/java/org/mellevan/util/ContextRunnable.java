/*
 * Wraps a context and a Kotlin function so the call can be handed over as a Runnable, for example
 * posted to a handler.
 */
package org.mellevan.util;

import android.content.Context;

import kotlin.jvm.functions.Function1;

final class ContextRunnable implements Runnable {
    final Context context;
    final Function1<? super Context, ?> action;

    ContextRunnable(Context context, Function1<? super Context, ?> action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public final void run() {
        // The function's return value is discarded.
        this.action.invoke(this.context);
    }
}
