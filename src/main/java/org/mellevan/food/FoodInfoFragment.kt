/*
 * Shows the food info layout and makes the back button navigate up in the navigation graph.
 */
package org.mellevan.food

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import org.mellevan.R
import org.mellevan.view.BaseFragment

class FoodInfoFragment : BaseFragment() {

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ) : View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_food_info, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed;
    // while the view exists, this enabled callback handles back presses instead of the activity's
    // default handling.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        NavHostFragment.findNavController(this@FoodInfoFragment).navigateUp()
      }
    })
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
