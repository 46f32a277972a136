/*
 * Shows a recipe's name, duration, servings and nutrition in an inflated layout. setRecipe fills
 * text views directly and passes the nutrient values as doubles to child RecipeValueView
 * instances, which format them.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.model.Recipe

class RecipeMetadataView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.recipe_metadata, this)
    }

    fun setRecipe(recipe: Recipe) {
        // Every lookup here uses !!, so the layout must contain each of these ids or this throws.
        findViewByIdCached<TextView>(R.id.titleTextView)!!.text = recipe.name
        findViewByIdCached<TextView>(R.id.durationTextView)!!.text = String.format(resources.getString(R.string.duration), recipe.totalTime)
        findViewByIdCached<TextView>(R.id.servesTextView)!!.text = String.format(resources.getString(R.string.serves, recipe.serves))
        (findViewByIdCached<RecipeValueView>(R.id.energyView))!!.setEnergyValue(recipe.calories.toDouble())
        (findViewByIdCached<RecipeValueView>(R.id.proteinView))!!.setValue(recipe.protein.toDouble())
        (findViewByIdCached<RecipeValueView>(R.id.fatView))!!.setValue(recipe.fat.toDouble())
        (findViewByIdCached<RecipeValueView>(R.id.carbsView))!!.setValue(recipe.carbs.toDouble())
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Returns the cached view for an id, else calls findViewById and stores its result; a null
     * entry is looked up again on the next call.
     */
    fun <T : View> findViewByIdCached(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] as? T ?: findViewById<T>(id).also {
            viewCache!![id] = it
        }
    }
}
