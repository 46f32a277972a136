package org.mellevan

import android.os.Looper
import org.koin.core.context.GlobalContext
import org.mellevan.core.Api
import org.mellevan.core.Content
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** What the app's Koin graph holds, as MainApplication built it. */
inline fun <reified T : Any> appGet(): T = GlobalContext.get().koin.get()

/** Runs the main looper until done() holds: network replies, Rx and Room post back to it. */
fun idleUntil(timeoutMillis: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Records what an Api call reports, in order. */
class Recorder : Api.ApiListener {
    val calls = mutableListOf<String>()
    var error: Throwable? = null
    var user: Profile? = null
    var events: List<Event>? = null
    var foods: Foods? = null
    var foodInfo: FoodInfo? = null
    var verified: Pair<Boolean, String?>? = null
    val done get() = calls.size > 1 || error != null

    override fun onComplete() { calls += "complete" }
    override fun onError(throwable: Throwable) { calls += "error"; error = throwable }
    override fun onVerified(isValid: Boolean, reason: String?) { calls += "verified"; verified = isValid to reason }
    override fun onUser(user: Profile) { calls += "user"; this.user = user }
    override fun onFoods(foods: Foods) { calls += "foods"; this.foods = foods }
    override fun onSuccess(events: List<Event>) { calls += "events"; this.events = events }
    override fun onFoodInfo(foodInfo: FoodInfo) { calls += "foodInfo"; this.foodInfo = foodInfo }
    override fun onEmpty() { calls += "empty" }

    fun await(): Recorder = apply { idleUntil { done } }
}

/** Starts a call and waits for its answer. */
fun call(start: (Recorder) -> Unit): Recorder = Recorder().also(start).await()

/** Loads the content package as the app does at start: the bundled asset unless a larger download exists. */
fun loadContent(): Content = appGet<Content>().also { content ->
    call { content.loadContentFromBackground(it) }
}

/** The stub API server on the port api_url names, for tests that talk to the backend. */
object Backend {
    private var server: StubServer? = null

    fun start() {
        if (server == null) server = StubServer.start(8480)
    }

    fun stop() {
        server?.stop()
        server = null
    }
}
