package com.velranor.client.eventapp.app.repository

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException

/**
 * GETs url and hands callback the body as parse reads it, or null and a message when the call,
 * the status or the JSON fails. The callback runs on OkHttp's thread.
 */
internal fun <T> OkHttpClient.fetchParsed(url: String, what: String, callback: (T?, String?) -> Unit, parse: (String) -> T) {
    newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            callback(null, "Failed to load $what: ${e.message}")
        }

        override fun onResponse(call: Call, response: Response) {
            val json = response.body?.string()
            if (!response.isSuccessful || json == null) {
                callback(null, "Server error: ${response.code}")
                return
            }
            val result = try {
                parse(json)
            } catch (e: JSONException) {
                callback(null, "Unexpected server response")
                return
            }
            callback(result, null)
        }
    })
}
