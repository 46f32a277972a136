/*
 * Shows a confirmation that an email was sent to the address passed in the navigation arguments,
 * with a button back to sign-in. The email comes from the generated InboxFragmentArgs. The return
 * button goes through onReturnClick to navigateToSignIn, which navigates with the generated
 * directions action.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import org.mellevan.R
import org.mellevan.view.BaseFragment

class InboxFragment : BaseFragment() {

    /**
     * Read lazily from the fragment's arguments, so whoever navigates here must supply the email.
     */
    private val navArgs: InboxFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inbox, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<Button>(R.id.returnButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onReturnClick(this@InboxFragment)
            }
        })

        // The email is spread as the only format argument, so it fills the first format specifier
        // in we_just_sent_email.
        requireView().findViewById<TextView>(R.id.textView).text =
            String.format(resources.getString(R.string.we_just_sent_email), *arrayOf<Any>(navArgs.email))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onReturnClick(fragment: InboxFragment) {
        fragment.navigateToSignIn()
    }

    private fun navigateToSignIn() {
        val action = InboxFragmentDirections.actionInboxFragmentToSignInFragment()
        NavHostFragment.findNavController(this).navigate(action)
    }
}
