package org.mellevan.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Model class parsed through Gson
 *
 * holds the description, image id, calories, id and default serve of a food
 */
@Keep
data class Food(
    @SerializedName("descForUi")
    var description: String = "",

    @SerializedName("imageId")
    var imageId: Int = 0,

    @SerializedName("cls")
    var calories: Double = 0.0,

    @SerializedName("beanId")
    var id: Int = 0,

    @SerializedName("dfSrv")
    var defaultServe: Serve = Serve()
) : Parcelable {

    override fun toString(): String {
        return "Food(description='$description', imageId=$imageId, calories=$calories, id=$id, defaultServe=$defaultServe)"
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
            writeString(description)
            writeInt(imageId)
            writeDouble(calories)
            writeInt(id)
            // The nested serve is written inline with no marker, so Serve's reader must consume
            // exactly what it writes here.
            defaultServe.writeToParcel(parcel, 0)
        }
    }

    companion object {

        /**
         * This is a static factory used to return new instances of your Parcelable
         * and arrays of your Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Food> = FoodCreator()
    }

    /**
     * data is read in the order it was written.
     */
    class FoodCreator : Parcelable.Creator<Food> {
        /**
         * Reads must match writeToParcel step for step, string, int, double, int, serve, or every
         * later value is misread.
         */
        override fun createFromParcel(parcel: Parcel): Food {
            return parcel.run {
                // Fails with a NullPointerException if the parcel holds a null string where the
                // description should be.
                Food(readString()!!, readInt(), readDouble(), readInt(),
                    Serve.CREATOR.createFromParcel(parcel))
            }
        }

        override fun newArray(size: Int): Array<Food?> {
            return arrayOfNulls(size)
        }
    }
}
