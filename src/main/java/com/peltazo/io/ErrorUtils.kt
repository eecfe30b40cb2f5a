/*
 * Turns a non-2xx Retrofit response into an APIErrorCallback. Codes 404, 401 and 500 become an
 * error text of just the number, and 403 is parsed from the response's JSON error body. Any other
 * code gets generic text, so 502 yields "Error 502 : There is a problem.".
 */
package com.peltazo.io

import com.google.gson.JsonSyntaxException

import java.io.IOException

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ErrorUtils {
    /**
     * Holds the most recent result; every branch assigns it before returning it, so it is never
     * read while unset.
     */
    private lateinit var error : APIErrorCallback
    fun parseError(url : String,response: Response<*>): APIErrorCallback {
        if (response.code() == 404) {
            error = APIErrorCallback()
            error.error = "404"
            return error
        } else if (response.code() == 401) {
            error = APIErrorCallback()
            error.error = "401"
            return error
        } else if (response.code() == 500) {
            error = APIErrorCallback()
            error.error = "500"
            return error
        } else if (response.code() == 403) {
            // A throwaway Retrofit is built only to obtain the Gson converter. baseUrl requires
            // url to end with "/" and throws otherwise.
            val converter = Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .responseBodyConverter<APIErrorCallback>(APIErrorCallback::class.java, arrayOfNulls<Annotation>(0))
            if (converter != null) {
                try {
                    error = converter.convert(response.errorBody()) as APIErrorCallback
                    return error
                } catch (exception: JsonSyntaxException) {
                    error = APIErrorCallback()
                    error.error = "Error: Forbidden"
                    return error
                } catch (exception: IOException) {
                    error = APIErrorCallback()
                    error.error = "Error: Forbidden"
                    return error
                }
            } else {
                error = APIErrorCallback()
                error.error = "Error: Forbidden"
                return error
            }
        } else {
            error = APIErrorCallback()
            error.error = "Error " + response.code() + " : There is a problem."
            return error
        }
    }
}
