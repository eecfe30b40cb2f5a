/*
 * Gson maps the JSON keys "error" and "status"; status stays false unless the JSON supplies it.
 */
package com.peltazo.io

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIErrorCallback {
    @SerializedName("error")
    @Expose
    var error: String? = null
    @SerializedName("status")
    @Expose
    var status = false
}
