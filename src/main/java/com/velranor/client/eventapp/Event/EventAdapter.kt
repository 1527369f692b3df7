/*
 * Lists a fixed set of Event records in rows of item_event. Each row shows the title, the
 * description cut to 100 characters, and the event image, which Glide loads only when the event
 * has an image path. The row's Read More button copies the event's fields into Intent extras and
 * starts ReadMoreActivity, which reads them back by the same keys. The adapter keeps the list it
 * is given, so a caller that changes that list must also notify or replace the adapter.
 */
package com.velranor.client.eventapp.Event

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.Event

class EventAdapter(private val events: List<Event>) :
    RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    /**
     * Holds the row's views, looked up once when a row is inflated, so binding a recycled row
     * needs no findViewById.
     */
    class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.textTitle)
        val desc: TextView = view.findViewById(R.id.textDescription)
        val image: ImageView = view.findViewById(R.id.imageEvent)
        val btnReadMore: MaterialButton = view.findViewById(R.id.btnReadMore)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = events[position]
        holder.title.text = event.title
        // Example: a 150-character description shows its first 100 characters followed by "...",
        // while one of exactly 100 characters is shown unchanged.
        holder.desc.text = event.description.take(100) + if (event.description.length > 100) "..." else ""
        // Each bind sets a new listener in place of the old one, so a recycled row always opens
        // the event now at its position.
        holder.btnReadMore.setOnClickListener {
            val intent = Intent(holder.itemView.context, ReadMoreActivity::class.java)
            intent.putExtra("title", event.title)
            intent.putExtra("description", event.description)
            intent.putExtra("details", event.details)
            intent.putExtra("imageUrl", event.imageUrl)
            intent.putExtra("creator", event.creator)
            intent.putExtra("creatorId", event.creatorId)
            intent.putExtra("dateCreated", event.eventDate)
            intent.putExtra("event_type", event.eventType)
            intent.putExtra("weight_collected", event.weightCollected)
            intent.putExtra("eventDate", event.eventDate)
            intent.putExtra("id", event.id)
            holder.itemView.context.startActivity(intent)

        }
        val context = holder.itemView.context
        val ApiConstants = Api_constants(context)
        val img = ApiConstants.eventImageUrl + event.imageUrl
        // This tests the raw path, not img, because img always starts with the base prefix and so
        // is never empty.
        if (!event.imageUrl.isNullOrEmpty()) {
            holder.image.visibility = View.VISIBLE
            Glide.with(holder.itemView.context)
                .load(img)
                .placeholder(R.drawable.placeholder)
                .into(holder.image)
        } else {
            // Rows are recycled, so the image must be hidden explicitly here, or a reused row
            // would keep the previous event's image visible.
            holder.image.visibility = View.GONE // Hide image
        }




    }

    /**
     * Counts the list as it is right now, so items added to it later appear only after the adapter
     * is notified or replaced.
     */
    override fun getItemCount(): Int = events.size
}
