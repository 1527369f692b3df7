/*
 * Lists the collection items that the received-request endpoint returns for the session's user,
 * and offers a floating button that opens CollectNewItemActivity. onCreateView binds an empty
 * adapter and creates the progress dialog, in that order, and only then calls
 * fetchReceivedRequestsFromApi. That method shows a spinner the user cannot dismiss, builds the
 * URL from the stored user id and enqueues a GET request. onResponse dismisses the spinner and
 * parses the object's "items" array, including each item's nested image list, into a separate
 * list. Only after every entry has parsed does the fragment swap that list into collectionItems on
 * the UI thread and attach a new adapter.
 */
package com.velranor.client.eventapp.Fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velranor.client.eventapp.Collection.CollectNewItemActivity
import com.velranor.client.eventapp.Collection.CollectionItemAdapter
import com.velranor.client.eventapp.Collection.CollectionItemModel
import com.velranor.client.eventapp.R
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

class ReceivedRequestFragmentList : Fragment() {

    /**
     * Cleared and refilled only inside the runOnUiThread block of onResponse, never from the
     * network thread.
     */
    private val collectionItems = mutableListOf<CollectionItemModel>()
    private lateinit var recyclerView: RecyclerView
    lateinit var progressDialog: ProgressDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_collection, container, false)

        // Set up FloatingActionButton click to launch the new item activity
        view.findViewById<FloatingActionButton>(R.id.fabAddCollectionItem).setOnClickListener {
            // Launches CollectNewItemActivity as a separate activity. The list reloads only when
            // this fragment's view is created again.
            startActivity(Intent(requireActivity(), CollectNewItemActivity::class.java))
        }

        // Set up RecyclerView
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Set initial empty adapter
        recyclerView.adapter = CollectionItemAdapter(collectionItems)
        // Must be created before fetchReceivedRequestsFromApi, which uses it; touching lateinit
        // progressDialog earlier throws.
        progressDialog = ProgressDialog(requireContext())
        // Fetch data from API
        fetchReceivedRequestsFromApi()

        return view
    }

    private fun fetchReceivedRequestsFromApi() {

        progressDialog.setMessage("Processing ...")
        // Because the dialog cannot be cancelled, it blocks the screen until one of the two
        // callbacks dismisses it.
        progressDialog.setCancelable(false)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.show()

        val sessionManager = SessionManager(requireContext())
        val UserData = sessionManager.getUserData()
        val userId = UserData["user_id"]
        // The id is appended directly, with no separator. For example, a base ending in "=" and id
        // "7" give "=7". With no "user_id" in the session, the nullable value is appended as the
        // text "null".
        val url = Api_constants(requireContext()).receivedRequestApi+userId

        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The spinner is dismissed before the toast is posted, so it never outlasts a
                // failed request.
                progressDialog.dismiss()
                activity?.runOnUiThread {
                    if (isAdded) Toast.makeText(requireContext(), "Failed to load events", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                progressDialog.dismiss();
                // Only JSONException is caught. The items are parsed into a new list, which replaces
                // collectionItems on the UI thread only when every entry has parsed.
                try {
                val jsonData = response.body?.string()
                if (jsonData != null) {
                    // The body must be a JSON object holding an "items" array. Each item needs an
                    // "images" array plus all thirteen scalar keys read below.
                    val jsonObject = JSONObject(jsonData)
                    val itemArray = jsonObject.getJSONArray("items");
                    val items = mutableListOf<CollectionItemModel>()
                    for (i in 0 until itemArray.length()) {
                        val obj = itemArray.getJSONObject(i)


                        // Parse images array
                        val imagesArray = obj.getJSONArray("images")
                        // Image entries are kept as strings in server order. An empty "images"
                        // array gives an empty list.
                        val imageList = mutableListOf<String>()
                        for (j in 0 until imagesArray.length()) {
                            imageList.add(imagesArray.getString(j))
                        }
                        // id, user_id and category_id are read as ints. A non-numeric value throws
                        // JSONException, which discards the whole batch so that the previously
                        // shown list stays as it was.
                        items.add(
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
                                imageList,
                                obj.getString("phone")

                            )
                        )
                    }
                    activity?.runOnUiThread {
                        if (isAdded) { // Check to ensure fragment is attached
                            collectionItems.clear()
                            collectionItems.addAll(items)
                            // The new adapter wraps the same collectionItems list that was just
                            // refilled.
                            recyclerView.adapter = CollectionItemAdapter(collectionItems)
                        }
                    }
                }
                }catch (e: JSONException){
                    // The exception and the request URL are both written out before the toast, so
                    // a parse failure can be traced to the exact request.
                    Log.e("json parsing", "onResponse: ", e)
                    println(url)
                    activity?.runOnUiThread {
                        if (isAdded) Toast.makeText(requireContext(), "Failed to load events", Toast.LENGTH_SHORT).show()
                    }

                }
            }
        })
    }
}
