/*
 * Supplies a rounded-rectangle outline using the corner radius dimension on all corners or only
 * the top ones; None leaves the outline unset.
 */
package org.mellevan.util

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import org.mellevan.R

class RoundCornersOutlineProvider(private val context: Context, private val corners: Corners) : ViewOutlineProvider() {
    enum class Corners(val value: Int) { None(0), All(1), Top(2) }
    private var cornerRadius = context.resources.getDimension(R.dimen.tammyfit_corner_radius)
    override fun getOutline(view: View?, outline: Outline?) {
        if (view != null && outline != null) {
            when (corners) {
                Corners.All -> outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
                // The rectangle extends radius pixels below the view, so the bottom curves fall
                // outside it, e.g. height 100 and radius 8 give a rectangle from 0 to 108.
                Corners.Top -> outline.setRoundRect(0, 0, view.width, view.height + cornerRadius.toInt(), cornerRadius)
                else -> { }
            }
        }
    }
}
