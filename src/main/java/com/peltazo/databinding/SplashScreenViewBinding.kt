package com.peltazo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peltazo.R

/**
 * View binding for R.layout.splash_screen_view, written by hand (no Android Gradle plugin builds this app).
 */
class SplashScreenViewBinding private constructor(val root: View) {
    /**
     * Throws at construction if the layout lacks tvVersion, because the result is assigned to a
     * non-null type.
     */
    val tvVersion: TextView = root.findViewById(R.id.tvVersion)

    companion object {
        // The parent only supplies layout params. When attachToParent is true the view is added
        // here, and parent must be non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            SplashScreenViewBinding(inflater.inflate(R.layout.splash_screen_view, parent, false).also { if (attachToParent) parent!!.addView(it) })
    }
}
