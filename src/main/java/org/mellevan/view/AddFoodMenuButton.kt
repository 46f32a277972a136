/*
 * Inflates the menu button layout into itself and sets its label and icon from XML attributes,
 * recycling the TypedArray in a finally block.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.diary.AttrStyleables

class AddFoodMenuButton(context: Context, attrs: AttributeSet): ConstraintLayout(context, attrs) {



    init {
        ViewGroup.inflate(context, R.layout.add_food_menu_button, this)

        val themeAttrs = context.theme.obtainStyledAttributes(attrs, R.styleable.AddFoodMenuButton, 0, 0)

        try {
            val labelTextView = findViewById<TextView>(R.id.labelTextView)
            // A missing label attribute gives an empty string rather than null.
            labelTextView.text = themeAttrs.getString(R.styleable.AddFoodMenuButton_menuLabel) ?: ""

            val imageView = findViewById<ImageView>(R.id.imageView)
            // When this attribute is absent, getResourceId returns the fallback drawable given
            // here.
            val imageId = themeAttrs.getResourceId(AttrStyleables.firstIndex, R.drawable.icon_th)
            imageView.setImageResource(imageId)
        } finally {
            themeAttrs.recycle()
        }
    }


}
