/*
 * Reloads one image view whenever the cookie session refreshes, and clears it on error. The shared
 * AtomicReference holds the pending background load: a refresh disposes any earlier load before
 * starting a new job on the computation scheduler. That job builds the CDN URL from the session's
 * string resource plus the image path, then hands the actual image setting to the UI thread.
 */
package org.mellevan.util

import android.util.Log
import android.widget.ImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference
import org.mellevan.R
import org.mellevan.view.ScreenContext

class ImageLoadCallback internal constructor(private val imageView: ImageView, private val disposableRef: AtomicReference<Disposable?>, private val imagePath: String) : Cookies.Listener {
    override fun onRefreshed() {
        // Dispose and clear the previous load first, so that at most one load per view is tracked
        // in the reference.
        if (disposableRef.get() != null) {
            Log.d("IMAGE_VIEW", "disposed ${disposableRef.get()!!.isDisposed}")
            disposableRef.get()!!.dispose()
            disposableRef.set(null)
        }
        if (disposableRef.get() == null) {
            // Takes the session's image loader in the background, then sets the image on the UI
            // thread
            disposableRef.set(Observable.fromCallable(Callable<Unit> {
                try {
                    val factory = ScreenContext.factory.create()
                    val session = factory.session
                    val url = String.format("%s/%s", session.context.resources.getString(R.string.cdn_url), imagePath)
                    imageView.context.runOnUiThread(ImageViewCoreSetImageClosure(session.cookies.imageLoader, url, imageView))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe())
        }
    }

    /**
     * Drops the reference without disposing it, then empties the view.
     */
    override fun onError(t: Throwable) {
        disposableRef.set(null)
        clearImage(imageView)
    }

}
