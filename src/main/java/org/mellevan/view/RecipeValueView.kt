/*
 * Displays one nutrition value, either an energy or a weight, converted to the unit system of the
 * current session's profile. Construction inflates the layout and applies XML attributes for the
 * title and separator; setEnergyValue or setValue then fill in the value. Child views come from a
 * lazily built id-to-view cache.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.core.Content
import org.mellevan.food.ThemeAttributes
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2
import org.mellevan.util.Energy
import org.mellevan.util.Weight

class RecipeValueView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), ScreenContext {

    init {
        inflate(context, R.layout.recipe_value_view, this)
        context.theme.obtainStyledAttributes(attrs, ThemeAttributes.STYLEABLE_ATTRS, 0, 0).apply {
            try {
                findViewByIdCached<TextView>(R.id.titleTextView)!!.text = getString(R.styleable.RecipeValueView_valueTitle) ?: ""
                // The separator stays visible unless the NONE attribute is false; it defaults to
                // true.
                findViewByIdCached<View>(R.id.separatorView)!!.visibility =
                        if (!getBoolean(ThemeAttributes.NONE, true)) View.GONE else View.VISIBLE
            } finally {
                // recycle runs in finally so the typed array is released even if a lookup throws.
                recycle()
            }
        }
    }

    fun setEnergyValue(kilocalories: Double) {
        val energy = Energy(kilocalories)
        // The converted energy is truncated, not rounded, so 250.7 shows as 250; the title set
        // from XML is then replaced by the unit name.
        findViewByIdCached<TextView>(R.id.valueTextView)!!.text = energy.getEnergyIn(session.profile.units).toInt().toString()
        findViewByIdCached<TextView>(R.id.titleTextView)!!.text = energy.getEnergyUnitName(session.profile.units)
    }

    fun setValue(grams: Double) {
        val weight = Weight(grams)
        val amount = weight.formatAmount(session.profile.units)
        findViewByIdCached<TextView>(R.id.valueTextView)!!.text = amount
    }

    override val koin
        get() = getKoinScope(this)
    override val session: Session
        get() = getSession2(this)
    override val content: Content
        get() = getContent(this)

    private var viewCache: HashMap<Int, View>? = null

    fun <T : View> findViewByIdCached(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] as? T ?: findViewById<T>(id).also {
            viewCache!![id] = it
        }
    }
}
