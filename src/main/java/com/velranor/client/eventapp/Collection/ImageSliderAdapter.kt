/*
 * Shows an item's stored images read-only, reusing the item_image layout and ImageAdapter's holder
 * with the delete button hidden.
 */
package com.velranor.client.eventapp.Collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.Utilities.Api_constants

/**
 * An item's images, by file name under collectedItemImageUrl.
 */
class ImageSliderAdapter(private val images: List<String>) :
    RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageAdapter.ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ImageAdapter.ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageAdapter.ImageViewHolder, position: Int) {
        val context = holder.itemView.context
        // Hidden on every bind, because the shared layout also carries the delete button.
        holder.delete.visibility = View.GONE
        // The full URL is collectedItemImageUrl followed by the file name; the placeholder shows
        // until Glide has loaded the image.
        Glide.with(context)
            .load(Api_constants(context).collectedItemImageUrl + images[position])
            .placeholder(R.drawable.placeholder)
            .into(holder.image)
    }

    override fun getItemCount(): Int = images.size
}
