/*
 * Shows dashboard totals fetched from one summary endpoint, and opens the SummaryFilter activity
 * from a button. onCreateView binds the seven counter views, the button and a progress dialog,
 * then calls fetchSummary. fetchSummary shows a spinner that cannot be cancelled and enqueues a
 * GET request. The response is read on the network thread, then handled on the UI thread: the
 * spinner is dismissed, and only a successful status with a body whose "error" field reads "false"
 * fills the counters, using the server's strings exactly as sent. In every other case the counters
 * keep whatever text they already had.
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

import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.SummaryFilter

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

class SummaryFragment : Fragment() {

    private lateinit var totalWaste : MaterialTextView
    private lateinit var totalEvent : MaterialTextView
    private lateinit var viewMoreBtn : MaterialButton
    private lateinit var totalWasteInDateRange: MaterialTextView
    private lateinit var totalEventInDaterange: MaterialTextView
    private lateinit var schoolCollectedItemTv: MaterialTextView
    private lateinit var hotelCollectedItemTv: MaterialTextView
   private lateinit var individualCollectedItemTv: MaterialTextView
     private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_summary, container, false)

        totalWaste = view.findViewById(R.id.waste)
        totalEvent = view.findViewById(R.id.cardValue)
        viewMoreBtn = view.findViewById(R.id.viewMoreBtn)
        totalWasteInDateRange = view.findViewById(R.id.total_waste_monthly)
        totalEventInDaterange = view.findViewById(R.id.total_Event_monthly)
        schoolCollectedItemTv = view.findViewById(R.id.total_school_item_collected)
        hotelCollectedItemTv= view.findViewById(R.id.total_hotel_item_collected)
        individualCollectedItemTv = view.findViewById(R.id.total_individual_item_collected)
        // Created before fetchSummary runs, because that method configures and shows this dialog
        // immediately.
        progressDialog = ProgressDialog(requireContext())


        viewMoreBtn.setOnClickListener {
            val intent = Intent(requireContext(),SummaryFilter::class.java)
            startActivity(intent)
        }



        fetchSummary()
        return view
    }

    private fun fetchSummary() {
        val client = OkHttpClient()

        // The URL carries no user id or other parameters, so every session sends the same request.
        val url = Api_constants(requireContext()).fetchSummaryUrl

        progressDialog.setMessage("Processing ...")
        progressDialog.setCancelable(false)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // The dialog is non-cancelable and stays up until a callback posts its dismissal.
        progressDialog.show()
        val request = Request.Builder().url(url).build()

        // Callbacks run on an OkHttp background thread, so dismissal and view updates are posted
        // to the UI thread; a detached fragment has no activity to post to and shows no toast.
        client.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    progressDialog.dismiss()
                    if (isAdded) Toast.makeText(requireContext(), "Failed to load Summary", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseData = response.body?.string() // Read the body once, before switching to the UI thread
                // Logs the whole raw body. A missing body logs the text "null".
                Log.e("response data", "onResponse: "+responseData.toString())

                 activity?.runOnUiThread {
                    progressDialog.dismiss()
                      // A non-2xx status or a missing body dismisses the spinner but shows no
                      // toast and leaves every counter as it was.
                      if (response.isSuccessful && responseData != null) {
                          try {
                              val jsonObject = JSONObject(responseData)
                              // The check compares against the text "false". Any other value, such
                              // as "true", skips the counter updates, but the status is still
                              // logged below.
                              val status = jsonObject.getString("error");
                              if(status.equals("false")){
                                  // Fields are set one by one. If a later key such as
                                  // "total_event_monthly" is missing, the total event and total
                                  // waste counters already hold new values when the exception
                                  // reaches the catch.
                                  totalEvent.text = jsonObject.getString("total_events");
                                  totalWaste.text = jsonObject.getString("total_weight");
                                  totalEventInDaterange.text = jsonObject.getString("total_event_monthly");
                                  totalWasteInDateRange.text = jsonObject.getString("total_waste_in_date_range");
                                  schoolCollectedItemTv.text = jsonObject.getString("school_collection");
                                  hotelCollectedItemTv.text = jsonObject.getString("hotel_collection");
                                  individualCollectedItemTv.text = jsonObject.getString("individual_collection");

                              }

                              Log.e("status value", "onResponse: " + status)
                          } catch (e: Exception) {
                              // Any Exception lands here, including a body that is not a JSON
                              // object. The user sees one toast, and the raw body is logged again.
                              if (isAdded) Toast.makeText(requireContext(),"Unexpected server response",Toast.LENGTH_SHORT).show()
                              Log.e("response", "onResponse: "+responseData.toString())
                          }
                      }


                }
            }
        })


    }

}
