/*
 * Gson-mapped single invite entry: shop code, credit amount, user name, and numeric type and
 * status codes.
 */
package org.mellevan.model

import com.google.gson.annotations.SerializedName

class InviteStatus(
    @SerializedName("shop_code")
    val shopCode: String = "",

    @SerializedName("credit_store")
    val creditStore: Int = 0,

    @SerializedName("user_name")
    val userName: String = "",

    @SerializedName("invite_type")
    val inviteType: Int = 0,

    @SerializedName("status")
    val status: Int = 0
)
