/*
 * ViewPager whose swiping can be turned off at runtime through setSwipeEnabled.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {

    private var swipeEnabled = true

    constructor(context: Context) :
            super(context)

    constructor(context: Context, attrs: AttributeSet) :
            super(context, attrs)

    fun setSwipeEnabled(isSwipeEnabled: Boolean) {
        swipeEnabled = isSwipeEnabled
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // When swiping is disabled both overrides return false before reaching the base class, so
        // the pager neither takes touches from its children nor scrolls; page changes made in code
        // are not affected.
        return swipeEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return swipeEnabled && super.onTouchEvent(event)
    }
}
