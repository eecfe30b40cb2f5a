/*
 * Finds the detail screen's date, hour and message views once, when the binding is built.
 */
package com.peltazo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peltazo.R

/**
 * View binding for R.layout.notification_detail_layout, written by hand (no Android Gradle plugin builds this app).
 */
class NotificationDetailLayoutBinding private constructor(val root: View) {
    val tvDate: TextView = root.findViewById(R.id.tvDate)
    val tvHour: TextView = root.findViewById(R.id.tvHour)
    val tvMessage: TextView = root.findViewById(R.id.tvMessage)

    companion object {
        // parent may be null unless attachToParent is true, in which case the inflated view is
        // added to it afterwards.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            NotificationDetailLayoutBinding(inflater.inflate(R.layout.notification_detail_layout, parent, false).also { if (attachToParent) parent!!.addView(it) })
    }
}
