/*
 * API listener with the same body as DiaryFragmentUploadWeightClosure: only the empty reply does
 * anything. On that reply it fetches events and then reloads the fragment's currently selected
 * date. Errors and all data-carrying callbacks are ignored.
 */
package org.mellevan.diary

import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class DiaryFragmentUploadWeightClosure2 internal constructor(private val fragment: DiaryFragment) : Api.ApiListener {
    override fun onSuccess(events: List<Event>) {}
    override fun onError(t: Throwable) {}
    override fun onFoodInfo(info: FoodInfo) {}
    override fun onFoods(foods: Foods) {}
    override fun onComplete() {}
    override fun onUser(profile: Profile) {}
    override fun onRecipes(recipeID: RecipeId) {}
    override fun onEmpty() {
        // Date lookup is deferred until the fetch finishes, so a date change made in between is
        // used.
        fragment.fetchEventsThen { fragment.loadEventsForDate(fragment.selectedDate) }
    }
    override fun onVerified(verified: Boolean, message: String?) {}
    override fun onReferrals(referrals: CreditsResponse) {}
    override fun onBytes(data: ByteArray) {}
}
