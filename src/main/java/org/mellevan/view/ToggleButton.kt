/*
 * A button whose label shows two words as "one / two", one drawn in gray and the other in black.
 */
package org.mellevan.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.Button
import org.mellevan.R
import org.mellevan.referrals.appendColoredText

class ToggleButton(context: Context, attributes: AttributeSet) : Button(context, attributes) {

    fun setSplitText(one: String, two: String, oneIsGray: Boolean) {
        val builder = SpannableStringBuilder()
        // The separator always stays with the black half. For example, with one="kg" and two="lb",
        // true gives gray "kg" then black " / lb", and false gives black "kg / " then gray "lb".
        if (oneIsGray) {
            appendColoredText(builder, one, R.color.tammyfit_gray_text, context)
            appendColoredText(builder, " / $two", R.color.tammyfit_black, context)
        } else {
            appendColoredText(builder, one + " / ", R.color.tammyfit_black, context)
            appendColoredText(builder, two, R.color.tammyfit_gray_text, context)
        }
        text = builder
    }
}
