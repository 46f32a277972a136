/*
 * Carries a recipe's nutrition values, names and three flags between Android components as a
 * Parcelable, with writeToParcel and CustomRecipeCreator sharing one field order.
 */
package org.mellevan.util

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class CustomRecipe(
        val recipeID: Int = -1,
        val fat: Double,
        val carbs: Double,
        val protein: Double,
        val calories: Double,
        val name: String,
        val mealName: String,
        val isACustomRecipe: Boolean = false,
        val isAddAllowed: Boolean = true,
        val isACustomServing: Boolean = false) : Parcelable {

    class CustomRecipeCreator : Parcelable.Creator<CustomRecipe> {
        override fun newArray(size: Int): Array<CustomRecipe?> = arrayOfNulls(size)
        /**
         * Reads in exactly the order writeToParcel writes: an int, four doubles, two strings,
         * three ints; any non-zero int becomes true, and changing the order on one side alone
         * shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): CustomRecipe = CustomRecipe(parcel.readInt(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                                                         parcel.readDouble(), parcel.readString(), parcel.readString(), parcel.readInt() != 0,
                                                         parcel.readInt() != 0, parcel.readInt() != 0)

    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(recipeID)
        parcel.writeDouble(fat)
        parcel.writeDouble(carbs)
        parcel.writeDouble(protein)
        parcel.writeDouble(calories)
        parcel.writeString(name)
        parcel.writeString(mealName)
        // Booleans are written as the ints 1 or 0, matching the != 0 checks on read.
        parcel.writeInt(if (isACustomRecipe) 1 else 0)
        parcel.writeInt(if (isAddAllowed) 1 else 0)
        parcel.writeInt(if (isACustomServing) 1 else 0)
    }

    companion object { @JvmField val CREATOR : Parcelable.Creator<CustomRecipe> = CustomRecipeCreator() }
}
