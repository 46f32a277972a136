/*
 * Carries a nutrient code and an amount, named "nutr" and "val" in Gson JSON and passed between
 * Android components through a Parcel.
 */
package org.mellevan.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Nutrient(
    @SerializedName("nutr")
    var nutrient: Int = 0,

    @SerializedName("val")
    var value: Double = 0.0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Nutrient> = object : Parcelable.Creator<Nutrient> {
            override fun createFromParcel(`in`: Parcel): Nutrient = Nutrient(
                nutrient = `in`.readInt(),
                value = `in`.readDouble()
            )

            override fun newArray(size: Int): Array<Nutrient?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Writes the int before the double, and createFromParcel reads them in that same order, so
     * both sides must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nutrient)
        parcel.writeDouble(value)
    }
}
