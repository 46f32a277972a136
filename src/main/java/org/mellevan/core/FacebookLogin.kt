/*
 * Connects a Facebook LoginButton to a LoginListener so that every login outcome reaches the
 * listener. The constructor gives the button the fragment and the public_profile and email
 * permissions, then registers this object as the button's callback through a private
 * CallbackManager. The host must pass its activity results to onActivityResult, or no callback
 * fires. On success with fetchProfile set, an async Graph "me" request fetches the name and email
 * before success is reported; otherwise the user id and token are reported at once with a null
 * name and email.
 */
package org.mellevan.core

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import org.json.JSONObject
import org.mellevan.R

internal typealias LoginListener = FacebookLogin.LoginListener

internal class FacebookLogin (
    facebookButton: LoginButton,
    private val fragment: Fragment,
    private val listener: LoginListener,
    private val fetchProfile: Boolean
) : FacebookCallback<LoginResult> {

    /**
     * Receives the forwarded activity results and dispatches them to this object's onSuccess,
     * onCancel or onError.
     */
    private val callbackManager: CallbackManager = CallbackManagerImpl()

    init {
        with (facebookButton) {
            setFragment(fragment)
            setPermissions("public_profile", "email")
            // The qualified this is needed because inside with, a bare this is the button.
            registerCallback(callbackManager, this@FacebookLogin)
        }
    }



    override fun onSuccess(loginResult: LoginResult) {
        if (fetchProfile) {
            val token: AccessToken = loginResult.accessToken
            /* make the API call */
            val request = GraphRequest.newMeRequest(
                token,
                object : GraphRequest.GraphJSONObjectCallback {
                    override fun onCompleted(
                        responseJSON: JSONObject,
                        response: GraphResponse
                    ) {
                        // getString throws if a key is absent, for example an account with no
                        // email, so the login is reported as an error and not as a success.
                        try {
                            val name = responseJSON.getString("name")
                            val email = responseJSON.getString("email")
                            listener.onLoginSuccess(
                                token.userId,
                                token.token,
                                name,
                                email
                            )
                        } catch (e: Throwable) { // failed to parse the resultJSON
                            // The caught exception is replaced by a generic message from
                            // resources, so its details do not reach the listener.
                            listener.onLoginError(
                                Throwable(fragment.resources.getString(R.string.facebook_error))
                            )
                        }
                    }
                })

            /* include the parameters in the request. */
            val parameters = Bundle()
            // Restricts the response to the two fields read in onCompleted.
            parameters.putString("fields", "name,email")
            request.parameters = parameters
            // Returns immediately; the listener is called later from onCompleted.
            request.executeAsync()
        }
        else if (!fetchProfile) {
            listener.onLoginSuccess(
                loginResult.accessToken.userId,
                loginResult.accessToken.token,
                null,
                null
            )
        }
    }

    override fun onCancel() {
        listener.onLoginCancel()
    }

    override fun onError(error: FacebookException) {
        listener.onLoginError(error)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null data intent is ignored, so that result never reaches the callbacks.
        data?.let {
            callbackManager.onActivityResult(requestCode, resultCode, it)
        }
    }

    internal interface LoginListener {
        fun onLoginSuccess(userId: String, token: String, name: String?, email: String?)
        fun onLoginError(error: Throwable)
        fun onLoginCancel()
    }

    companion object {
        fun logOut() {
            // Clears the SDK's shared login state and works without any instance.
            LoginManager.getInstance().logOut()
        }
    }
}
