/*
 * Supplies the four onboarding pages to a pager, and their titles come from each page's title().
 * Because of BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
 * state.
 */
package org.mellevan.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import org.mellevan.view.BaseFragment

class OnboardPagerAdapter(fragmentManager: FragmentManager):
		FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
	/**
	 * The page order is fixed by this array. Each instance is created once with the adapter and
	 * returned again every time its position is asked for.
	 */
	private val pages = arrayOf<BaseFragment>(
			DetailsFragment(),
			ActivityFragment(),
			GoalFragment(),
			ResultsFragment())

	override fun getCount(): Int {
		return pages.size
	}

	/**
	 * The position must be from 0 to 3, or the array lookup throws.
	 */
	override fun getItem(position: Int): Fragment {
		return pages[position]
	}

	override fun getPageTitle(position: Int): CharSequence? {
		return pages[position].title()
	}
}
