/*
 * Shows a program's information text in a WebView inside a card. The program is looked up from the
 * id in the arguments during onCreate. onViewCreated then loads its information into the WebView
 * and calls resizeAfterLoad with the WebView and its CardView container.
 */
package org.mellevan.workouts.workouts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.cardview.widget.CardView
import org.mellevan.R
import org.mellevan.referrals.getContent
import org.mellevan.model.Program
import org.mellevan.util.ArgumentKeys
import org.mellevan.util.loadArticle
import org.mellevan.util.resizeAfterLoad
import org.mellevan.view.BaseFragment

class AdvancedWorkoutsFragment : BaseFragment() {
    /**
     * Keeps the default-constructed Program when the arguments are absent or getProgram returns
     * null, and in that case program.information is read from that default.
     */
    private var program = Program()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val programId = it.getInt(ArgumentKeys.programId)
            val result = getContent().getProgram(programId)
            if (result != null) {
                program = result
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_program_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The article is loaded first and resizeAfterLoad is set up afterward, with each call
        // finding the WebView by id again.
        requireView().findViewById<WebView>(R.id.webView).loadArticle(program.information)
        requireView().findViewById<WebView>(R.id.webView).resizeAfterLoad(requireView().findViewById<WebView>(R.id.webView), requireView().findViewById<CardView>(R.id.webViewContainer))
    }

    companion object Factory {
        fun newInstance(program: Program): AdvancedWorkoutsFragment {
            val args = Bundle()
            args.putInt(ArgumentKeys.programId, program.id)
            val fragment = AdvancedWorkoutsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
