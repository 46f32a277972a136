package org.mellevan.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Ingredient data-model
 */
@Entity
data class Ingredient (
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val name: String?,
    val position: Int,
    val isChecked: Boolean
)
