/*
 * Generic response wrapper: a nullable payload plus a status flag starting false.
 */
package com.peltazo.base

class BaseGenericCallback<T> {
    var data: T? = null
    var status: Boolean? = false
}
