/*
 * Gson maps the JSON "verify" flag and optional "error" message here.
 */
package org.mellevan.model

import com.google.gson.annotations.SerializedName

data class Verify (@SerializedName("verify") val verified: Boolean, @SerializedName("error") val error: String?)
