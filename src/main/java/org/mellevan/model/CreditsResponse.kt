/*
 * Gson-mapped list of invite credit entries, read from either JSON key.
 */
package org.mellevan.model

import com.google.gson.annotations.SerializedName

class CreditsResponse(
    @SerializedName(value = "credits", alternate = ["credit_store"])
    val credits: List<InviteStatus> = emptyList()
)
