/*
 * A Preference subtype with no behavior of its own. Its attrs parameter defaults to null.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet

class TitlePreference(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs)
