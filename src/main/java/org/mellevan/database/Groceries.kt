/*
 * Room entity for one grocery item in a food plan, kept per week with a checked flag. foodPlanId
 * links each row to a FoodPlan, so deleting or re-keying the plan cascades to its rows. The index
 * lets lookups by plan avoid a full table scan.
 */
package org.mellevan.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.ForeignKey.CASCADE
import androidx.room.Index
import androidx.room.PrimaryKey
import org.mellevan.model.FoodPlan

/**
 * Groceries data-model
 *
 * groceries needed in a food-plan
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = FoodPlan::class,
            parentColumns = ["id"],
            childColumns = ["foodPlanId"],
            onUpdate = CASCADE,
            onDelete = CASCADE
        )
    ],
    indices = [
        Index("foodPlanId")
    ]
)
data class Groceries (
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val foodPlanId: Int,
    val week: Int,
    val name: String,
    var isChecked: Boolean
)
