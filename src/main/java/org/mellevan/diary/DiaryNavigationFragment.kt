/*
 * Fragment that shows the diary navigation layout and has no logic of its own; its factory builds
 * a bare instance with no arguments.
 */
package org.mellevan.diary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.mellevan.R
import org.mellevan.view.BaseFragment

class DiaryNavigationFragment : BaseFragment() {

    companion object {
        fun newInstance(): DiaryNavigationFragment {
            return DiaryNavigationFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passes false for attaching to the container, since the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_diary_navigation, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
