/*
 * A three-tab header bound to a ViewPager. Tab labels come from styled attributes. Clicking a tab
 * sets the pager's current page, and each page selection marks only the matching tab as checked.
 * Until setViewPager is called the pager reference is null, so clicks do nothing and no tab is
 * checked.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import org.mellevan.R
import org.mellevan.core.NavigationBarAttrs

class TammyFitTabLayout(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs), ViewPager.OnPageChangeListener {

    /**
     * Stays null until setViewPager, and every pager access goes through a null check.
     */
    private var pager: ViewPager? = null

    init {
        // Inflation must come first, because the text setters and findTabs look up child views
        // that exist only after it.
        inflate(context, R.layout.tammyfit_tab_layout, this)
        val typedArray = context.theme.obtainStyledAttributes(attrs, NavigationBarAttrs.tabLayoutStyle, 0, 0)
        try {
            // A missing attribute gives an empty label instead of null.
            setTabOneText(typedArray.getString(NavigationBarAttrs.tabOneTextAttr).orEmpty())
            setTabTwoText(typedArray.getString(R.styleable.TammyFitTabLayout_tabTwoText).orEmpty())
            setTabThreeText(typedArray.getString(R.styleable.TammyFitTabLayout_tabThreeText).orEmpty())
        } finally {
            typedArray.recycle()
        }
        val tabViews = findTabs()
        for ((position, tabView) in tabViews.withIndex()) {
            // A tab's index in findTabs is the pager page it selects: 0 to tabOne, 1 to tabTwo, 2
            // to tabThree.
            tabView.setOnClickListener(TabClickListener(position, this))
        }
    }

    fun setTabOneText(text : String) {
        findViewById<CheckedTextView>(R.id.tabOne).text = text
    }

    fun setTabTwoText(text : String) {
        findViewById<CheckedTextView>(R.id.tabTwo).text = text
    }

    fun setTabThreeText(text : String) {
        findViewById<CheckedTextView>(R.id.tabThree).text = text
    }

    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
        viewPager.addOnPageChangeListener(this)
        // The checked state is synced right away, because onPageSelected reports only later page
        // changes.
        updateCheckedTabs()
    }

    private fun findTabs() = arrayOf(
        findViewById<CheckedTextView>(R.id.tabOne),
        findViewById<CheckedTextView>(R.id.tabTwo),
        findViewById<CheckedTextView>(R.id.tabThree)
    )

    private fun updateCheckedTabs() {
        val tabViews = findTabs()
        for ((position, tabView) in tabViews.withIndex()) {
            // For example, with currentItem 1 only tabTwo is checked. With no pager, null never
            // equals a position, so all tabs are unchecked.
            tabView.isChecked = pager?.currentItem == position
        }
    }

    /**
     * Scroll callbacks are ignored, so the checked tab changes only when a page is selected.
     */
    override fun onPageScrollStateChanged(state: Int) = Unit

    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) = Unit

    override fun onPageSelected(position: Int) = updateCheckedTabs()

    private class TabClickListener(val index: Int, val layout: TammyFitTabLayout) : View.OnClickListener {

        override fun onClick(view: View) {
            // When the page changes, the pager calls onPageSelected, which updates the checked
            // tabs. Nothing happens while no pager is set.
            layout.pager?.currentItem = index
        }
    }
}
