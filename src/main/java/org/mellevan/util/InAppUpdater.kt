/*
 * Drives a flexible in-app update through the Play Core update manager. register must run first,
 * because it creates the manager that every other method except onStateUpdate uses through a
 * lateinit property. checkUpdateAvailable shows the given view and stores the update info only
 * when the info matches UpdateAvailability.UPDATE_AVAILABLE and passes the check for
 * AppUpdateType.FLEXIBLE. Otherwise it hides the view and calls unregister. startUpdate relies on
 * that stored info, so it must only follow a successful check. Install state codes are forwarded
 * to the onStateUpdateChange callback.
 */
package org.mellevan.util

import android.app.Activity
import android.view.View
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener

class InAppUpdater(private val context: Activity,
                   private val onStateUpdateChange: (Int) -> Unit) : InstallStateUpdatedListener {

    private lateinit var appUpdateManager: AppUpdateManager
    private lateinit var appUpdateInfo: AppUpdateInfo

    fun register(updateView: View) {
        appUpdateManager = AppUpdateManagerFactory.create(context)
        appUpdateManager.a(this)
        checkUpdateAvailable(updateView)
    }

    fun startUpdate() {
        // 17362 is the request code that comes back to the activity's onActivityResult.
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, context, 17362)
    }

    fun unregister() {
        appUpdateManager.b(this)
    }

    override fun onStateUpdate(state: InstallState) {
        onStateUpdateChange(state.a());
    }

    fun observeDownloaded() {
        val appUpdateInfoTask = appUpdateManager.b()
        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                // Reports only when the status equals InstallStatus.DOWNLOADED; every other status
                // is ignored here.
                if (appUpdateInfo.g() == InstallStatus.DOWNLOADED) {
                    onStateUpdateChange(appUpdateInfo.g())
                }
            }
        })
    }

    fun checkUpdateAvailable(updateView: View) {
        val appUpdateInfoTask = appUpdateManager.b()
        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                if (appUpdateInfo.h() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.a(AppUpdateType.FLEXIBLE)) {
                    this@InAppUpdater.appUpdateInfo = appUpdateInfo
                    updateView.visibility = View.VISIBLE
                } else {
                    updateView.visibility = View.GONE
                    // With nothing to offer, unregister runs at once, so a later check needs
                    // register again.
                    unregister()
                }
            }
        })
    }

    fun completeUpdate() {
        appUpdateManager.a()
    }

}
