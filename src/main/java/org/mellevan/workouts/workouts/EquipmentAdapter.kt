/*
 * Lists equipment names in a RecyclerView, one row per Equipment item. Assigning equipmentList
 * replaces the data and redraws every row. Each view holder stores its container's original
 * background when it is created. Binding then clears that background on the last row only and
 * restores it on every other row.
 */
package org.mellevan.workouts.workouts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.model.Equipment
import org.mellevan.view.ScreenContext

/**
 * Shows equipment views
 */
class EquipmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScreenContext {
    /**
     * Only assignment triggers a redraw, because the setter is what calls notifyDataSetChanged.
     */
    var equipmentList: List<Equipment> = listOf()
        set(equipmentList) {
            field = equipmentList
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = equipmentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.equipment_list_item_view, parent, false
        )
        return EquipmentViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // This cast always succeeds because onCreateViewHolder only ever creates
        // EquipmentViewHolder instances.
        val equipmentViewHolder = holder as EquipmentViewHolder
        val equipment = equipmentList[position]
        equipmentViewHolder.itemView.apply {
            findViewById<TextView>(R.id.title).apply {
                // Leading and trailing whitespace in the name is removed before display.
                text = equipment.name.trim()
            }
            // For example, with three items only position 2 loses its background, while positions
            // 0 and 1 keep the default.
            if (position == equipmentList.size - 1) {
                // Other rows get their original background back, so a last row's cleared
                // background does not carry over to a row bound later.
                findViewById<ConstraintLayout>(R.id.container).apply {
                    background = null
                }
            } else {
                findViewById<ConstraintLayout>(R.id.container).apply {
                    background = equipmentViewHolder.defaultBackground
                }
            }
        }
    }

    inner class EquipmentViewHolder(itemView: View) : RecyclerView.ViewHolder (itemView) {
        /**
         * Read once at inflation, before any binding can clear it, so a recycled former last row
         * can still get its layout background back.
         */
        val defaultBackground = itemView.findViewById<ConstraintLayout>(R.id.container).background
    }
}
