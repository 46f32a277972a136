/*
 * Callable that returns the cookie header the video view's session builds for one URL, computed
 * when call runs and not at construction.
 */
package org.mellevan.view;

import java.util.concurrent.Callable;

final class StreamSessionCallable<V> implements Callable {
    final StreamVideoView videoView;
    final okhttp3.HttpUrl url;

    StreamSessionCallable(StreamVideoView streamVideoView, okhttp3.HttpUrl vVar) {
        this.videoView = streamVideoView;
        this.url = vVar;
    }

    @Override
    public final Object call() {
        return this.videoView.getSession().getCookies().buildCookieHeader(this.url);
    }
}
