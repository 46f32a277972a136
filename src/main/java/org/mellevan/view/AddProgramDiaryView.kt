/*
 * Shows a prompt to browse workouts. Clicks on the browse button go to the registered
 * OnBrowseWorkoutsListener, and each diary events update loads an image picked for the first
 * program in content.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.model.Event
import org.mellevan.referrals.pickProgramImage
import org.mellevan.util.DateHelper
import java.util.Date

class AddProgramDiaryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), DiaryEventsCallback, ScreenContext, View.OnClickListener {

    interface OnBrowseWorkoutsListener {
        fun onBrowse(view: AddProgramDiaryView)
    }

    /**
     * When this is null, clicks are ignored; setListener replaces or clears it.
     */
    private var listener: OnBrowseWorkoutsListener? = null

    init {
        ViewGroup.inflate(context, R.layout.add_program_diary_view, this)

        findViewById<Button>(R.id.browseWorkoutsButton).setOnClickListener(this)
    }

    fun setListener(listener: OnBrowseWorkoutsListener?) {
        this.listener = listener
    }

    override fun onClick(view: View?) {
        when (view) {
            // The button is looked up again and compared by identity, so clicks from any other
            // view match no branch and do nothing.
            findViewById<Button>(R.id.browseWorkoutsButton) -> {
                listener?.onBrowse(this)
            }
        }
    }

    override fun onEventsChanged(date: Date, events: List<Event>) {
        // The callback arguments are not read. With no programs, the image view keeps whatever
        // image it already shows.
        val program = content.programs.firstOrNull()

        if (program != null) {
            DateHelper.setSecureImage(findViewById<ImageView>(R.id.imageView), pickProgramImage(program))
        }
    }

}
