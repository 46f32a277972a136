/*
 * Blurs the background video on every navigation destination except the splash screen, and copies
 * each destination's label into the activity title. The fragment registers itself as a listener on
 * each NavController that the activity's OnboardViewModel emits through its navController
 * LiveData.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import org.mellevan.R
import org.mellevan.view.BaseFragment
import org.mellevan.view.VideoView

class OnboardingNavigationFragment : BaseFragment(), NavController.OnDestinationChangedListener {
    private var observedNavController: NavController? = null
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Only the splash destination shows the video without blur.
        if (destination.id == R.id.splashFragment) {
            view?.findViewById<VideoView>(R.id.videoView)?.clearBlur()
        } else {
            view?.findViewById<VideoView>(R.id.videoView)?.setBlurEnabled(true)
        }

        activity?.title = destination.label
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onboarding_navigation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            // The observer is bound to the view lifecycle, so controllers are only received while
            // the view exists. Each emitted controller gets this fragment added as a listener.
            ViewModelProvider(it).get(OnboardViewModel::class.java).navController.observe(viewLifecycleOwner) { navController ->
                observedNavController?.removeOnDestinationChangedListener(this)
                navController.addOnDestinationChangedListener(this)
                observedNavController = navController
            }
        }
    }

    override fun onDestroyView() {
        observedNavController?.removeOnDestinationChangedListener(this)
        observedNavController = null
        super.onDestroyView()
    }
}
