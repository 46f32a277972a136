/*
 * Shows a three-tab pager of FoodMenuFragment pages, one each for the Standard, Vegetarian and
 * Vegan menus, all for the meal type and date in the navigation arguments. onViewCreated copies
 * the meal type out of the arguments, attaches the pager adapter on the child fragment manager,
 * binds the tab layout to the pager and writes the meal type into the navigation bar title. The
 * inner adapter reads the meal type and date back from the outer fragment whenever it builds a
 * page.
 */
package org.mellevan.food

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import org.mellevan.R
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar
import org.mellevan.view.TammyFitTabLayout

internal class BrowseMealsFragment : BaseFragment() {
    private val navArgs by navArgs<BrowseMealsFragmentArgs>()
    val args: BrowseMealsFragmentArgs get() = navArgs
    private var mealType: String = ""

    fun getMealType(): String {
        return mealType
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_browse_meals, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the adapter is attached, so pages built by getItem see the meal type rather
        // than the initial empty string.
        this.mealType = args.recipeName
        val viewPager : ViewPager = requireView().findViewById(R.id.viewPager)
        viewPager.adapter = MealsPagerAdapter(childFragmentManager)

        val tabLayout: TammyFitTabLayout = requireView().findViewById(R.id.tabLayout)
        val vp : ViewPager = requireView().findViewById(R.id.viewPager)
        tabLayout.setViewPager(vp)

        val mealTypeFormat = String.format(this.resources.getString(R.string.meal_plan_title),
            this.mealType)
        val navigationBar : NavigationBar = requireView().findViewById(R.id.navigationBar)
        navigationBar.setTitle(mealTypeFormat)

        val onBackCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Behaviour flag 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page reaches
     * the resumed state.
     */
    private inner class MealsPagerAdapter(fm: FragmentManager) :
        androidx.fragment.app.FragmentPagerAdapter(fm, 1) {

        override fun getCount(): Int {
            return 3
        }

        /**
         * Positions run from 0 to 2 given getCount, and anything other than 0 or 1 lands on the
         * Vegan page, so position 2 builds FoodMenuFragment.newInstance("Vegan", mealType, date).
         */
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> FoodMenuFragment.newInstance("Standard", this@BrowseMealsFragment.getMealType(), this@BrowseMealsFragment.args.date)
                1 -> FoodMenuFragment.newInstance("Vegetarian", this@BrowseMealsFragment.getMealType(), this@BrowseMealsFragment.args.date)
                else -> FoodMenuFragment.newInstance("Vegan", this@BrowseMealsFragment.getMealType(), this@BrowseMealsFragment.args.date)
            }
        }

        /**
         * Titles follow the same position order as getItem, so each tab label matches its page.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            Log.d("BROSWSE_POSITION", position.toString())
            return when(position) {
                0 -> this@BrowseMealsFragment.resources.getString(R.string.standard)
                1 -> this@BrowseMealsFragment.resources.getString(R.string.vegetarian)
                else -> this@BrowseMealsFragment.resources.getString(R.string.vegan)
            }
        }

    }
}
