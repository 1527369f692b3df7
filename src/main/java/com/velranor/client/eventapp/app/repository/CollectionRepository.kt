package com.velranor.client.eventapp.app.repository

import android.content.Context
import com.velranor.client.eventapp.Collection.CollectionItemModel
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.SessionManager
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Loads collected items from the server as {"items":[...]}; the callback gets the list, or null
 * and a message. The user's own lists take the id from the session.
 */
class CollectionRepository {
    private val client = OkHttpClient()

    fun fetchCollectionFromApi(context: Context, callback: (List<CollectionItemModel>?, String?) -> Unit) {
        fetch(Api_constants(context).fetchColletItemListApi, callback)
    }

    fun fetchItemByRequesterId(context: Context, callback: (List<CollectionItemModel>?, String?) -> Unit) {
        fetch(Api_constants(context).myItemRequestApi + userId(context), callback)
    }

    fun fetchMyPostedItem(context: Context, callback: (List<CollectionItemModel>?, String?) -> Unit) {
        fetch(Api_constants(context).myPostedItemApi + userId(context), callback)
    }

    private fun userId(context: Context) = SessionManager(context).getUserData()["user_id"]

    private fun fetch(url: String, callback: (List<CollectionItemModel>?, String?) -> Unit) {
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(null, "Failed to load items: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val json = response.body?.string()
                if (!response.isSuccessful || json == null) {
                    callback(null, "Server error: ${response.code}")
                    return
                }
                try {
                    val itemArray = JSONObject(json).getJSONArray("items")
                    val items = (0 until itemArray.length()).map { i ->
                        val obj = itemArray.getJSONObject(i)
                        val images = obj.getJSONArray("images")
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
                    callback(items, null)
                } catch (e: JSONException) {
                    callback(null, "Unexpected server response")
                }
            }
        })
    }
}
