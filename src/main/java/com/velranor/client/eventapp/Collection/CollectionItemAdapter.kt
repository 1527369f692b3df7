/*
 * Binds a fixed list of CollectionItemModel to rows inflated from collection_list_items. The list
 * passed to the constructor is read by position and never changed here.
 */
package com.velranor.client.eventapp.Collection

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velranor.client.eventapp.R

/**
 * Rows of collected items; a row opens CollectedItemDetails with its item.
 */
class CollectionItemAdapter(private val items: List<CollectionItemModel>) :
    RecyclerView.Adapter<CollectionItemAdapter.ItemViewHolder>() {

    /**
     * Looks up the three text views once per inflated row, so binding only sets text.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)
        val sender: TextView = view.findViewById(R.id.tvSenderName)
        val description: TextView = view.findViewById(R.id.tvDescription)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.collection_list_items, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.sender.text = item.username
        holder.description.text = item.description
        // A holder is reused for other rows, so the listener is set again on each bind and
        // captures that bind's item, which travels as a Parcelable extra.
        holder.itemView.setOnClickListener {
            val intent = Intent(holder.itemView.context, CollectedItemDetails::class.java)
            intent.putExtra("collection_item", item)
            holder.itemView.context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = items.size
}
