/*
 * Collects a new item record from a form and posts it to the server as a multipart form. On
 * creation it binds the form views and prefills the phone number from the session. It fills the
 * user category spinner from a fixed list and starts an asynchronous category download that fills
 * both the category spinner and the shared categories list. Submitting reads every field and maps
 * the two spinner positions back to those lists. It then validates, attaches any picked images as
 * byte parts and posts; a successful response closes the screen. Picked image URIs accumulate
 * across gallery picks and are previewed in a three-column grid.
 */
package com.velranor.client.eventapp.Collection

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.Category
import com.velranor.client.eventapp.Utilities.SessionManager
import java.io.IOException
import java.util.Calendar
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException

class CollectNewItemActivity : AppCompatActivity() {

    private lateinit var spinnerCategory: Spinner


    private lateinit var titleTv: TextInputEditText
    private lateinit var descriptionTv: TextInputEditText
    private lateinit var locationTv: TextInputEditText
    private lateinit var radioGroupTv: RadioGroup
    private lateinit var dateTv: TextInputEditText
    private lateinit var submitBtn: MaterialButton
    private lateinit var customCategoryContainer: TextInputLayout
    private lateinit var customCategoryEditText: TextInputEditText
    private lateinit var myPhoneNumberEditText:TextInputEditText
    private lateinit var progressDialog: ProgressDialog
    private lateinit var totalItemCollected: TextInputEditText

    private lateinit var userCategorySpinner: Spinner

    private lateinit var recyclerView: RecyclerView
    /**
     * Each gallery pick appends to this list, and the image adapter's removal callback replaces it
     * with a new list. On submit, every entry here is read and uploaded.
     */
    private var selectedUris: MutableList<Uri> = mutableListOf()


    /**
     * One client is shared by the category download and the submit request.
     */
    private val client = OkHttpClient()
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_items)


        spinnerCategory = findViewById(R.id.spinnerCategory)

        titleTv = findViewById(R.id.editTextTitle)
        descriptionTv= findViewById(R.id.editTextDescription)
        locationTv= findViewById(R.id.editTextLocation)
        radioGroupTv= findViewById(R.id.radioGroupStatus)
        dateTv= findViewById(R.id.editTextDateCollected)
        submitBtn= findViewById(R.id.buttonSubmit)
        customCategoryContainer= findViewById(R.id.customCategoryContainer)
        customCategoryEditText = findViewById(R.id.editCustomCategory)
        myPhoneNumberEditText = findViewById(R.id.editPhoneNumber)
        val sm = SessionManager(this)
        // Prefills the phone field from the session's stored phone value; the field stays editable
        // and is still required on submit.
        val myPhone = sm.getUserData()["phone"]
        myPhoneNumberEditText.setText(myPhone)

        totalItemCollected=findViewById(R.id.editTotalItemCollected)

        progressDialog = ProgressDialog(this)

        userCategorySpinner = findViewById(R.id.spinnerUserCategory)
        recyclerView = findViewById(R.id.recyclerView)
        var btnPick = findViewById<Button>(R.id.btnSelectImages)

        recyclerView.layoutManager = GridLayoutManager(this, 3)

        // Each press opens the picker again, and the new picks are added to the ones already
        // chosen rather than replacing them.
        btnPick.setOnClickListener {
            recyclerView.visibility=View.VISIBLE
            openGalleryToPickImages()
        }

        // User category spinner

        val userAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, userCategoryList)
        // The user category adapter is built from the fixed userCategoryList, so spinner positions
        // 0 to 2 map straight back to that list in createCollectionItem.
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        userCategorySpinner.adapter = userAdapter



        // The download runs in the background. Until it succeeds, the category spinner has no
        // items, and any submit is stopped by validation because categoryId is empty.
        fetchCategoriesFromApi();

        submitBtn.setOnClickListener {
            createCollectionItem()
        }

        // Date picker dialog
       dateTv.setOnClickListener{
                    // The picker opens on today's date.
                    val calendar = Calendar.getInstance()
                    val year = calendar.get(Calendar.YEAR)
                    val month = calendar.get(Calendar.MONTH)
                    val day = calendar.get(Calendar.DAY_OF_MONTH)

                    val datePickerDialog = DatePickerDialog(
                        this,
                        { _, selectedYear, selectedMonth, selectedDay ->
                            val currentDate = String.format("%04d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay)
                            dateTv.setText(currentDate)
                        },
                        year,
                        month,
                        day
                    )

                    // Show the DatePickerDialog
                    datePickerDialog.show()
                }

    }



    /**
     * Holds the categories in the order the server returned them. The category spinner's adapter
     * is built from this list's names in the same order, so a spinner position is also an index
     * into this list.
     */
    private val categories: MutableList<Category> = mutableListOf()

    private fun fetchCategoriesFromApi() {
        val url = Api_constants(this).fetchCategoryUrl
        val request = Request.Builder()
            .url(url)
            .build()

        // enqueue runs these callbacks on a background thread, so every toast and view change is
        // posted with runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                // Handle error (e.g., no internet)
                runOnUiThread {
                    Toast.makeText(this@CollectNewItemActivity, "Error fetching data: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A successful response with no body returns here, leaving the list and the
                    // spinner unchanged.
                    val json = response.body?.string() ?: return
                    try {
                        val jsonArray = JSONArray(json)

                        // Clearing before refilling keeps a repeated fetch from appending
                        // duplicate categories.
                        categories.clear() // Clear any old data
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // Each array element must be an object with an integer id and a string
                            // name. A missing key throws JSONException, so the spinner update
                            // below is skipped and the parse error toast is shown instead.
                            val id = jsonObject.getInt("id")
                            val name = jsonObject.getString("name")
                            categories.add(Category(id, name))
                        }

                        // Update UI on main thread
                        runOnUiThread {
                            val categoryNames = categories.map { it.name }
                            val adapter = ArrayAdapter(
                                this@CollectNewItemActivity,
                                android.R.layout.simple_spinner_item,
                                categoryNames
                            )
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spinnerCategory.adapter = adapter
                            spinnerCategory.onItemSelectedListener=object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                                    val selectedCategory = categories[position]
                                    // Only the exact, case-sensitive name Others reveals the
                                    // custom category input, and any other choice hides it. Its
                                    // text is required on submit only when Others is selected.
                                    if (selectedCategory.name=="Others"){
                                        customCategoryContainer.visibility=View.VISIBLE
                                    }else {
                                        customCategoryContainer.visibility=View.GONE
                                    }
                                    Toast.makeText(this@CollectNewItemActivity, "Selected: ${selectedCategory.name}", Toast.LENGTH_SHORT).show()
                                }
                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        runOnUiThread {
                            Toast.makeText(this@CollectNewItemActivity, "Error parsing data", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // For a non-2xx status, the response is closed without reading the body, and
                    // only the status code is shown.
                    response.close()
                    runOnUiThread {
                        Toast.makeText(this@CollectNewItemActivity, "Server error: ${response.code}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Order matters: the user category spinner position indexes into this list on submit.
     */
    val userCategoryList = listOf("Individual","Hotel","School")

    // Function to handle API request and API response
    @SuppressLint("RestrictedApi")
    private fun createCollectionItem() {

        // Reads the form, validates it, then posts it with any picked images and closes the screen
        // on success.
        val url = Api_constants(this).collectItemApi

        // sending the data to the backend;
        val title = titleTv.text.toString().trim()
        val description = descriptionTv.text.toString().trim()
        val date = dateTv.text.toString().trim()
        val location = locationTv.text.toString().trim()
        val myPhoneNumber = myPhoneNumberEditText.text.toString().trim()
        // Empty when no condition is checked, so the validation below catches it
        val condition=findViewById<RadioButton?>(radioGroupTv.checkedRadioButtonId)?.text?.toString()?.lowercase() ?: ""
        // selectedItemPosition is -1 while the spinner has no items. getOrNull(-1) then yields
        // null, so categoryId and categoryName become empty.
        val categoryIndex = spinnerCategory.selectedItemPosition
        val userCategoryIndex = userCategorySpinner.selectedItemPosition
        // The index is always within 0 to 2 because the adapter holds exactly the three fixed
        // entries; the default selection 0 sends Individual.
        val userCategory=userCategoryList[userCategoryIndex]
        // Empty when the categories have not been loaded yet
        val categoryId = categories.getOrNull(categoryIndex)?.id?.toString() ?: ""
        val categoryName = categories.getOrNull(categoryIndex)?.name ?: ""
        val customCategory=customCategoryEditText.text.toString().trim()


        // Validate the required fields
        if (title.isEmpty() || description.isEmpty() || date.isEmpty() || location.isEmpty()  || condition.isEmpty() || categoryId.isEmpty() || myPhoneNumber.isEmpty()){
            Toast.makeText(this, "All field Should be filled", Toast.LENGTH_SHORT).show()
            return
        }
        if (categoryName=="Others"){
            if (customCategory.isEmpty()){
                Toast.makeText(this, "All field Should be filled", Toast.LENGTH_SHORT).show()
                return
            }
        }

        // The dialog is made non-cancelable so it cannot be dismissed while the request is in
        // flight; both callbacks below dismiss it.
        progressDialog.show()

        progressDialog.setMessage("Processing ..")
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setCancelable(false)

        val sessionManager = SessionManager(this )
        val authorId: String? = sessionManager.getUserData()["user_id"]

        // Every text part is sent even when empty; for example, custom_category is an empty string
        // unless the user typed one.
        val bodyBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("title", title)
            .addFormDataPart("description", description)
            .addFormDataPart("category_id", categoryId)
            .addFormDataPart("item_condition", condition)
            .addFormDataPart("location", location)
            .addFormDataPart("SendCollection","")
            .addFormDataPart("user_id",authorId.toString())
            .addFormDataPart("my_phone_number",myPhoneNumber)
            .addFormDataPart("custom_category",customCategory)
            .addFormDataPart("user_category",userCategory)
            .addFormDataPart("date_collected",date)
            .addFormDataPart("total_collected_item",totalItemCollected.text.toString())
        // add image(s)
        for (uri in selectedUris) {
            val mimeType = contentResolver.getType(uri) ?: "image/*"
            val inputStream = contentResolver.openInputStream(uri)
            val imageBytes = inputStream?.readBytes()
            inputStream?.close()
            imageBytes?.apply {
                bodyBuilder.addFormDataPart(
                    "images[]",
                    getFileNameFromUri(uri),
                    toRequestBody(mimeType.toMediaTypeOrNull())
                )
            }
        }

        val requestBody = bodyBuilder
        .build()
            // Build the POST request
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()


        // Call the API and handle the response using enqueue
        client.newCall(request).enqueue(object : Callback {

            // On a network failure, the error is logged and the dialog is dismissed. The form
            // keeps its contents, so the user can submit again.
            override fun onFailure(call: Call, e: IOException) {
                // Handle failure
                runOnUiThread {
                    Log.e("failure on sending data", "onFailure: ", e)
                    progressDialog.dismiss()
                    // Handle failure (e.g., show error message)
                    Toast.makeText(this@CollectNewItemActivity, "failed Try again" , Toast.LENGTH_SHORT).show()

                }


            }


            override fun onResponse(call: Call, response: Response) {
                // Handle response

                val responseBody =response.body?.string() ?: ""
                println("Response body: $responseBody")
                progressDialog.dismiss()

                // Success needs both a 2xx status and a body without "error" in any case.
                // Otherwise the body is printed, a failure toast shows, and the form stays open.
                if (response.isSuccessful && responseBody.contains("error",true).not()) {
                    // Request was successful
                    runOnUiThread {
                        Toast.makeText(this@CollectNewItemActivity, "Success", Toast.LENGTH_SHORT).show()
                        this@CollectNewItemActivity.finish()
                    }
                } else {
                    println("on failure${responseBody}")
                    runOnUiThread {
                        Toast.makeText(this@CollectNewItemActivity, "failed Try again", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    // Image picker launcher
    private val pickImagesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The launcher is registered as a property initializer, so it exists before the
            // activity starts, as the Activity Result API requires. With multiple selection the
            // picked items arrive in clipData, while a single pick may come only in data, which
            // the else branch handles. A cancelled pick changes nothing.
            val clipData = result.data?.clipData
            val uris = mutableListOf<Uri>()

            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    uris.add(clipData.getItemAt(i).uri)
                }
            } else {
                result.data?.data?.let { uris.add(it) }
            }

            // Appending keeps earlier picks, so picking the same image twice adds it twice.
            selectedUris.addAll(uris)
            // A new adapter is built over the current list after each pick. Its callback replaces
            // selectedUris with a copy of the list it passes back, and that list is what submit
            // uploads.
            recyclerView.adapter = ImageAdapter(selectedUris) {
                selectedUris = it.toMutableList()
            }
        }
    }

    // Gallery Picker
    private fun openGalleryToPickImages() {
        // Asks for any content of type image with multiple selection allowed; the result is
        // handled by pickImagesLauncher.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        pickImagesLauncher.launch(intent)
    }

    /**
     * Looks up the URI's OpenableColumns display name to use as the upload filename. It returns
     * unknown.jpg when the query gives no cursor, no rows or no DISPLAY_NAME column (index -1),
     * and use closes the cursor in every case.
     */
    fun getFileNameFromUri(uri: Uri): String {
        var result = "unknown.jpg"
        val cursor = contentResolver.query(uri, null, null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index != -1) {
                    result = it.getString(index)
                }
            }
        }
        return result
    }
}
