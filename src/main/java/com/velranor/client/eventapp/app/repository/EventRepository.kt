package com.velranor.client.eventapp.app.repository

import android.content.Context
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.Event
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException

/**
 * Loads events from the server; the callback gets the list, or null and a message.
 */
class EventRepository {
    private val client = OkHttpClient()

    fun fetchEvents(context: Context, callback: (List<Event>?, String?) -> Unit) {
        fetch(Api_constants(context).fetchEventUrl, callback)
    }

    fun fetchEventByUserId(context: Context, userId: Int, callback: (List<Event>?, String?) -> Unit) {
        fetch(Api_constants(context).getEventByIdUrl + "=" + userId, callback)
    }

    private fun fetch(url: String, callback: (List<Event>?, String?) -> Unit) {
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(null, "Failed to load events: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val json = response.body?.string()
                if (!response.isSuccessful || json == null) {
                    callback(null, "Server error: ${response.code}")
                    return
                }
                try {
                    val jsonArray = JSONArray(json)
                    val events = (0 until jsonArray.length()).map { i ->
                        val obj = jsonArray.getJSONObject(i)
                        Event(
                            id = obj.getInt("id"),
                            title = obj.getString("title"),
                            description = obj.getString("description"),
                            details = obj.getString("details"),
                            imageUrl = obj.getString("img_url"),
                            eventDate = obj.getString("event_date"),
                            eventType = obj.getString("event_type"),
                            creatorId = obj.getString("user_id"),
                            creator = obj.getString("name"),
                            weightCollected = obj.getString("weight_collected"),
                            location = obj.getString("location")
                        )
                    }
                    callback(events, null)
                } catch (e: JSONException) {
                    callback(null, "Unexpected server response")
                }
            }
        })
    }
}
