/*
 * Fetches lists of collection items and turns each JSON item into a CollectionItemModel. The three
 * public methods differ only in the URL they build: the general list, the items the signed-in user
 * requested, and the items that user posted. All three pass their URL to fetch, which hands it
 * with a parser to the shared fetchParsed helper.
 */
package com.velranor.client.eventapp.app.repository

import android.content.Context
import com.velranor.client.eventapp.Collection.CollectionItemModel
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.SessionManager
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * Loads collected items from the server as {"items":[...]}; the callback gets the list, or null
 * and a message. The user's own lists take the id from the session.
 */
class CollectionRepository {
    /**
     * One client serves every call made through this repository instance.
     */
    private val client = OkHttpClient()

    fun fetchCollectionFromApi(context: Context, callback: (List<CollectionItemModel>?, String?) -> Unit) {
        fetch(Api_constants(context).fetchColletItemListApi, callback)
    }

    fun fetchItemByRequesterId(context: Context, callback: (List<CollectionItemModel>?, String?) -> Unit) {
        // The id is concatenated as-is, with no separator or encoding, so the API constant must
        // already end where the id belongs.
        fetch(Api_constants(context).myItemRequestApi + userId(context), callback)
    }

    fun fetchMyPostedItem(context: Context, callback: (List<CollectionItemModel>?, String?) -> Unit) {
        fetch(Api_constants(context).myPostedItemApi + userId(context), callback)
    }

    /**
     * If the session map has no user_id, string concatenation appends the text null to the URL.
     */
    private fun userId(context: Context) = SessionManager(context).getUserData()["user_id"]

    private fun fetch(url: String, callback: (List<CollectionItemModel>?, String?) -> Unit) {
        // Parsing runs inside fetchParsed's JSONException catch, so one bad item fails the whole
        // list with "Unexpected server response" rather than being skipped.
        client.fetchParsed(url, "items", callback) { json ->
            val itemArray = JSONObject(json).getJSONArray("items")
            (0 until itemArray.length()).map { i ->
                val obj = itemArray.getJSONObject(i)
                // Each item needs an images array of strings. An empty array yields an empty image
                // list.
                val images = obj.getJSONArray("images")
                // Arguments are positional and must follow the constructor's order. getInt and
                // getString throw on a missing key, for example an item without "phone".
                CollectionItemModel(
                    obj.getInt("id"),
                    obj.getString("sender"),
                    obj.getInt("user_id"),
                    obj.getString("title"),
                    obj.getString("description"),
                    obj.getString("item_condition"),
                    obj.getInt("category_id"),
                    obj.getString("category_name"),
                    obj.getString("location"),
                    obj.getString("date_posted"),
                    obj.getString("status"),
                    obj.getString("requested_by"),
                    (0 until images.length()).map { images.getString(it) },
                    obj.getString("phone")
                )
            }
        }
    }
}
