/*
 * Decides, when the screen pauses, whether fresh content must be fetched, and if so refreshes
 * cookies before downloading either the beta or the standard content according to the session
 * profile's isBeta flag. Control goes from onPause through the cookie refresh listener into
 * downloadBeta or downloadStandard. Each of these passes an anonymous Api.ApiListener whose
 * onEmpty marks the download as done and whose onError sends the throwable to analytics and the
 * stack trace. The companion helpers route both outcomes back to private methods of the handler
 * instance.
 */
package org.mellevan.handler

import android.os.Handler
import android.util.Log
import org.mellevan.core.Api
import org.mellevan.core.Content
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.referrals.analytics
import org.mellevan.util.Cookies
import org.mellevan.view.ScreenContext

class BetaDownloadHandler : Handler(), Api.ApiListener, LifecycleCallbacks, ScreenContext {
    /**
     * The handler's own Api.ApiListener callbacks have empty bodies; download results reach this
     * class only through the anonymous listeners built in downloadStandard and downloadBeta.
     */
    override fun onFoodInfo(info: FoodInfo) {}

    override fun onError(t: Throwable) {}

    override fun onSuccess(events: List<Event>) {}

    override fun onFoods(foods: Foods) {}

    override fun onUser(profile: Profile) {}

    override fun onRecipes(recipeID: RecipeId) {}

    override fun onReferrals(referrals: CreditsResponse) {}

    override fun onBytes(data: ByteArray) {}

    /**
     * Nothing happens when Content.isUpToDate() is true, so a download starts only on pauses where
     * the content is out of date.
     */
    override fun onPause() {
        if (Content.isUpToDate()) {
            return
        } else {
            // The download waits until the cookie refresh succeeds; if the refresh fails, no
            // download runs and the error is only logged.
            session.cookies.refresh(
                object : Cookies.Listener {
                    override fun onRefreshed() {
                        if (session.profile.isBeta) {
                            Log.d("BETA_USER", "downloading beta file")
                            downloadBeta()
                        } else {
                            Log.d("BETA_USER", "downloading None Beta file")
                            downloadStandard()
                        }
                    }

                    override fun onError(e: Throwable) {
                        handleError(
                            this@BetaDownloadHandler,
                            e
                        )
                    }
                })
        }
    }

    /**
     * onEmpty is the only callback treated as the end of the download, and onError the only
     * failure path; every other listener callback is ignored.
     */
    fun downloadStandard() {
        content.downloadContent(
            object : Api.ApiListener {
                override fun onReferrals(referrals: CreditsResponse) {}

                override fun onEmpty() {
                    Log.d("BETA_USER", "none beta download")
                    onDownloadDone(this@BetaDownloadHandler)
                }

                override fun onError(t: Throwable) {
                    handleError(
                        this@BetaDownloadHandler,
                        t
                    )
                }

                override fun onSuccess(events: List<Event>) {}
                override fun onComplete() {}
                override fun onVerified(
                    productId: Boolean,
                    message: String?
                ) {
                }
                override fun onFoodInfo(info: FoodInfo) {}
                override fun onFoods(foods: Foods) {}
                override fun onUser(profile: Profile) {}
                override fun onRecipes(recipeID: RecipeId){}
                override fun onBytes(data: ByteArray) {}
            })
    }

    /**
     * Mirrors downloadStandard but calls downloadBetaContent, and also writes the throwable's text
     * to logcat before passing it on for logging.
     */
    fun downloadBeta() {
        content.downloadBetaContent(
            object : Api.ApiListener {
                override fun onReferrals(referrals: CreditsResponse) {}

                override fun onEmpty() {
                    Log.d("BETA_USER", "downloadBeta")
                    onDownloadDone(this@BetaDownloadHandler)
                }

                override fun onError(t: Throwable) {
                    Log.d("BETA_USER", t.toString())
                    handleError(
                        this@BetaDownloadHandler,
                        t
                    )
                }

                override fun onSuccess(events: List<Event>) {}
                override fun onComplete() {}
                override fun onVerified(
                    productId: Boolean,
                    message: String?
                ) {
                }
                override fun onFoodInfo(info: FoodInfo) {}
                override fun onFoods(foods: Foods) {}
                override fun onUser(profile: Profile) {}
                override fun onRecipes(recipeID: RecipeId){}
                override fun onBytes(data: ByteArray) {}
            })
    }

    private fun onDownloadFinished() {}

    /**
     * Sends the error to analytics first, then prints the stack trace.
     */
    private fun logError(e: Throwable) {
        analytics.logError(
            e
        )
        e.printStackTrace()
    }

    override fun onEmpty() {}

    override fun onVerified(
        productId: Boolean,
        message: String?
    ) {}

    override fun onStart() {}

    override fun onStop() {}

    override fun onComplete() {}

    override fun onDestroy() {}

    companion object {
        /**
         * These helpers take the handler explicitly so the listener objects can reach its private
         * onDownloadFinished and logError.
         */
        private fun onDownloadDone(handler: BetaDownloadHandler) {
            handler.onDownloadFinished()
        }

        private fun handleError(
            handler: BetaDownloadHandler,
            e: Throwable
        ) {
            handler.logError(e)
        }
    }
}
