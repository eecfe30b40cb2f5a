/*
 * Compile-time constants for the API base address and the application identifier.
 */
package com.peltazo.io

object Config {
    const val APP_URL_API : String = "https://notifications.example/"
    const val APPID : String = "YOUR_APP_ID"
}
