package com.peltazo.interfaceclasses

import com.peltazo.base.BaseGenericCallback
import com.peltazo.io.APIErrorCallback
import com.peltazo.model.NotificationListData

/**
 * Listener for the paged notification list; the parameter name notwithstanding, it carries the
 * list envelope.
 */
interface NotificationListInterface {
    fun onSuccessGetNotificationList(notificationCountData: BaseGenericCallback<List<NotificationListData>>?)
    fun onErrorGetNotificationList(errorCallback: APIErrorCallback)
}
