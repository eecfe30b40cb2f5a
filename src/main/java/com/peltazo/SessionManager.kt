package com.peltazo

import android.content.Context
import com.peltazo.io.Config

/**
 * The app's stored settings, kept in its SharedPreferences.
 */
class SessionManager(context: Context) {
    /**
     * Every instance reads the same "session" file, and apply() updates the in-memory values at
     * once, so a URL set here is seen by all instances.
     */
    private val preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    /**
     * The notification server's base URL: Config.APP_URL_API until another is stored.
     */
    var notifUrl: String
        get() = preferences.getString("notifUrl", null) ?: Config.APP_URL_API
        set(value) = preferences.edit().putString("notifUrl", value).apply()
}
