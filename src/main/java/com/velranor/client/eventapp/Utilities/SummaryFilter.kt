/*
 * Shows summary totals for a date range, defaulting to the first of the current month through
 * today. Tapping either date field opens a date picker that writes yyyy-MM-dd text into it, and
 * text watchers copy that text into startDate and enddate and refresh the header. The fetch
 * button, and onCreate once, pass both fields to fetchSummaryByDate, which requests the totals
 * with OkHttp and fills six TextViews on the UI thread. Another button opens EventListByDateRange
 * with the same dates, and the download button draws the report layout into a one-page PDF in
 * Downloads.
 */
package com.velranor.client.eventapp.Utilities

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.velranor.client.eventapp.Event.EventListByDateRange
import com.velranor.client.eventapp.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class SummaryFilter : AppCompatActivity() {
    private lateinit var eventTv: TextView
    private lateinit var attendanceTv: TextView
    private lateinit var wastesTextTv: TextView

    private lateinit var hotel_collection_tv: TextView
    private lateinit var school_collection_tv: TextView
    private lateinit var individual_collection_tv: TextView

    private lateinit var summaryHeader: TextView
    private lateinit var imgBtn: ImageView
    private lateinit var progressDialog: ProgressDialog
    private lateinit var fetchDataBtn: MaterialButton
    private lateinit var viewToSave: LinearLayout
    private lateinit var fromDateEdit: EditText
    private lateinit var toDateEdit: EditText
    private lateinit var downloadPdfBtn: Button
    /**
     * Holds the field texts for the header string; the fetch and the event list read the EditTexts
     * directly, not these.
     */
    var startDate = ""
    var enddate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary_filter)

        fetchDataBtn = findViewById(R.id.fetch_summary_btn)
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        // Formatted before the calendar is moved back to day 1, so this keeps today's date and the
        // same calendar can then give the month start.
        val Tarehe  = formatter.format(calendar.time)

        fromDateEdit = findViewById(R.id.editDate1)
        toDateEdit = findViewById(R.id.editDate2)
        toDateEdit.setText(Tarehe)
        progressDialog = ProgressDialog(this)



        // Changes the shared calendar in place, so this must come after Tarehe is formatted or
        // both fields would show the month start.
        calendar[Calendar.DAY_OF_MONTH] = 1
        val startOfMonth = formatter.format(calendar.time)
        fromDateEdit.setText(startOfMonth)

        attendanceTv = findViewById(R.id.attendance_tv)
        wastesTextTv = findViewById(R.id.wastes_tv)
        eventTv = findViewById(R.id.event_number_tv)
        imgBtn = findViewById(R.id.view_event_btn)

        school_collection_tv = findViewById(R.id.school_collection_tv)
        hotel_collection_tv = findViewById(R.id.hotel_collection_tv)
        individual_collection_tv = findViewById(R.id.individual_collection_tv)

        downloadPdfBtn = findViewById(R.id.download_btn)
        viewToSave = findViewById(R.id.printable_report)
        summaryHeader = findViewById(R.id.summary_title)
        fromDateEdit.setOnClickListener {
            showDatePicker(this, fromDateEdit)
        }

        toDateEdit.setOnClickListener {
            showDatePicker(this, toDateEdit)
            enddate = toDateEdit.text.toString()

        }


        toDateEdit.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Each change to the end date updates the header at once, using whatever startDate
            // currently holds.
            override fun afterTextChanged(p0: Editable?) {

                enddate = p0.toString()
                summaryHeader.setText("Summary report from $startDate to $enddate")

            }

        })
        fromDateEdit.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // onTextChanged and afterTextChanged both set startDate, so the header is rebuilt
            // twice per edit with the same text.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                Log.e("tarehe", "onTextChanged: "+p0, )
                startDate = p0.toString()
                Log.e("tarehe 2", "onTextChanged: "+startDate, )
                summaryHeader.setText("Summary report from $startDate to $enddate")

            }

            override fun afterTextChanged(p0: Editable?) {
                startDate = p0.toString()
                Log.e("selected date___", "afterTextChanged: $p0 ", )
                summaryHeader.setText("Summary report from $startDate to $enddate")

            }

        })

        // The watchers were added after the setText calls above, so they never saw the default dates.
        // These lines load startDate and enddate by hand.
        startDate  = fromDateEdit.text.toString()
        enddate  = toDateEdit.text.toString()
        Log.e("selected date", "onCreate: "+toDateEdit.text, )
        // Reads the fields at click time, so a picker selection is used without anything else
        // being updated first.
        fetchDataBtn.setOnClickListener {
            fetchSummaryByDate(fromDateEdit.text.toString(),toDateEdit.text.toString())


        }
        // Runs one fetch straight away, so the screen opens with the month-to-today totals.
        fetchSummaryByDate(fromDateEdit.text.toString(),toDateEdit.text.toString())
        imgBtn.setOnClickListener {
            // Passes the same two field texts under the keys date1 and date2, so the event list
            // covers the range shown here.
            val intent = Intent(this, EventListByDateRange::class.java)
            intent.putExtra("date1",fromDateEdit.text.toString())
            intent.putExtra("date2",toDateEdit.text.toString())
            startActivity(intent)
        }

        downloadPdfBtn.setOnClickListener {
            downloadPDF(this,viewToSave)
        }

        summaryHeader.setText("Summary report from $startDate to $enddate")
    }


    /**
     * Renders the given view at its current width and full content height, so content below the
     * visible area is included. The view must already be laid out: with a width of zero,
     * createBitmap rejects the size.
     */
    fun downloadPDF(context: Context, view: View) {

        // Measure & layout
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // Create bitmap from view
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)

        // Create PDF document page
        val pdfDocument = PdfDocument()
        // The page matches the bitmap's pixel size, so the whole report goes on page 1 unscaled.
        val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create()
        val page = pdfDocument.startPage(pageInfo)
        page.canvas.drawBitmap(bitmap, 0f, 0f, null)
        pdfDocument.finishPage(page)

        // Save PDF to Downloads folder
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The name is fixed, so each export replaces the previous file, because FileOutputStream
        // truncates by default.
        val pdfFile = File(downloadsDir, "section_export.pdf")

        // use closes the stream even if writeTo throws. A file that can't be opened or written is
        // reported, and the document is closed either way.
        try {
            FileOutputStream(pdfFile).use { outStream ->
                pdfDocument.writeTo(outStream)
            }
        } catch (e: IOException) {
            Toast.makeText(context, "Failed to save PDF", Toast.LENGTH_LONG).show()
            return
        } finally {
            pdfDocument.close()
        }
        // Reached only when the write succeeded, because the catch block returns early.
        Log.e("Saved file", "downloadPDF:${pdfFile.absolutePath} ", )
        Toast.makeText(context, "PDF saved at: ${pdfFile.absolutePath}", Toast.LENGTH_LONG).show()
    }


    /**
     * Opens on today's date and writes the pick into editText. That setText triggers the field's
     * TextWatcher, which keeps startDate or enddate in step.
     */
    fun showDatePicker(context: Context, editText: EditText) {

        // Get current date
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Create DatePickerDialog
        val datePickerDialog = DatePickerDialog(
            context,
            { _, selectedYear, selectedMonth, selectedDay ->
                val selectedDate = String.format("%04d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay)
                // Calendar months count from zero, so the month is shifted by one: a pick of month
                // 0, day 7 becomes "-01-07".
                editText.setText(selectedDate)
            },
            year, month, day
        )

        // Dates after now can't be picked.
        datePickerDialog.datePicker.maxDate = calendar.timeInMillis
        // Tint the picker header once the dialog is shown
        datePickerDialog.setOnShowListener {
            // Looks up the platform's own header id by name. If it isn't found, the lookup gives
            // 0, findViewById returns null and the safe call skips the tint.
            val headerId = context.resources.getIdentifier("date_picker_header", "id", "android")
            val headerView = datePickerDialog.findViewById<View>(headerId)
            headerView?.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_color))
        }
        datePickerDialog.show()
    }

    /**
     * Does nothing but show a toast unless both dates are non-empty. Otherwise it shows a blocking
     * progress dialog, sends a request asynchronously and dismisses the dialog in both callbacks,
     * so it can't stay on screen.
     */
    fun fetchSummaryByDate(date1:String,date2:String){
        val client =OkHttpClient()

        if (date1.isNotEmpty()&&date2.isNotEmpty()){
            // The two dates are appended as date1 and date2 query parameters joined with "&" onto
            // fetchSummaryByDateUrl.
            val request = Request.Builder().url(Api_constants(this).fetchSummaryByDateUrl+"&date1=$date1&date2=$date2").build()
            progressDialog.setMessage("Processing ...")
            progressDialog.setCancelable(false)
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.show()
            client.newCall(request).enqueue(object : Callback{
                // OkHttp calls back on a background thread, so dialog and toast work is posted to
                // the UI thread.
                override fun onFailure(call: Call, e: IOException) {
                    runOnUiThread {
                        progressDialog.dismiss()
                        Toast.makeText(applicationContext,"Failed to load Summary",Toast.LENGTH_SHORT).show()
                        Log.e("On Loading Summary ", "onFailure: ", e)
                    }
                }
                override fun onResponse(call: Call, response: Response) {
                    // The body is read here, off the UI thread, because string() does blocking I/O
                    // and the body can only be read once.
                    val responseData = response.body?.string()
                    println(responseData)
                    runOnUiThread{
                        progressDialog.dismiss()
                        // For an unsuccessful status or missing body the dialog just closes and
                        // the previous totals stay on screen.
                        if (response.isSuccessful&&responseData!=null){
                            try {
                                val json  = JSONObject(responseData)

                                 Log.e("real json ", "onResponse: "+json, )
                                // The totals are shown only when "error" reads as the text false;
                                // any other value leaves the screen unchanged without a message.
                                if (json.getString("error")=="false") {
                                    Log.e("response", "onResponse: "+json, )
                                    eventTv.text = json.getString("total_event_monthly")
                                    // The waste total gets a " KG" suffix; the other values are
                                    // shown as sent.
                                    wastesTextTv.text = json.getString("total_waste_in_date_range")+" KG"
                                    attendanceTv.text = json.getString("attendance_range")
                                    hotel_collection_tv.text = json.getString("collection_hotel")
                                    school_collection_tv.text = json.getString("collection_school")
                                    individual_collection_tv.text = json.getString("individual_collection")
                                }



                            }catch (e:JSONException){
                                // A missing key or malformed body lands here. Keys handled before
                                // the failing one have already been written, so the screen can
                                // show a mix of new and old values.
                                Log.e("error on response", "onResponse: ", e)
                            }




                        }
                    }

                }

            })
        }else{
            Toast.makeText(applicationContext,"Please select All Date ",Toast.LENGTH_SHORT).show()
        }

    }
}
