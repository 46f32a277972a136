/*
 * Receives a cookie string and starts or restarts HLS playback of a fixed URL in a
 * StreamVideoView. The first call, when the view has no player, builds an adaptive player capped
 * at SD size and attaches it to the view's player widget. Every call then builds a new media
 * source whose HTTP requests carry the cookie, restores the saved window and position if the view
 * has one, and prepares the player. The player is stored on the view, so later calls reuse it and
 * only swap the source.
 */
package org.mellevan.view

import android.net.Uri
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.HttpDataSource
import org.mellevan.R

internal class StreamSourceLoader<T> internal constructor(
  @JvmField internal val videoView: StreamVideoView,
  private val startPosition: Long,
  private val url: String

) : io.reactivex.functions.Consumer<Any> {

  override fun accept(in_: Any?) {
    // Any value that is not a String, including null, throws here, so the caller must supply the
    // cookie text.
    val cookie = `in_` as String

    // Captured once, so the listener step at the end runs only for a player built in this call,
    // keeping one PlayerEventListener per player.
    val isNewPlayer = videoView.player == null
    if (isNewPlayer) {
      val bandwidthMeter: DefaultBandwidthMeter =
          DefaultBandwidthMeter.Builder(videoView.context)
              .setInitialBitrateEstimate(startPosition)
              .build()
      // The timing and fraction arguments control when adaptive selection raises or lowers the
      // stream quality.
      val trackSelectionFactory: com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory =
          com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(
              1000 * 5,
              1500,
              1000 * 10,
              0.5f,
              0.75f,
              com.google.android.exoplayer2.util.Clock.DEFAULT
          )
      // Create a default track selector.
      val trackSelector = DefaultTrackSelector(
          videoView.context, trackSelectionFactory)
      trackSelector.setParameters(
          trackSelector
              .buildUponParameters()
              .setMaxVideoSizeSd()
              .setMaxVideoBitrate(2196000) //2.196mbps.
              .build()
      )
      val loadControl: DefaultLoadControl =
          DefaultLoadControl()
      val builder: SimpleExoPlayer.Builder = SimpleExoPlayer.Builder(
          videoView.context,
          DefaultRenderersFactory(videoView.context), com.google.android.exoplayer2.extractor.DefaultExtractorsFactory()
      )
          .setTrackSelector(trackSelector)
          .setLoadControl(loadControl)
          .setBandwidthMeter(bandwidthMeter)
      val newPlayer: SimpleExoPlayer = builder.build()
      // The stream loops and starts playing as soon as it is ready, without a user tap.
      newPlayer.repeatMode = Player.REPEAT_MODE_ALL
      newPlayer.playWhenReady = true
      videoView.player = newPlayer
      videoView.findViewById<StyledPlayerView>(R.id.playerView)
      .setPlayer(videoView.player)
      videoView.findViewById<StyledPlayerView>(R.id.playerView).setControllerVisibilityListener(
          videoView
      )
      videoView.findViewById<StyledPlayerView>(R.id.playerView)
      .setErrorMessageProvider(videoView.PlayerErrorMessageProvider())
      videoView.findViewById<StyledPlayerView>(R.id.playerView)
      .requestFocus()
      // Playback controls appear only when the view's isAutoPlay is true.
      videoView.findViewById<StyledPlayerView>(R.id.playerView)
      .useController = videoView.isAutoPlay
      videoView.findViewById<StyledPlayerView>(R.id.playerView).setControllerOnFullScreenModeChangedListener(
          StreamPlayerListener(this)
      )
    }
    val dataSourceFactory: HttpDataSource.Factory =
        com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(
            videoView.resources.getString(R.string.user_agent)
        )
    // The header is set on a factory created in this call, so a new cookie replaces the old one
    // for the new source.
    dataSourceFactory.defaultRequestProperties.set("Cookie", cookie)
    val factory = HlsMediaSource.Factory(
        dataSourceFactory)
        .setAllowChunklessPreparation(true)
    val uri: Uri = Uri.parse(url)
    val mediaItem: MediaItem =
        MediaItem.Builder().setUri(uri).build()
    val source = factory.createMediaSource(mediaItem)
    // -1 means no start window was saved
    val haveStartPosition = videoView.getStartWindow() != -1
    // Seeking before setMediaSource and then passing resetPosition as false keeps the saved spot;
    // with no saved window, the source starts from its default position.
    if (haveStartPosition) {
      videoView.player!!.seekTo(
          videoView.getStartWindow(),
          videoView.getStartPosition()
      )
    }
    videoView.player?.setMediaSource(source, !haveStartPosition)
    videoView.player?.prepare()
    if (isNewPlayer) {
      videoView.player?.addListener(
          PlayerEventListener(this)
      )
    }
  }
}
