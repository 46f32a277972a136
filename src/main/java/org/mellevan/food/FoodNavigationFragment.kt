/*
 * A fragment for the food section that only inflates fragment_food_navigation, created through
 * newInstance with no arguments or state of its own.
 */
package org.mellevan.food

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.mellevan.R
import org.mellevan.view.BaseFragment

class FoodNavigationFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_food_navigation, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = FoodNavigationFragment()
    }
}
