/*
 * Shows the user's referral credits as discount codes and lets the user copy a code and open the
 * shop with it. Every resume sets busy and fetches the referrals again through
 * CreditFragmentListener. Copying puts the code on the clipboard, and a dialog then offers to
 * continue to a URL built from that code.
 */
package org.mellevan.referrals

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import java.net.URLEncoder
import org.mellevan.R
import org.mellevan.view.BaseFragment
import org.mellevan.view.TammyFitDialogFragment

class CreditFragment : BaseFragment(), CreditRecyclerViewAdapter.CouponActionListener
{
    // Lives as long as the fragment, so onViewCreated attaches the same adapter to each new
    // RecyclerView.
    internal val adapter = CreditRecyclerViewAdapter(this)

    override fun onCodeCopy(code: String)
    {
        val label = resources.getString(R.string.saski_discount_label)
        val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
        // If the clipboard service is unavailable, nothing is copied and no dialog appears.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, code))
            val copied = resources.getString(R.string.promo_code_copied)
            val paste = resources.getString(R.string.paste_into_field)
            val continueTo = resources.getString(R.string.continue_to_saski)
            val cancel = resources.getString(R.string.cancel)
            val builder = TammyFitDialogFragment.Builder(this)
            builder.setTitle(copied)
            builder.setMessage(paste)
            builder.setPositiveButton(
                    continueTo
            ) { _, _ ->
                openCouponUrl(code)
            }
            // Only the positive button leaves the app; the cancel button registers no handler.
            builder.setNegativeButton(cancel, null)
            TammyFitDialogFragment(builder).showFromActivity()
        }
    }

    private fun openCouponUrl(code: String)
    {
        // Encodes the code as form data, so "AB 12" becomes "AB+12" before it is placed into the
        // URL format resource.
        val encoded = URLEncoder.encode(code, "utf-8")
        val url = resources.getString(R.string.saski_collection_url).format(encoded)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        timber.log.Timber.d("CreditFragment: Discount code $code, opened: $url")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_credit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.couponRecyclerView)
        recyclerView.adapter = adapter
        // The cast requires this fragment to sit directly inside a NavHostFragment, or it throws.
        // The parent of that NavHostFragment holds the refer-friend button, which is made visible
        // here.
        val parentNavHost = this.parentFragment as NavHostFragment
        val parentFragmentParent = parentNavHost.parentFragment
        parentFragmentParent?.view?.findViewById<Button>(R.id.referFriendButton)?.visibility =
                View.VISIBLE
    }

    override fun onResume()
    {
        super.onResume()
        setBusy(true)
        // Fetches again on every resume, so coming back to this screen always reloads the credits.
        api.fetchReferrals(CreditFragmentListener(this))
    }

    override fun onDestroyView()
    {
        view?.findViewById<RecyclerView>(R.id.couponRecyclerView)?.adapter = null
        super.onDestroyView()
    }
}
