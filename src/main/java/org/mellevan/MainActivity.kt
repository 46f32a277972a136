/*
 * Hosts the app's navigation and an in-app update banner. On creation it registers the updater,
 * hands off any deep link (finishing if it is handled), then picks a start graph from the session:
 * onboarding when unauthorized, resumed onboarding when the profile is not onboarded, otherwise
 * preload. The updater reports integer states to onStateUpdateChange, which toggles the banner's
 * panels. The banner's shared button starts or completes the update according to its current
 * label. Content, session and Koin are fetched through helper functions on each access.
 */
package org.mellevan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.NavigationRes
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import org.koin.core.Koin
import org.mellevan.core.Content
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession
import org.mellevan.util.Deeplink
import org.mellevan.util.Destination
import org.mellevan.util.DestinationListener
import org.mellevan.util.InAppUpdater
import org.mellevan.view.ScreenContext

class MainActivity : AppCompatActivity(), DestinationListener, ScreenContext {
    /**
     * Assigned in onCreate; onActivityResult, onDestroy and onResume all rely on that having run
     * first.
     */
    private lateinit var inAppUpdateUtils: InAppUpdater
    /**
     * The getter runs on every read, so each access calls the helper again; the same holds for
     * session and koin.
     */
    override val content: Content
        get() = getContent(this)
    override val session: Session
        get() = getSession(this)
    override val koin: Koin
        get() = getKoinScope(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17362 is the request code of the in-app update flow
        if (requestCode == 17362 && resultCode != RESULT_OK) {
            // Any result other than RESULT_OK triggers a fresh availability check against the
            // banner layout.
            inAppUpdateUtils.checkUpdateAvailable(findViewById(R.id.llDownloadUpdate))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // The updater receives a reference to onStateUpdateChange and calls it with its state
        // codes.
        inAppUpdateUtils = InAppUpdater(this, ::onStateUpdateChange)

        // Registration happens before the deep-link check, so it takes place even when the
        // activity finishes at once; onDestroy unregisters it.
        inAppUpdateUtils.register(findViewById(R.id.llDownloadUpdate))

        // A handled deep link ends this activity without choosing a start graph.
        if (Deeplink.handleDeepLink(intent, this, this)) {
            finish()
            return
        }

        // The checks run in this order, so the profile is read only when the session is
        // authorized.
        if (!session.isAuthorized) {
            onDestinationSelected(Destination.Onboarding)
        } else if (!session.profile.isOnboarded()) {
            onDestinationSelected(Destination.ResumeOnboarding)
        } else {
            onDestinationSelected(Destination.Preload)
        }

        findViewById<Button>(R.id.btnDownloadInstall).setOnClickListener {
            // The action depends on the button's current label, which state 11 switches from
            // update to install; a label matching neither string does nothing.
            when (findViewById<Button>(R.id.btnDownloadInstall).text) {
                getString(R.string.update) -> {
                    inAppUpdateUtils.startUpdate()
                }
                getString(R.string.install) -> {
                    inAppUpdateUtils.completeUpdate()
                }
            }
        }

        findViewById<Button>(R.id.btnLater).setOnClickListener {
            // Later only hides the banner and leaves the updater's state untouched.
            findViewById<LinearLayout>(R.id.llDownloadUpdate).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        inAppUpdateUtils.unregister()
    }

    override fun onResume() {
        super.onResume()
        inAppUpdateUtils.observeDownloaded()
    }

    /**
     * Show/hide download UI based on states
     * @param state: Current status
     */
    private fun onStateUpdateChange(state: Int) {
        // 1 shows the banner; 2 and 3 show the progress row in place of the action row, and 3 also
        // sets the installing text; 11 switches to install mode; any other code hides the banner.
        when (state) {
            1 -> {
                findViewById<LinearLayout>(R.id.llDownloadUpdate).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<LinearLayout>(R.id.llDownloadUpdate).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llUpdateAction).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llUpdateDownloadProgress).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<TextView>(R.id.tvUpdateProgress).text = getString(R.string.installing_update)
                findViewById<LinearLayout>(R.id.llDownloadUpdate).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llUpdateAction).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llUpdateDownloadProgress).visibility = View.VISIBLE
            }
            11 -> {
                // Changing this label is what makes the next tap on the shared button call
                // completeUpdate.
                findViewById<Button>(R.id.btnDownloadInstall).text = getString(R.string.install)
                findViewById<TextView>(R.id.tvUpdateAvailable).text = getString(R.string.app_update_downloaded)
                findViewById<LinearLayout>(R.id.llDownloadUpdate).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llUpdateAction).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llUpdateDownloadProgress).visibility = View.GONE
            }
            else -> {
                findViewById<LinearLayout>(R.id.llDownloadUpdate).visibility = View.GONE
            }
        }
    }

    override fun onDestinationSelected(destination: Destination) {
        // Destinations not listed here leave navigation unchanged.
        when (destination) {
            Destination.Onboarding -> {
                navigateToGraph(R.navigation.onboarding, R.id.onboardingNavigationFragment)
            }
            Destination.ResumeOnboarding -> {
                navigateToGraph(R.navigation.onboarding, R.id.onboardFragment)
            }
            Destination.Preload -> {
                navigateToGraph(R.navigation.core, R.id.preloadContentFragment)
            }
            Destination.Main -> {
                navigateToGraph(R.navigation.app, R.id.mainFragment)
            }
            Destination.Resubscribe -> {
                navigateToGraph(R.navigation.onboarding, R.id.resubscribeFragment)
            }
            Destination.Subscribe -> {
                navigateToGraph(R.navigation.onboarding, R.id.subscribeFragment)
            }
            Destination.EightWeekChallengeResubscribeDuringGracePeriod -> {
                navigateToGraph(R.navigation.onboarding, R.id.resubscribeEightWeekChallengeDuringGracePeriod)
            }
            Destination.EightWeekChallengeResubscribeExpired -> {
                navigateToGraph(R.navigation.onboarding, R.id.resubscribeEightWeekChallengeExpired)
            }
            else -> {
            }
        }
    }

    private fun navigateToGraph(@NavigationRes rid: Int, @IdRes sid: Int) {
        // The force-unwrap throws if the layout has no fragment with the navHostFragment id.
        val finder = supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        val navController = finder.findNavController()
        val inflater = navController.navInflater
        val graph = inflater.inflate(rid)
        // The start destination is overridden before setGraph, so the inflated graph opens at sid
        // rather than at the start destination it declares.
        graph.startDestination = sid
        // Setting the graph with null arguments resets navigation to the new start destination.
        navController.setGraph(graph, null)
    }
}
