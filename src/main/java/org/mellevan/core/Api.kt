/*
 * Wraps the app's REST backend in callback methods. Each public method builds a request through
 * the Retrofit interface ApiService, or CdnService for raw files, and enqueues it with an
 * ApiCallback. That callback checks the HTTP status and the runtime type of the decoded body, then
 * calls the matching ApiListener methods. Many endpoints have two routes, and the wrappers pick
 * the api/beta/ one whenever session.profile.isBeta is true at the moment of the call. The shared
 * Session supplies the cookie jar to both HTTP clients and receives the key from any successful
 * Auth reply. Listeners always get onComplete before the result or error callback.
 */
package org.mellevan.core

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.mellevan.R
import org.mellevan.model.ApiError
import org.mellevan.model.Activity
import org.mellevan.model.Auth
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Gender
import org.mellevan.model.Goal
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.model.Session
import org.mellevan.model.Units
import org.mellevan.model.ValidationResult
import org.mellevan.model.Verify
import org.mellevan.util.AuthInterceptor
import org.mellevan.util.DateHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps no request state of its own apart from the lazily built CDN client. The Context is read
 * only for resources (base URLs, cache size) and for the cache directory.
 */
class Api(private val context: Context, private val session: Session) {
    /**
     * Every method has an empty default body, so callers override only the callbacks they expect.
     * ApiCallback picks the result callback from the type of the decoded body and calls onComplete
     * before it.
     */
    interface ApiListener {
        // called when the operation is complete
        fun onComplete() {}

        // called on error
        fun onError(throwable: Throwable) {}

        // called on verify response
        fun onVerified(isValid: Boolean, reason: String?) {}

        // called on user response
        fun onUser(user: Profile) {}

        // called on foods response
        fun onFoods(foods: Foods) {}

        // called on events response
        fun onSuccess(events: List<Event>) {}

        /**
         * Receives the CreditsResponse body from the credits endpoints used by fetchReferrals.
         */
        fun onReferrals(creditsResponse: CreditsResponse) {}

        /**
         * Receives the decoded body of a food info request made by fetchFoodInfo.
         */
        fun onFoodInfo(foodInfo: FoodInfo) {}

        /**
         * Fired for RecipeId bodies, the type the recipe search endpoints declare.
         */
        fun onRecipes(recipeId: RecipeId) {}

        /**
         * Fired after a successful Auth reply, once the key is stored. Also fired for any body
         * below 300 whose type ApiCallback does not match, which includes Void calls, null bodies
         * and ResponseBody results.
         */
        fun onEmpty() {}

        /**
         * Fired after onEmpty, and only when a ResponseBody result holds at least one byte, such
         * as a file from fetchCdnData. An empty body produces onEmpty alone.
         */
        fun onBytes(body: ByteArray) {}
    }

    /**
     * Paths without a leading slash resolve under the path of the base URL. Paths starting with /
     * replace that path under Retrofit's URL rules, so the invite code and credits routes ignore
     * any path segment in R.string.api_url.
     */
    private interface ApiService {
        /**
         * Login with a Facebook access token.
         */
        @FormUrlEncoded
        @POST("rest-auth/facebook/")
        fun login(@Field("access_token") accessToken: String,
                  @Field("sign_up") signUp: Int): Call<Auth>

        /**
         * Login with email and password.
         */
        @FormUrlEncoded
        @POST("rest-auth/login/")
        fun login(@Field("email") email: String,
                  @Field("password") password: String): Call<Auth>

        /**
         * Register with email and password.
         */
        @FormUrlEncoded
        @POST("rest-auth/registration/")
        fun login(@Field("email") email: String,
                  @Field("password1") password1: String,
                  @Field("password2") password2: String): Call<Auth>

        /**
         * Logout.
         */
        @POST("rest-auth/logout/")
        fun logout(): Call<ResponseBody>

        /**
         * Reset password.
         */
        @FormUrlEncoded
        @POST("rest-auth/password/reset/")
        fun passwordReset(@Field("email") email: String): Call<ResponseBody>

        /**
         * Change password.
         */
        @FormUrlEncoded
        @POST("rest-auth/password/change/")
        fun passwordChange(@Field("old_password") oldPassword: String,
                           @Field("new_password1") newPassword1: String,
                           @Field("new_password2") newPassword2: String): Call<ResponseBody>

        /**
         * Updates the current user's profile on the server.
         */
        @FormUrlEncoded
        @PATCH("rest-auth/user/")
        fun userUpdate(@Field("first_name") firstName: String? = null,
                       @Field("email") email: String? = null,
                       @Field("dob") dateOfBirth: String? = null,
                       @Field("gender") gender: Int? = null,
                       @Field("weight") weight: Double? = null,
                       @Field("height") height: Double? = null,
                       @Field("activity_level_id") activityLevelId: Int? = null,
                       @Field("overall_goal_id") overallGoalId: Int? = null,
                       @Field("units") unitId: Int? = null,
                       @Field("my_calories") myCalories: String? = null,
                       @Field("my_protein") myProtein: String? = null,
                       @Field("my_fat") myFat: String? = null,
                       @Field("my_carbs") myCarbs: String? = null,
                       @Field("appsflyer_id") appsflyerId: String? = null,
                       @Field("gaid") gaid: String? = null,
                       @Field("my_steps") mySteps: Int? = null): Call<Profile>

        /**
         * Activates a referral code.
         */
        @FormUrlEncoded
        @POST("/api/invite_code/")
        fun applyInviteCode(@Field("invite_code") inviteCode: String): Call<Profile>

        /**
         * Checks a referral code.
         */
        @FormUrlEncoded
        @POST("/api/check_invite_code/")
        fun checkInviteCode(@Field("invite_code") inviteCode: String): Call<ResponseBody>

        /**
         * Posts the water event fields with start and end in epoch seconds, as logWater computes
         * them. The Void result leaves the body null, so the callback fires onEmpty.
         */
        @FormUrlEncoded
        @POST("api/events/water/{start}/{end}/")
        fun water(@Path("start") start: Int,
                  @Path("end") end: Int,
                  @FieldMap fields: Map<String, String>): Call<Void>

        /**
         * Get credits.
         */
        @GET("/api/credits/")
        fun referrals(): Call<CreditsResponse>

        /**
         * Get current user.
         */
        @GET("rest-auth/user/")
        fun user(): Call<Profile>

        /**
         * Get event(s).
         * @param start Unix timestamp.
         * @param end   Unix timestamp.
         */
        @GET("api/events/{start}/{end}/")
        fun events(@Path("start") start: Int,
                   @Path("end") end: Int): Call<List<Event>>

        /**
         * Delete an event.
         * @param timestamp The timestamp associated with the event, as a Unix timestamp.
         * @param eventType The event type.
         */
        @DELETE("api/events/{timestamp}/{name}/")
        fun delete(@Path("timestamp") timestamp: Int,
                   @Path("name") eventType: Int): Call<Void>

        /**
         * Create an event.
         * @param fields A HashMap containing the event data. See [Event.toMap].
         */
        @FormUrlEncoded
        @POST("api/events/")
        fun addEvent(@FieldMap fields: Map<String, String>): Call<Event>

        /**
         * Update an event.
         */
        @FormUrlEncoded
        @POST("api/events/{timestamp}/{name}/")
        fun update(@Path("timestamp") timestamp: Int,
                   @Path("name") eventType: Int,
                   @FieldMap fields: Map<String, String>): Call<Event>

        /**
         * Delete account.
         */
        @POST("api/destroyaccount/")
        fun destroyAccount(): Call<ResponseBody>

        /**
         * Search food items.
         */
        @GET("api/food/search/")
        fun foodSearch(@Query("q") word: String,
                       @Query("limit") limit: Int): Call<Foods>

        /**
         * Get detailed food info.
         */
        @GET("api/food/info/")
        fun foodInfo(@Query("food_id") foodId: Int): Call<FoodInfo>

        /**
         * Verify Google Play Store purchase.
         */
        @POST("api/subscription/google/verify/")
        fun verify(@Body receipt: Api.VerifyReceipt): Call<Verify>

        /* Subscription */

        @POST("api/subscription/google/validate/")
        fun validate(@Body receipt: Api.ValidateRequest): Call<ValidationResult>

        /* Cookie Refresh */

        @GET("api/cookierefresh/")
        fun cookieRefresh(): Call<ResponseBody>

        /**
         * This call and the five subscribe and unsubscribe calls below all return the updated
         * Profile, which ApiCallback passes to onUser.
         */
        @POST("api/foodplans/subscribe/{id}/")
        fun subscribeMealPlan(@Path("id") foodPlanId: Int): Call<Profile>

        @POST("api/programs/subscribe/{id}/")
        fun subscribeProgram(@Path("id") programId: Int): Call<Profile>

        @POST("api/programs/yoga/subscribe/{id}/")
        fun subscribeYogaProgram(@Path("id") programId: Int): Call<Profile>

        @POST("api/foodplans/unsubscribe/")
        fun unsubscribeMealPlan(): Call<Profile>

        @POST("api/programs/unsubscribe/")
        fun unsubscribeProgram(): Call<Profile>

        @POST("api/programs/yoga/unsubscribe/")
        fun unsubscribeYogaProgram(): Call<Profile>

        /**
         * The ingredient id is sent as the q query parameter. Retrofit leaves a null value out of
         * the URL.
         */
        @GET("/api/foodplan/recipe/search/")
        fun recipeSearch(@Query("q") ingredientId: String?): Call<RecipeId>

        /**
         * Sends a JSON body rather than form fields, because the ResetCalories value is a
         * JsonNull. With the serializeNulls Gson from createApiService, the body is written as
         * {"my_calories": null} instead of dropping the field.
         */
        @PATCH("rest-auth/user/")
        fun resetCalories(@Body resetCalories: Api.ResetCalories): Call<Profile>

        /**
         * Works like resetCalories for the three macro fields, sending my_protein, my_carbs and
         * my_fat as explicit JSON nulls.
         */
        @PATCH("rest-auth/user/")
        fun resetMacros(@Body resetMacros: Api.ResetMacros): Call<Profile>

        @FormUrlEncoded
        @PATCH("rest-auth/user/")
        fun setCalories(@Field("my_calories") myCalories: Int?): Call<Profile>

        /**
         * Each Double is sent in its toString form, so 120.0 goes out as "120.0".
         */
        @FormUrlEncoded
        @PATCH("rest-auth/user/")
        fun setMacros(@Field("my_protein") myProtein: Double,
                      @Field("my_carbs") myCarbs: Double,
                      @Field("my_fat") myFat: Double): Call<Profile>

        /**
         * Declared to return Profile, so a reply below 300 would reach onUser. Any other status
         * goes through ApiCallback's error branches.
         */
        @POST("api/test500/")
        fun test500(): Call<Profile>

        /* Beta */

        @POST("api-token-auth/")
        @FormUrlEncoded
        fun tokenAuth(
                @Field("username") username: String,
                @Field("email") email: String,
                @Field("password") password: String): Call<Auth>

        /**
         * Has no form body. Its ResponseBody reply reaches onEmpty, plus onBytes when the reply is
         * not empty.
         */
        @POST("api-token-refresh/")
        fun tokenRefresh(): Call<ResponseBody>

        @POST("api/beta/destroyaccount/")
        fun destroyAccountBeta(): Call<ResponseBody>

        /**
         * This and the other api/beta/ routes mirror the regular ones. The wrappers choose them
         * when session.profile.isBeta is true.
         */
        @POST("api/beta/events/")
        @FormUrlEncoded
        fun addEventBeta(@FieldMap fields: Map<String, String>): Call<Event>

        @FormUrlEncoded
        @POST("api/beta/events/{timestamp}/{name}/")
        fun updateBeta(@Path("timestamp") timestamp: Int, @Path("name") eventType: Int, @FieldMap fields: Map<String, String>): Call<Event>

        @DELETE("api/beta/events/{timestamp}/{name}/")
        fun deleteBeta(@Path("timestamp") timestamp: Int, @Path("name") eventType: Int): Call<Void>

        /**
         * These lookup lists return a raw ResponseBody, so ApiCallback delivers onEmpty and then
         * onBytes with the undecoded bytes.
         */
        @POST("api/beta/activitylevels/")
        fun activityLevelsBeta(): Call<ResponseBody>

        @POST("api/activitylevels/")
        fun activityLevels(): Call<ResponseBody>

        @POST("api/beta/exercises/")
        fun exercisesBeta(): Call<ResponseBody>

        @POST("api/exercises/")
        fun exercises(): Call<ResponseBody>

        @POST("api/beta/overallgoals/")
        fun overallGoalsBeta(): Call<ResponseBody>

        @POST("api/overallgoals/")
        fun overallGoals(): Call<ResponseBody>

        /**
         * Activates a referral code.
         */
        @FormUrlEncoded
        @POST("/api/beta/invite_code/")
        fun applyInviteCodeBeta(@Field("invite_code") inviteCode: String): Call<Profile>

        /**
         * Checks a referral code.
         */
        @FormUrlEncoded
        @POST("/api/beta/check_invite_code/")
        fun checkInviteCodeBeta(@Field("invite_code") inviteCode: String): Call<ResponseBody>

        @FormUrlEncoded
        @POST("api/beta/events/water/{start}/{end}/")
        fun waterBeta(@Path("start") start: Int,
                      @Path("end") end: Int,
                      @FieldMap fields: Map<String, String>): Call<Void>

        @GET("api/beta/events/{start}/{end}/")
        fun eventsBeta(@Path("start") start: Int,
                       @Path("end") end: Int): Call<List<Event>>

        @GET("api/beta/food/search/")
        fun foodSearchBeta(@Query("q") word: String,
                           @Query("limit") limit: Int): Call<Foods>

        @GET("api/beta/food/info/")
        fun foodInfoBeta(@Query("food_id") foodId: Int): Call<FoodInfo>

        @GET("/api/beta/credits/")
        fun referralsBeta(): Call<CreditsResponse>

        @GET("api/beta/cookierefresh/")
        fun cookieRefreshBeta(): Call<ResponseBody>

        @GET("api/beta/foodplan/recipe/search/")
        fun recipeSearchBeta(@Query("q") ingredientId: String?): Call<RecipeId>

        @POST("api/beta/subscription/google/verify/")
        fun verifyBeta(@Body receipt: Api.VerifyReceipt): Call<Verify>

        @POST("api/beta/programs/subscribe/{id}/")
        fun subscribeProgramBeta(@Path("id") programId: Int): Call<Profile>

        @POST("api/beta/programs/yoga/subscribe/{id}/")
        fun subscribeYogaProgramBeta(@Path("id") programId: Int): Call<Profile>

        @POST("api/beta/foodplans/subscribe/{id}/")
        fun subscribeMealPlanBeta(@Path("id") foodPlanId: Int): Call<Profile>

        @POST("api/beta/programs/unsubscribe/")
        fun unsubscribeProgramBeta(): Call<Profile>

        @POST("api/beta/programs/yoga/unsubscribe/")
        fun unsubscribeYogaProgramBeta(): Call<Profile>

        @POST("api/beta/foodplans/unsubscribe/")
        fun unsubscribeMealPlanBeta(): Call<Profile>

        @POST("api/beta/subscription/google/validate/")
        fun validateBeta(@Body receipt: Api.ValidateRequest): Call<ValidationResult>

        @POST("api/beta/test500/")
        fun test500Beta(): Call<Profile>
    }

    private class ValidateRequest

    /**
     * Every field defaults to JsonNull.INSTANCE, so ResetMacros() with no arguments, as built in
     * resetMacros2, sets all three macro fields to JSON null.
     */
    private data class ResetMacros(
            @SerializedName("my_protein")
            val myProtein: JsonNull = JsonNull.INSTANCE,

            @SerializedName("my_carbs")
            val myCarbohydrates: JsonNull = JsonNull.INSTANCE,

            @SerializedName("my_fat")
            val myFat: JsonNull = JsonNull.INSTANCE
    )

    /**
     * The no-argument instance built by resetCalories2 carries a single JSON null under
     * my_calories.
     */
    private data class ResetCalories(
            @SerializedName("my_calories")
            val myCalories: JsonNull = JsonNull.INSTANCE
    )

    /**
     * Pairs the parsed receipt object, sent under receipt, with the array of strings under
     * receipts. Only verifyReceipt builds it.
     */
    private data class VerifyReceipt(
            @SerializedName("receipt")
            val receipt: JsonObject,

            @SerializedName("receipts")
            val all: JsonArray
    )

    private interface CdnService {
        @GET
        fun getData(@Url path: String): Call<ResponseBody>
    }

    /**
     * Dispatches a Retrofit response to the matching [ApiListener] callback.
     */
    private inner class ApiCallback<T>(private val listener: ApiListener) : Callback<T> {
        /**
         * Runs when no HTTP response was obtained or Retrofit could not convert the body. The
         * listener gets onComplete, then onError with the original throwable.
         */
        override fun onFailure(call: Call<T>, t: Throwable) {
            listener.onComplete()
            listener.onError(t)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Logs the status and decoded body at debug level. For error statuses body() is null,
            // so only the code and message show.
            Log.d("RESPONSE_BODY", "response ${response.code()} ${response.message()} ${response.body()}")
            // For a 400, the error body is parsed with ApiError.PARSER first. If that yields an
            // error, its message becomes the Throwable's message; otherwise the HTTP reason phrase
            // from response.message() is used.
            if (response.code() == 400) {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    // bytes() reads the whole error body and closes it, so the body can be read
                    // only once.
                    val body = errorBody.bytes()
                    val error = ApiError.PARSER.parse(body)
                    if (error != null) {
                        listener.onComplete()
                        listener.onError(Throwable(error.message))
                        // Returning here stops the fallback below from firing a second onComplete
                        // and onError pair.
                        return
                    }
                }
                listener.onComplete()
                listener.onError(Throwable(response.message()))
            } else if (response.code() >= 300) {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    val body = errorBody.bytes()
                    val error = ApiError.PARSER.parse(body)
                    if (error != null) {
                        listener.onComplete()
                        listener.onError(Throwable(error.message))
                        return
                    }
                }
                listener.onComplete()
                listener.onError(Throwable(response.message()))
            } else {
                // Statuses below 300 land here. The checks run in the order below, so the first
                // type that matches the body wins.
                val body = response.body()
                // Verify and ValidationResult both end in onVerified, with the server's flag and
                // its error text passed as reason.
                if (body is Verify) {
                    listener.onComplete()
                    listener.onVerified(body.verified, body.error)
                } else if (body is ValidationResult) {
                    listener.onComplete()
                    listener.onVerified(body.isValid, body.error)
                } else if (body is Auth) {
                    // The key is stored in the session before any listener call, so it is already
                    // set when onComplete and onEmpty run.
                    session.authorizationKey = body.key
                    listener.onComplete()
                    listener.onEmpty()
                } else if (body is Profile) {
                    listener.onComplete()
                    listener.onUser(body)
                } else if (body is Foods) {
                    listener.onComplete()
                    listener.onFoods(body)
                } else if (body is FoodInfo) {
                    listener.onComplete()
                    listener.onFoodInfo(body)
                } else if (body is List<*>) {
                    val events = ArrayList<Event>()
                    for (item in body) {
                        if(item is Event) {
                            events.add(item)
                        }
                    }
                    listener.onComplete()
                    listener.onSuccess(events)
                } else if (body is CreditsResponse) {
                    listener.onComplete()
                    listener.onReferrals(body)
                } else if (body is RecipeId) {
                    listener.onComplete()
                    listener.onRecipes(body)
                } else {
                    // Reached by null bodies, such as Void calls or 204 replies, and by
                    // ResponseBody results. onEmpty always fires, and onBytes follows only for a
                    // non-empty raw body.
                    listener.onComplete()
                    listener.onEmpty()
                    if (body is ResponseBody) {
                        // Reads the entire body into memory and closes it.
                        val bytes = body.bytes()
                        if (bytes.isNotEmpty()) {
                            listener.onBytes(bytes)
                        }
                    }
                }
            }
        }
    }

    /**
     * The credits reply arrives through onReferrals.
     */
    fun fetchReferrals(listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.referralsBeta().enqueue(ApiCallback(listener))
        } else {
            apiService.referrals().enqueue(ApiCallback(listener))
        }
    }

    /**
     * Has no beta route. The ResponseBody reply reaches onEmpty, plus onBytes if the server sends
     * any content.
     */
    fun requestPasswordReset(email: String, listener: ApiListener) {
        apiService.passwordReset(email).enqueue(ApiCallback(listener))
    }

    /**
     * Converts the megabyte count from resources to bytes in Long arithmetic. A value of 10, for
     * example, gives 1024 * 1024 * 10 = 10,485,760 bytes, and the Long keeps large values from
     * overflowing Int.
     */
    fun createHttpCache(): Cache {
        val cacheSizeMb = context.resources.getInteger(R.integer.http_cache_size_mb)
        val cacheDirectory = context.cacheDir
        val cacheSize = 1024 * 1024 * cacheSizeMb.toLong()
        return Cache(cacheDirectory, cacheSize)
    }

    fun registerAccount(name: String, email: String, listener: ApiListener) {
        // PATCHes only first_name and email on the current user. Every other userUpdate field
        // stays null and is left out of the form.
        apiService.userUpdate(firstName = name, email = email).enqueue(ApiCallback(listener))
    }

    /**
     * Fetches the current user (updated profile info).
     */
    fun fetchUser(listener: ApiListener) {
        // The Profile reply is delivered through onUser.
        apiService.user().enqueue(ApiCallback(listener))
    }

    /**
     * Fetches events for a specified time range.
     */
    fun fetchEvents(start: Date, end: Date, listener: ApiListener) {
        // start goes through DateHelper.startOfDay and end through DateHelper.endOfDay, then both
        // through secondsSinceEpoch to give the Int path segments. The event list reaches
        // onSuccess.
        if (session.profile.isBeta) {
            apiService.eventsBeta(DateHelper.secondsSinceEpoch(DateHelper.startOfDay(start)), DateHelper.secondsSinceEpoch(DateHelper.endOfDay(end))).enqueue(ApiCallback(listener))
        } else {
            apiService.events(DateHelper.secondsSinceEpoch(DateHelper.startOfDay(start)), DateHelper.secondsSinceEpoch(DateHelper.endOfDay(end))).enqueue(ApiCallback(listener))
        }
    }

    /**
     * Saves an event.
     */
    fun addEvent2(event: Event, listener: ApiListener) {
        // The try is needed because event.toMap() runs on the caller's thread. A throw from it, or
        // from building the call, becomes onComplete then onError instead of escaping to the
        // caller.
        try {
            if (session.profile.isBeta) {
                apiService.addEventBeta(event.toMap()).enqueue(ApiCallback(listener))
            } else {
                apiService.addEvent(event.toMap()).enqueue(ApiCallback(listener))
            }
        } catch (e: Throwable) {
            listener.onComplete()
            listener.onError(e)
        }
    }

    /**
     * The URL is keyed by the original event's timestamp and the given eventType, while the form
     * body comes from completeEvent. event.timestampDate must convert to non-null seconds;
     * otherwise the !! throws to the caller and no listener method runs.
     */
    fun updateEvent(event: Event, eventType: Int, completeEvent: Event, listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.updateBeta(DateHelper.secondsSinceEpoch(event.timestampDate)!!, eventType, completeEvent.toMap()).enqueue(ApiCallback(listener))
        } else {
            apiService.update(DateHelper.secondsSinceEpoch(event.timestampDate)!!, eventType, completeEvent.toMap()).enqueue(ApiCallback(listener))
        }
    }

    /**
     * Deletes an event.
     */
    fun deleteEvent(event: Event, listener: ApiListener) {
        // Addresses the event by its timestamp in epoch seconds and its eventType.value. The same
        // non-null precondition as updateEvent applies, and the Void reply ends in onEmpty.
        if (session.profile.isBeta) {
            apiService.deleteBeta(DateHelper.secondsSinceEpoch(event.timestampDate)!!, event.eventType.value).enqueue(ApiCallback(listener))
        } else {
            apiService.delete(DateHelper.secondsSinceEpoch(event.timestampDate)!!, event.eventType.value).enqueue(ApiCallback(listener))
        }
    }

    /**
     * Saves a water intake event.
     */
    fun logWater(date: Date, event: Event, listener: ApiListener) {
        // Both range bounds come from the single date, through DateHelper.startOfDay and
        // DateHelper.endOfDay. The Void reply ends in onEmpty.
        if (session.profile.isBeta) {
            apiService.waterBeta(DateHelper.secondsSinceEpoch(DateHelper.startOfDay(date)), DateHelper.secondsSinceEpoch(DateHelper.endOfDay(date)), event.toMap()).enqueue(ApiCallback(listener))
        } else {
            apiService.water(DateHelper.secondsSinceEpoch(DateHelper.startOfDay(date)), DateHelper.secondsSinceEpoch(DateHelper.endOfDay(date)), event.toMap()).enqueue(ApiCallback(listener))
        }
    }

    /**
     * query and limit become the q and limit query parameters, and the results reach onFoods.
     */
    fun searchFood(query: String, limit: Int, listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.foodSearchBeta(query, limit).enqueue(ApiCallback(listener))
        } else {
            apiService.foodSearch(query, limit).enqueue(ApiCallback(listener))
        }
    }

    /**
     * The detailed record reaches onFoodInfo.
     */
    fun fetchFoodInfo(foodId: Int, listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.foodInfoBeta(foodId).enqueue(ApiCallback(listener))
        } else {
            apiService.foodInfo(foodId).enqueue(ApiCallback(listener))
        }
    }

    /**
     * The updated Profile from either route reaches onUser.
     */
    fun unsubscribeMealPlan2(listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.unsubscribeMealPlanBeta().enqueue(ApiCallback(listener))
        } else {
            apiService.unsubscribeMealPlan().enqueue(ApiCallback(listener))
        }
    }

    fun unsubscribeProgram2(listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.unsubscribeProgramBeta().enqueue(ApiCallback(listener))
        } else {
            apiService.unsubscribeProgram().enqueue(ApiCallback(listener))
        }

        // Logs the flag that chose the route, read again after the call has been enqueued.
        Log.d("BETA_USER", session.profile.isBeta.toString())
    }

    /**
     * id fills the {id} path segment, and the Profile reply reaches onUser.
     */
    fun subscribeMealPlan2(id: Int, listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.subscribeMealPlanBeta(id).enqueue(ApiCallback(listener))
        } else {
            apiService.subscribeMealPlan(id).enqueue(ApiCallback(listener))
        }
    }

    /**
     * The Profile reply reaches onUser. Any status of 300 or above surfaces through onError with
     * the parsed or fallback message.
     */
    fun applyInviteCode2(code: String, listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.applyInviteCodeBeta(code).enqueue(ApiCallback(listener))
        } else {
            apiService.applyInviteCode(code).enqueue(ApiCallback(listener))
        }
    }

    /**
     * Has no beta route. It sends three numeric form fields, while resetMacros2 is the call that
     * sets them to null.
     */
    fun setMacros2(protein: Double, carbs: Double, fat: Double, listener: ApiListener) {
        apiService.setMacros(protein, carbs, fat).enqueue(ApiCallback(listener))
    }

    fun resetMacros2(listener: ApiListener) {
        // The default ResetMacros instance sends all three macro fields as JSON null.
        apiService.resetMacros(ResetMacros()).enqueue(ApiCallback(listener))
    }

    fun resetCalories2(listener: ApiListener) {
        // The default ResetCalories instance sends my_calories as JSON null.
        apiService.resetCalories(ResetCalories()).enqueue(ApiCallback(listener))
    }

    fun setCalories2(calories: Int, listener: ApiListener) {
        // The non-null Int always puts my_calories in the form.
        apiService.setCalories(calories).enqueue(ApiCallback(listener))
    }

    /**
     * Both routes return a ResponseBody, so success ends in onEmpty and onBytes if the reply has
     * content.
     */
    fun destroyAccount2(listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.destroyAccountBeta().enqueue(ApiCallback(listener))
        } else {
            apiService.destroyAccount().enqueue(ApiCallback(listener))
        }
    }

    /**
     * Changes password.
     */
    fun changePassword(old: String, new: String, listener: ApiListener) {
        // Sends new as both new_password1 and new_password2, so any check that a confirmation
        // entry matches must happen before this call.
        apiService.passwordChange(old, new, new).enqueue(ApiCallback(listener))
    }

    fun login2(email: String, password: String, listener: ApiListener) {
        // Selects the two-String login overload, which posts the email and password form fields. A
        // successful Auth reply stores the key in the session and ends in onEmpty.
        apiService.login(email, password).enqueue(ApiCallback(listener))
    }

    fun loginWithFacebook(facebookAccessToken: String, signUp: Boolean, listener: ApiListener) {
        // The Int second argument selects the access-token overload. signUp is sent as sign_up,
        // with 1 for true and 0 for false.
        apiService.login(facebookAccessToken, if (signUp) 1 else 0).enqueue(ApiCallback(listener))
    }

    /**
     * Registers with an email address and password.
     */
    fun registerWithPassword(email: String, password: String, listener: ApiListener) {
        // The three-argument overload posts password as both password1 and password2. As with
        // login, a successful Auth reply updates session.authorizationKey.
        apiService.login(email, password, password).enqueue(ApiCallback(listener))
    }

    /**
     * The Profile reply from either route reaches onUser.
     */
    fun unsubscribeYogaProgram2(listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.unsubscribeYogaProgramBeta().enqueue(ApiCallback(listener))
        } else {
            apiService.unsubscribeYogaProgram().enqueue(ApiCallback(listener))
        }
    }

    /**
     * The ResponseBody reply gives onEmpty, followed by onBytes with the raw reply when it is not
     * empty.
     */
    fun checkInviteCode2(code: String, listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.checkInviteCodeBeta(code).enqueue(ApiCallback(listener))
        } else {
            apiService.checkInviteCode(code).enqueue(ApiCallback(listener))
        }
    }

    fun subscribeYogaProgram2(id: Int, listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.subscribeYogaProgramBeta(id).enqueue(ApiCallback(listener))
        } else {
            apiService.subscribeYogaProgram(id).enqueue(ApiCallback(listener))
        }
    }

    /**
     * The API client carries session.cookies.cookieJar, so cookies set by the reply pass through
     * that shared jar.
     */
    fun refreshCookie(listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.cookieRefreshBeta().enqueue(ApiCallback(listener))
        } else {
            apiService.cookieRefresh().enqueue(ApiCallback(listener))
        }
    }

    fun updateTrackingIds(gaid: String?, appsflyer: String?, listener: ApiListener) {
        // Only the two id fields can be sent. Retrofit omits a null argument from the form rather
        // than sending it.
        apiService.userUpdate(gaid = gaid, appsflyerId = appsflyer).enqueue(ApiCallback(listener))

    }

    fun fetchCdnData(path: String, listener: ApiListener) {
        // Uses the lazily built CDN client with its disk cache instead of apiService. The file's
        // bytes reach onBytes after onEmpty.
        cdn.getData(path).enqueue(ApiCallback(listener))
    }

    /**
     * The Profile reply from either route reaches onUser.
     */
    fun subscribeProgram2(id: Int, listener: ApiListener) {
        if (session.profile.isBeta) {
            apiService.subscribeProgramBeta(id).enqueue(ApiCallback(listener))
        } else {
            apiService.subscribeProgram(id).enqueue(ApiCallback(listener))
        }
    }

    /**
     * Retrofit drops null form fields, so each nullable argument is sent only when it is non-null,
     * and null leaves that profile field out of the request.
     */
    fun updateProfile(firstName: String?, email: String?, dob: Date?, gender: Gender?, weight: Double?, height: Double?, activityLevel: Activity?, overallGoal: Goal?, mySteps: Int?,
                      units: Units?, resetMacros: Boolean, listener: ApiListener) {
        // Formats the birth date as year-month-day. Locale.US keeps the digits ASCII whatever the
        // device locale is.
        val formattedDob = if (dob == null) null else SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dob)
        // Weight and height are rounded down to whole numbers but still sent as Doubles, so 72.9
        // becomes 72.0.
        val floorWeight = if (weight == null) null else Math.floor(weight)
        val floorHeight = if (height == null) null else Math.floor(height)
        // With resetMacros true, the four my_* fields for calories, protein, fat and carbs are
        // sent as empty form values; with it false they are null and omitted. The arguments fill
        // userUpdate's parameters by position, so mySteps is passed by name after skipping the two
        // tracking-id parameters.
        apiService.userUpdate(firstName, email, formattedDob, gender?.value, floorWeight, floorHeight, activityLevel?.value, overallGoal?.value, units?.value,
                if (resetMacros) "" else null,
                if (resetMacros) "" else null,
                if (resetMacros) "" else null,
                if (resetMacros) "" else null,
                mySteps = mySteps
        ).enqueue(ApiCallback(listener))
    }

    fun setUnits(units: Units, listener: ApiListener) {
        // Only the units field is sent, as units.value.
        apiService.userUpdate(unitId = units.value).enqueue(ApiCallback(listener))
    }

    /* Subscriptions */

    /**
     * Makes a server request to verify a Google Play Store receipt.
     * @param receipt Receipt JSON string
     * @param receipts All receipts
     */
    fun verifyReceipt(receipt: String, receipts: List<String>, listener: ApiListener) {
        // Parsing runs on the caller's thread inside try. If Gson throws on a malformed receipt
        // string, no request is sent and the listener gets onComplete then onError.
        try {
            val json = Gson().fromJson(receipt, JsonObject::class.java)
            // Each string in receipts becomes one array element in the same order, and an empty
            // list sends an empty array.
            val signatures = JsonArray()
            for (signature in receipts) {
                signatures.add(signature)
            }
            val data = VerifyReceipt(json, signatures)
            if (session.profile.isBeta) {
                apiService.verifyBeta(data).enqueue(ApiCallback(listener))
            } else {
                apiService.verify(data).enqueue(ApiCallback(listener))
            }
        } catch(e: Throwable) {
            listener.onComplete()
            listener.onError(e)
        }
    }

    /**
     * Shares only the session's cookie jar with the CDN client. serializeNulls lets ResetMacros
     * and ResetCalories write explicit nulls, and setLenient lets the converter accept loosely
     * formed JSON replies.
     */
    private fun createApiService(): ApiService {
        val url = context.resources.getString(R.string.api_url)
        val nullGson = GsonBuilder()
                .serializeNulls()
                .setLenient()
                .create()
        val httpClient = OkHttpClient().newBuilder()
                .cookieJar(session.cookies.cookieJar)
                .addInterceptor(AuthInterceptor())
                .build()
        return Retrofit.Builder()
                .client(httpClient)
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(nullGson))
                .build()
                .create(ApiService::class.java)
    }

    // a fresh service (and client) is built for every request
    private inline val apiService: ApiService
        get() = createApiService()

    /**
     * Built once on first use and then reused. Unlike the API client, it has an HTTP disk cache
     * from createHttpCache but no AuthInterceptor or Gson converter, so CdnService can only return
     * a raw ResponseBody.
     */
    private val cdn: CdnService by lazy {
        val url = context.resources.getString(R.string.cdn_url)
        val cookieHandler = session.cookies.cookieJar
        val httpClient = OkHttpClient().newBuilder()
                .cache(createHttpCache())
                .cookieJar(cookieHandler)
                .build()
        Retrofit.Builder()
                .client(httpClient)
                .baseUrl(url)
                .build()
                .create(CdnService::class.java)
    }

    // the listener the password change and the details' save extend; it ends the screen's busy state
    // once the request completes
    open class UIApiListener(private val fragment: org.mellevan.view.BaseFragment) : ApiListener {
        /**
         * ApiCallback calls onComplete before onError or any result callback, so the busy state is
         * already cleared when subclasses handle the outcome.
         */
        override fun onComplete() {
            fragment.setBusy(false)
        }
    }
}
