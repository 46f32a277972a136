/*
 * Edits a date through day, month and year pickers that all read from and write to one Calendar.
 * Each wheel change is written into the calendar, and updatePickers then reloads all three wheels,
 * so the day range follows the chosen month and year. Initially the year wheel covers the last
 * hundred years, and the date starts at today minus default_age years.
 */
package org.mellevan.view

import android.content.Context
import android.widget.NumberPicker
import androidx.constraintlayout.widget.ConstraintLayout
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date
import org.mellevan.R

class BirthdayPicker(context: Context) : ConstraintLayout(context), NumberPicker.OnValueChangeListener {

    /**
     * This is the single source of truth; getDate returns its time directly.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Calendar is lenient by default, so a month or year change clamps the day to the length of the
     * new month before updatePickers reads the fields back.
     */
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        when(picker) {
            findViewById<NumberPicker>(R.id.dayPicker) -> calendar.set(Calendar.DAY_OF_MONTH, newVal)
            findViewById<NumberPicker>(R.id.monthPicker) -> setKeepingDay(Calendar.MONTH, newVal)
            findViewById<NumberPicker>(R.id.yearPicker) -> setKeepingDay(Calendar.YEAR, newVal)
        }
        updatePickers()
    }

    private fun setKeepingDay(field: Int, value: Int) {
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(field, value)
        calendar.set(Calendar.DAY_OF_MONTH, minOf(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
    }

    /**
     * The day maximum comes from getActualMaximum, so February 2024 gives 29. The month wheel uses
     * 0 to 11 to match the zero-based Calendar.MONTH.
     */
    private fun updatePickers() {
        findViewById<NumberPicker>(R.id.dayPicker).minValue = 1
        findViewById<NumberPicker>(R.id.dayPicker).maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        findViewById<NumberPicker>(R.id.dayPicker).value = calendar.get(Calendar.DAY_OF_MONTH)

        findViewById<NumberPicker>(R.id.monthPicker).minValue = 0
        findViewById<NumberPicker>(R.id.monthPicker).maxValue = 11
        findViewById<NumberPicker>(R.id.monthPicker).value = calendar.get(Calendar.MONTH)
        findViewById<NumberPicker>(R.id.monthPicker).displayedValues = DateFormatSymbols.getInstance().months

        // Only the value is set here, because the year range is fixed once in init.
        findViewById<NumberPicker>(R.id.yearPicker).value = calendar.get(Calendar.YEAR)
    }

    init {
        inflate(getContext(), R.layout.date_picker_view, this)

        findViewById<NumberPicker>(R.id.dayPicker).setOnValueChangedListener(this)
        findViewById<NumberPicker>(R.id.monthPicker).setOnValueChangedListener(this)
        findViewById<NumberPicker>(R.id.yearPicker).setOnValueChangedListener(this)

        // Wrapping is disabled so that scrolling past the oldest or current year does not jump to
        // the other end.
        findViewById<NumberPicker>(R.id.yearPicker).minValue = calendar.get(Calendar.YEAR) - 100
        findViewById<NumberPicker>(R.id.yearPicker).maxValue = calendar.get(Calendar.YEAR)
        findViewById<NumberPicker>(R.id.yearPicker).wrapSelectorWheel = false

        val default = resources.getInteger(R.integer.default_age)
        // Only the year is shifted, so the starting day and month stay today's.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - default)
        updatePickers()
    }

    fun setDate(time: Date) {
        calendar.time = time
        updatePickers()
    }

    fun getDate(): Date {
        return calendar.time
    }
}
