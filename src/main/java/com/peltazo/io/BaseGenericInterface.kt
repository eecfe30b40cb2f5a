/*
 * Generic success/error listener; success receives a possibly null BaseGenericCallback of any
 * type.
 */
package com.peltazo.io

import com.peltazo.base.BaseGenericCallback

interface BaseGenericInterface {
    fun <T> onSuccess(data: BaseGenericCallback<T>?)
    fun onError(errorCallback: APIErrorCallback)
}
