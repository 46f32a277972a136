/*
 * Shows a prompt to browse meal plans. A click on the browse button is passed to the registered
 * OnBrowseMealPlansListener, and each diary events update shows the image of the first food plan
 * in content.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.add_mealplan_diary_view.view.*
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.model.Event
import org.mellevan.util.DateHelper
import java.util.Date

class AddMealPlanDiaryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), DiaryEventsCallback, ScreenContext, View.OnClickListener {

    interface OnBrowseMealPlansListener {
        fun onBrowse(view: AddMealPlanDiaryView)
    }

    /**
     * When this is null, clicks do nothing; setListener replaces or clears it.
     */
    private var listener: OnBrowseMealPlansListener? = null

    init {
        ViewGroup.inflate(context, R.layout.add_mealplan_diary_view, this)

        browseMealPlansButton.setOnClickListener(this)
    }

    fun setListener(listener: AddMealPlanDiaryView.OnBrowseMealPlansListener?) {
        this.listener = listener
    }

    override fun onClick(view: View?) {
        when (view) {
            // The view compares by identity, so clicks from any other view fall through the when.
            browseMealPlansButton -> {
                listener?.onBrowse(this)
            }
        }
    }

    override fun onEventsChanged(date: Date, events: List<Event>) {
        // The date and events arguments are not read. When there is no food plan, the image view
        // keeps its current image.
        val mealPlan = content.foodPlans.firstOrNull()

        if (mealPlan != null) {
            DateHelper.setSecureImage(imageView, DateHelper.foodPlanImage(mealPlan))
        }
    }

}
