/*
 * Receives the results of a start-program API request on behalf of a ProgramFragment. It clears
 * the busy state when the request completes and passes errors to the fragment. When a profile
 * comes back, it stores the profile in the session and shows a confirmation message. The remaining
 * ApiListener callbacks do nothing here.
 */
package org.mellevan.workouts.workouts

import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId

class StartProgramCallback internal constructor(val fragment: ProgramFragment) : Api.ApiListener {
    override fun onComplete() {
        fragment.setBusy(false)
    }

    override fun onError(error: Throwable) {
        fragment.handleError(error)
    }

    override fun onFoodInfo(info: FoodInfo) {
    }

    override fun onFoods(foods: Foods) {
    }

    override fun onBytes(data: ByteArray) {
    }

    override fun onRecipes(recipeID: RecipeId) {
    }

    override fun onEmpty() {
    }

    override fun onVerified(verified: Boolean, accessToken: String?) {
    }

    override fun onReferrals(referrals: CreditsResponse) {
    }

    override fun onUser(profile: Profile) {
        // The session profile is updated before the message appears.
        fragment.session.updateProfile(profile)
        fragment.showMessage(null, fragment.getString(R.string.yoga_workout_message))
    }

    override fun onSuccess(events: List<Event>) {
    }
}
