package org.mellevan.diary

import org.greenrobot.eventbus.EventBus
import org.mellevan.util.CallbackEventID
import org.mellevan.util.EventRecord

/**
 * After a failed delete has cleared the local events: the diary reloads them from the server,
 * which still holds the photo, and the photo screen stays. The database calls back on its IO
 * thread.
 */
internal class CameraFragmentOnViewCreatedOnErrorClosure5x1x1(
    private val fragment: CameraFragment
) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        fragment.requireActivity().runOnUiThread {
            fragment.setBusy(false)
            EventBus.getDefault().post(EventRecord(CallbackEventID.RELOAD_ALL_EVENTS.value, 0, 0, null, 14))
        }
    }
}
