package org.mellevan.diary

import androidx.navigation.fragment.NavHostFragment
import org.greenrobot.eventbus.EventBus
import org.mellevan.util.CallbackEventID
import org.mellevan.util.EventRecord

/**
 * After the deleted photo's day is cleared from the local events: the diary reloads its events
 * and the photo screen closes. The database calls back on its IO thread.
 */
internal class CameraFragmentOnViewCreatedOnSuccessClosure5x1x1(
    private val fragment: CameraFragment
) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        fragment.requireActivity().runOnUiThread {
            fragment.setBusy(false)
            EventBus.getDefault().post(EventRecord(CallbackEventID.RELOAD_ALL_EVENTS.value, 0, 0, null, 14))
            NavHostFragment.findNavController(fragment).navigateUp()
        }
    }
}
