package org.mellevan.view

import android.util.Log
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.h0
import org.mellevan.R

class PlayerEventListener internal constructor(
  private val owner: StreamSourceLoader<*>
) : h0.c {
  override fun a(playWhenReady: Boolean, playbackState: Int) {
    val isShow = (playbackState == 3)
    owner.videoView.findViewById<ImageView>(R.id.imageView).visibility =
      if (isShow) View.GONE else View.VISIBLE
  }

  override fun a(error: ExoPlaybackException) {
    super.a(error)
    if (StreamVideoView.isBehindLiveWindowOf(owner.videoView, error)) {
      StreamVideoView.getPlayerOf(owner.videoView)?.let {
        // C.TIME_UNSET
        it.a(it.x(), -9223372036854775807L)
      }
      StreamVideoView.getPlayerOf(owner.videoView)?.d()
    }
  }

  override fun d(playbackState: Int) {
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
