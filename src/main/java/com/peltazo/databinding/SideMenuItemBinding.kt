/*
 * Finds a side-menu row's container and title views once for each inflated row.
 */
package com.peltazo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peltazo.R

/**
 * View binding for R.layout.side_menu_item, written by hand (no Android Gradle plugin builds this app).
 */
class SideMenuItemBinding private constructor(val root: View) {
    val sideMenuItemContainer: View = root.findViewById(R.id.sideMenuItemContainer)
    val tvItemTitle: TextView = root.findViewById(R.id.tvItemTitle)

    companion object {
        // With attachToParent true the row is added to parent after inflating, so parent must then
        // be non-null; otherwise parent only shapes the layout params.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            SideMenuItemBinding(inflater.inflate(R.layout.side_menu_item, parent, false).also { if (attachToParent) parent!!.addView(it) })
    }
}
