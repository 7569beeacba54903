/*
 * Shows a quiz result page in a WebView, loaded from the "URL" intent extra, and a button that
 * downloads the file at the "pdfURL" extra through the system DownloadManager. A click runs
 * download, which goes straight to startDownloading when storage permission is already granted or
 * the platform predates runtime permissions. Otherwise it asks for the permission, and
 * onRequestPermissionsResult starts the download once it is granted. Because of that deferred
 * path, the URL is kept in the pdfURL field, which onCreate must set before any click.
 */
package com.renladex.greenthumb.ui.category.quizCategory.resultPage

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity

class QuizResultActivity : BaseActivity() {
    /**
     * Tags the permission request so onRequestPermissionsResult can tell its answer apart from
     * other requests.
     */
    private val REQUEST_CODE = 1000
    private lateinit var pdfURL: String
    val builder = GsonBuilder()
    val gson: Gson = builder.serializeNulls().create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_result)
        val toolbar = findViewById<Toolbar>(R.id.toolbarItemQuizResultActivity)
        toolbar.title = ""
        setSupportActionBar(findViewById(R.id.toolbarItemQuizResultActivity))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val url = intent.getStringExtra("URL")
        pdfURL = intent.getStringExtra("pdfURL")
        // A plain WebViewClient keeps links opened from the page inside this WebView instead of
        // handing them to an external browser.
        findViewById<WebView>(R.id.webViewQuizResultActivity).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.webViewQuizResultActivity).loadUrl(url)
        val webSetting: WebSettings = findViewById<WebView>(R.id.webViewQuizResultActivity).getSettings()
        webSetting.javaScriptEnabled = true
        findViewById<WebView>(R.id.webViewQuizResultActivity).settings.setSupportZoom(true)
        findViewById<Button>(R.id.downloadButtonQuizResultActivity).setOnClickListener {
            download(pdfURL)
        }
    }

    private fun download(pdfURL: String) {
        // Storage permission has to be granted at runtime from API 23 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only an explicit denial triggers the request, and any other result downloads at
            // once.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                // The request is asynchronous, so this click does not download anything; the
                // answer arrives later in onRequestPermissionsResult.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_CODE)
            } else {
                startDownloading(pdfURL)
            }
        } else {
            startDownloading(pdfURL)
        }
    }

    private fun startDownloading(pdfURL: String) {
        val request = DownloadManager.Request(Uri.parse(pdfURL))
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        request.setTitle("Download")
        request.setDescription("The file is downloading")
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file name is the decimal count of milliseconds at enqueue time, with no extension,
        // so downloads started in different milliseconds do not share a name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
            System.currentTimeMillis().toString())
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned download id is not kept; progress and completion are shown only through the
        // system notification.
        manager.enqueue(request)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE -> {
                // The result array can be empty when the request is interrupted, and only index 0
                // is checked because a single permission was requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownloading(pdfURL)
                } else {
                    showToast("Permission Denied")
                }
            }
        }
    }

    /**
     * The toolbar's Up arrow behaves exactly like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
