/*
 * Shows one event in full from the extras that EventAdapter puts in: title, date, description with
 * the weight collected, details rendered from HTML, and the image loaded with Glide. The edit
 * button passes every extra it received, unchanged, on to UpdateEVentActivity, which reads the
 * same keys.
 */
package com.velranor.client.eventapp.Event

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.Utilities.Api_constants

class ReadMoreActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_more)

        val title = intent.getStringExtra("title")
        val description = intent.getStringExtra("description")
        val details = intent.getStringExtra("details")
        val weightCollected = intent.getStringExtra("weight_collected")
        // Legacy mode puts two newlines between block elements such as paragraphs. The result is a
        // Spanned, so the TextView keeps inline styling such as bold.
        val Html_details = Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY)

        val ApiConstants = Api_constants(this)


        // The extra is a path relative to the base from eventImageUrl.
        val imageUrl = ApiConstants.eventImageUrl + intent.getStringExtra("imageUrl")
        val dateTime = intent.getStringExtra("dateTime")
        val Date_of_Event = intent.getStringExtra("eventDate")


        val imgEvent = findViewById<ImageView>(R.id.readMoreImage)
        val txtTitle = findViewById<TextView>(R.id.readMoreTitle)
        val txtDate = findViewById<TextView>(R.id.readMoreDate)
        val txtDescription = findViewById<TextView>(R.id.readMoreDescription)
        val webDetails = findViewById<TextView>(R.id.readMoreDetails)

        txtTitle.text = title
        txtDate.text = "Date of Event: "+Date_of_Event
        // Example: description "Beach cleanup" with weight "12" shows "Beach cleanup", a blank
        // line, then "Total Weight Collected: 12". A missing weight extra appears as "null".
        txtDescription.text = description + "\n\nTotal Weight Collected: $weightCollected"
        webDetails.text = Html_details

        Glide.with(this).load(imageUrl).placeholder(R.drawable.placeholder).into(imgEvent)
        findViewById<MaterialButton>(R.id.btnEditEvent).setOnClickListener {
            // putExtras(intent) copies all of this activity's extras, including "id" as an Int,
            // which the next screen reads with getIntExtra.
            startActivity(Intent(this, UpdateEVentActivity::class.java).putExtras(intent))
        }
    }
}
