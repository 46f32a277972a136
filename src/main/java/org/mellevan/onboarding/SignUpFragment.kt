/*
 * Creates a new account, either from name, email and password or through Facebook, then sends the
 * user to the paywall. A form submit calls api.registerWithPassword with a SignUpCallback that
 * carries the name and email. A Facebook success exchanges the token with api.loginWithFacebook
 * and, on an empty reply, calls registerWithEmail. That method tracks the sign-up and calls
 * api.registerAccount through SignUpApiListener. onProfileLoaded and onProfileError are the public
 * end points: the first stores the profile and navigates, the second logs out and shows the error.
 */
package org.mellevan.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_sign_up.*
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
import org.mellevan.view.BaseFragment
import org.mellevan.view.ValidationEditText

class SignUpFragment : BaseFragment(), ValidationEditText.ValidationListener, FacebookLogin.LoginListener {
    /**
     * Assigned in onViewCreated, which must run before onActivityResult forwards results to it.
     */
    private lateinit var facebook: FacebookLogin

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebook.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_sign_up, container, false)
        // Tapping the root view, outside the inputs, calls closeKeyboard on that view.
        view.setOnClickListener(SignUpReferralClickListener(view))
        return view
    }

    private class SignUpReferralClickListener(val anchor: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            anchor.closeKeyboard()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logInButton.setOnClickListener {
            submitSignUp()
        }
        // The last argument is true here, while SignInFragment passes false.
        facebook = FacebookLogin(facebookButton, this, this, true)
        nameEditText.setValidationListener(this)
        emailEditText.setValidationListener(this)
        passwordEditText.setValidationListener(this)
        // Enabled only once name, email and password all report valid in onValidationChanged.
        logInButton.isEnabled = false
    }

    private fun submitSignUp() {
        val name = nameEditText.getText().toString()
        val email = emailEditText.getText().toString()
        val password = passwordEditText.getText().toString()
        // Busy is cleared later by onProfileLoaded, onProfileError, onLoginError or onLoginCancel,
        // not here.
        setBusy(true)
        api.registerWithPassword(email, password, SignUpCallback(this, name, email))
    }

    /**
     * Public so callbacks outside this class can reach it. The SignedUp event is tracked before
     * the request is sent, so it is logged even if registerAccount then fails.
     */
    fun registerWithEmail(name: String, email: String) {
        analytics.trackEvent(Analytics.Category.Onboarding, Analytics.Event.SignedUp, emptyMap())
        setBusy(true)
        api.registerAccount(name, email, SignUpApiListener(this))
    }

    /**
     * The profile is stored before navigating. No body-metrics check is made, so every new account
     * goes to the paywall.
     */
    fun onProfileLoaded(profile: Profile) {
        setBusy(false)
        session.updateProfile(profile)
        val action = SignUpFragmentDirections.actionSignUpFragmentToPaywallFragment()
        findNavController()
            .navigate(action)
    }

    fun onProfileError(error: Throwable) {
        setBusy(false)
        session.logout()
        handleError(error)
    }

    override fun onLoginSuccess(
        userId: String,
        accessToken: String,
        name: String?,
        email: String?
    ) {
        // Facebook may give no name or email; each null becomes an empty string, so
        // registerWithEmail always gets non-null values. These locals shadow the parameters.
        val name = name ?: ""
        val email = email ?: ""
        setBusy(true)
        // The second argument is true here. Only onEmpty continues, into registerWithEmail, and
        // onError goes through onProfileError.
        api.loginWithFacebook(accessToken, true, object : Api.ApiListener {
            override fun onEmpty() {
                registerWithEmail(name, email)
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
                onProfileError(t)
            }
        })
    }

    override fun onLoginError(t: Throwable) {
        setBusy(false)
        session.logout()
        handleError(t)
    }

    override fun onValidationChanged(editText: ValidationEditText) {
        // Needs all three fields valid; any single invalid field disables the button again.
        logInButton.isEnabled = nameEditText.isValid() && emailEditText.isValid() && passwordEditText.isValid()
    }

    override fun onLoginCancel() {
        // A cancelled Facebook sign-up only clears busy and leaves the session as it was.
        setBusy(false)
    }
}
