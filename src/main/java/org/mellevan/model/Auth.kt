/*
 * Gson-mapped holder whose key comes from the JSON field "key" or, alternately, "token".
 */
package org.mellevan.model

import com.google.gson.annotations.SerializedName

data class Auth(
    @SerializedName("key", alternate = ["token"])
    val key: String = "",
)
