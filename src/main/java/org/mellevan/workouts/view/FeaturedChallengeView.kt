/*
 * Shows a challenge banner whose text, image, button label, tick and link all switch on whether
 * the profile belongs to any challenge. bind stores the chosen link, and a button click later
 * opens it with an ACTION_VIEW intent. A click before any bind with a non-null challenge does
 * nothing.
 */
package org.mellevan.workouts.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.featured_challenge_view.view.*
import org.mellevan.R
import org.mellevan.model.Challenge
import org.mellevan.model.Profile

class FeaturedChallengeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) :
    ConstraintLayout(context, attrs) {
    private var learnMoreUrl: String? = null

    init {
        inflate(context, R.layout.featured_challenge_view, this)
        learnMoreButton.setOnClickListener {
            learnMoreUrl?.let {
                this.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }
    }

    /**
     * A null challenge leaves everything as the last bind set it, including the stored link.
     */
    fun bind(challenge: Challenge?, profile: Profile) {
        challenge?.let {
            // Membership means the profile holds at least one challenge, not necessarily this one.
            val isMember = profile.challenges.isNotEmpty()
            textView.text = if (isMember) it.promoMember else it.promoNonMember
            imageView.setImageDrawable(
                resources.getDrawable(
                    if (isMember) R.drawable.banner_challenge_member else R.drawable.banner_challenge_non_member,
                    null
                )
            )
            learnMoreButton.text =
                resources.getString(if (isMember) R.string.go_to_challenge_site else R.string.learn_more)
            tickView.visibility = if (isMember) View.VISIBLE else View.GONE
            learnMoreUrl = if (isMember) it.linkMember else it.linkNonMember
        }
    }
}
