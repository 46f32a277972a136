/*
 * Posts an add-to-diary event on the default EventBus when its view is clicked, building a
 * CustomRecipe for the date and recipe name in the fragment's arguments. It reads the FoodInfo
 * from a Ref holder and the fragment's customRecipe, which MacrosInfoCallback fills once food
 * details arrive, so a click before then posts zeroed macros.
 */
package org.mellevan.diary

import android.view.View
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.mellevan.model.FoodInfo
import org.mellevan.util.CallbackEventID
import org.mellevan.util.CustomRecipe
import org.mellevan.util.EventRecord

internal class AddToDiaryClickListener(
    private val fragment: MacrosFragment,
    private val infoRef: Ref.ObjectRef<FoodInfo?>
) :  View.OnClickListener {
    override fun onClick(view: View) {
        val info = infoRef.element
        val recipe = fragment.customRecipe
        // Both values must be set to use the loaded macros; if only info is set, the else branch
        // still takes its description.
        if (info != null && recipe != null) {
            // Calories come from the argument food rather than recipe.calories; the id -1 and the
            // trailing 0 and 4 match the else branch.
            EventBus.getDefault().post(
                    EventRecord(
                            CallbackEventID.ADD_EVENT.value,
                            fragment.args.date, 0,
                            CustomRecipe(
                                    -1, recipe.fat,
                                    recipe.carbs, recipe.protein, fragment.args.food?.calories!!,
                                    info.description, fragment.args
                                .recipeName, true, true
                            ), 4
                    )
            )
        } else {
            // No macros loaded yet: the entry is added with zeroed fat, carbs and protein
            EventBus.getDefault().post(
                    EventRecord(
                            CallbackEventID.ADD_EVENT.value,
                            fragment.args.date, 0,
                            CustomRecipe(
                                    -1, 0.0,
                                    0.0, 0.0, fragment.args.food?.calories!!,
                                    info?.description ?: fragment.args.food!!.description, fragment.args.recipeName, true, true
                            ), 4))
        }
    }
}
