/*
 * Removes the window-insets listener and zeroes the padding, so that system insets do not add
 * padding to this bottom navigation view.
 */
package org.fenromex.pdd.ui.components

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

class NoPaddingBottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BottomNavigationView(context, attrs) {
    init {
        setOnApplyWindowInsetsListener(null)
        setPadding(0, 0, 0, 0)
    }
}
