/*
 * Gives the notification list screen its list, its try-again text and four state views (error,
 * loading, no data, load-more spinner), all found once from the inflated root.
 */
package com.peltazo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltazo.R

/**
 * View binding for R.layout.notification_list_layout, written by hand (no Android Gradle plugin builds this app).
 */
class NotificationListLayoutBinding private constructor(val root: View) {
    /**
     * Each lookup lands in a non-null property, so a layout missing one of these ids fails at
     * construction.
     */
    val list: RecyclerView = root.findViewById(R.id.list)
    val tvTryagain: TextView = root.findViewById(R.id.tvTryagain)
    val errorLayout: View = root.findViewById(R.id.errorLayout)
    val loadingLayout: View = root.findViewById(R.id.loadingLayout)
    val noDataLayout: View = root.findViewById(R.id.noDataLayout)
    val loadmoreLoadingView: View = root.findViewById(R.id.loadmoreLoadingView)

    companion object {
        // Inflates unattached, then adds the view to parent only when attachToParent is true.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            NotificationListLayoutBinding(inflater.inflate(R.layout.notification_list_layout, parent, false).also { if (attachToParent) parent!!.addView(it) })
    }
}
