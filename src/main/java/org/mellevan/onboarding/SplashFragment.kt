/*
 * Shows the entry screen. Each time it starts, it logs the session out and publishes its
 * NavController into the shared OnboardViewModel. Its two buttons go either to the legal step, to
 * create an account, or to sign-in.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.navigation.fragment.findNavController
import org.mellevan.R
import org.mellevan.view.BaseFragment

class SplashFragment : BaseFragment() {

	override fun onCreateView(inflater: LayoutInflater,
							  container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_splash, container, false)
	}

	override fun onStart() {
		super.onStart()
		// Because this runs in onStart, every return to the splash screen ends the current
		// session.
		session.logout()
		// postValue hands the controller to observers on the main thread later, not at once.
		OnboardViewModel.obtain(requireActivity()).navController.postValue(findNavController())
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Creating an account goes through the legal screen before anything else.
		requireView().findViewById<Button>(R.id.createAccountButton)
				.setOnClickListener {
					navigateToLegal()
				}
		requireView().findViewById<Button>(R.id.logInButton)
				.setOnClickListener {
					navigateToSignIn()
				}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	private fun navigateToLegal() {
		val action = SplashFragmentDirections.actionSplashFragmentToLegalFragment()
		findNavController().navigate(action)
	}

	private fun navigateToSignIn() {
		val action = SplashFragmentDirections.actionSplashFragmentToSignInFragment()
		findNavController().navigate(action)
	}
}
