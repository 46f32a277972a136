/*
 * Callable that, if its fragment still has a context, passes a closure built from this object to
 * the UI-thread runner and returns Unit.
 */
package org.mellevan.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class InvalidTokenCallable<V> implements Callable<Unit> {
    final Fragment fragment;

    InvalidTokenCallable(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Unit call() {
        Context context = this.fragment.getContext();
        Unit result;
        // A fragment without a context schedules nothing, and null is returned instead of Unit.
        if (context != null) {
            DateHelperKt.runOnUiThread(context, new ThrowableCoreDisplayInvalidTokenClosure1x1(this));
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }
}
