/*
 * Shows a farm's product datasheet page in a WebView. onCreate sets the layout, title and
 * back-arrow listener, then init builds the presenter with this activity as both view and context.
 * init then requests the datasheet for the farm_id taken from the launching intent. The presenter
 * answers through three callbacks: a URL loads into the WebView, while a failure message or the
 * generic error string is shown as a toast.
 */
package com.renladex.greenthumb.ui.myfarm.productdatasheet

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.util.toast

class ProductDatasheetActivity : BaseActivity(), IProductDatasheetView,
    View.OnClickListener {

    var farm_id: String? = ""

    lateinit var productDatasheetPresenter: ProductDataSheetPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_datasheet)
        findViewById<TextView>(R.id.tvTitle).text ="Product Datasheet"
        initEventClicks()

        init()
    }

    private fun init() {

        productDatasheetPresenter = ProductDataSheetPresenter(this, this)

        // Without a farm_id extra, no request is made and a default error toast is shown. With an
        // id but no network, nothing is requested or shown.
        farm_id = intent?.getStringExtra("farm_id")

        farm_id?.let {
            if(netWorkConnected()){
                productDatasheetPresenter.callProductDatasheetApi(farm_id!!)
            }
        } ?: kotlin.run {
            toast(this, getString(R.string.default_error))
        }
    }
    private fun initEventClicks() {
        findViewById<ImageView>(R.id.imageBackArrow).setOnClickListener(this)
    }

    /**
     * Zoom, wide viewport and overview mode let a wide page fit the screen. JavaScript is enabled
     * before loadUrl so the page's scripts can run.
     */
    override fun onProductDatasheetData(response: ProductDatasheetResponse) {
        println("inside consent success$response")
        findViewById<WebView>(R.id.webViewProductDatasheet).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.webViewProductDatasheet).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webViewProductDatasheet).settings.setDefaultZoom(
            WebSettings.ZoomDensity.MEDIUM)
        findViewById<WebView>(R.id.webViewProductDatasheet).getSettings().setLoadWithOverviewMode(true)
        findViewById<WebView>(R.id.webViewProductDatasheet).getSettings().setUseWideViewPort(true)
        findViewById<WebView>(R.id.webViewProductDatasheet).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.webViewProductDatasheet).loadUrl(response.data)
    }

    override fun onProductDatasheetDataFailed(message: String) {
        println("inside product data error")
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onProductDatasheetDataError() {
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }




    override fun onClick(v: View?) {
        when (v?.id) {
            // The back arrow closes the screen through the superclass back handling.
            R.id.imageBackArrow -> super.onBackPressed()
        }
    }
}
