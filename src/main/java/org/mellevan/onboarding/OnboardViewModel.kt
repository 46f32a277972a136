/*
 * Holds the onboarding answers as LiveData that all pages share. obtain scopes the model to the
 * host activity, so every fragment there reads and writes the same values. observeAll hangs a
 * single callback on all eight answer fields, so any change in any field triggers the callback,
 * which is not told which field changed.
 */
package org.mellevan.onboarding

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import java.util.Date
import org.mellevan.model.Activity
import org.mellevan.model.Gender
import org.mellevan.model.Goal
import org.mellevan.model.Units

class OnboardViewModel : ViewModel() {
	/**
	 * Only this class can replace the LiveData object itself, but others can still post into it,
	 * as SplashFragment does.
	 */
	var navController = MutableLiveData<NavController>()
		private set
	val birthDate = MutableLiveData<Date>()
	val gender = MutableLiveData<Gender>()
	val weight = MutableLiveData<Double>()
	val height = MutableLiveData<Double>()
	val activity = MutableLiveData<Activity>()
	val goal = MutableLiveData<Goal>()
	/**
	 * Because units and useImperial start with a value, their observers receive a change as soon
	 * as they become active.
	 */
	val units = MutableLiveData<Units>().apply { value = Units.Australian }
	val useImperial = MutableLiveData<Boolean>().apply { value = false }

	/**
	 * One shared observer watches all eight LiveData fields. onChange can fire several times in a
	 * row, once for each field that already holds a value when the owner starts.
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
		/**
		 * ViewModelProvider keyed on the activity returns the same instance for as long as that
		 * activity lives.
		 */
		fun obtain(activity: FragmentActivity): OnboardViewModel {
			return ViewModelProvider(activity).get(OnboardViewModel::class.java)
		}
	}

	private class ChangeObserver<T>(
			private val onChange: () -> Any
	): Observer<Any> {

		/**
		 * The new value is ignored. Callers reread the fields they need.
		 */
		override fun onChanged(value: Any?) {
			onChange()
		}
	}
}
