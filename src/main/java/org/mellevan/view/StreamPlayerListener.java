package org.mellevan.view;

import com.google.android.exoplayer2.ui.D;

final class StreamPlayerListener implements D.d {
    final StreamSourceLoader loader;

    StreamPlayerListener(StreamSourceLoader streamSourceLoader) {
        this.loader = streamSourceLoader;
    }

    @Override
    public final void a(boolean z) {
        StreamVideoView.PlaybackListener listener = this.loader.videoView.getListener();
        if (listener != null) {
            listener.onStateChanged(z);
        }
    }
}
