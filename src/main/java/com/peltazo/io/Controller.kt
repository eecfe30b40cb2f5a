/*
 * Sends the notification count and paged notification list requests asynchronously through
 * RestClient and routes each outcome to the listener passed in. A 2xx response goes to the success
 * callback with its body. A non-2xx response becomes an APIErrorCallback through
 * ErrorUtils.parseError, using the same url. A transport failure becomes an APIErrorCallback
 * carrying the throwable's message. Both methods return at once, and Retrofit on Android delivers
 * the callbacks on the main thread.
 */
package com.peltazo.io

import com.peltazo.base.BaseGenericCallback
import com.peltazo.callback.NotificationCountCallback
import com.peltazo.interfaceclasses.NotificationCountInterface
import com.peltazo.interfaceclasses.NotificationListInterface
import com.peltazo.model.NotificationListData
import com.squareup.otto.Produce

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object Controller {
    /**
     * Passed unchanged to RestClient.getClient on every request; nothing in this object assigns
     * it.
     */
    private var api: String? = null

    /**
     * imeiId may be null here and goes to getNotification exactly as given.
     */
    @Produce
    fun getNotificationCount(url : String,appId : String, imeiId : String?, notificationCountInterface: NotificationCountInterface) {
        val service = RestClient.getClient(url,api).getNotification(appId, imeiId)
        service.enqueue(object : Callback<NotificationCountCallback?> {
            override fun onResponse(
                call: Call<NotificationCountCallback?>,
                response: Response<NotificationCountCallback?>
            ) {
                if (response.isSuccessful) {
                    // A 2xx with an empty body makes body() null; the listener takes that as no data.
                    notificationCountInterface.onSuccessGetNotificationCount(response.body())
                } else {
                    val error = ErrorUtils.parseError(url,response)
                    notificationCountInterface.onErrorGetNotificationCount(error)

                }
            }

            // Reached when there is no HTTP response at all, such as no network or a timeout. A
            // throwable with no message yields the text "Error:", and status stays false.
            override fun onFailure(call: Call<NotificationCountCallback?>, t: Throwable) {
                val error = APIErrorCallback()
                val errMsg = t.message
                if (errMsg != null) {
                    error.error = errMsg
                } else {
                    error.error = "Error:"
                }
                notificationCountInterface.onErrorGetNotificationCount(error)
            }
        })
    }
    /**
     * limit and page are strings passed unchanged to getNotificationList. Unlike in the count
     * call, imeiId is required here.
     */
    @Produce
    fun getNotificationList(url : String,appId : String, imeiId : String,limit : String, page : String, notificationListInterface: NotificationListInterface) {
        val service = RestClient.getClient(url,api).getNotificationList(appId,imeiId,limit,page)
        service.enqueue(object : Callback<BaseGenericCallback<List<NotificationListData>>?> {
            override fun onResponse(
                call: Call<BaseGenericCallback<List<NotificationListData>>?>,
                response: Response<BaseGenericCallback<List<NotificationListData>>?>
            ) {
                if (response.isSuccessful) {
                    // As in the count call, a null body is handed on for the listener to handle.
                    notificationListInterface.onSuccessGetNotificationList(response.body())
                } else {
                    val error = ErrorUtils.parseError(url,response)
                    notificationListInterface.onErrorGetNotificationList(error)

                }
            }

            override fun onFailure(
                call: Call<BaseGenericCallback<List<NotificationListData>>?>,
                t: Throwable
            ) {
                // This mirrors the count failure path, so both listeners receive the same error
                // text for the same transport failure.
                val error = APIErrorCallback()
                val errMsg = t.message
                if (errMsg != null) {
                    error.error = errMsg
                } else {
                    error.error = "Error:"
                }
                notificationListInterface.onErrorGetNotificationList(error)
            }
        })
    }
}
