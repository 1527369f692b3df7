/*
 * Shows an event from the extras passed on by ReadMoreActivity and lets the user submit a weight
 * for it. On a tap, the trimmed weight must not be empty, and the user id is read from
 * SessionManager's stored data. updateWeight then sends the weight, the event id and the user id
 * as query parameters of a GET to eventUpdateEvent. The activity closes after any HTTP response
 * and stays open, with a toast, only when the request itself fails.
 */
package com.velranor.client.eventapp.Event

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.SessionManager
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class UpdateEVentActivity : AppCompatActivity() {
    private lateinit var weightEdit: AppCompatEditText
    private lateinit var updateBtn : MaterialButton
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_event)

        val session = SessionManager(this)
        val userData = session.getUserData()

        val title = intent.getStringExtra("title")
        val description = intent.getStringExtra("description")
        val details = intent.getStringExtra("details")
        val Html_details = Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY)
        // If there is no "id" extra, the event id falls back to 0.
        val event_id = intent.getIntExtra("id",0)



        val ApiConstants = Api_constants(this)
        val imageUrl = ApiConstants.eventImageUrl + intent.getStringExtra("imageUrl")
        val dateTime = intent.getStringExtra("dateTime")


        val imgEvent = findViewById<ImageView>(R.id.readMoreImage)
        val txtTitle = findViewById<TextView>(R.id.readMoreTitle)
        val txtDate = findViewById<TextView>(R.id.readMoreDate)
        val txtDescription = findViewById<TextView>(R.id.readMoreDescription)
        val webDetails = findViewById<TextView>(R.id.readMoreDetails)

        weightEdit = findViewById<AppCompatEditText>(R.id.editWeight)
        updateBtn = findViewById<MaterialButton>(R.id.update_btn)

        txtTitle.text = title
        txtDate.text = dateTime
        txtDescription.text = description
        Glide.with(this).load(imageUrl).placeholder(R.drawable.placeholder).into(imgEvent)

        updateBtn.setOnClickListener {
            val weight = weightEdit.text.toString().trim()

            // Only emptiness is checked, so any non-empty text, whether a number or not, is sent.
            if (weight.isEmpty()) {
                Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The cast throws, before any request is made, if the session data has no user_id or
            // holds a non-String value there.
            val user_id = userData["user_id"] as String
            updateWeight(weight,user_id,event_id)
        }

    }
    private fun updateWeight(
        weight: String,
        user_id: String,
        event_id: Int
    ){
        // Only the weight is URL-encoded; event_id is an Int and user_id is added as stored. The
        // "=" makes the weight the value of the last parameter in eventUpdateEvent. Example:
        // weight "12 kg", event 7, user "3" give "=12+kg&event_id=7&user_id=3".
        val url = Api_constants(this).eventUpdateEvent+"="+URLEncoder.encode(weight, "UTF-8")+"&event_id="+event_id+"&user_id="+ user_id
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()

        client.newCall(request).enqueue(object : Callback {
            // This runs on an OkHttp thread, and the activity stays open so the user can tap
            // again.
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    Toast.makeText(applicationContext, "Failed to load events", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Read on the callback thread, not the main thread. The body can be consumed only
                // once, and a second string() call would throw.
                val responseBody = response.body?.string()  // only string() once
                runOnUiThread {
                    // A response counts as a success only with a 2xx status and a body that
                    // contains "success" in any letter case.
                    if (response.isSuccessful && responseBody != null && responseBody.contains(
                            "success",
                            ignoreCase = true
                        )
                    ) {
                        Toast.makeText(this@UpdateEVentActivity, "Event Created!", Toast.LENGTH_SHORT)
                            .show()
                        finish()
                    } else {
                        Log.e("TAG", "onResponse: " + responseBody)
                        Toast.makeText(this@UpdateEVentActivity, "Failed to create event", Toast.LENGTH_SHORT).show()
                        // Both branches call finish, so after any response the user goes back to
                        // the ReadMoreActivity below, which still shows its own unchanged extras.
                        finish()
                    }
                }
            }
        })
    }

}
