package org.mellevan.food

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.Backend
import org.mellevan.R
import org.mellevan.idleUntil
import org.mellevan.model.Food
import org.mellevan.util.CallbackEventID
import org.mellevan.util.CustomRecipe
import org.mellevan.util.EventRecord
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The food screens the diary opens to add food to a meal. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class FoodDiaryTest {
    companion object {
        @AfterClass @JvmStatic fun stopBackend() = Backend.stop()
    }

    private val date = 1_700_000_000_000L
    private val added = mutableListOf<EventRecord>()

    @Subscribe
    fun onDiaryEvent(record: EventRecord) {
        added += record
    }

    @After
    fun tearDown() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        clearDatabaseAndStopKoin()
    }

    /** What the diary's macros screen was handed. */
    private fun FragmentActivity.macrosArgs(): Pair<Food?, CustomRecipe?> {
        val macros = screen<Page>()
        assertEquals(R.id.macrosFragment, nav.currentDestination!!.id)
        return macros.requireArguments().getParcelable<Food>("food") to macros.requireArguments().getParcelable<CustomRecipe>("customRecepie")
    }

    @Test
    fun aMealFromTheMenusIsAddedToTheDiary() {
        EventBus.getDefault().register(this)
        startSignedIn().use { scenario -> scenario.onActivity { activity ->
            activity.openFromDiary(R.id.browseMealsFragment, args("recipeName" to "Lunch", "date" to date))
            val browse = activity.screen<BrowseMealsFragment>().requireView()
            assertEquals("Lunch meal plan", browse.findViewById<TextView>(R.id.navigationBarTitleTextView).text)
            assertEquals(listOf("Standard", "Vegetarian", "Vegan"),
                listOf(R.id.tabOne, R.id.tabTwo, R.id.tabThree).map { browse.findViewById<TextView>(it).text.toString() })
            // the Standard menu: today's day, then the lunches of the plan's days
            val menu = browse.findViewById<RecyclerView>(R.id.recyclerView)
            idleUntil { menu.adapter!!.itemCount > 1 }
            assertEquals("Grilled Chicken Salad", menu.row(1).findViewById<TextView>(R.id.titleTextView).text)
            assertEquals("420 Cal", menu.row(1).findViewById<TextView>(R.id.energyTextView).text)
            // the first row shows today's image; after a recipe is opened and left, the menu is as it was
            idleUntil { menu.row(0).findViewById<ImageView>(R.id.imageView).drawable != null }
            val rows = menu.adapter!!.itemCount
            menu.row(1).performClick()
            activity.screen<FoodMenuRecipeFragment>()
            activity.onBackPressed()
            val again = activity.screen<BrowseMealsFragment>().requireView()
            idleUntil { again.findViewById<RecyclerView>(R.id.recyclerView)?.adapter != null }
            assertEquals(rows, again.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
            again.findViewById<RecyclerView>(R.id.recyclerView).row(1).performClick()

            val recipe = activity.screen<FoodMenuRecipeFragment>().requireView()
            assertEquals(R.id.addRecipeFragment, activity.nav.currentDestination!!.id)
            assertEquals("Lunch", recipe.findViewById<TextView>(R.id.navigationBarTitleTextView).text)
            assertEquals("Grilled Chicken Salad", recipe.findViewById<View>(R.id.metaDataView).findViewById<TextView>(R.id.titleTextView).text)
            recipe.findViewById<Button>(R.id.addMeal).performClick()
            // the diary gets the recipe to add to its lunch on its date
            val record = added.single()
            assertEquals(CallbackEventID.ADD_EVENT.value, record.code)
            assertEquals(date, record.timestamp)
            with(record.recipe!!) {
                assertEquals(listOf(203.0, 18.0, 20.0, 38.0, 420.0), listOf(recipeID.toDouble(), fat, carbs, protein, calories))
                assertEquals("Grilled Chicken Salad" to "Lunch", name to mealName)
                assertTrue(isACustomRecipe && isAddAllowed && !isACustomServing)
            }
            // the bar's back button returns to the diary
            recipe.findViewById<View>(R.id.navBackButton).performClick()
            activity.screen<Page>()
            assertEquals(R.id.diaryFragment, activity.nav.currentDestination!!.id)
        } }
    }

    @Test
    fun aFoodSearchIsKeptAsARecentSearchAndItsResultOpensTheMacros() {
        startSignedIn().use { scenario -> scenario.onActivity { activity ->
            fun search(): RecyclerView {
                activity.openFromDiary(R.id.searchFoodFragment, args("recipeName" to "Afternoon Snack", "date" to date))
                return activity.screen<SearchFoodFragment>().requireView().findViewById(R.id.searchRecyclerView)
            }
            val list = search()
            assertEquals(1, list.adapter!!.itemCount) // nothing searched yet
            val field = activity.findViewById<EditText>(R.id.foodSearchEditText)
            field.setText("apple")
            field.onEditorAction(EditorInfo.IME_ACTION_DONE)
            idleUntil { list.adapter!!.itemCount > 0 && list.row(0).findViewById<View>(R.id.foodName) != null }
            assertEquals("Apple, raw, with skin", list.row(0).findViewById<TextView>(R.id.foodName).text)
            assertEquals("52 Calories", list.row(0).findViewById<TextView>(R.id.caloriesTextView).text)
            list.row(0).performClick()
            val (food, custom) = activity.macrosArgs()
            assertEquals(1001, food!!.id)
            assertNull(custom)
            // the search gave its place to the macros: under them is the diary
            assertEquals(R.id.diaryFragment, activity.nav.previousBackStackEntry!!.destination.id)

            // the next search lists it as a recent search, which searches again when tapped
            val again = search()
            idleUntil { again.adapter!!.itemCount == 1 && again.row(0).findViewById<TextView>(R.id.emptySearchTextView)?.text == "apple" }
            again.row(0).performClick()
            idleUntil { again.row(0).findViewById<TextView>(R.id.foodName)?.text == "Apple, raw, with skin" }

            // a search without hits says so
            activity.findViewById<EditText>(R.id.foodSearchEditText).apply { setText("qwzzx") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
            idleUntil { again.row(0).findViewById<TextView>(R.id.emptySearchTextView)?.text == "No Results Found" }
        } }
    }

    @Test
    fun aServingSizeFromTheFoodsInfoOrInGramsGoesToTheMacros() {
        startSignedIn().use { scenario -> scenario.onActivity { activity ->
            val apple = Food("Apple, raw, with skin", 0, 52.0, 1001)
            fun serving(food: Food = apple): View {
                activity.openFromDiary(R.id.servingSizeFragment, args("food" to food, "mealName" to "Breakfast", "date" to date))
                return activity.screen<ServingSizeFragment>().requireView()
            }
            // without a size chosen the macros get the food's own energy
            var screen = serving()
            idleUntil { screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 3 }
            screen.findViewById<View>(R.id.navBackButton).performClick()
            var custom = activity.macrosArgs().second!!
            assertEquals(52.0 to "Apple, raw, with skin", custom.calories to custom.mealName)

            // the food's serves come from the server's food info
            screen = serving()
            val serves = screen.findViewById<RecyclerView>(R.id.recyclerView)
            idleUntil { serves.adapter!!.itemCount == 3 }
            assertEquals(listOf("100 g(4oz)", "medium(6oz)", "cup, sliced(4oz)"),
                (0 until 3).map { serves.row(it).findViewById<TextView>(R.id.title).text.toString() })
            serves.row(1).performClick()
            assertEquals(View.VISIBLE, serves.row(1).findViewById<View>(R.id.check).visibility)
            screen.findViewById<View>(R.id.navBackButton).performClick()
            custom = activity.macrosArgs().second!!
            // the food's macros with the serve's grams and its description
            assertEquals(listOf(-1.0, 0.17, 13.81, 0.26, 182.0), listOf(custom.recipeID.toDouble(), custom.fat, custom.carbs, custom.protein, custom.calories))
            assertEquals("Apple, raw, with skin" to "medium (6oz)", custom.name to custom.mealName)
            assertTrue(custom.isACustomRecipe && custom.isAddAllowed && custom.isACustomServing)

            // a size in grams typed into the dialog
            screen = serving()
            idleUntil { screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 3 }
            screen.findViewById<View>(R.id.editSizeButton).performClick()
            activity.answerDialogWith("250")
            assertEquals("9oz", screen.findViewById<TextView>(R.id.sizeTextView).text)
            activity.onBackPressed()
            custom = activity.macrosArgs().second!!
            assertEquals(250.0 to "Custom", custom.calories to custom.mealName)

            // a food the server has no info for still goes back to the macros, under its own name
            screen = serving(Food("Quince paste", 0, 60.0, 99999))
            idleUntil { ShadowToast.getTextOfLatestToast() == "Could not load food info" }
            screen.findViewById<View>(R.id.navBackButton).performClick()
            custom = activity.macrosArgs().second!!
            assertEquals(0.0 to "Quince paste", custom.calories to custom.name)
        } }
    }

    @Test
    fun aCustomMealIsAddedOnceItHasANameAndEnergy() {
        startSignedIn().use { scenario -> scenario.onActivity { activity ->
            activity.openFromDiary(R.id.addMealFragment, args("recipeName" to "Dinner", "date" to date))
            val form = activity.screen<AddMealFragment>()
            val add = form.requireView().findViewById<Button>(R.id.subscribeButton)
            fun type(rows: Int, row: Int, text: String) {
                val list = (form.childFragmentManager.findFragmentById(rows) as PreferenceFragmentCompat).listView
                list.row(row).findViewById<EditText>(R.id.valueEditText).apply { requestFocus(); setText(text) }
            }
            type(R.id.editMealPrefs, 0, "Toast")
            assertFalse(add.isEnabled)
            type(R.id.editMealPrefs, 1, "250")
            assertTrue(add.isEnabled)
            type(R.id.editMacros, 0, "30")
            type(R.id.editMacros, 1, "8")
            type(R.id.editMacros, 2, "10")
            add.performClick()
            val (food, custom) = activity.macrosArgs()
            assertNull(food)
            assertEquals(listOf(-1.0, 8.0, 30.0, 10.0, 250.0), listOf(custom!!.recipeID.toDouble(), custom.fat, custom.carbs, custom.protein, custom.calories))
            assertEquals("Toast" to "Dinner", custom.name to custom.mealName)
            assertTrue(custom.isACustomRecipe && !custom.isACustomServing)
        } }
    }

    @Test
    fun theFoodInfoPageShowsAndGoesBack() {
        startSignedIn().use { scenario -> scenario.onActivity { activity ->
            activity.openFromDiary(R.id.foodInfoFragment, args())
            val info = activity.screen<FoodInfoFragment>().requireView()
            assertEquals(activity.getString(R.string.food_info_text), info.findViewById<TextView>(R.id.foodInfoTextView).text)
            activity.onBackPressed()
            activity.screen<Page>()
            assertEquals(R.id.diaryFragment, activity.nav.currentDestination!!.id)
        } }
    }
}
