/*
 * Coupon entry field that tints its underline as the user types, shows a spinning indicator while
 * a code check is pending, and then shows a tick, a cross or no icon. Each accepted edit records
 * its time, switches the view into its loading look and schedules a CouponSearchTimerTask with
 * that time. showResultIcon sets the result state and also reports to the registered
 * CouponInputListener. The whole view is hidden when the disable_referrals resource is true.
 */
package org.mellevan.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Timer
import kotlinx.android.synthetic.main.coupon_input_view.view.*
import org.mellevan.R
import org.mellevan.util.runOnUiThread
import timber.log.Timber

class CouponInputView(context: Context, attributes: AttributeSet) : ConstraintLayout(context, attributes), ScreenContext {

    interface CouponInputListener {
        fun onCouponValidChanged(isValid: Boolean)
    }

    /**
     * Time of the latest accepted edit, passed by value into each scheduled task.
     */
    private var lastEditTime = System.currentTimeMillis()
    /**
     * While true, edits still recolour the underline but schedule no new check.
     */
    private var loading = false
    private var loadingListener: CouponInputListener? = null


    init {
        inflate(context, R.layout.coupon_input_view, this)
        editText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) { onTextEdited(s) }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        visibility = if (resources.getBoolean(R.bool.disable_referrals)) View.GONE else View.VISIBLE
        // Starts with no result icon; this also reports false to the listener, although none is
        // registered yet during init.
        showResultIcon(null)
    }

    val couponCode: String
        get() = editText.text.toString()

    fun setListener(loadingListener: CouponInputListener?) {
        this.loadingListener = loadingListener
    }

    private fun onTextEdited(editable: Editable?) {
        // The underline is light gray when the field is empty or whitespace only and black
        // otherwise, and this runs even while a check is pending.
        underlineView.setBackgroundColor(ContextCompat.getColor(context, when {
            editable.isNullOrBlank() -> R.color.tammyfit_gray_light
            else -> R.color.tammyfit_black
        }))

        if (loading)
            return

        lastEditTime = System.currentTimeMillis()
        setLoading(true)
        // Runs one second later and is given the time of this edit
        Timer().schedule(CouponSearchTimerTask(this, lastEditTime), 1000L)
    }

    private fun setLoading(loading: Boolean) {
        // The callable runs on an io thread and only hands the view changes to runOnUiThread;
        // entering the loading state also clears any previous tick or cross. The indicator's
        // background animation is started or stopped only when it is an AnimationDrawable.
        Single.fromCallable {
            this@CouponInputView.context.runOnUiThread {
                if (loading) showResultIcon(null)

                couponFieldLoadingIndicator.visibility = when {
                    loading -> View.VISIBLE
                    else -> View.GONE
                }

                (couponFieldLoadingIndicator.background as? AnimationDrawable)?.apply {
                    when {
                        loading -> start()
                        else -> stop()
                    }
                }
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private fun showResultIcon(codeRedemptionPossible: Boolean?) {
        // Only true picks the tick; false and null both pick the cross, and null then hides it.
        // Example: null gives a hidden cross and reports false.
        val resId = when (codeRedemptionPossible) {
            true -> R.drawable.circle_with_tick
            else -> R.drawable.circle_with_cross
        }

        circleImageView.background = ContextCompat.getDrawable(context, resId)
        circleImageView.visibility = when (codeRedemptionPossible) {
            null -> View.GONE
            else -> View.VISIBLE
        }

        // The listener receives true only when the tick is shown; a cross or no icon both report
        // false.
        loadingListener?.onCouponValidChanged(codeRedemptionPossible ?: false)
    }

    private fun showError(e: Throwable) { showResultIcon(false); Timber.e(e) }

    // the accessors CouponInputCallback and CouponSearchTimerTask call
    companion object {
        fun setLoadingFor(view: CouponInputView, loading: Boolean) = view.setLoading(loading)

        @JvmStatic
        fun setLoading(view: CouponInputView, loading: Boolean) = view.setLoading(loading)

        fun onError(view: CouponInputView, e: Throwable) = view.showError(e)

        fun showResultFor(view: CouponInputView, codeRedemptionPossible: Boolean?) = view.showResultIcon(codeRedemptionPossible)

        @JvmStatic
        fun getVersion(view: CouponInputView) = view.lastEditTime
    }
}
