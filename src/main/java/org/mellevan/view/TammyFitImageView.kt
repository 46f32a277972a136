/*
 * An image view that clips its drawn content to an outline with rounded corners. Which corners are
 * rounded is read once, at construction, from an integer styled attribute and passed to the
 * outline provider.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import org.mellevan.core.NavigationBarAttrs
import org.mellevan.util.RoundCornersOutlineProvider
import org.mellevan.util.RoundCornersOutlineProvider.Corners

class TammyFitImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    init {
        val cornersOutlineProvider = loadCornersOutlineProvider(context, attrs)
        // Without clipToOutline the outline would shape only the shadow, and the image would not
        // be clipped.
        clipToOutline = true
        outlineProvider = cornersOutlineProvider
    }

    private fun loadCornersOutlineProvider(
        context: Context,
        attrs: AttributeSet
    ): ViewOutlineProvider {
        val corners = loadCornersValue(context, attrs)
        return RoundCornersOutlineProvider(context, corners)
    }

    private fun loadCornersValue(context: Context, attrs: AttributeSet): Corners {
        val typedArray = context.theme.obtainStyledAttributes(attrs, NavigationBarAttrs.imageViewStyle, 0, 0)
        return try {
            // The integer is used as an index into the Corners constants in declaration order. For
            // example, 0 (also the default when the attribute is absent) picks the first constant
            // and 2 picks the third. A value past the last constant makes the array lookup throw.
            val cornerMode = typedArray.getInt(NavigationBarAttrs.roundedCornersMode, 0)
            Corners.values()[cornerMode]
        } finally {
            // The finally block recycles the typed array even when the enum lookup throws.
            typedArray.recycle()
        }
    }
}
