package org.mellevan.util

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso
import org.mellevan.R

/**
 * Function class to load the image at the given URL into the image view, using a placeholder drawable
 */
class ImageViewCoreSetImageClosure(private val picasso: Picasso, private val imageUrl: String, private val imageView: ImageView) : (Context) -> Unit {
    override fun invoke(context: Context) {
        picasso.load(imageUrl).apply {
            placeholder(R.drawable.video_placeholder)
            fit()
            centerCrop()
            error(R.drawable.video_placeholder)
            noFade()
        }.into(imageView, null)
    }
}
