/*
 * Shows the recipes of one NutritionPlan as tall rows, each with a title and an image. Item count
 * and binding both read nutritionPlan.recipes, so replacing the plan swaps the whole list and
 * redraws it. Each holder gets one RecipeClickListener at creation. The nested decoration adds a
 * horizontal margin that alternates sides by position.
 */
package org.mellevan.food

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.model.NutritionPlan
import org.mellevan.model.Recipe
import org.mellevan.referrals.pickRecipeImage
import org.mellevan.util.setSecureImage

class RecipeAdapter(
    val listener: OnRecipeClickListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setter calls notifyDataSetChanged on every assignment, even when the same plan is
     * assigned again.
     */
    var nutritionPlan = NutritionPlan()
        get() = field
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tall_recipe_list_item, parent, false)
        val holder = RecipeViewHolder(view)
        holder.itemView.setOnClickListener(
            RecipeClickListener(
                this,
                holder
            )
        )
        return holder
    }

    override fun getItemCount(): Int {
        return nutritionPlan.recipes.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        index: Int
    ) {
        val recipe = nutritionPlan.recipes[index]

        // This cast holds because onCreateViewHolder only creates RecipeViewHolder instances.
        val recipeViewHolder = holder as RecipeViewHolder
        val view = recipeViewHolder.itemView
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)

        titleTextView.text = recipe.name

        val ivRecipe = view.findViewById<ImageView>(R.id.imageView)
        // First non-empty portrait thumbnail of the first image, else the recipe's fallback image
        val imageUrl =recipe.images.getOrNull(0)?.run {
            arrayOf(portraitThumbnailx2Url, portraitThumbnailx3Url, portraitThumbnailx1Url)
                .firstOrNull { !it.isNullOrEmpty() }
        } ?: recipe.pickRecipeImage()
                ivRecipe.setSecureImage(imageUrl)
    }

    interface OnRecipeClickListener {
        fun onRecipeClick(recipe: Recipe)
    }

    inner class RecipeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class RecipeItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets( outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State) {

            // The margin is read from resources on every call, so it follows the view's current
            // context.
            val margin = view.context.resources.getDimensionPixelSize(R.dimen.tammyfit_margin_fine)
            // Even positions such as 0, 2 and 4 get the margin on the left, and odd ones on the
            // right. A view with no adapter position gives -1, and -1 % 2 is -1, so it takes the
            // odd branch.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = margin
                outRect.right = 0
            } else {
                outRect.left = 0
                outRect.right = margin
            }
        }
    }
}
