package com.peltazo.model

/**
 * One notification as the server sends it; created is "yyyy-MM-dd HH:mm:ss".
 */
data class NotificationListData(var created: String? = null, var message: String? = null)
