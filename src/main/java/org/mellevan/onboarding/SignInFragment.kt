/*
 * Signs a returning user in, either with email and password or through Facebook, then loads their
 * profile and routes them on. The log-in button stays disabled until both fields report valid, and
 * a tap sends the credentials to api.login2 through SignInCallback. A Facebook success exchanges
 * the access token with api.loginWithFacebook and, on an empty reply, calls loadProfile. A fetched
 * profile goes into the session and leads to Preload or to onboarding. Both error handlers clear
 * busy, log the session out and show the error.
 */
package org.mellevan.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_sign_in.*
import org.mellevan.R
import org.mellevan.core.Analytics
import org.mellevan.core.Api
import org.mellevan.core.FacebookLogin
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.referrals.closeKeyboard
import org.mellevan.util.Destination
import org.mellevan.view.BaseFragment
import org.mellevan.view.ValidationEditText

class SignInFragment : BaseFragment(), ValidationEditText.ValidationListener, FacebookLogin.LoginListener {
    /**
     * Assigned in onViewCreated, which must run before onActivityResult dereferences it.
     */
    private lateinit var facebook: FacebookLogin

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result goes to the Facebook helper before the base class, whatever its
        // requestCode.
        facebook.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_sign_in, container, false)
        // Tapping the root view, outside the inputs, calls closeKeyboard on that view.
        view.setOnClickListener(SignInReferralClickListener(view))
        return view
    }

    /**
     * A nested rather than inner class, so it holds only the anchor view and no reference to the
     * fragment.
     */
    private class SignInReferralClickListener(val anchor: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            anchor.closeKeyboard()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logInButton.setOnClickListener {
            onLogInClicked()
        }
        contactSupportButton.setOnClickListener {
            navigateToForgotPassword()
        }
        // SignUpFragment passes true in this last position; sign-in passes false.
        facebook = FacebookLogin(facebookButton, this, this, false)
        emailEditText.setValidationListener(this)
        passwordEditText.setValidationListener(this)
        // Stays disabled until onValidationChanged sees both fields valid.
        logInButton.isEnabled = false
    }

    private fun onLogInClicked() {
        val email = emailEditText.getText()
        val password = passwordEditText.getText()
        // Busy is not cleared here; handleProfile, handleLoginError, onLoginError or onLoginCancel
        // clear it.
        setBusy(true)
        api.login2(email, password, SignInCallback(this))
    }

    /**
     * Public, unlike the private helpers, so code outside this class can call it. The listener has
     * bodies only for onUser and onError; every other callback is empty.
     */
    fun loadProfile() {
        setBusy(true)
        api.fetchUser(object : Api.ApiListener {
            override fun onEmpty() {}
            override fun onVerified(verified: Boolean, email: String?) {}

            override fun onUser(profile: Profile) {
                handleProfile(profile)
            }

            override fun onFoods(foods: Foods) {}
            override fun onFoodInfo(info: FoodInfo) {}
            override fun onSuccess(events: List<Event>) {}
            override fun onRecipes(recipeID: RecipeId) {}
            override fun onReferrals(referrals: CreditsResponse) {}
            override fun onBytes(data: ByteArray) {}
            override fun onComplete() {}
            override fun onError(t: Throwable) {
                handleLoginError(t)
            }
        })
    }

    private fun navigateToForgotPassword() {
        val action = SignInFragmentDirections.actionSignInFragmentToForgotPasswordFragment()
        findNavController()
            .navigate(action)
    }

    /**
     * The session update and the SignedIn event both happen before either navigation, whichever
     * branch is then taken.
     */
    private fun handleProfile(profile: Profile) {
        setBusy(false)
        session.updateProfile(profile)
        analytics.trackEvent(Analytics.Category.Onboarding, Analytics.Event.SignedIn, emptyMap())
        // A profile with body metrics skips onboarding and goes to Preload; one without goes to
        // OnboardFragment.
        if (profile.hasBodyMetrics()) {
            onDestinationSelected(Destination.Preload)
        } else {
            val action = SignInFragmentDirections.actionSignInFragmentToOnboardFragment()
            findNavController()
                .navigate(action)
        }
    }

    override fun onLoginSuccess(
        userId: String,
        accessToken: String,
        name: String?,
        email: String?
    ) {
        setBusy(true)
        // The second argument is false here, where SignUpFragment passes true. Only onEmpty
        // continues the flow, by loading the profile, and onError ends it through
        // handleLoginError.
        api.loginWithFacebook(accessToken, false, object : Api.ApiListener {
            override fun onEmpty() {
                loadProfile()
            }

            override fun onVerified(verified: Boolean, email: String?) {}
            override fun onUser(profile: Profile) {}
            override fun onFoods(foods: Foods) {}
            override fun onFoodInfo(info: FoodInfo) {}
            override fun onSuccess(events: List<Event>) {}
            override fun onRecipes(recipeID: RecipeId) {}
            override fun onReferrals(referrals: CreditsResponse) {}
            override fun onBytes(data: ByteArray) {}
            override fun onComplete() {}
            override fun onError(t: Throwable) {
                handleLoginError(t)
            }
        })
    }

    /**
     * Same steps as onLoginError: clear busy, log the session out, then show the error. The Api
     * listeners in this class use it, and it is public.
     */
    fun handleLoginError(error: Throwable) {
        setBusy(false)
        session.logout()
        handleError(error)
    }

    override fun onLoginError(t: Throwable) {
        setBusy(false)
        session.logout()
        handleError(t)
    }

    override fun onValidationChanged(editText: ValidationEditText) {
        // Recomputed on each change of either field, so the button reflects the latest validity of
        // both.
        logInButton.isEnabled = emailEditText.isValid() && passwordEditText.isValid()
    }

    override fun onLoginCancel() {
        // A cancelled Facebook sign-in only clears busy and leaves the session as it was.
        setBusy(false)
    }
}
