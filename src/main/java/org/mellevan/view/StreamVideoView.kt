/*
 * Plays a streamed video in an ExoPlayer view. prepareStream refreshes the session cookies; on
 * success loadStream records the start point, builds the playlist URL and runs
 * StreamSessionCallable on the IO scheduler, delivering to StreamSourceLoader on the main thread.
 * pause and release dispose that subscription, save the player's position and release the player,
 * which is only read or cleared here.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.util.ErrorMessageProvider
import okhttp3.HttpUrl
import org.mellevan.R
import org.mellevan.core.Content
import org.mellevan.core.NavigationBarAttrs
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession
import org.mellevan.util.Cookies

class StreamVideoView(context: Context, private val attrs: AttributeSet) :
        ConstraintLayout(context, attrs), ScreenContext, PlayerControlView.VisibilityListener,
        StyledPlayerControlView.VisibilityListener {
    /**
     * Read from the AUTO_PLAY attribute at construction, defaulting to false.
     */
    var isAutoPlay: Boolean = false
    var listener: PlaybackListener? = null


    override fun onVisibilityChange(i: Int) {
    }


    internal var player: SimpleExoPlayer? = null
        set(value) {
            field = value

        }

    /**
     * Window index and position to start from; set by loadStream and overwritten from the live
     * player by updateStartPosition.
     */
    private var startWindow = 0

    fun getStartWindow(): Int {
        return startWindow
    }

    private var startPosition = 0L

    fun getStartPosition(): Long {
        return startPosition
    }

    init {
        inflate(context, R.layout.stream_video_view, this)
        context.theme.obtainStyledAttributes(attrs, NavigationBarAttrs.STYLEABLE_ATTRS, 0, 0).apply {
            try {
                isAutoPlay = getBoolean(NavigationBarAttrs.AUTO_PLAY, false)

            } finally {
                recycle()
            }
        }
    }

    override val content: Content
        get() = getContent(this)
    override val koin
        get() = getKoinScope(this)
    override val session: Session
        get() = getSession(this)

    fun prepareStream(path: String, startWindow: Int, startPosition: Long) {
        // Loading waits for the cookie refresh; on error the failure is only logged and no stream
        // is loaded.
        session.cookies.refresh(object : Cookies.Listener {
            override fun onRefreshed() {
                // loadStream takes the position before the window, unlike prepareStream's
                // parameter order.
                loadStream(path, startPosition, startWindow)
            }

            override fun onError(t: Throwable) {
                timber.log.Timber.d(t)
            }
        })
    }

    /**
     * Only source errors qualify; the cause chain is walked so a BehindLiveWindowException wrapped
     * inside another exception still returns true.
     */
    internal fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false
        }
        var cause: Throwable? = e.sourceException
        while (cause != null) {
            if (cause is BehindLiveWindowException) {
                return true
            }
            cause = cause.cause
        }
        return false
    }

    interface PlaybackListener {
        fun onStateChanged(playing: Boolean)
    }

    /**
     * Pauses by clearing playWhenReady but keeps the player and its position, unlike pause, which
     * releases the player.
     */
    fun pausePlayback() {
        player?.playWhenReady = false
        findViewByIdCached<StyledPlayerView>(R.id.playerView)?.hideController()
    }


    /**
     * The player view's side of a resume (the counterpart of pause's onPause); the stream itself is started by
     * prepareStream.
     */
    fun resume() {
        findViewByIdCached<StyledPlayerView>(R.id.playerView)?.onResume()
    }

    fun stopPlayback() {
        findViewByIdCached<StyledPlayerView>(R.id.playerView)?.hideController()
    }

    private var viewCache: HashMap<Int, View>? = null

    private var streamDisposable: io.reactivex.disposables.Disposable? = null

    fun <T : View> findViewByIdCached(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] as? T ?: findViewById<T>(id).also {
            viewCache!![id] = it
        }
    }

    /**
     * updateStartPosition must run before releasePlayer, because releasePlayer sets player to null
     * and the position could no longer be read.
     */
    fun pause() {
        streamDisposable?.dispose()
        findViewByIdCached<StyledPlayerView>(R.id.playerView)?.onPause()
        updateStartPosition()
        releasePlayer()
    }

    fun release() {
        streamDisposable?.dispose()
        findViewByIdCached<StyledPlayerView>(R.id.playerView)?.onPause()
        updateStartPosition()
        releasePlayer()
    }

    private fun loadStream(path: String, startPosition: Long, startWindow: Int) {
        this.startPosition = startPosition
        this.startWindow = startWindow
        val playlistUrl = content.getPlaylistUrl(path)
        // HttpUrl.parse returns null for an unparseable URL, in which case nothing is loaded and
        // no error is reported.
        val url = HttpUrl.parse(playlistUrl)
        if(url != null) {
            // doOnSubscribe stores the disposable as soon as the chain is subscribed, so pause or
            // release can cancel a load still in flight; the loader is given 512 * 1024 = 524288
            // as a Long.
            io.reactivex.Observable.fromCallable(StreamSessionCallable<String>(this, url)).subscribeOn(
                io.reactivex.schedulers.Schedulers.io()).observeOn(
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe { streamDisposable = it }
                .subscribe(StreamSourceLoader<Any>(this, 512 * 1024L, playlistUrl))
        }
    }

    internal inner class PlayerErrorMessageProvider : ErrorMessageProvider<ExoPlaybackException> {

        /**
         * Starts from the generic message and refines it only for renderer errors caused by a
         * decoder initialization failure; the first element of the returned pair is always 0.
         */
        override fun getErrorMessage(e: ExoPlaybackException): Pair<Int, String> {
            var errorString = context.getString(R.string.error_generic)
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                val cause = e.rendererException
                if (cause is MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    errorString = if (cause.codecInfo == null) {
                        if (cause.cause is MediaCodecUtil.DecoderQueryException) {
                            context
                                .getString(R.string.error_querying_decoders)
                        } else if (cause.secureDecoderRequired) {
                            context.getString(
                                R.string.error_no_secure_decoder,
                                cause.mimeType
                            )
                        } else {
                            context.getString(R.string.error_no_decoder, cause.mimeType)
                        }
                    } else {
                        context.getString(
                            R.string.error_instantiating_decoder,
                            cause.codecInfo!!.name
                        )
                    }
                }
            }
            return Pair.create(0, errorString)
        }
    }


    /**
     * Returns Unit if a player was released and null if there was none; player is cleared on both
     * paths so a failing view lookup leaves no stale reference.
     */
    fun releasePlayer(): Unit? {
        val released = player?.release()
        try {
            findViewByIdCached<ImageView>(R.id.imageView)?.visibility = View.VISIBLE
            player = null
        } catch (e: Exception) {
            player = null
        }
        return released
    }

    fun updateStartPosition() {
        player?.also { currentPlayer ->
            startWindow = currentPlayer.currentWindowIndex
            startPosition = Math.max(0L, currentPlayer.currentPosition)
            Log.d("updateStartPosition", "updateStartPosition startPosition $startPosition startWindow $startWindow")
        }
    }
}
