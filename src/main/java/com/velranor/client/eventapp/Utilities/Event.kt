/*
 * Holds one event as plain values; imageUrl may be null, and location defaults to an empty string.
 */
package com.velranor.client.eventapp.Utilities

data class Event(
    val id: Int,
    val title: String,
    val description: String,
    val details: String,
    val imageUrl: String?,
    val eventDate: String,
    val eventType: String,
    val creatorId: String,
    val creator: String,
    val weightCollected: String,
    val location: String = ""
)
