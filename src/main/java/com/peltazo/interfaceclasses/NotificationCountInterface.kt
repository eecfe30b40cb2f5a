/*
 * Listener for the count request; success may receive null when the response body is empty.
 */
package com.peltazo.interfaceclasses

import com.peltazo.callback.NotificationCountCallback
import com.peltazo.io.APIErrorCallback

interface NotificationCountInterface {
    fun onSuccessGetNotificationCount(notificationCountData: NotificationCountCallback?)
    fun onErrorGetNotificationCount(errorCallback: APIErrorCallback)
}
