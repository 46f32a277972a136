/*
 * Plays a video from the app's assets on a loop with no controls inside a StyledPlayerView. One
 * MediaSource is built in init and reused, while the player is released on detach and rebuilt on
 * attach, with resumePlaying carrying the play state across. setBlurEnabled pauses and lays a
 * blurred snapshot of the current frame over the video; clearBlur resumes and hides it.
 */
package org.mellevan.view

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.TextureView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.DataSource
import jp.wasabeef.blurry.Blurry
import org.mellevan.R
import org.mellevan.core.NavigationBarAttrs

class VideoView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), ScreenContext {
    /**
     * Reassigned in onAttachedToWindow, so it is a var while mediaSource stays fixed.
     */
    private var player: SimpleExoPlayer
    private val mediaSource: MediaSource
    private var released = false
    /**
     * Holds playWhenReady from the last release, so a rebuilt player resumes only if it was
     * playing.
     */
    private var resumePlaying = true

    /**
     * Lets the progressive source read its bytes from the app's assets.
     */
    class AssetSourceFactory(private val context: Context): DataSource.Factory {
        override fun createDataSource(): DataSource {
            return AssetDataSource(context)
        }
    }

    init {
        inflate(context, R.layout.video_view, this)

        var videoUrl: String = ""

        context.theme.obtainStyledAttributes(attrs, NavigationBarAttrs.VideoView, 0, 0).apply {
            try {
                val assetName = getString(NavigationBarAttrs.VideoView_asset) ?: ""
                videoUrl = "assets:///%s".format(assetName)
            } finally {
                recycle()
            }
        }

        // The player is created here, released when the view leaves its window and rebuilt when it returns.
        player = SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context), DefaultExtractorsFactory()).build()

        // Playback starts as soon as the source is prepared, and REPEAT_MODE_ALL loops it.
        player.playWhenReady = true
        player.repeatMode = Player.REPEAT_MODE_ALL

        findViewById<StyledPlayerView>(R.id.playerView).useController = false
        findViewById<StyledPlayerView>(R.id.playerView).setPlayer(player)

        val mediaItem = Uri.parse(videoUrl)
        val factory = AssetSourceFactory(context)
        mediaSource = ProgressiveMediaSource
            .Factory(factory, DefaultExtractorsFactory())
            .createMediaSource(mediaItem)

        player.prepare(mediaSource)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first attach keeps the player built in init; only a view that was detached gets a
        // new one.
        if (released) {
            player = SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context), DefaultExtractorsFactory()).build()
            player.playWhenReady = resumePlaying
            player.repeatMode = Player.REPEAT_MODE_ALL
            findViewById<StyledPlayerView>(R.id.playerView).setPlayer(player)
            player.prepare(mediaSource)
            released = false
        }
    }

    override fun onDetachedFromWindow() {
        if (!released) {
            resumePlaying = player.playWhenReady
            // The view is unbound before release; released stops a second detach from releasing
            // again.
            findViewById<StyledPlayerView>(R.id.playerView).setPlayer(null)
            player.release()
            released = true
        }
        super.onDetachedFromWindow()
    }

    fun setBlurEnabled(enabled: Boolean) {
        // An already paused player returns here. Every other call pauses, even with enabled false.
        if (!player.playWhenReady)
            return

        player.playWhenReady = false

        if (enabled) {
            findViewById<ImageView>(R.id.blurImageView).setImageDrawable(null)
            findViewById<ImageView>(R.id.blurImageView).alpha = 1F
            // A snapshot is only taken when the surface is a TextureView; otherwise bitmap is null
            // and the video stays paused with no blur.
            val bitmap: Bitmap? = (findViewById<StyledPlayerView>(R.id.playerView).videoSurfaceView as? TextureView)?.bitmap

            if (bitmap != null) {
                Blurry.with(context)
                    .radius(10)
                    .sampling(50)
                    .color(ContextCompat.getColor(context, R.color.tammyfit_black) and 0xffffff or (0x46 shl 24))
                    .async()
                    .from(bitmap)
                    .into(findViewById<ImageView>(R.id.blurImageView))
            }
        }
    }

    fun clearBlur() {
        player.playWhenReady = true;
        // Alpha 0 hides the overlay at once, and the drawable is cleared as well.
        findViewById<ImageView>(R.id.blurImageView).alpha = 0F
        findViewById<ImageView>(R.id.blurImageView).setImageDrawable(null)
    }
}
