/*
 * Notification count response: total starts at 0 and status at false until deserialized.
 */
package com.peltazo.callback

class NotificationCountCallback {
    var total = 0
    var status: Boolean? = false
}
