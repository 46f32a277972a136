/*
 * Inflates the fragment_profile_navigation layout and adds no behaviour of its own; newInstance
 * returns a fresh instance with no arguments.
 */
package org.mellevan.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.mellevan.R
import org.mellevan.view.BaseFragment

class ProfileNavigationFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_navigation, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance() = ProfileNavigationFragment()

    }
}
