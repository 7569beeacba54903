/*
 * Shows the page at the "link" extra in a WebView, and the button downloads the file at the
 * "pdfLink" extra into the public Downloads folder through DownloadManager. On Android M and later
 * the download needs WRITE_EXTERNAL_STORAGE first. If that permission is denied, a request is sent
 * and onRequestPermissionsResult resumes with the stored pdfLink. Both extras are required, since
 * the !! throws if either is missing.
 */
package com.renladex.greenthumb.ui.category.plantIdentification

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_image_details.*

class ImageDetailsActivity : BaseActivity() {
    // Kept as a field so onRequestPermissionsResult can start the download after the permission
    // dialog. It is set in onCreate, before any click can happen.
    private lateinit var pdfLink: String
    // Tags the storage permission request so onRequestPermissionsResult can match its answer.
    private val REQUEST_CODE = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_details)

        //custom toolBar
        toolbarItemImageDetailsActivity.title = ""
        setSupportActionBar(toolbarItemImageDetailsActivity)

        //back button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        val link: String = intent.getStringExtra("link")!!
        pdfLink = intent.getStringExtra("pdfLink")!!

        showWebView(link)

        downloadButtonImageDetailsActivity.setOnClickListener {
            download(pdfLink)
        }


    }

    private fun showWebView(link: String) {
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webViewImageDetailsActivity.webViewClient = WebViewClient()
        webViewImageDetailsActivity.loadUrl(link)

        val webSettings: WebSettings = webViewImageDetailsActivity.settings
        webSettings.javaScriptEnabled = true

        webViewImageDetailsActivity.settings.setSupportZoom(true)
    }

    private fun download(pdfLink: String) {
        // Runtime permission checks exist only from API 23, so on older versions the download
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED
            ) {
                val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

                // This call is asynchronous: the download does not start here but in
                // onRequestPermissionsResult, once the user answers.
                requestPermissions(permission, REQUEST_CODE)
            } else {
                startDownloading(pdfLink)
            }
        } else {
            startDownloading(pdfLink)

        }
    }

    private fun startDownloading(pdfLink: String) {
        val request = DownloadManager.Request(Uri.parse(pdfLink))

        // The bitwise or combines the flags, so either mobile data or Wi-Fi may carry the
        // download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)

        request.setTitle("Download")
        request.setDescription("The file is downloading")

        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file is named only by the current millisecond count, with no extension, so repeated
        // downloads get different names.
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            System.currentTimeMillis().toString()
        )

        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue only queues the request and the system service does the transfer, so the toast
        // below appears before the file has arrived.
        manager.enqueue(request)
        showToast("Download Finished")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // An empty grantResults, as after a cancelled dialog, falls into the denied branch.
            // Only the first entry is checked because one permission was requested.
            REQUEST_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownloading(pdfLink)
            } else {
                showToast("Permission Denied")
            }
        }
    }

    // Up acts like back here, and true reports the navigation as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
