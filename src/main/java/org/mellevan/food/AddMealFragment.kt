/*
 * Collects a custom meal from two child preference screens, one for name and energy and one for
 * macros, then navigates to the macros screen with it as a CustomRecipe plus the meal name and
 * date from the navigation arguments. The subscribe button is enabled by a
 * PreferencesCompleteEvent from EventBus, which only arrives between onStart and onStop while this
 * fragment is registered. On click, the children's text becomes numbers through parseOrZero. A
 * missing name or non-positive energy shows a toast instead of navigating, and back presses pop
 * the navigation back stack.
 */
package org.mellevan.food

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.mellevan.R
import org.mellevan.util.CustomRecipe
import org.mellevan.view.BaseFragment

internal class AddMealFragment : BaseFragment() {
    private val navArgs by navArgs<AddMealFragmentArgs>()
    val args: AddMealFragmentArgs get() = navArgs

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_meal, container, false)
    }
    /**
     * Delivered on the main thread so the button can be changed directly; an event with complete
     * false leaves the button as it is and never disables it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(enabled: EditMealPreferencesFragment.PreferencesCompleteEvent) {
        if(enabled.complete) {
            val subscribeButton = requireView().findViewById<Button>(R.id.subscribeButton)
            subscribeButton.isEnabled = true
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Returns 0.0 for text that is not a number, so blank or mistyped fields count as zero: "" and
     * "abc" both give 0.0, while "12.5" gives 12.5.
     */
    private fun parseOrZero(value: String): Double {
        return try {
            value.toDouble()
        } catch (ex: NumberFormatException) {
            0.0
        } catch (ex: NullPointerException) {
            0.0
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The casts assume the layout holds both child fragments under these ids; the references
        // are taken once and read again on every click.
        val editMealPreferences = childFragmentManager.findFragmentById(R.id.editMealPrefs) as EditMealPreferencesFragment
        val editMacros = childFragmentManager.findFragmentById(R.id.editMacros) as EditMacrosPreferencesFragment
        val btn = requireView().findViewById<Button>(R.id.subscribeButton)

        btn.setOnClickListener {

            val name = editMealPreferences.nameValue
            // The name is checked first, so an empty name with energy "0" shows only the name
            // toast, while a name with energy "abc" parses to 0.0 and reaches the calories toast.
            if(name.isNotEmpty() && parseOrZero(editMealPreferences.energyValue) > 0) {
                // The id of -1 and isACustomRecipe mark the recipe as user-entered; macros left blank are
                // sent as 0.0.
                val actionMaka = AddMealFragmentDirections.actionToMacrosFragment(
                    null,
                    args.recipeName,
                    CustomRecipe(
                            recipeID = -1,
                            fat = parseOrZero(editMacros.getFat()),
                            carbs = parseOrZero(editMacros.getCarbs()),
                            protein = parseOrZero(editMacros.getProtein()),
                            calories = parseOrZero(editMealPreferences.energyValue),
                            name = editMealPreferences.nameValue,
                            mealName = args.recipeName,
                            isACustomRecipe = true
                    ),
                    args.date
                )
                findNavController().navigate(actionMaka)
            } else if(name.isEmpty()) {
                Toast.makeText(requireContext(), "Name should have some values", Toast.LENGTH_SHORT).show()
            } else  if(parseOrZero(editMealPreferences.energyValue) <= 0) {
                Toast.makeText(requireContext(), "Calories must have the correct value", Toast.LENGTH_SHORT).show()
            }
            }

        val onBackCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }
}
