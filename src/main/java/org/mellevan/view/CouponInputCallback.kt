/*
 * Adapts Api.ApiListener to a CouponInputView, reacting only to completion, errors and empty
 * responses. Each of these is forwarded to helpers on CouponInputView that take the view as an
 * argument. Every other callback is ignored.
 */
package org.mellevan.view

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class CouponInputCallback internal constructor(private val view: CouponInputView): Api.ApiListener {
    override fun onFoodInfo(info: FoodInfo) { }

    override fun onComplete() {
        // Clears the loading state whenever a request finishes, whatever its outcome.
        CouponInputView.setLoadingFor(view, false)
    }

    override fun onError(t: Throwable) {
        CouponInputView.onError(view, t)
    }

    override fun onSuccess(events: List<Event>) { }

    override fun onFoods(foods: Foods) { }

    override fun onUser(profile: Profile) { }

    override fun onRecipes(recipeID: RecipeId) { }

    override fun onReferrals(referrals: CreditsResponse) { }

    override fun onBytes(data: ByteArray) { }

    override fun onEmpty() {
        // A response with no body is reported to the view by passing true to showResultFor.
        CouponInputView.showResultFor(view, true)
    }

    override fun onVerified(verfied: Boolean, token: String?) { }
}
