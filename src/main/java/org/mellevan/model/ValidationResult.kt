/*
 * Gson-mapped result of a validation: a validity flag and optional error message.
 */
package org.mellevan.model

import com.google.gson.annotations.SerializedName

data class ValidationResult(

    @SerializedName("valid")
    val isValid: Boolean = false,

    @SerializedName("error")
    val error: String? = null

)
