/*
 * Shows one collection item passed in through the intent and lets the viewer either request it or,
 * as its owner, accept a pending request. onCreate needs the item before anything else. It binds
 * the views in initViews, then fills them in setupViews, and only after that shows, hides or
 * relabels btnRequest. That choice depends on the logged-in user id, the item's owner, its status
 * and requestedBy. Both network actions post a form to the same requestItemApi endpoint, differing
 * only in the flag field, handle the reply on the UI thread and close the screen on success.
 */
package com.velranor.client.eventapp.Collection

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.SessionManager

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class CollectedItemDetails : AppCompatActivity() {

    private lateinit var sessionManager: SessionManager
    private lateinit var apiConstants: Api_constants
    private lateinit var tvTitle: MaterialTextView
    private lateinit var tvSenderName: MaterialTextView
    private lateinit var tvDate: MaterialTextView
    private lateinit var tvDescription: MaterialTextView
    private lateinit var tvCondition: MaterialTextView
    private lateinit var tvCategory: MaterialTextView
    private lateinit var tvLocation: MaterialTextView
    private lateinit var imagesRecyclerView: RecyclerView
    private lateinit var btnBack: ImageView
    private lateinit var btnRequest: MaterialButton

    /**
     * Assigned once in onCreate from the parcelable extra; setupViews and both network methods
     * read it, so none of them may run before that assignment.
     */
    private lateinit var collectionItem: CollectionItemModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collected_item_details)

        // Get data from intent
        collectionItem = intent.getParcelableExtra("collection_item")
            ?: run {
                // Returning here skips view binding and all button logic, so a launch without a
                // "collection_item" extra just closes the screen.
                finish()
                return
            }
        println(collectionItem)
        sessionManager = SessionManager(this)
        apiConstants = Api_constants(this)

        initViews()
        setupViews()
        // The !! throws if the session map has no user_id value, and toInt throws if that value is
        // not numeric, so this screen assumes a logged-in session with a numeric id.
        val currentUser= sessionManager.getUserData()["user_id"]!!.toInt()
        // Owners never get the default request action on their own item.
        if(currentUser==collectionItem.user_id){
            btnRequest.visibility=View.GONE
        }
        // Any status other than exactly "available" hides the button for everyone; the owner
        // branch below may show it again.
        if(collectionItem.status != "available"){
            btnRequest.visibility=View.GONE
            Toast.makeText(this,"item is ${collectionItem.status}",Toast.LENGTH_SHORT).show()
        }
        Toast.makeText(this,"item is ${collectionItem.status}",Toast.LENGTH_SHORT).show()
        println(collectionItem.status)
        println(collectionItem.requestedBy)
        // A null, blank or non-numeric requestedBy becomes null, so only a numeric value such as
        // "12" counts as a pending requester; "" or "abc" skip the accept logic.
        val requesterId = collectionItem.requestedBy
            ?.takeIf { it.isNotBlank() }
            ?.toIntOrNull()
        println(collectionItem.requestedBy)
        if(requesterId != null){
            // Only the owner, and only when the owner is not also the recorded requester, reaches
            // the accept path.
            if(currentUser != requesterId && currentUser == collectionItem.user_id){
                // Traced example: currentUser 5, user_id 5, requestedBy "9", status "requested"
                // hides the button twice above, then this branch makes it visible again as "Accept
                // Request".
                if(collectionItem.status.equals("requested")){
                    btnRequest.visibility=View.VISIBLE
                    btnRequest.text="Accept Request"
                    // Replaces the requestItem listener set in initViews, so a requested item
                    // viewed by its owner offers accept instead of request.
                    btnRequest.setOnClickListener {
                        acceptRequest()
                        Toast.makeText(this,"am ready to accept request",Toast.LENGTH_SHORT).show()
                    }
                }

            }

        }
    }

    /**
     * Binds every lateinit view; setupViews and the visibility changes in onCreate depend on this
     * having run first.
     */
    private fun initViews() {
        tvTitle = findViewById(R.id.tvTitle)
        tvSenderName = findViewById(R.id.tvSenderName)
        tvDate = findViewById(R.id.tvDate)
        tvDescription = findViewById(R.id.tvDescription)
        tvCondition = findViewById(R.id.tvCondition)
        tvCategory = findViewById(R.id.tvCategory)
        tvLocation = findViewById(R.id.tvLocation)
        imagesRecyclerView = findViewById(R.id.imagesRecyclerView)
        btnBack = findViewById(R.id.btnBack)
        btnRequest = findViewById(R.id.btnRequest)

        btnBack.setOnClickListener {
            finish()
        }

        // Default action for the button; onCreate swaps it for acceptRequest in the owner's accept
        // case.
        btnRequest.setOnClickListener {
            requestItem()
        }
    }

    /**
     * Copies the item's text fields straight into the views with no formatting, so date is shown
     * exactly as stored in the model.
     */
    private fun setupViews() {
        // Set basic item details
        tvTitle.text = collectionItem.title
        tvSenderName.text = collectionItem.username
        tvDate.text = collectionItem.date
        tvDescription.text = collectionItem.description
        tvCondition.text = collectionItem.condition
        tvCategory.text = collectionItem.categoryName
        tvLocation.text = collectionItem.location

        // Set up images RecyclerView
        imagesRecyclerView.layoutManager = GridLayoutManager(this, 3)
        // The adapter receives the item's image list and renders it in the three-column grid set
        // just above.
        val adapter = ImageSliderAdapter(collectionItem.images)
        imagesRecyclerView.adapter = adapter
    }

    /**
     * Posts a request for this item as the session user, disables the button while the call is
     * pending and restores it in either callback.
     */
    private fun requestItem() {
        val userId = sessionManager.getUserData()["user_id"]

        // Check if user is logged in
        if (userId.isNullOrEmpty()) {
            Toast.makeText(this, "Please login to request items", Toast.LENGTH_SHORT).show()
            return
        }

        // Get current date-time in YYYY-MM-DD HH:MM:SS format
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Uses device local time with no zone information, so the server receives the wall-clock
        // time of the phone.
        val currentDate = sdf.format(Date())

        // Create request body
        val formBody = FormBody.Builder()
            .add("user_id", userId)
            .add("item_id", collectionItem.id.toString())
            .add("request_date", currentDate)
            .add("request_item", "")
            .build()

        // The empty request_item field acts as a flag; acceptRequest posts to the same URL with
        // accept_item_request instead.
        val request = Request.Builder()
            .url(apiConstants.requestItemApi)
            .post(formBody)
            .build()

        // Show progress
        btnRequest.isEnabled = false
        btnRequest.text = "Requesting..."

        // A new OkHttpClient is built on every tap rather than shared across calls.
        val client = OkHttpClient()
        // enqueue runs the call off the main thread and invokes the callbacks there too, which is
        // why every view change below is wrapped in runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    btnRequest.isEnabled = true
                    btnRequest.text = "Request Item"
                    Toast.makeText(
                        this@CollectedItemDetails,
                        "Network error: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Read the body on the callback thread, not the main thread
                val responseData = response.body?.string()
                runOnUiThread {
                    // Reset button state
                    btnRequest.isEnabled = true
                    btnRequest.text = "Request Item"

                    // Success needs both a 2xx status and a body containing "success" in any case;
                    // for example a 200 with "Success" passes, while a 500 with the same body is
                    // treated as a failure.
                    if (response.isSuccessful && responseData?.contains("success", true) == true) {
                        Toast.makeText(
                            this@CollectedItemDetails,
                            "Request sent successfully",
                            Toast.LENGTH_SHORT
                        ).show()

                        // Closing on success returns the user to the previous screen instead of
                        // refreshing this one.
                        finish()
                    } else {
                        Log.e("on request item", "onResponse: " + responseData)
                        Toast.makeText(
                            this@CollectedItemDetails,
                            "Failed to send request",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }

    /**
     * Mirrors requestItem but sends the accept flag and restores the button label to "Accept
     * Request"; it is only reachable through the listener set in onCreate's owner branch.
     */
    private fun acceptRequest() {
        val userId = sessionManager.getUserData()["user_id"]

        // Check if user is logged in
        if (userId.isNullOrEmpty()) {
            Toast.makeText(this, "Please login to request items", Toast.LENGTH_SHORT).show()
            return
        }

        // Get current date-time in YYYY-MM-DD HH:MM:SS format
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val currentDate = sdf.format(Date())

        // Create request body
        val formBody = FormBody.Builder()
            .add("user_id", userId)
            .add("item_id", collectionItem.id.toString())
            .add("request_date", currentDate)
            .add("accept_item_request", "")
            .build()

        // The server is expected to tell accept from request only by which flag key is present in
        // the form.
        val request = Request.Builder()
            .url(apiConstants.requestItemApi)
            .post(formBody)
            .build()

        // Show progress
        btnRequest.isEnabled = false
        // The pending label is the same "Requesting..." text used by requestItem.
        btnRequest.text = "Requesting..."

        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    btnRequest.isEnabled = true
                    btnRequest.text = "Accept Request"
                    Toast.makeText(
                        this@CollectedItemDetails,
                        "Network error: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Read the body on the callback thread, not the main thread
                val responseData = response.body?.string()
                runOnUiThread {
                    // Reset button state
                    btnRequest.isEnabled = true
                    btnRequest.text = "Accept Request"

                    // Same success rule as requestItem: 2xx status plus a case-insensitive
                    // "success" in the body.
                    if (response.isSuccessful && responseData?.contains("success", true) == true) {
                        Toast.makeText(
                            this@CollectedItemDetails,
                            "Request sent successfully",
                            Toast.LENGTH_SHORT
                        ).show()

                        // On an accepted request the screen closes just as after a sent request.
                        finish()
                    } else {
                        Log.e("on request item", "onResponse: " + responseData)
                        Toast.makeText(
                            this@CollectedItemDetails,
                            "Failed to send request",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }
}
