/*
 * Shows the user's invite code on a share button and shares a referral message built from it. The
 * button first shows the code cached in the session. onStart then runs after onViewCreated, sets
 * busy and asks for a fresh profile through LinksFragmentListener.
 */
package org.mellevan.referrals

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.mellevan.R
import org.mellevan.model.Profile
import org.mellevan.view.BaseFragment
import org.mellevan.view.ScreenContext

class LinksFragment : BaseFragment(), ScreenContext
{
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_links, container, false)
    }

    override fun onStart() {
        super.onStart()
        setBusy(true)
        api.fetchUser(LinksFragmentListener(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.shareButton).setOnClickListener{shareLink()}
        requireView().findViewById<Button>(R.id.shareButton).text = session.profile.inviteCode
        // The header and the description both take the same referral dollar amount from an integer
        // resource as their format argument.
        requireView().findViewById<TextView>(R.id.headerTextView).text = String.format(resources.getString(R.string.get_credit), resources.getInteger(R.integer.referral_dollar_amount))
        requireView().findViewById<TextView>(R.id.descriptionTextView).text = String.format(resources.getString(R.string.share_this_link), resources.getInteger(R.integer.referral_dollar_amount))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    internal fun onProfileLoaded(profile: Profile) {
        session.updateProfile(profile)
        requireView().findViewById<Button>(R.id.shareButton).text = session.profile.inviteCode
    }

    private fun shareLink() {
        val code = session.profile.inviteCode
        val appUrl = resources.getString(R.string.tammy_fit_url)
        // The arguments must stay in this order (code, dollar amount, app URL) to match the
        // placeholders in share_body.
        val format = String.format(resources.getString(R.string.share_body), code, resources.getInteger(R.integer.referral_dollar_amount), appUrl)
        // Even with no arguments, String.format still turns each %% escape in the resource into a
        // single %.
        val subjectFormat = String.format(resources.getString(R.string.share_subject))
        val i = Intent()
        i.action = Intent.ACTION_SEND
        i.putExtra(Intent.EXTRA_TEXT, format)
        // The subject and a copy of the body are also put under plain keys, for messaging apps
        // that read those keys instead of EXTRA_TEXT.
        i.putExtra("subject", subjectFormat)
        i.putExtra("sms_body", format)
        i.type = "text/plain"
        // A null title gives the system's default chooser, which appears every time instead of a
        // remembered app.
        startActivity(Intent.createChooser(i, null))
    }
}
