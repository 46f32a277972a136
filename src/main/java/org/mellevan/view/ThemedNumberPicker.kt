package org.mellevan.view

import android.content.Context
import android.view.ContextThemeWrapper
import android.widget.NumberPicker
import org.mellevan.R

/**
 * A number picker with the app theme.
 */
abstract class ThemedNumberPicker(context: Context) : NumberPicker(
    ContextThemeWrapper(context, R.style.TammyFit_NumberPicker)
)
