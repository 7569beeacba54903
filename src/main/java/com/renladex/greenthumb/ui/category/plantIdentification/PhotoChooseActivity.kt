/*
 * Lets the user pick a photo, choose a plant category from a list loaded from the server, and
 * upload the photo for recognition, then opens ImageDetailsActivity with the returned links.
 * Tapping the image or the capture button starts the picker and also fetches the categories. The
 * picker copies the chosen image into a temp file under the app's pictures directory, and a
 * delayed task then reveals the upload button and the spinner. The upload button posts the user id
 * and the file as multipart data and shows a loading indicator, which both request callbacks hide.
 * Shared state such as file, uri, spinnerList and categoryID lives in lateinit fields written by
 * these callbacks and read later.
 */
package com.renladex.greenthumb.ui.category.plantIdentification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.category.plantIdentification.model.ImageRecognitionResponse
import com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory.QuizCategoryData
import com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory.QuizCategoryResponse
import com.renladex.greenthumb.ui.webservice.RetrofitObject
import com.renladex.greenthumb.util.AppUtils

import gun0912.tedimagepicker.builder.TedImagePicker

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own spinner listener, so a category selection lands in categoryID.
 */
class PhotoChooseActivity : BaseActivity(), AdapterView.OnItemSelectedListener {
    /**
     * Holds the category_id of the selected spinner row; lateinit, so reading it before any
     * selection throws.
     */
    lateinit var categoryID: String
    /**
     * Absolute path of the newest temp file made by createCapturedPhoto.
     */
    lateinit var currentPhotoPath: String
    private val REQUEST_PERMISSION = 100
    /**
     * Filled from the category response in the same order as the adapter's names, so a spinner
     * position indexes straight into it.
     */
    private lateinit var spinnerList: Array<QuizCategoryData>
    /**
     * Gives the user id that both requests send.
     */
    var mAppUtils = AppUtils(this)
    /**
     * createCapturedPhoto first sets this to the pictures directory, and the pick callback then
     * sets it to the new temp copy; uploadFile sends whatever it holds at that moment.
     */
    lateinit var file: File
    lateinit var uri: Uri
    val builder = GsonBuilder()
    /**
     * serializeNulls only affects writing JSON; this instance is used here only to parse
     * responses.
     */
    val gson: Gson = builder.serializeNulls().create()
    /**
     * Request code that onActivityResult matches before using a returned bitmap.
     */
    val REQUEST_CODE = 200
    private var TAG = "PhotoChooseActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_choose)
        val toolbar = findViewById<Toolbar>(R.id.toolbarItemPhotoChooseActivity)
        toolbar.title = ""
        setSupportActionBar(findViewById(R.id.toolbarItemPhotoChooseActivity))
        // setSupportActionBar has just installed the toolbar, so the action bar is present; the up
        // arrow ends in onSupportNavigateUp.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setDisplayShowHomeEnabled(true);
        val spinnerView = findViewById<Spinner>(R.id.spinnerChoosePhotoActivity)
        spinnerView.onItemSelectedListener = this
        findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            openCamera()
            // Categories are fetched again on every tap, and each response replaces the spinner
            // adapter.
            showSpinner()
        }

        findViewById<Button>(R.id.btCapturePhoto).setOnClickListener {
            openCamera()
            showSpinner()
        }
        findViewById<Button>(R.id.downloadButton).setOnClickListener {
            uploadFile()
            // The request is only enqueued, so the loading indicator appears straight away and a
            // Retrofit callback hides it on the main thread.
            showLoading()

        }
        // Makes a temp photo file at startup and sets currentPhotoPath; the returned File is not
        // kept.
        createCapturedPhoto()
    }

    private fun showSpinner() {
        // The !! throws if no user id is stored.
        val user_id = mAppUtils.getUserId()!!
        val instance = RetrofitObject.getInstance()
        val call = instance.getPlantCategory(user_id)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // An error status leaves the body null: the user gets the generic error.
                if (response.body() == null) return showToast(getString(R.string.default_error))
                // The body's JSON text, taken from the JsonObject through the string template, is
                // parsed into the typed response.
                val response: QuizCategoryResponse =
                    gson.fromJson(
                        "${response.body()}",
                        QuizCategoryResponse::class.java
                    )
                spinnerList = response.data.toTypedArray()
                // For example, three categories in data give names at indices 0 to 2, matching
                // spinnerList positions 0 to 2.
                val categoryNames = arrayOfNulls<String>(spinnerList.size)
                for (value in spinnerList.indices) {
                    categoryNames[value] = spinnerList[value].category_name
                }
                val spinnerArrayAdapter = ArrayAdapter(
                    this@PhotoChooseActivity,
                    android.R.layout.simple_spinner_item,
                    categoryNames
                )
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinnerView = findViewById<Spinner>(R.id.spinnerChoosePhotoActivity)
                spinnerView.adapter = spinnerArrayAdapter
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                showToast(t.message ?: getString(R.string.default_error))
            }
        })
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position is valid for spinnerList because the adapter was built from it in the same
        // order.
        categoryID = spinnerList[position].category_id
    }

    private fun uploadFile() {
        callAPI(file)
    }

    private fun callAPI(destination: File) {
        val userId = mAppUtils.getUserId()!!
        val instance = RetrofitObject.getInstance()
        val mediaType =
            MediaType.parse("multipart/form-data")
        // The user id is sent as a plain form part next to the image part.
        val userIdBody = RequestBody.create(mediaType, userId)
        // The picked photo's copy is sent as the "image" file part
        val image = MultipartBody.Part.createFormData("image", destination.name, RequestBody.create(MediaType.parse("image/*"), destination))

        val call = instance.getImageRecognition(userIdBody, image)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                hideLoading()
                // An error status leaves the body null: the user gets the generic error.
                if (response.body() == null) return showToast(getString(R.string.default_error))
                // This parsed copy is only used for the debug log.
                val jsonObject = JSONObject("${response.body()}")
                Log.d(TAG, "onResponse: " + jsonObject)
                val response: ImageRecognitionResponse =
                    gson.fromJson(
                        "${response.body()}",
                        ImageRecognitionResponse::class.java
                    )
                val message = response.message
                showToast(message)
                // The two links go to ImageDetailsActivity under the extras "link" and "pdfLink".
                val plant_details_url = response.data.plant_details_url
                val pdf_url = response.data.pdf_url
                val intent = Intent(this@PhotoChooseActivity, ImageDetailsActivity::class.java)
                intent.putExtra("link", plant_details_url)
                intent.putExtra("pdfLink", pdf_url)
                startActivity(intent)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                hideLoading()
                Toast.makeText(this@PhotoChooseActivity, t.message, Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the permission is asked for again while it is
        // still not granted.
        checkCameraPermission()
    }

    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                REQUEST_PERMISSION
            )
        }

    }

    private fun openCamera() {
        // The lambda runs only after the user picks an image and receives its content Uri.
        TedImagePicker.with(this).start {
            uri = it
            findViewById<ImageView>(R.id.ivImage).setImageURI(uri)
            // Every pick copies the photo into another temp file that file and currentPhotoPath
            // point at; earlier files are left in the directory.
            file = createCapturedPhoto().apply { writeBytes(contentResolver.openInputStream(uri)!!.readBytes()) }


        }
        // Reveal the upload controls once the picker has had time to open
        Handler().postDelayed({
            // These become visible after three seconds whether or not a photo was picked.
            findViewById<Button>(R.id.downloadButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvChooseCategoryChoosePhotoActivity).visibility = View.VISIBLE
            findViewById<Spinner>(R.id.spinnerChoosePhotoActivity).visibility = View.VISIBLE
        }, 3000)
    }

    // Points file at the pictures directory and creates a temp photo file inside it
    private fun createCapturedPhoto(): File {
        // The timestamp becomes the prefix PHOTO_yyyyMMdd-HHmmss; createTempFile adds a unique
        // part before .jpg, so two calls in the same second still get different files.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
        // getExternalFilesDir returns null when shared storage is unavailable, and then the !!
        // throws.
        file = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        return File.createTempFile("PHOTO_${timeStamp}", ".jpg", file).also {
            currentPhotoPath = it.absolutePath
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Any other request code or result is ignored.
            resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE -> {
                data?.run {
                    // Shows the Bitmap stored under the "data" extra of the returned intent in the
                    // image view.
                    val imageBitmap = extras?.get("data") as Bitmap
                    findViewById<ImageView>(R.id.ivImage).setImageBitmap(imageBitmap)
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()

        // Returning true marks the up navigation as handled.
        return true
    }

    /**
     * Required by the listener interface; categoryID keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
