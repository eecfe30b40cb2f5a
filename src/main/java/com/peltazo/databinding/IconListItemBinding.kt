/*
 * Looks up the icon row's image and alias-name views once, when the binding is built, so an
 * adapter can reuse them.
 */
package com.peltazo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peltazo.R

/**
 * View binding for R.layout.icon_list_item, written by hand (no Android Gradle plugin builds this app).
 */
class IconListItemBinding private constructor(val root: View) {
    val ivIcon: ImageView = root.findViewById(R.id.ivIcon)
    val tvAliasName: TextView = root.findViewById(R.id.tvAliasName)

    companion object {
        // Always inflates unattached, so parent only supplies layout params, then adds the view
        // itself if asked; attaching needs a non-null parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            IconListItemBinding(inflater.inflate(R.layout.icon_list_item, parent, false).also { if (attachToParent) parent!!.addView(it) })
    }
}
