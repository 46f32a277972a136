/*
 * Shows a macro breakdown for one food or custom recipe for the diary date passed in navigation
 * arguments, and wires buttons that add it to the diary. onViewCreated picks one of two paths. A
 * custom recipe is drawn at once from its own values. Otherwise the progress bar stays up while
 * Api.fetchFoodInfo runs with a MacrosInfoCallback. That callback and the add button share a
 * RecipeId holder, so the callback must fill it before a tap can add the meal. The ApiListener
 * methods here do nothing.
 */
package org.mellevan.diary

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import java.util.Date
import kotlin.jvm.internal.Ref
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Macros
import org.mellevan.model.MacroValues
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.referrals.getSession
import org.mellevan.util.CustomRecipe
import org.mellevan.util.Weight
import org.mellevan.view.BaseFragment
import org.mellevan.view.MacrosView

class MacrosFragment: BaseFragment(), Api.ApiListener {

    /**
     * Read lazily from the fragment's arguments; navArgs throws if the fragment was opened without
     * an arguments bundle.
     */
    val args: MacrosFragmentArgs by navArgs()
    lateinit var macrosView: MacrosView
    lateinit var progressBar: ProgressBar
    lateinit var servingCardView: View
    lateinit var title: TextView
    /**
     * Set only in onViewCreated; reading it earlier throws because it is lateinit.
     */
    lateinit var date: Date

    var customRecipe: CustomRecipe? = null

    /**
     * Inflate the layout for the fragment.
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_macros, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        date = Date(this.args.date)
        Log.d("MacrosFragment", "Date $date")

        progressBar =  view.findViewById(R.id.progressBar)
        macrosView = view.findViewById(R.id.macrosView)
        servingCardView = view.findViewById(R.id.servingCardView)
        title = view.findViewById(R.id.title)

        // The first branch runs only when a custom recipe is present and reports itself as one. A
        // null recipe, or one that is only a custom serving, falls to the food path below.
        if(args.customRecepie!= null && args.customRecepie?.let { it.isACustomRecipe } == true){
            val aCustomRecipe = args.customRecepie!!

            progressBar?.setVisibility(View.VISIBLE)
            macrosView?.setVisibility(View.INVISIBLE)
            // The serving card, which leads to the serving picker, is shown only for a custom
            // serving.
            servingCardView?.setVisibility(if (aCustomRecipe.isACustomServing) View.VISIBLE else View.GONE )
            requireView().findViewById<TextView>(R.id.gramsSize).apply {
                // The label reads meal name, then the recipe's calories in brackets, formatted
                // through Weight in the profile's units.
                text = "${args.customRecepie?.mealName}" + " ("+ "${args.customRecepie?.calories?.let { Weight(it).formatAmount(getSession().profile.units)}})"
            }.also {
                requireView().findViewById<Button>(R.id.addMeal).visibility = if (aCustomRecipe.isAddAllowed) View.VISIBLE else View.GONE
            }

            // Everything needed is already in the recipe, so the macros are drawn synchronously
            // and the progress bar shown above is hidden straight after.
            showMacros(aCustomRecipe.name, aCustomRecipe.fat, aCustomRecipe.carbs, aCustomRecipe.protein, aCustomRecipe.calories)

            progressBar.setVisibility(View.INVISIBLE)
            macrosView.setVisibility(View.VISIBLE)
            requireView().findViewById<Button>(R.id.addMeal).setOnClickListener(
                RecipeAddClickListener(this,aCustomRecipe)
            )

        } else {
            // Shared between the food info callback and the add button
            val recipeId = Ref.ObjectRef<FoodInfo?>()
            // Starts empty; until the food info callback stores an id, the add listener sees null.
            recipeId.element = null
            // The macros stay hidden behind the progress bar until the fetch result is drawn.
            progressBar!!.setVisibility(View.VISIBLE)
            macrosView!!.setVisibility(View.INVISIBLE)
            val textView = requireView().findViewById<TextView>(R.id.gramsSize)
            // A custom serving shows the recipe's own string form. Otherwise the label shows the
            // food's default serve description, followed by its gram amount in brackets formatted
            // in the profile's units.
            textView?.text =
                if (args.customRecepie != null && args.customRecepie!!.isACustomServing) {
                    "${args.customRecepie} "
                } else {
                    "${args.food?.defaultServe?.description} " + '(' +
                            "${
                                args.food?.defaultServe?.let { serve ->
                                    Weight(serve.grams).formatAmount(getSession().profile.units)
                                }
                            }" + ')'
                }
            // With no food argument no request is made, so on this path the progress bar stays
            // visible.
            if (args.food != null) {
                // The fetch result goes to MacrosInfoCallback rather than to this fragment's
                // ApiListener methods.
                api.fetchFoodInfo(args.food!!.id, MacrosInfoCallback(this,recipeId))
            }

            // Receives the same holder as the callback, so it acts on whatever RecipeId the fetch
            // stored.
            requireView()
                .findViewById<Button>(R.id.addMeal)
                .apply { setOnClickListener( AddToDiaryClickListener(this@MacrosFragment,recipeId) ) }
        }

        // Opens the serving screen with the food, recipe name and date; a tap does nothing when no
        // food was passed.
        servingCardView.setOnClickListener (
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        args.food?.let {
                            val direction = MacrosFragmentDirections.actionToServingSizeFragment(
                                it,args.recipeName,args.date
                            )
                            NavHostFragment.findNavController(this@MacrosFragment).navigate(direction)
                        }
                    }
                }
        )
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        // Created enabled, it intercepts every back press while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Handle the back button event
                    NavHostFragment.findNavController(this@MacrosFragment).navigateUp()
                }
            })
    }
    /**
     * All ApiListener callbacks are no-ops; the only request this class makes is routed to
     * MacrosInfoCallback.
     */
    override fun onError(t: Throwable) {
    }
    override fun onSuccess(events: List<Event>) {
    }
    override fun onVerified(success: Boolean, email: String?) {
    }
    override fun onUser(profile: Profile) {
    }
    override fun onComplete() {
    }
    override fun onRecipes(recipeID: RecipeId) {
    }
    override fun onFoods(foods: Foods) {
    }
    override fun onFoodInfo(info: FoodInfo) {
    }
    override fun onReferrals(referrals: CreditsResponse) {
    }
    override fun onBytes(data: ByteArray) {
    }
    override fun onEmpty() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Gives code outside the class a way to reach the private showMacros for a given fragment
         * instance.
         */
        fun showFragmentMacros(
            macrosFragment: MacrosFragment,
            name: String,
            fat: Double, carbs: Double,
            protein: Double, calories: Double
        ) = macrosFragment.showMacros(name, fat, carbs, protein, calories)
    }

    /**
     * Needs onViewCreated to have run first, because title and macrosView are lateinit.
     */
    private fun showMacros(
        name: String,
        fatEnergyPercent: Double,
        carbEnergyPercent: Double,
        proteinEnergyPercent: Double,
        energyCalories: Double
    ) {
        title.text = name
        // Holds the passed values unchanged.
        val macrosGrams = Macros.MacroValues().apply {
            fat = fatEnergyPercent
            carbohydrates = carbEnergyPercent
            protein = proteinEnergyPercent
        }
        // Turns each share of energyCalories into grams at 9 kcal per gram for fat and 4 for
        // carbohydrate and protein. For example, 600 kcal with 30, 50 and 20 gives 20 g fat, 75 g
        // carbs and 30 g protein.
        val macroEnergy = Macros.MacroValues().apply {
            fat = fatEnergyPercent / 100.0 * energyCalories / 9
            carbohydrates = (carbEnergyPercent / 100.0 * energyCalories) / 4
            protein = (proteinEnergyPercent / 100.0 * energyCalories) / 4
        }
        val macros = Macros(macrosGrams, macroEnergy)
        // toInt truncates, so 599.9 kcal is passed as 599.
        macrosView.showMacros(macros, energyCalories.toInt(), getSession().profile.units, true)
    }

 }
