package org.mellevan.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class Serve(
    @SerializedName("gmWgt")
    var grams: Double = 0.0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName(value = "am", alternate = ["amount"])
    var am: Double = 0.0,
    @SerializedName(value = "msreDesc", alternate = ["desc"])
    var description: String = ""
) : Parcelable {
    /**
     * Written out by hand so the description is shown in single quotes.
     */
    override fun toString(): String = "Serve(grams=$grams, id=$id, am=$am, description='$description')"

    companion object
}

/**
 * The CREATOR that @Parcelize generates, under the name the readers of Food and FoodInfo use; Kotlin
 * source cannot name the generated field itself.
 */
@Suppress("UNCHECKED_CAST")
val Serve.Companion.CREATOR: Parcelable.Creator<Serve>
    get() = Serve::class.java.getField("CREATOR").get(null) as Parcelable.Creator<Serve>
