/*
 * Inflates the layout for the workouts navigation host and has no state of its own. newInstance
 * only returns a new, argument-free instance.
 */
package org.mellevan.workouts.workouts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.mellevan.R

class WorkoutsNavigationFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workouts_navigation, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = WorkoutsNavigationFragment()
    }
}
