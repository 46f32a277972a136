/*
 * A top bar with a title, left and right text buttons, a close button and a back button. It is
 * configured from XML attributes at construction and reports taps to one NavigationListener. Once
 * setScrollView is called, scroll changes in the view tree fade the background in with the scroll
 * view's offset. The registration is dropped on detach and restored on attach only when a scroll
 * view has been set.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import kotlinx.android.synthetic.main.navigation_bar.view.*
import org.mellevan.R
import org.mellevan.core.NavigationBarAttrs
import java.util.Locale

class NavigationBar(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), ViewTreeObserver.OnScrollChangedListener {

    interface NavigationListener {
        fun onRightMenuClick()
        fun onLeftMenuClick()
        fun onCloseMenuClick()
        fun onBackClick()
    }

    private var scrollView: NestedScrollView? = null

    var listener: NavigationListener? = null

    fun setTitle(title: String?) {
        // A null title removes the view from layout; other text is lowercased, then its first
        // letter is uppercased, e.g. "MY MEALS" becomes "My meals".
        navigationBarTitleTextView.visibility = if (title == null) GONE else VISIBLE
        navigationBarTitleTextView.text = title?.toLowerCase()?.capitalize(Locale.getDefault())
    }

    fun setLeftMenuText(text: String?) {
        // Null hides the button without keeping its space; other text shows uppercased, e.g.
        // "done" as "DONE".
        leftMenuButton.visibility = if (text == null) GONE else VISIBLE
        leftMenuButton.text = text?.toUpperCase()
    }

    fun setRightMenuText(text: String?) {
        rightMenuButton.visibility = if (text == null) GONE else VISIBLE
        rightMenuButton.text = text?.toUpperCase()
    }

    fun setScrollView(scrollView: NestedScrollView) {
        // The listener is added to the tree observer and is not removed here, so calling this twice
        // fires it twice.
        viewTreeObserver.addOnScrollChangedListener(this)
        this.scrollView = scrollView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a single registration each time the view is attached.
        if (scrollView != null) {
            viewTreeObserver.removeOnScrollChangedListener(this)
            viewTreeObserver.addOnScrollChangedListener(this)
        }
    }

    override fun onDetachedFromWindow() {
        // Dropping the listener on detach stops scroll callbacks for a bar that is no longer on
        // screen.
        viewTreeObserver.removeOnScrollChangedListener(this)
        super.onDetachedFromWindow()
    }

    override fun onScrollChanged() {

        scrollView?.let {
            val y = it.scrollY.toFloat()
            val h = height.toFloat()
            // Alpha follows scroll depth relative to bar height, e.g. 60 px of scroll under a 120
            // px bar gives 0.5.
            val progress = y / h
            backgroundView.alpha = progress
        }
    }

    init {
        inflate(context, R.layout.navigation_bar, this)

        // Absent string attributes come back null and hide their views through the setters. Absent
        // booleans default to false, which leaves close and back hidden and the background opaque.
        context.theme.obtainStyledAttributes(
                attrs,
                NavigationBarAttrs.styleable,
                0, 0).apply {
            try {
                // positions within the navigation bar's styleable attribute array
                val title = getString(R.styleable.NavigationBar_navigationTitle)
                val rightMenuText = getString(R.styleable.NavigationBar_rightMenuText)
                val leftMenuText = getString(R.styleable.NavigationBar_leftMenuText)
                val showCloseMenu = getBoolean(R.styleable.NavigationBar_showCloseMenu, false)
                val transparentBackground = getBoolean(R.styleable.NavigationBar_transparentBackground, false)
                val showBackButton = getBoolean(NavigationBarAttrs.backButtonIndex, false)

                setTitle(title)
                setRightMenuText(rightMenuText)
                backgroundView.alpha = if (transparentBackground) 0f else 1f

                closeMenuButton.visibility = if (showCloseMenu) VISIBLE else GONE
                navBackButton.visibility = if (showBackButton) VISIBLE else GONE
                setLeftMenuText(leftMenuText)


            } finally {
                recycle()
            }
        }

        // Each tap forwards to listener; with none set, taps do nothing.
        closeMenuButton.setOnClickListener {
            listener?.onCloseMenuClick()
        }

        rightMenuButton.setOnClickListener {
            listener?.onRightMenuClick()
        }

        navBackButton.setOnClickListener {
            listener?.onBackClick()
        }

        leftMenuButton.setOnClickListener {
            listener?.onLeftMenuClick()
        }
    }
}
