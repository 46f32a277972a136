/*
 * Shows a referral credit message whose amount comes from an integer resource, and hides itself
 * when the disable_referrals boolean resource is true.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.core.Content
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2

class SaskiCreditView(context: Context, attributes: AttributeSet) : ConstraintLayout(context, attributes),
    ScreenContext {

    init {
        inflate(context, R.layout.saski_credit_view, this)
        visibility = if (resources.getBoolean(R.bool.disable_referrals)) View.GONE else View.VISIBLE
        // The text is set even when the view is hidden; get_credit is used as a format pattern
        // filled with the referral dollar amount.
        findViewByIdCached<TextView>(R.id.textView)!!.text =
            resources.getString(R.string.get_credit).format(resources.getInteger(R.integer.referral_dollar_amount))
    }

    override val koin
        get() = getKoinScope(this)
    override val session: Session
        get() = getSession2(this)
    override val content: Content
        get() = getContent(this)

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Caches child views by id after the first findViewById, creating the map on first use.
     */
    fun <T : View> findViewByIdCached(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] as? T ?: findViewById<T>(id).also {
            viewCache!![id] = it
        }
    }
}
