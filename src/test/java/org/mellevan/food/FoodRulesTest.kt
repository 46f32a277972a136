package org.mellevan.food

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.database.Groceries
import org.mellevan.database.Search
import org.mellevan.loadContent
import org.mellevan.model.Food
import org.mellevan.model.FoodPlan
import org.mellevan.model.FoodPlanDay
import org.mellevan.model.FoodPlanDayMeal
import org.mellevan.model.FoodPlanDayMealRecipe
import org.mellevan.model.FoodPlanWeek
import org.mellevan.model.FoodPlanWeekIngredient
import org.mellevan.model.NutritionPlan
import org.mellevan.model.Session
import org.mellevan.view.PdfGenerator
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The rules the food screens rest on. */
@RunWith(RobolectricTestRunner::class)
class FoodRulesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = clearDatabaseAndStopKoin()

    @Test
    fun aWeeksGroceryListIsItsSavedGroceriesThenTheIngredientsNotYetSaved() {
        val clicked = mutableListOf<Groceries>()
        val adapter = FoodPlanGroceryRecyclerViewAdapter { clicked += it }.apply { foodPlanId = 301; dayId = 1 }
        adapter.setGroceries(listOf(Groceries(2, 301, 1, "Eggs", true), Groceries(5, 301, 1, "Spinach", false)))
        adapter.setIngredients(listOf(FoodPlanWeekIngredient(1, 1, "Oats"), FoodPlanWeekIngredient(2, 2, "Eggs"),
            FoodPlanWeekIngredient(3, 3, "Milk"), FoodPlanWeekIngredient(5, 4, "Spinach")))
        fun row(position: Int): View {
            val holder = adapter.createViewHolder(FrameLayout(context), adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            return holder.itemView
        }
        val rows = (0 until adapter.itemCount).map(::row)
        assertEquals(listOf("Eggs" to true, "Spinach" to false, "Oats" to false, "Milk" to false),
            rows.map { it.findViewById<TextView>(R.id.titleTextView).text.toString() to it.findViewById<CheckBox>(R.id.checkBox).isChecked })

        // ticking an ingredient saves it as a ticked grocery of this plan's week; a grocery keeps its tick state
        rows[2].findViewById<CheckBox>(R.id.checkBox).performClick()
        rows[1].findViewById<CheckBox>(R.id.checkBox).performClick()
        rows[0].findViewById<CheckBox>(R.id.checkBox).performClick()
        assertEquals(listOf(Groceries(1, 301, 1, "Oats", true), Groceries(5, 301, 1, "Spinach", true), Groceries(2, 301, 1, "Eggs", false)), clicked)
    }

    @Test
    fun theSearchListShowsResultsNoResultsOrTheRecentSearches() {
        val adapter = FoodRecyclerAdapter(context) { _, _, _, _ -> }
        fun rows() = (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
        val empty = FoodRecyclerAdapter.ViewType.EMPTY.value
        val recent = FoodRecyclerAdapter.ViewType.RECENT.value
        assertEquals(listOf(empty), rows())
        adapter.recentSearches = listOf(Search(1, "apple"), Search(2, "pear"))
        assertEquals(listOf(recent, recent), rows())
        adapter.results = listOf(Food("Apple", 0, 52.0, 1001))
        adapter.resultsShown = true
        assertEquals(listOf(FoodRecyclerAdapter.ViewType.RESULTS.value), rows())
        adapter.results = emptyList()
        adapter.resultsShown = false
        adapter.noResultsFound = true
        assertEquals(listOf(FoodRecyclerAdapter.ViewType.NO_RESULT.value), rows())
        // results that are not shown leave the recent searches listed
        adapter.results = listOf(Food("Apple", 0, 52.0, 1001))
        adapter.noResultsFound = false
        assertEquals(listOf(recent, recent), rows())
    }

    @Test
    fun foodPlansAreListedByTypeThenInTheirOrder() {
        val adapter = FoodPlanAdapter(object : FoodPlanAdapter.OnFoodPlanClickListener {
            override fun onFoodPlanClick(foodPlan: FoodPlan) = Unit
        })
        adapter.plans = listOf(FoodPlan(id = 5, foodPlanTypeId = 2), FoodPlan(id = 9, foodPlanTypeId = 1),
            FoodPlan(id = 3, foodPlanTypeId = 1), FoodPlan(id = 4, foodPlanTypeId = 0))
        assertEquals(listOf(4, 3, 9, 5), adapter.plans.map { it.id })
    }

    @Test
    fun aPlanDayListsItsMealsInMealOrderWithTheirRecipesAndItsTotalAgainstTheTarget() {
        loadContent()
        val session = appGet<Session>()
        session.updateProfile(session.profile.copy(myCalories = 1200))
        val adapter = FoodPlanDayRecyclerViewAdapter(object : FoodPlanDayRecyclerViewAdapter.OnRecipeClickListener {
            override fun onRecipeClick(recipeId: Int, meal: String) = Unit
        })
        fun meal(name: String, vararg recipes: Int) = FoodPlanDayMeal(name = name, recipes = recipes.map { FoodPlanDayMealRecipe(it) })
        adapter.day = FoodPlanDay(position = 2, meals = listOf(meal("Dinner", 204), meal("Breakfast", 201), meal("Lunch"), meal("Breakfast", 202)))
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(FrameLayout(context), adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("Breakfast", "Overnight Oats", "Veggie Omelette", "Dinner", "Red Lentil Soup"),
            rows.drop(1).map { text(it, R.id.titleTextView) })
        assertEquals("350 Cal", text(rows[2], R.id.energyTextView))
        assertEquals("Tuesday", text(rows[0], R.id.dayTextView))
        assertEquals("Total: 970 Cal (230 under)", text(rows[0], R.id.totalTextView))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    fun aPrintedGroceryListTakesAsManyPagesAsItsIngredientsFill() {
        loadContent()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // 640 px of screen at 16 px a row: 40 ingredients a page
        val week = FoodPlanWeek(ingredients = (1..100).map { FoodPlanWeekIngredient(it, it, "Item $it") })
        PdfGenerator(activity, 1, FoodPlan(name = "Plan", weeks = listOf(FoodPlanWeek(), week))).apply { preparePages(); exportPdf() }
        assertEquals("Click 3", ShadowToast.getTextOfLatestToast())
        val pdf = File(activity.getExternalFilesDir(null), "Grocery-PDF-folder").listFiles()!!.single().readText(Charsets.ISO_8859_1)
        assertEquals("3", Regex("/Count (\\d+)").find(pdf)!!.groupValues[1])
    }
}
