/*
 * Shows the seven days of one week and tracks which one is selected. Construction inflates the
 * layout, makes this view the click listener of each day view, reads the start_day attribute and
 * highlights the initial selection. A click on a day view stores its index, re-highlights, and
 * passes the week's start day with that index to the registered listener. Only one listener is
 * kept, so a later setListener call replaces the earlier one.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.core.NavigationBarAttrs

/**
 * A view representing one week.
 */
class WeekView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
                                                        View.OnClickListener
{
	fun interface WeekSelectionListener
	{
		fun onDaySelected(start_day: Int, selected_index: Int)
	}

	private var selectedIndex = 0
	private var listener: WeekSelectionListener? = null
	private var startDay = 0

	// Looked up afresh on each call, Sunday first, so an index of 0 means Sunday and 6 means
	// Saturday.
	private fun getDayViews() = listOf<DayView>(findViewById(R.id.sunday),
	                                            findViewById(R.id.monday),
	                                            findViewById(R.id.tuesday),
	                                            findViewById(R.id.wednesday),
	                                            findViewById(R.id.thursday),
	                                            findViewById(R.id.friday),
	                                            findViewById(R.id.saturday))

	init
	{
		// Must run before getDayViews, since the day views only exist once the layout is inflated.
		inflate(context, R.layout.week_view, this)
		for (dayView in getDayViews())
			dayView.setOnClickListener(this)

		val typedArray = context.theme.obtainStyledAttributes(attrs,
		                                                      NavigationBarAttrs.NavigationBar,
		                                                      0, 0)
		try
		{
			// Work out what day of the week we start on for this week
			startDay = typedArray.getInt(NavigationBarAttrs.NavigationBar_start_day, 0)
			refreshSelection()
		}
		finally
		{
			// Done in finally so the typed array is released even if reading the attribute throws.
			typedArray.recycle()
		}
	}

	private fun refreshSelection()
	{
		val dayViews = getDayViews()
		for (dayView in dayViews)
			dayView.isSelected = false

		// An index of seven or more falls back to the Sunday view, so a high index still
		// highlights one day.
		val dayView = if (selectedIndex < dayViews.size) dayViews[selectedIndex]
					  else findViewById<DayView>(R.id.sunday)
		dayView?.isSelected = true
	}

	/**
	 * Set our listener.
	 *
	 * @param listener The listener to be called back.
	 */
	fun setListener(listener: WeekSelectionListener)
	{
		this@WeekView.listener = listener
	}

	/**
	 * Find out what day of the week we started on for this view.
	 */
	fun getStartDay() = startDay

	fun setSelectedIndex(index: Int)
	{
		selectedIndex = index
		refreshSelection()
	}

	override fun onClick(view: View)
	{
		(view as? DayView)?.let {
			setSelectedIndex(getDayViews().indexOf(view))
			listener?.onDaySelected(startDay, selectedIndex)
			refreshSelection()
		}
	}
}
