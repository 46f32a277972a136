/*
 * Shows a referrals screen with a randomly chosen image and a refer-a-friend button that starts
 * hidden. The button click and back press both hide the button and pop the controller found under
 * referralsNavigationFragment. The exception is that back press pops this fragment's own
 * controller while the button is hidden. The modal variant builds on this view setup.
 */
package org.mellevan.referrals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.Navigation
import java.util.Random
import org.mellevan.R
import org.mellevan.view.BaseFragment

open class ReferralsFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.fragment_referrals,
        container,
        false
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {

        super.onViewCreated(
            view,
            savedInstanceState
        )

        requireView().findViewById<Button>(
            R.id.referFriendButton
        ).run {

            // Hidden on every view creation, and nothing here makes it visible again.
            visibility = View.GONE

            setOnClickListener {
                hideReferFriendAndNavigate(
                    referralsFragment = this@ReferralsFragment
                )
            }
        }

        // This local name shadows the fragment's resources property within the method.
        val resources = arrayOf(
            R.drawable.saski_products_0,
            R.drawable.saski_products_1,
            R.drawable.saski_products_2,
            R.drawable.saski_products_3,
            R.drawable.saski_products_4,
            R.drawable.saski_products_5,
            R.drawable.saski_products_6,
            R.drawable.saski_products_7,
            R.drawable.saski_products_8
        )

        // nextInt(size) returns 0 through 8 for these nine entries, so the index is always in
        // range.
        requireView().findViewById<ImageView>(
            R.id.imageView
        ).setImageResource(
            resources[Random().nextInt(resources.size)]
        )

        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {

                override fun handleOnBackPressed() {

                    requireView().findViewById<Button>(
                        R.id.referFriendButton
                    ).apply {

                        // With the button hidden, this fragment's own controller is popped. With
                        // it visible, the button is hidden and the referralsNavigationFragment
                        // controller is popped, just as the click does. INVISIBLE matches neither
                        // branch, so the press is consumed with no navigation.
                        if (visibility == View.GONE) {

                            androidx.navigation.fragment.NavHostFragment.findNavController(this@ReferralsFragment).popBackStack()

                        } else if (visibility == View.VISIBLE) {

                            visibility = View.GONE

                            Navigation.findNavController(
                                requireActivity(),
                                R.id.referralsNavigationFragment
                            ).popBackStack()
                        }
                    }
                }
            }
        )
    }

    companion object {

        /**
         * Static so the click listener can pass the fragment in. The view must exist, because
         * requireView throws otherwise.
         */
        @JvmStatic
        fun hideReferFriendAndNavigate(referralsFragment: ReferralsFragment) {

            referralsFragment.run {

                requireView().findViewById<Button>(
                    R.id.referFriendButton
                ).run {

                    visibility = View.GONE

                    Navigation.findNavController(
                        requireActivity(),
                        R.id.referralsNavigationFragment
                    ).popBackStack()
                }
            }
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
