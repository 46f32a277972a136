/*
 * Parses an error response body into an ApiError. Gson fills detail from a "detail", "message" or
 * "error" key, and a walk over the same JSON collects messages. message then prefers detail, then
 * the first collected message, then the raw body.
 */
package org.mellevan.model

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ApiError(
    private val body: String = "",
    @SerializedName(value = "detail", alternate = ["message", "error"]) private var detail: String? = null,
    val messages: ArrayList<String> = arrayListOf()
) {

    /**
     * For {"errors":{"email":["is invalid"]}}, detail stays null and messages becomes ["is
     * invalid"], so this gives "is invalid".
     */
    val message: String get() = detail ?: messages.firstOrNull() ?: body

    override fun toString(): String = "Error(body=$body, detail=$detail, messages=$messages)"

    companion object PARSER {

        fun parse(data: ByteArray?): ApiError? {
            if (data == null) return null
            val content = String(data)
            try {
                val err = Gson().fromJson(content, ApiError::class.java)
                val obj = Gson().fromJson(content, JsonObject::class.java)
                addMessages(obj, err)
                return err
            } catch (ignored: Exception) {}
            // Non-JSON text, or JSON that is not an object, ends up here and is kept whole as
            // body; empty input gives null.
            if (content.isNotEmpty()) return ApiError(content)
            return null
        }

        // Takes the first message of each array value, descending into nested objects.
        private fun addMessages(obj: JsonObject, err: ApiError) {
            for (key in obj.keySet()){
                try {
                    val value = obj.get(key)
                    if (value.isJsonObject) {
                        addMessages(value.asJsonObject, err)
                    } else {
                        // add returns true on a list, so first stops after one element. An empty
                        // array or a non-array value throws, and that key is skipped.
                        value.asJsonArray.first { return@first err.messages.add(it.asString) }
                    }
                }
                catch (ignored: Exception) {}
            }
        }
    }
}
