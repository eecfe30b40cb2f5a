/*
 * Declares the notification server's two GET calls for Retrofit and builds clients for them. The
 * relative paths resolve against the base URL passed to getClient, and whoever holds the client
 * runs the returned Call objects.
 */
package com.peltazo.io

import android.os.Handler
import android.os.Looper
import com.peltazo.base.BaseGenericCallback
import com.peltazo.callback.NotificationCountCallback
import com.peltazo.model.NotificationListData
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The notification server's calls.
 */
interface ApiInterface {
    /**
     * A null imei leaves the parameter out, since Retrofit skips null query values.
     */
    @GET("notification/count")
    fun getNotification(@Query("app_id") appId: String, @Query("imei") imei: String?): Call<NotificationCountCallback?>

    /**
     * limit and page travel as text, for example limit=10&page=1.
     */
    @GET("notification/list")
    fun getNotificationList(
        @Query("app_id") appId: String,
        @Query("imei") imei: String,
        @Query("limit") limit: String,
        @Query("page") page: String
    ): Call<BaseGenericCallback<List<NotificationListData>>?>
}

object RestClient {
    /**
     * One main-looper Handler is shared by every client, so callbacks arrive where views may be
     * touched.
     */
    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * The server at url (ending in "/"), with Gson bodies and callbacks on the main thread; no call
     * here needs api.
     */
    fun getClient(url: String, api: String?): ApiInterface =
        Retrofit.Builder().baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(ApiInterface::class.java)
}
