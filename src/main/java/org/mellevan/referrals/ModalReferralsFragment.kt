/*
 * Makes the referrals screen a modal whose back press asks for confirmation instead of going back.
 * The dialog's OK button finishes the whole hosting activity, not just this fragment.
 */
package org.mellevan.referrals

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import org.mellevan.R
import org.mellevan.view.TammyFitDialogFragment

class ModalReferralsFragment : ReferralsFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Calling super first registers the parent's back callback before this one. The dispatcher
        // gives the press to the most recently added enabled callback, so this one takes priority
        // over the parent's.
        super.onViewCreated(view, savedInstanceState)

        // Back press offers the "maybe later" dialog instead of leaving right away
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner
        ) {
            showMaybeLater(this@ModalReferralsFragment)
        }
    }

    companion object {

        @JvmStatic
        fun showMaybeLater(modalReferralsFragment: ModalReferralsFragment) {

            // Inside run, this is the fragment, so resources and requireActivity resolve against
            // it.
            modalReferralsFragment.run {

                val title = resources.getString(
                    R.string.maybe_later
                )
                val description = resources.getString(
                    R.string.maybe_later_description
                )
                val ok = resources.getString(
                    R.string.ok
                )

                TammyFitDialogFragment.Builder(
                    this
                ).run {

                    setTitle(title)
                    setMessage(description)

                    // Only the positive button is wired, and it finishes the activity rather than
                    // popping the navigation stack.
                    setPositiveButton(
                        ok
                    ) { _, _ ->
                        requireActivity().finish()
                    }

                    TammyFitDialogFragment(
                        this
                    ).showFromActivity()
                }
            }
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
