package org.mellevan.onboarding

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.q
import androidx.navigation.NavController
import java.util.Date
import org.mellevan.model.Activity
import org.mellevan.model.Gender
import org.mellevan.model.Goal
import org.mellevan.model.Units

/**
 * Scoped to the activity through obtain, so every onboarding fragment shares one set of answers.
 */
class OnboardViewModel : ViewModel() {
	var navController = q<NavController>()
		private set
	val birthDate = q<Date>()
	val gender = q<Gender>()
	val weight = q<Double>()
	val height = q<Double>()
	val activity = q<Activity>()
	val goal = q<Goal>()
	/**
	 * Units and useImperial start with values, so observers get an initial callback for them; the
	 * other fields stay unset until chosen.
	 */
	val units = q<Units>().apply { b(Units.Australian) }
	val useImperial = q<Boolean>().apply { b(false) }

	/**
	 * One observer is shared by all fields, so onChange fires on any change without saying which
	 * field moved.
	 */
	fun observeAll(owner: LifecycleOwner, onChange: () -> Any) {
		val observer = ChangeObserver<Any>(onChange)

		birthDate.observe(owner, observer)
		gender.observe(owner, observer)
		weight.observe(owner, observer)
		height.observe(owner, observer)
		activity.observe(owner, observer)
		goal.observe(owner, observer)
		units.observe(owner, observer)
		useImperial.observe(owner, observer)
	}

	companion object {
		fun obtain(activity: FragmentActivity): OnboardViewModel {
			return ViewModelProvider(activity).get(OnboardViewModel::class.java)
		}
	}

	/**
	 * The new value is ignored; callers read the fields they need again.
	 */
	private class ChangeObserver<T>(
			private val onChange: () -> Any
	): Observer<Any> {

		override fun onChanged(value: Any?) {
			onChange()
		}
	}
}
