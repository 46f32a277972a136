package org.mellevan.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import java.util.Date
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.Program
import org.mellevan.model.RecipeId
import org.mellevan.util.daysSince
import org.mellevan.util.weeksSince
import org.mellevan.workouts.workouts.AdvancedWorkoutsFragment
import org.mellevan.workouts.workouts.BeginnerWorkoutsFragment
import org.mellevan.workouts.workouts.IntermediateWorkoutsFragment
import org.mellevan.workouts.workouts.ProgramFragment
import org.mellevan.workouts.workouts.YogaBlocksFragment

/**
 * This is where the user can see information about a workout program.
 */
class YogaDiaryFragment : BaseFragment(), NavigationBar.NavigationListener, Api.ApiListener
{
	// Three fixed pages, one per difficulty level; a position outside 0..2 gets a blank Fragment.
	class YogaBlocksPagerAdapter(fragmentManager: FragmentManager,
	                             private val program: Program) : FragmentPagerAdapter(fragmentManager,
	                                                                                  FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
	{
		/**
		 * @return The fragment at the given position in the view pager (one of
		 *         three possible fragments, representing the workouts).
		 */
		override fun getItem(position: Int): Fragment
		{
			return when (position) {
				0 -> YogaBlocksFragment.newInstance(program, ProgramFragment.DifficultyLevel.BEGINNER.value)
				1 -> YogaBlocksFragment.newInstance(program, ProgramFragment.DifficultyLevel.INTERMEDIATE.value)
				2 -> YogaBlocksFragment.newInstance(program, ProgramFragment.DifficultyLevel.ADVANCED.value)
				else -> Fragment()
			}
		}

		/**
		 * Must match the three positions handled in getItem and the three tab titles set in
		 * onViewCreated.
		 */
		override fun getCount() = 3
	}

	class WorkoutsPagerAdapter(fragmentManager: FragmentManager,
	                           private val program: Program) : FragmentPagerAdapter(fragmentManager,
	                                                                                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
	{
		/**
		 * @return The fragment at the given position in the view pager (one of
		 *         three possible fragments, representing the workouts).
		 */
		override fun getItem(position: Int): Fragment
		{
			return when (position) {
				0 -> BeginnerWorkoutsFragment.newInstance(program)
				1 -> IntermediateWorkoutsFragment.newInstance(program)
				2 -> AdvancedWorkoutsFragment.newInstance(program)
				else -> Fragment()
			}
		}

		/**
		 * Must match the three positions handled in getItem.
		 */
		override fun getCount() = 3
	}

	// This just gets the program.
	private val args by navArgs<YogaDiaryFragmentArgs>()
	// Falls back to an empty Program when the id is not in the content, so the screen still builds
	// rather than failing.
	private val program get() = content.getProgram(args.programId) ?: Program()

	override fun onCreateView(inflater: LayoutInflater,
	                          viewGroup: ViewGroup?,
		                      savedInstanceState: Bundle?): View
	{
		return inflater.inflate(R.layout.fragment_program, viewGroup, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		// Redraws the button and title on every profile change, including the one onUser pushes
		// after a subscribe or unsubscribe reply.
		session.observeProfile(viewLifecycleOwner) { updateSubscribeButton() }
		Log.d("NEW_YOGA", program.yogaAdvancedBlock.toString())
		requireView().findViewById<Button>(R.id.subscribeButton)
			.setOnClickListener {
				// The busy state stays on until onComplete clears it.
				setBusy(true)
				// Yoga programs go through the yoga subscription call with its own callback; every
				// other program uses this fragment as the listener.
				if (program.category == getString(R.string.yoga_check))
					requestSubscribe()
				else
					subscribeToProgram()
			}

		requireView().findViewById<TammyFitTabLayout>(R.id.tabLayout).also {
			if (program.category == getString(R.string.yoga_check))
			{
				it.setTabOneText("Beginner")
				it.setTabTwoText("Intermediate")
				it.setTabThreeText("Advanced")

				requireView().findViewById<ViewPager>(R.id.viewPager).adapter = YogaBlocksPagerAdapter(childFragmentManager, program)
			}
			else
				requireView().findViewById<ViewPager>(R.id.viewPager).adapter = WorkoutsPagerAdapter(childFragmentManager, program)

			it.setViewPager(requireView().findViewById(R.id.viewPager))
		}

		requireView().findViewById<NavigationBar>(R.id.navigationBar).listener = this
		// Tied to viewLifecycleOwner, so the callback is dropped when the view is destroyed; back
		// always navigates up the nav graph.
		requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
		                                                      object : OnBackPressedCallback(true)
		                                                      {
			                                                      override fun handleOnBackPressed()
		                                                          {
		                                                              findNavController().navigateUp()
		                                                          }
		                                                      })

		// Draws the current profile state right away rather than waiting for the next profile
		// change.
		updateSubscribeButton()
	}

	override fun onDestroyView()
	{
		super.onDestroyView()
	}

	/**
	 * Update the title of the navigation bar, the button to signal the user's
	 * subscription status, and the right menu of the navigation bar.
	 * This is called by the observer of the authenticated user's profile.
	 */
	private fun updateSubscribeButton()
	{
		// Also update the title of the navigation bar.
		requireView().findViewById<NavigationBar>(R.id.navigationBar)
			.setTitle(program.name)

		// Regular and yoga subscriptions are held in separate profile fields, programId and
		// yogaProgramId, so each is checked on its own.
		val hasSubscribedBeginner = session.profile.programId != null
		val userId = session.profile.programId
		val programId = program.id
		val subscribed = userId != null && userId == programId

		val hasSubscribedYoga = session.profile.yogaProgramId != null
		val userIdYoga = session.profile.yogaProgramId
		val programIdYoga = program.id

		val subscribedYoga = userIdYoga != null && userIdYoga == programIdYoga
		Log.d("YOGA", "subscribedYoga $subscribedYoga ${session.profile.yogaProgramId}==${program.id}")
		if(program.category == "Yoga")
		{
			if (subscribedYoga)
			{
				// A missing start date counts as today, so the label shows 0 days and 0 weeks.
				val subscribedTime = session.profile.yogaProgramStarted ?: Date()
				requireView().findViewById<Button>(R.id.subscribeButton)
					.apply {
						// Change the button so that the user knows they are subscribed
						text = String.format(resources.getString(R.string.my_program),
						                     subscribedTime.daysSince(),
						                     subscribedTime.weeksSince())
						// Made non-clickable so the status label cannot start a second
						// subscription.
						isClickable = false
					}

				requireView().run {
					// Show our button
					findViewById<Button>(R.id.subscribeButton).visibility = View.VISIBLE

					findViewById<NavigationBar>(R.id.navigationBar)
						.setRightMenuText(resources.getString(R.string.options))
				}
			}
			else if (!hasSubscribedYoga)
				// Offered only when the profile holds no yoga program at all.
				showStartButton()
		}
		else {

			// Is the user subscribed to this program?
			if (subscribed) {
				// Show that the user is subscribed to this one (the subscription time is
				// today if the subscription time is otherwise missing),
				// and also show the menu item for the more options menu.
				val subscribedTime = session.profile.programStarted ?: Date()
				requireView().findViewById<Button>(R.id.subscribeButton)
					.apply {
						// Change the button so that the user knows they are subscribed
						text = String.format(resources.getString(R.string.my_program),
								subscribedTime.daysSince(),
								subscribedTime.weeksSince())
						isClickable = false
					}

				requireView().run {
					// Show our button
					findViewById<Button>(R.id.subscribeButton).visibility = View.VISIBLE

					findViewById<NavigationBar>(R.id.navigationBar)
							.setRightMenuText(resources.getString(R.string.options))
				}
			} else if (!hasSubscribedBeginner)
				// Offered only when the profile holds no regular program; holding a different one
				// hides the button instead.
				showStartButton()
			else
			// The user has an active subscription to a different one.
				requireView().findViewById<Button>(R.id.subscribeButton).visibility = View.GONE
		}

	}

	/**
	 * This is called to show the "Start Program" button, and hence to prompt the
	 * user to actually start the program for this view. This is just because
	 * the use-case for this occurs in two different places so it ends up as
	 * this utility function for code re-use.
	 */
	private fun showStartButton()
	{
		requireView().findViewById<Button>(R.id.subscribeButton).apply {
			text = resources.getString(R.string.start_program)
			isClickable = true
			visibility = View.VISIBLE
		}

		// Show that we have no alternative menu
		requireView().findViewById<NavigationBar>(R.id.navigationBar)
			.setRightMenuText(null)
	}

	override fun onLeftMenuClick()
	{
		// Nothing to do for the left menu on this view.
	}

	override fun onRightMenuClick()
	{
		// The right menu only shows text while subscribed, so this prompt is about leaving the
		// current program.
		val message = resources.getString(R.string.leave_program_question)
        val ok = resources.getString(R.string.yes_leave)
        val cancel = resources.getString(R.string.cancel)
		TammyFitDialogFragment.Builder(this).apply {
			setTitle(message)
			setPositiveButton(ok) { _, _ -> unsubscribe() }
			setNegativeButton(cancel, null)
		}.run { TammyFitDialogFragment(this).showFromActivity() }
	}

	private fun subscribeToProgram()
	{
		api.subscribeProgram2(program.id, this)
	}

	/**
	 * Request that we subscribe to the program.
	 */
	private fun requestSubscribe()
	{
		api.subscribeYogaProgram2(program.id, YogaDiaryCallback(this))
	}

	private fun unsubscribe()
	{
		// Mark as busy and make the API request.
		setBusy(true)

	    // Unsubscribes from the kind of program matching this one's category; onComplete clears
	    // the busy state.
	    if (program.category == "Yoga") {
		    api.unsubscribeYogaProgram2(this)
		}
		else
		api.unsubscribeProgram2(this)
	}

	override fun onComplete()
	{
		// Clears the busy state set before each subscribe and unsubscribe request.
		setBusy(false)
	}

	override fun onEmpty()
	{
		// We don't handle empty responses in the YogaDiaryFragment.
	}

	override fun onBytes(data: ByteArray)
	{
		// We don't handle byte responses to API calls in the YogaDiaryFragment.
	}

	/**
	 * API Interface Call Handlers
	 * ---------------------------
	 */
	override fun onUser(profile: Profile)
	{
		// The update to the user's session will trigger our observer of the
		// profile, which in turn triggers the update on the display of the
		// subscription status and title of the program.
		session.updateProfile(profile)
	}

	override fun onError(t: Throwable)
	{
		handleError(t)
	}

	override fun onSuccess(events: List<Event>)
	{
		// We don't handle events in the YogaDiaryFragment.
	}

	override fun onFoodInfo(info: FoodInfo)
	{
		// We don't handle food info in the YogaDiaryFragment.
	}

	override fun onFoods(foods: Foods)
	{
		// We don't handle foods in the YogaDiaryFragment.
	}

	override fun onRecipes(recipeID: RecipeId)
	{
		// We don't handle recipes in the YogaDiaryFragment.
	}

	override fun onReferrals(referrals: CreditsResponse)
	{
		// We don't handle referrals in the YogaDiaryFragment.
	}

	override fun onVerified(verified: Boolean, message: String?)
	{
		// We don't need to do any verification in the YogaDiaryFragment.
	}

	override fun onBackClick()
	{
		// Nothing to do for the back item on this view.
	}

	override fun onCloseMenuClick()
	{
		// Nothing to do for the close item on this view.
	}
}
