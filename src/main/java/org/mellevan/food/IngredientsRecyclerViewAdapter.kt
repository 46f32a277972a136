/*
 * Flattens recipe sections into one RecyclerView list that mixes section header rows with
 * ingredient rows. setSections rebuilds the flat list and forces a full rebind. getItemViewType
 * classifies each entry by its runtime type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder writes the entry's name into the view with id titleTextView, which both layouts
 * must contain.
 */
package org.mellevan.food

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.mellevan.R
import org.mellevan.model.RecipeSection
import org.mellevan.model.RecipeSectionIngredient

class IngredientsRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Codes returned by getItemViewType and matched again in onCreateViewHolder and
     * onBindViewHolder, so all three must agree on the same values.
     */
    private enum class ViewType(val value: Int) {
        Section(0),
        Ingredient(1)
    }

    private var sections: List<RecipeSection> = listOf<RecipeSection>()
    /**
     * Holds RecipeSection header entries and RecipeSectionIngredient entries in display order;
     * RecyclerView positions index straight into it.
     */
    private var items = ArrayList<Any>()

    fun setSections(value: List<RecipeSection>){
        sections = value
        items = ArrayList<Any>()
        // Example: sections A with two ingredients and B with one give [a1, a2, B, b1], four rows
        // with one header.
        sections.forEachIndexed { i, section ->
            // The first section gets no header row
            if (i != 0){
                items.add(section)
            }
            items.addAll(section.ingredients)
        }

        // The whole list is replaced, so no finer-grained change notification is possible.
        notifyDataSetChanged()
    }

    inner class SectionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    inner class IngredientViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = items.count()

    override fun getItemViewType(position: Int): Int
    {
        // Every entry that is not a RecipeSection maps to the ingredient type.
        return when(items[position]){
            is RecipeSection -> ViewType.Section.value
            is Int -> ViewType.Ingredient.value
            else -> ViewType.Ingredient.value
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType){
            ViewType.Section.value -> {
                when (holder){
                    is SectionViewHolder -> {
                        // If the entry is not of the expected type the method returns, and the
                        // recycled row keeps its previous text.
                        val section = items[position] as? RecipeSection ?: return
                        val textView = holder.itemView.findViewById<TextView>(R.id.titleTextView)
                        textView.text = section.name
                    }
                }
            }
            ViewType.Ingredient.value -> {
                when (holder){
                    is IngredientViewHolder -> {
                        val ingredient = items[position] as? RecipeSectionIngredient ?: return
                        val textView = holder.itemView.findViewById<TextView>(R.id.titleTextView)
                        textView.text = ingredient.ingredient
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (viewType){
            ViewType.Section.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.section_list_item, parent, false)
                return SectionViewHolder(view)
            }
            ViewType.Ingredient.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.checkbox_list_item, parent, false)
                return IngredientViewHolder(view)
            }
        }

        // Reached only for a view type that neither branch handles.
        throw Exception("IngredientsRecyclerViewAdapter: unknown ViewType")
    }

}
