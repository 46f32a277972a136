/*
 * Collects an invite code during onboarding, and either applies it through the Api or lets the
 * user skip to the onboard screen. CouponInputView reports validity to onCouponValidChanged, which
 * toggles the continue and skip buttons against each other. Continue calls submitInviteCode, which
 * marks the screen busy and sends the code with applyInviteCode2. A returned Profile is saved to
 * the session before navigating on. A global layout listener keeps the bottom of the scroll
 * content in view, and onDestroyView unregisters it along with the coupon listener.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.NavHostFragment
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.view.BaseFragment
import org.mellevan.view.CouponInputView

class InviteCodeFragment : BaseFragment(), CouponInputView.CouponInputListener, ViewTreeObserver.OnGlobalLayoutListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invite_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<Button>(R.id.skipButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onSkipClick(this@InviteCodeFragment)
            }
        })
        // Registers this fragment for validity changes, and onDestroyView clears it again with
        // setListener(null).
        requireView().findViewById<CouponInputView>(R.id.couponInputView).setListener(this)
        requireView().findViewById<Button>(R.id.continueButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onContinueClick(this@InviteCodeFragment)
            }
        })

        // Resets the scroll position to the top before the layout listener below starts adjusting
        // it.
        requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, 0)

        // Global layout fires on every layout pass of the view tree, such as after a size change,
        // so onGlobalLayout re-aligns the scroll each time.
        requireView().viewTreeObserver.addOnGlobalLayoutListener(this)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<CouponInputView>(R.id.couponInputView).setListener(null)
        // Uses the nullable view to remove the layout listener added in onViewCreated.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    private fun onSkipClick(fragment: InviteCodeFragment) {
        fragment.navigateToOnboard()
    }

    private fun onContinueClick(fragment: InviteCodeFragment) {
        fragment.submitInviteCode()
    }

    private fun submitInviteCode() {
        // Paired with setBusy(false) in the listener's onComplete.
        setBusy(true)

        val code = requireView().findViewById<CouponInputView>(R.id.couponInputView).couponCode
        // Of the listener callbacks, only onComplete, onError and onUser act, and the rest are
        // left empty.
        api.applyInviteCode2(code, object : Api.ApiListener {
            override fun onComplete() {
                setBusy(false)
            }

            override fun onError(t: Throwable) {
                handleError(t)
            }

            override fun onUser(profile: Profile) {
                // On a profile result, onProfileLoaded saves it to the session and then navigates.
                onProfileLoaded(this@InviteCodeFragment, profile)
            }

            override fun onEmpty() {
            }

            override fun onFoods(foods: Foods) {
            }

            override fun onRecipes(recipeID: RecipeId) {
            }

            override fun onReferrals(referrals: CreditsResponse) {
            }

            override fun onFoodInfo(info: FoodInfo) {
            }

            override fun onBytes(data: ByteArray) {
            }

            override fun onVerified(verified: Boolean, uid: String?) {
            }

            override fun onSuccess(events: List<Event>) {
            }
        })
    }

    override fun onGlobalLayout() {
        val scrollView = view?.findViewById<NestedScrollView>(R.id.scrollView) ?: return
        // Takes the last child as the content whose bottom edge is measured.
        val child = scrollView.getChildAt(scrollView.childCount - 1)
        // Example: a child bottom of 1200 plus 40 padding gives 1240. With height 800 and scrollY
        // 300 the visible bottom is 1100, so the view scrolls down by 140, and a negative
        // difference scrolls up.
        val bottom = child.bottom + scrollView.paddingBottom
        // Scroll so that the bottom of the content lines up with the bottom of the visible area
        scrollView.smoothScrollBy(0, bottom - (scrollView.height + scrollView.scrollY))
    }

    /**
     * When isValid is true, continue is shown and skip is hidden, and false does the reverse, so
     * after each change only one of them is visible.
     */
    override fun onCouponValidChanged(isValid: Boolean) {
        requireView().findViewById<Button>(R.id.continueButton).apply {
            visibility = if (isValid) View.VISIBLE else View.GONE
        }
        requireView().findViewById<Button>(R.id.skipButton).apply {
            visibility = if (isValid) View.GONE else View.VISIBLE
        }
    }

    private fun onProfileLoaded(fragment: InviteCodeFragment, profile: Profile) {
        // The session is updated before navigating away from this screen.
        fragment.session.updateProfile(profile)
        fragment.navigateToOnboard()
    }

    private fun navigateToOnboard() {
        val action = InviteCodeFragmentDirections.actionInviteCodeFragmentToOnboardFragment()
        NavHostFragment.findNavController(this).navigate(action)
    }
}
