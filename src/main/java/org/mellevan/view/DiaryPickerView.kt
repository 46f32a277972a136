/*
 * Shows a three-button food menu inside a dialog, reports which button was tapped to an
 * AddFoodMenuListener, and then dismisses the dialog. The host wires it up through setListener and
 * setDialog. Both are optional, and either can be left null.
 */
package org.mellevan.view

import android.content.Context
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R

class DiaryPickerView(context: Context) : ConstraintLayout(context), View.OnClickListener {

    /**
     * While this is null, taps still close the dialog but notify no one.
     */
    private var listener: AddFoodMenuListener? = null
    private var dialog: TammyFitDialogFragment? = null

    init {
        inflate(context, R.layout.add_food_menu_view, this)

        findViewById<AddFoodMenuButton>(R.id.browseMealsButton).setOnClickListener(this)
        findViewById<AddFoodMenuButton>(R.id.foodSearchButton).setOnClickListener(this)
        findViewById<AddFoodMenuButton>(R.id.customMealButton).setOnClickListener(this)
    }

    fun setListener(listener: AddFoodMenuListener?) {
        this.listener = listener
    }

    /**
     * The clicked view is matched by identity against each button looked up by id. A view that
     * matches none of them triggers no callback.
     */
    override fun onClick(view: View?) {
        Log.d("ADD_FOOD_MENU","view $view")
        when(view) {
            findViewById<AddFoodMenuButton>(R.id.browseMealsButton) -> listener?.onBrowseMealsClick(this)
            findViewById<AddFoodMenuButton>(R.id.foodSearchButton) -> listener?.onFoodSearchClick(this)
            findViewById<AddFoodMenuButton>(R.id.customMealButton) -> listener?.onCustomMealClick(this)
        }
        // This runs after the callback for every click, matched or not, so any tap closes the
        // dialog once setDialog has supplied one.
        dialog?.dismiss()
    }

    fun setDialog(dialog: TammyFitDialogFragment?) {
        this.dialog = dialog
    }

    interface AddFoodMenuListener {
        fun onBrowseMealsClick(view: DiaryPickerView?)
        fun onFoodSearchClick(view: DiaryPickerView?)
        fun onCustomMealClick(view: DiaryPickerView?)
    }
}
