/*
 * Fetches the events for two dates passed as the "date1" and "date2" extras and lists them with
 * EventAdapter. onCreate first installs an adapter over the empty events list. fetchEventsFromApi
 * then shows a blocking spinner and queues a GET on OkHttp's background thread. The callback
 * parses the JSON array into a separate list, then on the UI thread copies it into events and sets
 * a new adapter. A network failure or a body that cannot be parsed ends in a toast and leaves the
 * list as it was.
 */
package com.velranor.client.eventapp.Event

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velranor.client.eventapp.R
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

class EventListByDateRange : AppCompatActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressDialog: ProgressDialog
    private var fab: FloatingActionButton? = null
    /**
     * Every EventAdapter made here shares this list, and it is changed only on the UI thread.
     */
    private  val events = mutableListOf<Event>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_list_by_date_range)

        // Calling toString() on a missing extra gives the text "null", and that text goes into the
        // URL as it is.
        val Date1 = intent.getStringExtra("date1").toString()
        val Date2 = intent.getStringExtra("date2").toString()

        recyclerView = findViewById(R.id.recyclerEvents)
        progressDialog = ProgressDialog(this)
        recyclerView.layoutManager = LinearLayoutManager(this)


        // Starting with an adapter over the empty list means the RecyclerView has an adapter
        // before any data arrives.
        val adapter = EventAdapter(events)
        recyclerView.adapter = adapter


        fetchEventsFromApi(Date1,Date2)
    }
    private fun fetchEventsFromApi(Date1: String, Date2: String) {
        progressDialog.setMessage("Processing ...")
        // The spinner cannot be cancelled by the user; only the failure or response callback
        // dismisses it.
        progressDialog.setCancelable(false)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.show()

        val ApiConstants = Api_constants(this)
        // The dates are added without encoding, after a leading "&" that joins them to the query
        // in fetchEventByDateRange. Example: dates A and B make the URL end in "&date1=A&date2=B".
        val url = ApiConstants.fetchEventByDateRange + "&date1=" + Date1 + "&date2=" + Date2

        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()

        client.newCall(request).enqueue(object : Callback {
            // This runs on an OkHttp thread, so the toast is posted to the UI thread with
            // runOnUiThread.
            override fun onFailure(call: Call, e: IOException) {
                progressDialog.dismiss()
                runOnUiThread {
                    Toast.makeText(applicationContext, "Failed to load events", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                progressDialog.dismiss()
                // Without a body, the list and adapter are left as they were. A body that is not a
                // JSON array of objects holding every key read below is reported as a failure.
                response.body?.string()?.let { json ->
                    // Parsed into a new list, so `events`, which the adapter shares, changes only on
                    // the UI thread.
                    val loaded = mutableListOf<Event>()
                    try {
                    val jsonArray = JSONArray(json)
                    for (i in 0 until jsonArray.length()) {
                        val obj = jsonArray.getJSONObject(i)
                        // getString also accepts numbers and turns them into text, so a numeric id
                        // such as user_id or weight_collected is stored as a string.
                        val event = Event(
                            id = obj.getInt("id"),
                            title = obj.getString("title"),
                            description = obj.getString("description"),
                            details = obj.getString("details"),
                            imageUrl = obj.getString("img_url"),
                            eventDate = obj.getString("event_date"),
                            eventType = obj.getString("event_type"),
                            creatorId = obj.getString("user_id"),
                            creator = obj.getString("name"),
                            weightCollected = obj.getString("weight_collected")
                        )
                        loaded.add(event)
                    }
                    } catch (e: JSONException) {
                        runOnUiThread {
                            Toast.makeText(applicationContext, "Failed to load events", Toast.LENGTH_SHORT).show()
                        }
                        // Because let is inline, this returns from onResponse itself, so the list
                        // and adapter stay untouched.
                        return
                    }
                    runOnUiThread {
                        events.clear()
                        events.addAll(loaded)
                        // Setting a new adapter, rather than calling a notify method, redraws
                        // every row from the refilled list.
                        recyclerView.adapter = EventAdapter(events)
                    }
                }
            }
        })
    }

}
