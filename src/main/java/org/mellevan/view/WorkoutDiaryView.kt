/*
 * Displays the image of the first program in the content whenever the diary reports changed
 * events. The content, koin and session properties are fetched through the referral helpers on
 * every access. onEventsChanged ignores the day and events it is given and reads only the content.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.model.Event
import org.mellevan.referrals.getContent as contentFor
import org.mellevan.referrals.getKoinScope as koinScopeFor
import org.mellevan.referrals.getSession2 as sessionFor
import org.mellevan.referrals.pickProgramImage
import org.mellevan.util.setSecureImage
import java.util.Date

/**
 * This view shows the image of the first program in the content.
 */
class WorkoutDiaryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
                                                                DiaryEventsCallback,
                                                                ScreenContext
{
	init
	{
		inflate(context, R.layout.workout_diary_view, this)
	}

	override val content get() = contentFor(this)
	override val koin get() = koinScopeFor(this)
	override val session get() = sessionFor(this)

	override fun onEventsChanged(day: Date, events: List<Event>)
	{
		val program = content.programs.firstOrNull()
		// With no programs, the image is left as it was.
		if (program != null)
			findViewById<ImageView>(R.id.imageView).setSecureImage(program.pickProgramImage())
	}
}
