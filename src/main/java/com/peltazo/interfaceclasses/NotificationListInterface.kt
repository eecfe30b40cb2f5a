package com.peltazo.interfaceclasses

import com.peltazo.base.BaseGenericCallback
import com.peltazo.io.APIErrorCallback
import com.peltazo.model.NotificationListData

/**
 * Listener for the paged notification list; success may deliver null.
 */
interface NotificationListInterface {
    fun onSuccessGetNotificationList(notificationListData: BaseGenericCallback<List<NotificationListData>>?)
    fun onErrorGetNotificationList(errorCallback: APIErrorCallback)
}
