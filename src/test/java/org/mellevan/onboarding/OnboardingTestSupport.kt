package org.mellevan.onboarding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.mellevan.MainActivity
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.idleUntil
import org.mellevan.model.Session
import org.mellevan.view.TammyFitDialogFragment
import org.mellevan.view.ValidationEditText
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLStreamHandler
import java.net.UnknownHostException
import java.util.UUID

/**
 * Facebook's Graph API cannot be reached here. Sign-up through Facebook asks it for the user's name and email
 * (GET https://graph.facebook.com/.../me); this URL handler answers that request with [answerMe]'s JSON. Every other
 * https host stays unreachable, as it is without the handler. The handler is JVM-wide, so it is set once and reads the
 * answer from a system property.
 */
object FacebookGraph {
    private const val ME = "mellevan.test.facebook.me"

    fun answerMe(json: String) {
        System.setProperty(ME, json)
        try {
            URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") Handler() else null }
        } catch (alreadySet: Error) {
        }
    }

    private class Handler : URLStreamHandler() {
        override fun openConnection(url: URL) =
            if (url.host == "graph.facebook.com") Me(url) else throw UnknownHostException(url.host)
    }

    private class Me(url: URL) : HttpURLConnection(url) {
        override fun connect() { connected = true }
        override fun disconnect() {}
        override fun usingProxy() = false
        override fun getResponseCode() = 200
        override fun getInputStream() = ByteArrayInputStream(System.getProperty(ME, "{}").toByteArray())
        override fun getOutputStream() = ByteArrayOutputStream()
    }
}

/** The app's own navigation (MainActivity's host) and the welcome graph inside the onboarding host. */
fun MainActivity.appNav(): NavController =
    (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

private fun MainActivity.welcomeHost() =
    supportFragmentManager.fragments.first().childFragmentManager.primaryNavigationFragment!!
        .childFragmentManager.findFragmentById(R.id.onboardingNavHostFragment) as NavHostFragment

fun MainActivity.welcome(): NavController = welcomeHost().navController

/** The screen the welcome graph shows. */
fun MainActivity.screen() = welcomeHost().childFragmentManager.primaryNavigationFragment

/** Waits until [nav] shows [destination] with its screen resumed. */
fun MainActivity.at(destination: Int, nav: () -> NavHostFragment = { welcomeHost() }) = idleUntil {
    val host = nav()
    val shown = host.childFragmentManager.primaryNavigationFragment
    val current = host.navController.currentDestination as? FragmentNavigator.Destination
    current?.id == destination && shown?.javaClass?.name == current.className && shown.isResumed
}

fun MainActivity.appAt(destination: Int) =
    at(destination) { supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment }

fun MainActivity.click(id: Int) {
    idleUntil { findViewById<View>(id)?.isShown == true }
    findViewById<View>(id).performClick()
}

fun MainActivity.type(id: Int, text: String) =
    findViewById<ValidationEditText>(id).findViewById<EditText>(R.id.editText).setText(text)

fun MainActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Waits for the dialog on top and returns it. */
fun MainActivity.dialog(): TammyFitDialogFragment {
    idleUntil { supportFragmentManager.fragments.any { it is TammyFitDialogFragment && it.isResumed } }
    return supportFragmentManager.fragments.last { it is TammyFitDialogFragment && it.isResumed } as TammyFitDialogFragment
}

fun TammyFitDialogFragment.text(id: Int): String = requireView().findViewById<TextView>(id).text.toString()

/** Presses a dialog button and waits until the dialog is gone. */
fun TammyFitDialogFragment.press(id: Int) {
    assertTrue(requireView().findViewById<View>(id).performClick())
    idleUntil { !isAdded }
}

/** Registers an account through the stub server and signs the app out again; returns its email. */
fun account(password: String = "secret-12", setUp: (Api) -> Unit = {}): String {
    val email = "user-${UUID.randomUUID()}@example.com"
    call { appGet<Api>().registerWithPassword(email, password, it) }
    setUp(appGet())
    appGet<Session>().logout()
    return email
}

/** From the welcome screen through consent and sign-up by email to the paywall. */
fun MainActivity.signUpToPaywall(name: String, email: String) {
    click(R.id.createAccountButton)
    at(R.id.legalFragment)
    listOf(R.id.ageCheckBox, R.id.privacyCheckBox, R.id.termsCheckBox).forEach { click(it) }
    click(R.id.continueButton)
    at(R.id.signUpFragment)
    type(R.id.nameEditText, name)
    type(R.id.emailEditText, email)
    type(R.id.passwordEditText, "secret-12")
    click(R.id.logInButton)
    at(R.id.paywallFragment)
}

/**
 * Checks that [action] makes MainActivity switch to [graph] with [start] as its start: "-> preload" (core graph) and
 * "-> main" (app graph). What the screen shown then does is left to its own tests.
 */
fun MainActivity.switchesTo(graph: Int, start: Int, action: () -> Unit) {
    action()
    idleUntil { appNav().graph.id == graph }
    assertEquals(listOf(graph, start), appNav().graph.let { listOf(it.id, it.startDestination) })
}
