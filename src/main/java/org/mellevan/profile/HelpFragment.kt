/*
 * Shows the help screen: links to the terms, the privacy policy and the store subscription page, a
 * version label, and a chain of dialogs that ends in account deletion. The deactivate button opens
 * a dialog whose feedback choice only logs an analytics event and whose deactivate choice opens a
 * second reminder dialog. Only the deactivate choice in that second dialog sends the
 * account-deletion request. That request shows the busy state, then logs out to onboarding, passes
 * the failure to handleError, or wipes local tables in the background before clearing the busy
 * state.
 */
package org.mellevan.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import java.util.concurrent.Callable
import kotlinx.android.synthetic.main.fragment_help.*
import org.mellevan.R
import org.mellevan.analytics.IntercomAnalytics
import org.mellevan.core.Api
import org.mellevan.database.TammyDatabase
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.util.Destination
import org.mellevan.util.DestinationListener
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar
import org.mellevan.view.TammyFitDialogFragment

/**
 * Also acts as the navigation bar's listener, so the bar's back and menu clicks arrive in the
 * override methods below.
 */
class HelpFragment : BaseFragment(), NavigationBar.NavigationListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        termsButton.setOnClickListener { openTermsAndConditions() }
        privacyButton.setOnClickListener { openPrivacyPolicy() }
        deactivateAccountButton.setOnClickListener { deactivate() }
        reviewBillingButton.setOnClickListener { reviewBilling() }
        navigationBar.listener = this

        // The version format string is filled with the two literal values given on the next line.
        val versionFormat = resources.getString(R.string.version)
        versionTextView.text = String.format(versionFormat, "1.0.64", 140)

        // The callback is tied to the view's lifecycle owner, so it is removed when the view is
        // destroyed. It is created enabled, so it takes every back press while the view exists and
        // navigates up, the same as onBackClick.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    NavHostFragment.findNavController(this@HelpFragment).navigateUp()
                }
            }
        )
    }

    override fun onBackClick() {
        NavHostFragment.findNavController(this).navigateUp()
    }

    /**
     * The right, close and left menu clicks have no action on this screen.
     */
    override fun onRightMenuClick() {
    }

    override fun onCloseMenuClick() {
    }

    override fun onLeftMenuClick() {
    }

    private fun openTermsAndConditions() {
        val url = resources.getString(R.string.terms_and_conditions_url)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun openPrivacyPolicy() {
        val url = resources.getString(R.string.privacy_policy_url)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Asks for confirmation before leaving the app. Only the continue button opens the
     * subscription management page, and cancel just closes the dialog.
     */
    private fun reviewBilling() {
        val title = resources.getString(R.string.manage_subscription)
        val message = resources.getString(R.string.open_app_store)
        val continueText = resources.getString(R.string.continue_)
        val cancelText = resources.getString(R.string.cancel)
        val alert = TammyFitDialogFragment.Builder(this).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(true)
            setPositiveButton(continueText) { _, _ ->
                openManageSubscriptions()
            }
            setNegativeButton(cancelText) { _, _ -> }
        }
        TammyFitDialogFragment(alert).showFromActivity()
    }

    private fun openManageSubscriptions() {
        val url = resources.getString(R.string.manage_subscriptions_url)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * This is the first step of deactivation. The feedback button only logs an analytics event
     * through sendFeedback. The deactivate button is the negative choice and leads to the reminder
     * dialog rather than deleting anything.
     */
    private fun deactivate() {
        val title = resources.getString(R.string.deactivate_account)
        val message = resources.getString(R.string.app_not_working)
        val continueText = resources.getString(R.string.feedback)
        val cancelText = resources.getString(R.string.deactivate)
        val alert = TammyFitDialogFragment.Builder(this).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(true)
            setPositiveButton(continueText) { _, _ ->
                sendFeedback()
            }
            setNegativeButton(cancelText) { _, _ ->
                reminder()
            }
        }
        TammyFitDialogFragment(alert).showFromActivity()
    }

    /**
     * This is the second confirmation. The positive button carries the cancel text and only closes
     * the dialog, while the negative button carries the deactivate text and starts account
     * deletion.
     */
    private fun reminder() {
        val title = resources.getString(R.string.are_you_sure)
        val message = resources.getString(R.string.remember_to_cancel)
        val continueText = resources.getString(R.string.cancel)
        val cancelText = resources.getString(R.string.deactivate)
        val alert = TammyFitDialogFragment.Builder(this).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(true)
            setPositiveButton(continueText) { _, _ ->
            }
            setNegativeButton(cancelText) { _, _ ->
                confirmDeactivate()
            }
        }
        TammyFitDialogFragment(alert).showFromActivity()
    }

    private fun confirmDeactivate() {
        deleteAccount()
    }

    /**
     * Shows the busy state and sends the account-destroy request. The outcome callbacks decide
     * what follows, and the remaining data callbacks are left empty, so any such results are
     * ignored here.
     */
    private fun deleteAccount() {
        setBusy(true)
        api.destroyAccount2(object : Api.ApiListener {
            // An empty response logs the session out and sends the activity to onboarding.
            override fun onEmpty() {
                logOutToOnboarding()
            }

            override fun onError(t: Throwable) {
                handleError(t)
            }

            override fun onComplete() {
                // Wipe the locally stored data off the main thread, then clear the busy state
                io.reactivex.Observable.fromCallable(Callable {
                    // Each line calls getDatabase again with the fragment's context. All six
                    // clears run in order on the io thread, and the busy state is cleared only
                    // after every one of them returns.
                    TammyDatabase.getDatabase(requireContext()).getEventsDao().clear()
                    TammyDatabase.getDatabase(requireContext()).getGroceriesDao().clear()
                    TammyDatabase.getDatabase(requireContext()).getEventsDaoImpl().clear()
                    TammyDatabase.getDatabase(requireContext()).getSearchDao().clear()
                    TammyDatabase.getDatabase(requireContext()).getStepsDao().deleteAll()
                    TammyDatabase.getDatabase(requireContext()).getWorkoutWeightsDao().deleteAll()
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer {
                    setBusy(false)
                })
            }

            override fun onSuccess(events: List<Event>) {
            }

            override fun onFoods(foods: Foods) {
            }

            override fun onUser(profile: Profile) {
            }

            override fun onRecipes(recipeID: RecipeId) {
            }

            override fun onReferrals(referrals: CreditsResponse) {
            }

            override fun onVerified(verified: Boolean, message: String?) {
            }

            override fun onBytes(data: ByteArray) {
            }

            override fun onFoodInfo(info: FoodInfo) {
            }
        })
    }

    private fun logFeedback() {
        IntercomAnalytics.logEvent("feedback")
    }

    /**
     * Logs out first, then asks the hosting activity to show onboarding. If the activity is
     * missing or is not a DestinationListener, the as? cast yields null and only the logout
     * happens.
     */
    private fun logOutToOnboarding() {
        session.logout()
        (activity as? DestinationListener)?.onDestinationSelected(Destination.Onboarding)
    }

    /**
     * Sending feedback consists only of logging the feedback analytics event.
     */
    private fun sendFeedback() {
        logFeedback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
