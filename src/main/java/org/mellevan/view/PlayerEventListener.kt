/*
 * Reacts to events from the player owned by a StreamSourceLoader's video view. It hides the view's
 * loading image once playback is ready. When the view reports an error as behind the live window,
 * it seeks to the current window's default position and prepares again. Each playback state change
 * is logged.
 */
package org.mellevan.view

import android.util.Log
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import org.mellevan.R

class PlayerEventListener internal constructor(
  private val owner: StreamSourceLoader<*>
) : Player.EventListener {
  override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    // Value 3 is the ready state, as the log mapping below shows; every other state keeps the
    // image visible.
    val isShow = (playbackState == 3)
    owner.videoView.findViewById<ImageView>(R.id.imageView).visibility =
      if (isShow) View.GONE else View.VISIBLE
  }

  override fun onPlayerError(error: ExoPlaybackException) {
    super.onPlayerError(error)
    if (owner.videoView.isBehindLiveWindow(error)) {
      owner.videoView.player?.let {
        // C.TIME_UNSET
        it.seekTo(it.currentWindowIndex, -9223372036854775807L)
      }
      owner.videoView.player?.prepare()
    }
  }

  override fun onPlaybackStateChanged(playbackState: Int) {
    val stateString = when (playbackState) {
      1 -> "ExoPlayer.STATE_IDLE      -"
      2 -> "ExoPlayer.STATE_BUFFERING -"
      3 -> "ExoPlayer.STATE_READY     -"
      4 -> "ExoPlayer.STATE_ENDED     -"
      else -> "UNKNOWN_STATE             -"
    }
    Log.d("updateStartPosition", "changed state to $stateString")
  }
}
