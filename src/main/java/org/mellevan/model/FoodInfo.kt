package org.mellevan.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Model class parsed through Gson
 *
 * holds the image id, description, food id, retired flag, and lists of serves and nutrients
 */
@Keep
data class FoodInfo(
    @SerializedName("imageId") var imageId: Int = 0,
    @SerializedName("foodDesc") var description: String = "",
    @SerializedName("foodId") var foodId: Int = 0,
    @SerializedName("retired") var retired: Boolean = false,
    @SerializedName("weights") var weights: List<Serve> = emptyList(),
    @SerializedName("nutrients") var nutrients: List<Nutrient> = emptyList()
) : Parcelable {

    override fun toString(): String {
        return "FoodInfo(imageId=$imageId, description='$description', foodId=$foodId, retired=$retired, weights=$weights, nutrients=$nutrients)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel should be written in the same order as it is read by the creator.
     * Data types should also be read with the same type as they were written
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(imageId)
            writeString(description)
            writeInt(foodId)
            // Parcel writes no boolean here, so the flag travels as 1 or 0 and is read back as any
            // non-zero value meaning true.
            writeInt(if (retired) 1 else 0)
            // Each list is written as its count followed by that many items; the reader loops
            // exactly that count, so count and items must always stay together.
            writeInt(weights.size)
            for (serve in weights) {
                serve.writeToParcel(parcel, 0)
            }
            writeInt(nutrients.size)
            for (nutrient in nutrients) {
                nutrient.writeToParcel(parcel, 0)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FoodInfo> = FoodInfoCreator()
    }

    class FoodInfoCreator : Parcelable.Creator<FoodInfo> {
        /**
         * data is read in the order it was written.
         */
        override fun createFromParcel(parcel: Parcel): FoodInfo {
            return parcel.run {
                // Arguments are evaluated left to right, matching the write order image id,
                // description, food id, retired, weights, nutrients.
                FoodInfo(readInt(), readString()!!, readInt(), readInt() != 0,
                    ArrayList<Serve>().apply {
                        // An empty list is written as count 0 and read back as an empty ArrayList,
                        // not null.
                        val size = readInt()
                        repeat(size) {
                            add(Serve.CREATOR.createFromParcel(parcel));
                        }
                    }, ArrayList<Nutrient>().apply {
                        val size = readInt()
                        repeat(size) {
                            add(Nutrient.CREATOR.createFromParcel(parcel));
                        }
                    })
            }
        }

        override fun newArray(size: Int): Array<FoodInfo?> {
            return arrayOfNulls(size)
        }
    }
}
