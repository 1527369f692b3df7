/*
 * Builds every server endpoint and upload-folder URL from one base address. The base address is
 * read from the app_settings preferences once, when the object is constructed, so a later base_url
 * change only reaches instances created after it.
 */
package com.velranor.client.eventapp.Utilities

import android.content.Context

class Api_constants(context: Context) {
    /**
     * The "base_url" setting, else the production server. Has no trailing slash, so every path below starts with "/".
     */
    val baseUrl = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        .getString("base_url", null) ?: "https://server.example"

    // users Api
    val loginUrl = "$baseUrl/apis/user_api.php"
     /**
      * Same address as loginUrl; uploadProfile also points here.
      */
     val registerUrl = "$baseUrl/apis/user_api.php"

     val fetchCategoryUrl = "$baseUrl/apis/collection_api.php?fetch_categories"
     // Event Apis
     val createEventUrl = "$baseUrl/apis/event_api.php"
     val fetchEventByDateRange = "$baseUrl/apis/event_api.php?get_events_by_date_range"
     /**
      * Folder URLs end in "/", so a file name is appended directly to form an image link.
      */
     val eventImageUrl = "$baseUrl/uploads/img/event_imgs/"
     val eventUpdateEvent = "$baseUrl/apis/event_api.php?update_weight"
    val fetchEventUrl = "$baseUrl/apis/event_api.php?get_events"
    val getEventByIdUrl = "$baseUrl/apis/event_api.php?get_events_by_id"

    // for summary
    val fetchSummaryUrl = "$baseUrl/apis/summary_api.php?summary_report&"
    /**
     * Ends in "&", so the caller appends further query parameters straight after it.
     */
    val fetchSummaryByDateUrl = "$baseUrl/apis/summary_api.php?summary_by_date_range&"

    /// send item posts
    val collectItemApi = "$baseUrl/apis/collection_api.php"
    val collectedItemImageUrl = "$baseUrl/uploads/img/item_imgs/"
    val fetchColletItemListApi = "$baseUrl/apis/collection_api.php?get_collection_item"
    val requestItemApi = "$baseUrl/apis/collection_api.php?request_item"
    /**
     * These four end in "user_id=" and only form a complete request once the user id is appended.
     */
    val myItemRequestApi = "$baseUrl/apis/collection_api.php?my_request_item&user_id="
    val myPostedItemApi = "$baseUrl/apis/collection_api.php?my_posted_item&user_id="
    val receivedRequestApi = "$baseUrl/apis/collection_api.php?received_request_item&user_id="
    val accceptRequestApi = "$baseUrl/apis/collection_api.php?accept_request_item&user_id="
    /**
     * Same value as eventImageUrl.
     */
    val eventImgUrl = "$baseUrl/uploads/img/event_imgs/"
    val editEventUrl = "$baseUrl/apis/event_api.php"
    // profile
    val uploadProfile = "$baseUrl/apis/user_api.php"
    val imageUrl = "$baseUrl/uploads/profiles/"
}
