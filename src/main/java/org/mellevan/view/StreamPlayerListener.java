/*
 * Relays the player controls' full-screen toggle to the video view's playback listener through
 * onStateChanged, with true meaning full screen is on.
 */
package org.mellevan.view;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

final class StreamPlayerListener implements StyledPlayerControlView.OnFullScreenModeChangedListener {
    final StreamSourceLoader loader;

    StreamPlayerListener(StreamSourceLoader streamSourceLoader) {
        this.loader = streamSourceLoader;
    }

    @Override
    public final void onFullScreenModeChanged(boolean z) {
        StreamVideoView.PlaybackListener listener = this.loader.videoView.getListener();
        // The playback listener is optional; with none set, the change is ignored.
        if (listener != null) {
            listener.onStateChanged(z);
        }
    }
}
