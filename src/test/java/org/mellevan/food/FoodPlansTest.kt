package org.mellevan.food

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import org.mellevan.database.Groceries
import org.mellevan.database.GroceryDaoImpl
import org.mellevan.database.TammyDatabase
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.Backend
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.idleUntil
import org.mellevan.model.Session
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class FoodPlansTest {
    companion object {
        @AfterClass @JvmStatic fun stopBackend() = Backend.stop()
    }

    @After
    fun tearDown() = clearDatabaseAndStopKoin()

    private fun texts(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.row(it).findViewById<TextView>(R.id.titleTextView)?.text?.toString()
    }

    @Test
    fun aFoodPlanShowsItsWeeksDaysMealsAndRecipesAndCanBeStartedAndLeft() {
        startSignedIn().use { scenario -> scenario.onActivity { activity ->
            activity.nav.setGraph(R.navigation.food)
            val plans = activity.screen<FoodPlansFragment>().requireView()
            // the user's goal picks the Standard plan; all nutrition plans are listed
            assertEquals(listOf("Standard"), texts(plans.findViewById(R.id.recyclerView)))
            assertEquals(listOf("High Protein", "Plant Power"), texts(plans.findViewById(R.id.nutritionRecyclerView)))
            plans.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()

            val plan = activity.screen<FoodPlanFragment>().requireView()
            assertEquals("Standard meal plan", plan.findViewById<TextView>(R.id.navigationBarTitleTextView).text)
            val days = plan.findViewById<RecyclerView>(R.id.recyclerView)
            // without a start date the first day of week one is shown: its meals in order, each with its recipes
            assertEquals("Sunday", days.row(0).findViewById<TextView>(R.id.dayTextView).text)
            assertEquals(listOf(null, "Breakfast", "Veggie Omelette", "Lunch", "Grilled Chicken Salad"), texts(days).take(5))
            plan.findViewById<View>(R.id.rightArrowImageView).performClick()
            assertEquals("Week 2 of 8", plan.findViewById<TextView>(R.id.weekTextView).text)
            plan.findViewById<ViewPager>(R.id.weekViewPager).findViewById<View>(R.id.weekTwo).findViewById<View>(R.id.tuesday).performClick()
            assertEquals("Tuesday", days.row(0).findViewById<TextView>(R.id.dayTextView).text)

            // start the plan: the server subscribes the user, who is then told it is a starting point
            val session = appGet<Session>()
            val button = plan.findViewById<Button>(R.id.subscribeButton)
            assertEquals("Start plan", button.text)
            button.performClick()
            idleUntil { session.profile.foodplanId == 301 }
            activity.answerDialog(R.id.positiveButton)
            assertEquals("My plan: day 1, week 1", button.text)
            // a started plan shows today, in its first week
            assertEquals(SimpleDateFormat("EEEE", Locale.getDefault()).format(Date()), days.row(0).findViewById<TextView>(R.id.dayTextView).text)
            assertEquals(View.VISIBLE, plan.findViewById<View>(R.id.rightMenuButton).visibility)

            // leave it from the options menu
            plan.findViewById<View>(R.id.rightMenuButton).performClick()
            activity.answerDialog(R.id.positiveButton)
            idleUntil { session.profile.foodplanId == null }
            assertNull(session.profile.foodplanStarted)
            assertEquals("Start plan", button.text)
        } }
    }

    /** The food tab opened on the Standard plan, its days page showing week one's first day. */
    private fun openStandardPlan(activity: FragmentActivity): View {
        activity.nav.setGraph(R.navigation.food)
        activity.screen<FoodPlansFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        return activity.screen<FoodPlanFragment>().requireView()
    }

    @Test
    fun aRecipeShowsItsIngredientsBySectionDirectionsMacrosAndServing() {
        startSignedIn().use { scenario -> scenario.onActivity { activity ->
            // the lunch of the plan's first day
            openStandardPlan(activity).findViewById<RecyclerView>(R.id.recyclerView).row(4).performClick()
            val recipe = activity.screen<RecipeFragment>().requireView()
            assertEquals("Lunch", recipe.findViewById<TextView>(R.id.navigationBarTitleTextView).text)
            val metadata = recipe.findViewById<View>(R.id.metaDataView)
            assertEquals("Grilled Chicken Salad", metadata.findViewById<TextView>(R.id.titleTextView).text)
            assertEquals("20 min", metadata.findViewById<TextView>(R.id.durationTextView).text)
            assertEquals("Serves 1", metadata.findViewById<TextView>(R.id.servesTextView).text)
            fun value(id: Int) = metadata.findViewById<View>(id).let {
                "${it.findViewById<TextView>(R.id.valueTextView).text} ${it.findViewById<TextView>(R.id.titleTextView).text}"
            }
            // US units: energy in Calories, macros in ounces
            assertEquals(listOf("420 Calories", "1oz Protein", "1oz Fat", "1oz Carbs"),
                listOf(value(R.id.energyView), value(R.id.proteinView), value(R.id.fatView), value(R.id.carbsView)))
            // the first section's ingredients, then each later section under its name
            assertEquals(listOf("150 g chicken breast", "2 cups mixed salad leaves", "1 carrot, grated", "Dressing",
                "1 tbsp olive oil", "1 tsp lemon juice"), texts(recipe.findViewById(R.id.ingredientsRecyclerView)))
            assertEquals(View.VISIBLE, recipe.findViewById<View>(R.id.directionsWebCardView).visibility)
            assertEquals("Grill the chicken for 6 minutes each side. Slice and serve on the salad leaves with carrot and dressing.",
                shadowOf(recipe.findViewById<WebView>(R.id.directionsWebView)).lastLoadDataWithBaseURL.data.let {
                    Regex("<body>(.*)</body>", RegexOption.DOT_MATCHES_ALL).find(it)?.groupValues?.get(1)?.trim() ?: it
                })
        } }
    }

    @Test
    fun aWeeksGroceryListIsCheckedOffAndPrintedToPdf() {
        startSignedIn().use { scenario -> scenario.onActivity { activity ->
            val plan = openStandardPlan(activity)
            plan.findViewById<View>(R.id.tabTwo).performClick()
            val grocery = (activity.shown()!!.childFragmentManager.fragments.first { it is FoodPlanGroceryFragment }).requireView()
            assertEquals("PRINT", plan.findViewById<TextView>(R.id.leftMenuButton).text)
            val list = grocery.findViewById<RecyclerView>(R.id.recyclerView)
            idleUntil { list.adapter!!.itemCount > 0 }
            val weekOne = texts(list)
            assertEquals("Eggs", weekOne.first())

            // ticking items keeps them as groceries of week one of this plan
            list.row(1).findViewById<CheckBox>(R.id.checkBox).performClick()
            list.row(6).findViewById<CheckBox>(R.id.checkBox).performClick()
            val saved = (TammyDatabase.getDatabase(activity).getGroceriesDao() as GroceryDaoImpl).getGroceries(0, 301)
            var groceries = emptyList<Groceries>()
            saved.observeForever { groceries = it }
            idleUntil { groceries.map { it.name to it.isChecked } == listOf("Spinach" to true, "Greek yogurt" to true) }
            // week two has its own list, unticked; back on week one the ticked items come first, ticked, and once
            fun ticks() = (0 until list.adapter!!.itemCount).map { list.row(it).findViewById<CheckBox>(R.id.checkBox).isChecked }
            grocery.findViewById<View>(R.id.dayTwo).performClick()
            idleUntil { texts(list) != weekOne && texts(list).isNotEmpty() }
            assertEquals(List(list.adapter!!.itemCount) { false }, ticks())
            grocery.findViewById<View>(R.id.dayOne).performClick()
            idleUntil { list.adapter!!.itemCount == weekOne.size && list.row(0).findViewById<CheckBox>(R.id.checkBox).isChecked }
            assertEquals(listOf("Spinach", "Greek yogurt") + (weekOne - listOf("Spinach", "Greek yogurt")), texts(list))
            assertEquals(listOf(true, true) + List(weekOne.size - 2) { false }, ticks())

            // print week one: a PDF file in the grocery folder, handed to a viewer
            plan.findViewById<View>(R.id.leftMenuButton).performClick()
            val folder = File(activity.getExternalFilesDir(null), "Grocery-PDF-folder")
            val pdf = folder.listFiles()!!.single()
            assertTrue(pdf.name.startsWith("Standard_") && pdf.name.endsWith(".pdf"))
            assertEquals("%PDF", String(pdf.readBytes().copyOf(4)))
            val viewer = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("application/pdf", viewer.type)

            // a plan that is not found has an empty list
            val lost = FoodPlanGroceryFragment().apply { arguments = android.os.Bundle().apply { putInt("foodplanId", 999) } }
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, lost).commitNow()
            assertEquals(0, lost.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        } }
        // the same week through the PDF creator screen, and on to the viewer
        val creator = Robolectric.buildActivity(PdfCreatorActivity::class.java,
            Intent().putExtra("foodPlanId", 301).putExtra("selectedDayId", 0)).setup().get()
        assertEquals("PDF Created", ShadowToast.getTextOfLatestToast())
        val file = File(creator.filesDir, "test.pdf")
        assertEquals("%PDF", String(file.readBytes().copyOf(4)))
        ArrayList<View>().also { creator.window.decorView.findViewsWithText(it, "Next", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        val viewer = shadowOf(creator).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, viewer.component?.className)
        assertEquals(Uri.fromFile(file), viewer.getParcelableExtra<Uri>("pdfFileUri"))
        // without a plan the creator still makes its PDF, listing no ingredients
        ShadowToast.reset()
        Robolectric.buildActivity(PdfCreatorActivity::class.java, Intent()).setup()
        assertEquals("PDF Created", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNutritionPlanListsItsRecipesAndOpensThem() {
        startSignedIn().use { scenario -> scenario.onActivity { activity ->
            activity.nav.setGraph(R.navigation.food)
            activity.screen<FoodPlansFragment>().requireView().findViewById<RecyclerView>(R.id.nutritionRecyclerView).row(0).performClick()
            val plan = activity.screen<NutritionPlanFragment>().requireView()
            assertEquals("High protein", plan.findViewById<TextView>(R.id.navigationBarTitleTextView).text)
            val recipes = plan.findViewById<RecyclerView>(R.id.recyclerView)
            assertEquals(listOf("Grilled Chicken Salad", "Salmon with Brown Rice", "Veggie Omelette", "Greek Yogurt Parfait"), texts(recipes))
            recipes.row(2).performClick()
            val recipe = activity.screen<RecipeFragment>().requireView()
            assertEquals("Veggie omelette", recipe.findViewById<TextView>(R.id.navigationBarTitleTextView).text)
            assertEquals("Veggie Omelette", recipe.findViewById<View>(R.id.metaDataView).findViewById<TextView>(R.id.titleTextView).text)
        } }
    }
}
