package org.mellevan.analytics

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Hands the push token from a completed token request to every analytics listener in the session.
 */
internal class FirebaseTokenListener(private val provider: FirebaseAnalyticsProvider): OnCompleteListener<com.google.firebase.iid.InstanceIdResult> {

	override fun onComplete(task: Task<com.google.firebase.iid.InstanceIdResult>) {
		// did the task succeed?
		if (!task.isSuccessful) {
			// Failed tasks are dropped without logging.
			return
		}

		// get result object
		val result = task.result

		// get push notification token from resulted data
		val token = result?.token ?: return

		// pass on detected token to the listeners
		val analytics = provider.session.analytics
		// The token is also sent as bytes, using the platform default charset.
		analytics.sendData(token, token.toByteArray())
	}

}
