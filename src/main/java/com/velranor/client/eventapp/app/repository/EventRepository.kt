/*
 * Fetches events and maps each object of a top-level JSON array into an Event. Both public methods
 * share fetch, which passes the URL and a parser to fetchParsed. A body that is not an array makes
 * JSONArray throw, and the callback then gets the "Unexpected server response" message.
 */
package com.velranor.client.eventapp.app.repository

import android.content.Context
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.Event
import okhttp3.OkHttpClient
import org.json.JSONArray

/**
 * Loads events from the server; the callback gets the list, or null and a message.
 */
class EventRepository {
    private val client = OkHttpClient()

    fun fetchEvents(context: Context, callback: (List<Event>?, String?) -> Unit) {
        fetch(Api_constants(context).fetchEventUrl, callback)
    }

    fun fetchEventByUserId(context: Context, userId: Int, callback: (List<Event>?, String?) -> Unit) {
        // Builds "<getEventByIdUrl>=<userId>", so the constant stops just before the "=". For
        // example, userId 2 ends the URL with "=2".
        fetch(Api_constants(context).getEventByIdUrl + "=" + userId, callback)
    }

    private fun fetch(url: String, callback: (List<Event>?, String?) -> Unit) {
        // "events" only names the failure message, as in "Failed to load events: <cause>" when the
        // connection fails.
        client.fetchParsed(url, "events", callback) { json ->
            val jsonArray = JSONArray(json)
            (0 until jsonArray.length()).map { i ->
                val obj = jsonArray.getJSONObject(i)
                // Named arguments make the order irrelevant, but every key must be present or the
                // whole list fails. imageUrl is read from "img_url".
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
        }
    }
}
