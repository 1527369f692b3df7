/*
 * Collects six event fields and posts them as a multipart form to createEventUrl, together with
 * the signed-in user's id. onCreate fills the field map and wires up a date picker and the submit
 * button. createEvent validates the fields, builds the request and sends it asynchronously with
 * OkHttp. The callbacks run off the main thread, so every toast and finish goes through
 * runOnUiThread.
 */
package com.velranor.client.eventapp.Event

import android.app.DatePickerDialog
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.SessionManager
import java.io.IOException
import java.util.Calendar
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Creates an event for the signed-in user.
 */
class CreateEventActivity : AppCompatActivity() {
    /**
     * Keys are the form field names sent to the server; the linked map keeps their order when
     * parts are added.
     */
    private lateinit var fields: Map<String, EditText>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_event)

        // Form field name to its view, in the order the form shows them.
        fields = linkedMapOf(
            "title" to findViewById(R.id.editTitle),
            "description" to findViewById(R.id.editDescription),
            "details" to findViewById(R.id.richEditor),
            "location" to findViewById(R.id.editTextLocation),
            "event_date" to findViewById(R.id.editDate),
            "event_type" to findViewById(R.id.editType)
        )
        val dateEdit = fields.getValue("event_date")
        dateEdit.setOnClickListener {
            val calendar = Calendar.getInstance()
            // DatePickerDialog months start at 0, hence month + 1; the text is zero-padded, so
            // month index 0 and day 7 give -01-07 after the four-digit year.
            DatePickerDialog(
                this,
                { _, year, month, day -> dateEdit.setText(String.format("%04d-%02d-%02d", year, month + 1, day)) },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener { createEvent() }
    }

    private fun createEvent() {
        // Values are trimmed before both the empty check and sending, so whitespace-only input
        // counts as empty.
        val values = fields.mapValues { it.value.text.toString().trim() }
        // A single empty field stops the submit, and no request is sent.
        if (values.values.any { it.isEmpty() }) {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show()
            return
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        values.forEach { (name, value) -> body.addFormDataPart(name, value) }
        // The user id comes from the saved session and is sent as text.
        body.addFormDataPart("user_id", SessionManager(this).getUserData()["user_id"].toString())
        val request = Request.Builder().url(Api_constants(this).createEventUrl).post(body.build()).build()

        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    Toast.makeText(applicationContext, "Failed to create event", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read here on OkHttp's thread, not inside runOnUiThread, since
                // string() does blocking I/O and can be read only once.
                val responseBody = response.body?.string()
                runOnUiThread {
                    // Success needs both a successful status and the word success, in any case,
                    // somewhere in the body; otherwise the body is logged and the form stays open.
                    if (response.isSuccessful && responseBody?.contains("success", ignoreCase = true) == true) {
                        Toast.makeText(this@CreateEventActivity, "Event Created!", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Log.e("create event", "onResponse: $responseBody")
                        Toast.makeText(this@CreateEventActivity, "Failed to create event", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }
}
