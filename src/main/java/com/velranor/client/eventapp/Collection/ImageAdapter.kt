/*
 * Shows images picked as Uris, each with a delete button. The adapter keeps its own mutable copy
 * of the list, so removals leave the caller's list untouched. After each removal the caller gets a
 * fresh copy through onChange.
 */
package com.velranor.client.eventapp.Collection

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velranor.client.eventapp.R

/**
 * The picked images; deleting one hands the remaining list to onChange.
 */
class ImageAdapter(uris: List<Uri>, private val onChange: (List<Uri>) -> Unit) :
    RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    private val uris = uris.toMutableList()

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imgSelected)
        val delete: ImageView = view.findViewById(R.id.imgDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        Glide.with(holder.itemView.context).load(uris[position]).into(holder.image)
        holder.delete.setOnClickListener {
            // Read at click time rather than captured at bind, because earlier removals shift
            // rows; NO_POSITION means the row is mid-update, and the tap is ignored.
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            uris.removeAt(at)
            notifyItemRemoved(at)
            onChange(uris.toList())
        }
    }

    override fun getItemCount(): Int = uris.size
}
