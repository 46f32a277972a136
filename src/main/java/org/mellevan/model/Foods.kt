/*
 * Paged list of Food entries, mapped from JSON by Gson through the SerializedName keys and passed
 * between Android components as a Parcelable.
 */
package org.mellevan.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Foods(
    @SerializedName("entries")
    var items: List<Food> = listOf(),
    @SerializedName("numberOfAvailableEntries")
    var totalEntries: Int = 0,
    @SerializedName("pageNum")
    var pageNumber: Int = 0
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: item count, that many Food records, then
     * totalEntries and pageNumber; a count of 0 yields an empty list.
     */
    constructor(parcel: Parcel) : this(
        ArrayList<Food>().apply {
            repeat(parcel.readInt()) {
                add(Food.CREATOR.createFromParcel(parcel) as Food)
            }
        },
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        // Each item is written with flags 0, regardless of the flags passed in.
        items.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(totalEntries)
        parcel.writeInt(pageNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Foods> {
        override fun createFromParcel(parcel: Parcel): Foods {
            return Foods(parcel)
        }

        override fun newArray(size: Int): Array<Foods?> {
            return arrayOfNulls(size)
        }
    }
}
