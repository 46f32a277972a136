package org.mellevan.view

import android.net.Uri
import com.google.android.exoplayer2.M
import com.google.android.exoplayer2.O
import com.google.android.exoplayer2.Y
import com.google.android.exoplayer2.s0
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.HttpDataSource
import org.mellevan.R

internal class StreamSourceLoader<T> internal constructor(
  internal val videoView: StreamVideoView,
  private val startPosition: Long,
  private val url: String

) : io.reactivex.functions.Consumer<Any> {

  override fun a(in_: Any?) {
    val cookie = `in_` as String

    if (StreamVideoView.getPlayerOf(videoView) == null) {
      val bandwidthMeter: DefaultBandwidthMeter =
          DefaultBandwidthMeter.Builder(videoView.context)
              .setInitialBitrateEstimate(startPosition)
              .build()
      val trackSelectionFactory: com.google.android.exoplayer2.trackselection.d.b =
          com.google.android.exoplayer2.trackselection.d.b(
              1000 * 5,
              1500,
              1000 * 10,
              0.5f,
              0.75f,
              com.google.android.exoplayer2.util.f_2.a
          )
      // Create a default track selector.
      val trackSelector = DefaultTrackSelector(
          videoView.context, trackSelectionFactory)
      trackSelector.a(
          trackSelector
              .d()
              .t()
              .b(2196000) //2.196mbps.
              .a()
      )
      val loadControl: M =
          M()
      val builder: s0.b = s0.b(
          videoView.context,
          O(videoView.context), com.google.android.exoplayer2.z0.h_2()
      )
          .a(trackSelector)
          .a(loadControl)
          .a(bandwidthMeter)
      val newPlayer: s0 = builder.a()
      newPlayer.a(2)
      newPlayer.a(true)
      StreamVideoView.setPlayerOf(videoView, (newPlayer))
      videoView.findViewById<StyledPlayerView>(R.id.playerView)
      .a(StreamVideoView.getPlayerOf(videoView))
      videoView.findViewById<StyledPlayerView>(R.id.playerView).a(
          videoView
      )
      videoView.findViewById<StyledPlayerView>(R.id.playerView)
      .a(org.mellevan.view.ErrorMessageProvider())
      videoView.findViewById<StyledPlayerView>(R.id.playerView)
      .requestFocus()
      videoView.findViewById<StyledPlayerView>(R.id.playerView)
      .a(videoView.isAutoPlay)
      videoView.findViewById<StyledPlayerView>(R.id.playerView).a(
          StreamPlayerListener(this)
      )
    }
    val dataSourceFactory: HttpDataSource.a =
        com.google.android.exoplayer2.upstream.q(
            videoView.resources.getString(R.string.user_agent)
        )
    dataSourceFactory.b().a("Cookie", cookie)
    val factory = HlsMediaSource.Factory(
        dataSourceFactory)
        .a(true)
    val uri: Uri = Uri.parse(url)
    val mediaItem: Y =
        Y.c().a(uri).a()
    val source = factory.a(mediaItem)
    // -1 means no start window was saved
    val haveStartPosition = StreamVideoView.getStartWindowOf(videoView) != -1
    if (haveStartPosition) {
      StreamVideoView.getPlayerOf(videoView)!!.a(
          StreamVideoView.getStartWindowOf(videoView),
          StreamVideoView.getStartPositionOf(videoView)
      )
    }
    StreamVideoView.getPlayerOf(videoView)?.a(source, !haveStartPosition)
    StreamVideoView.getPlayerOf(videoView)?.d()
    StreamVideoView.getPlayerOf(videoView)?.a(
        PlayerEventListener(this)
    )
  }
}
