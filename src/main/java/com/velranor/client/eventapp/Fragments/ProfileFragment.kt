/*
 * Shows the signed-in user's name and phone, read from the stored session, and lists that user's
 * events fetched over HTTP. onCreateView inflates the layout, binds an EventAdapter over the
 * fragment's events list, fills the text views and then starts fetchEventsFromApi with the
 * session's user id. The request runs asynchronously through OkHttp. Its callback parses a JSON
 * array into events and then, on the UI thread, attaches a new EventAdapter over that list.
 * Network failures and JSON failures both end in the same short toast, which is shown only while
 * the fragment is attached.
 */
package com.velranor.client.eventapp.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velranor.client.eventapp.Event.EventAdapter
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.Event
import com.velranor.client.eventapp.Utilities.SessionManager

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException

class ProfileFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var username: TextView
    private lateinit var phone: TextView
    private lateinit var email: TextView
    /**
     * Filled by onResponse, which clears it first so that a repeat fetch replaces entries instead
     * of appending to them.
     */
    private  val events = mutableListOf<Event>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val pv = inflater.inflate(R.layout.fragment_profile, container, false)

        val sessionManager = SessionManager(requireContext())
        val UserData = sessionManager.getUserData()

        recyclerView = pv.findViewById(R.id.recyclerEvents)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The adapter starts over the still-empty list, so the RecyclerView has something to bind
        // before the request returns.
        recyclerView.adapter = EventAdapter(events)

        username = pv.findViewById(R.id.username_text_view);
        phone = pv.findViewById(R.id.phone_text_view);

        username.text = UserData["name"]
        phone.text = UserData["phone"]

        // The non-null assertion makes a session without "user_id" throw here, before any request
        // is built.
        val userId = UserData["user_id"]!!
        fetchEventsFromApi(userId)

        return pv
    }

    private fun fetchEventsFromApi(uid: String) {
        // The id follows the configured base and a literal "=". For example, a base ending in
        // "?user" and uid "42" give "?user=42".
        val url = Api_constants(requireContext()).getEventByIdUrl+"="+uid

        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // OkHttp calls this on a background thread, so the toast is posted to the UI
                // thread. When the fragment is detached, activity is null and nothing is shown.
                activity?.runOnUiThread {
                    if (isAdded) Toast.makeText(requireContext(), "Failed to load events", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // A body that is not a top-level JSON array, or a missing or mistyped key, is
                // reported as a failure.
                try {
                val jsonData = response.body?.string()
                // A null body leaves both the list and the screen unchanged and shows no message.
                if (jsonData != null) {
                    val jsonArray = JSONArray(jsonData)
                    events.clear()
                    for (i in 0 until jsonArray.length()) {
                        val obj = jsonArray.getJSONObject(i)
                        // Each array element becomes one Event, with values passed by position in
                        // the order of Event's constructor. Reordering those parameters needs a
                        // matching change here.
                        events.add(
                            Event(
                                obj.getInt("id"),
                                obj.getString("title"),
                                obj.getString("description"),
                                obj.getString("details"),
                                obj.getString("img_url"),
                                obj.getString("event_date"),
                                obj.getString("event_type"),
                                obj.getString("user_id"),
                                obj.getString("name"),
                                obj.getString("weight_collected")


                            )
                        )
                    }
                    // A fresh adapter replaces the old one, so the RecyclerView rebinds every row
                    // from the refilled list.
                    activity?.runOnUiThread {
                        recyclerView.adapter = EventAdapter(events)
                    }
                }
                } catch (e: JSONException) {
                    activity?.runOnUiThread {
                        if (isAdded) Toast.makeText(requireContext(), "Failed to load events", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }
}
