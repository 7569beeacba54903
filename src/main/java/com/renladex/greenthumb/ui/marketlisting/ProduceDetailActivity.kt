/*
 * Shows one produce listing, picked by index from a list passed in the launching Intent, and lets
 * the user open an order for it or delete it. onCreate wires the click listeners and then calls
 * setData. setData reads "listtype", the position extra and the matching serialized list, fills
 * the detail views, and decides which buttons are shown. The list and position stay in fields so
 * onClick can later read the produce id. The presenter reports delete results back through
 * onProduceDeleted and onProduceDeleteError, and the screen closes only on success.
 */
package com.renladex.greenthumb.ui.marketlisting

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.addmarketorder.AddMarketOrderActivity
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.search.SearchListData
import com.renladex.greenthumb.util.AppUtils

class ProduceDetailActivity : BaseActivity(), View.OnClickListener, IProduceDetailView {

    /**
     * Built lazily on first use, which happens only in the delete dialog's OK handler, so a screen
     * where no delete is confirmed never creates it; the activity is passed for both constructor
     * arguments.
     */
    private val produceDetailPresenter: ProduceDetailPresenter by lazy {
        ProduceDetailPresenter(this, this)
    }
    /**
     * Filled by the "normallist" branch and the fallback branch; it stays empty when the screen
     * was opened from search.
     */
    private var detaildata = ArrayList<ProduceListData>()
    /**
     * Filled only when listtype is "searchlist"; in every other case it stays empty.
     */
    private var searchdata = ArrayList<SearchListData>()
    /**
     * Compared with equals against two literals; null or any other value selects the fallback
     * branch in setData.
     */
    var listtype: String? = ""
    /**
     * Shared by setData and onClick to index whichever list was loaded; it defaults to 0 when the
     * extra is absent and must be a valid index into the list the caller passed.
     */
    var position = 0

    /**
     * Supplies userId, which is compared with the listing's owner id to decide whether the buy
     * button is shown.
     */
    private val mAppUtils: AppUtils = AppUtils(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_produce_detail)

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "Produce Details"

        initEventClicks()

        setData()
    }


    /**
     * Chooses one of three near-identical branches by listtype, loads the matching list from the
     * Intent, and copies the fields of the item at position into the views. Each field is written
     * only when it is non-null, so a null field keeps whatever text the layout already has.
     */
    private fun setData() {
        listtype =
            intent.getStringExtra("listtype")
        println("listype:" + listtype)

        // The extra's key comes from a string resource rather than a literal, so senders must use
        // the same resource.
        position = intent.getIntExtra(getString(R.string.position_key), 0)

        // For example, "normallist" lands here, "searchlist" goes to the second branch, and null
        // or "mylist" goes to the final else.
        if (listtype.equals("normallist")) {
            println("normal list")
            // INVISIBLE hides the delete button but keeps its layout space, unlike the GONE used
            // for the buy button.
            findViewById<FloatingActionButton>(R.id.fabDeleteProduce).visibility = View.INVISIBLE

            // The extra must be present and hold this list type, because the cast does not accept
            // null.
            detaildata =
                intent.getSerializableExtra(getString(R.string.data_key)) as ArrayList<ProduceListData>
            // With an empty list, every view keeps its layout default and no owner check runs.
            if (detaildata.isNotEmpty()) {
                // When the viewer owns the listing, the buy button is removed with GONE; otherwise
                // it is made visible.
                if (detaildata[position].user_id == mAppUtils.userId) {
                    findViewById<Button>(R.id.btnBuyNow).visibility = View.GONE
                } else {
                    findViewById<Button>(R.id.btnBuyNow).visibility = View.VISIBLE
                }

                if (detaildata[position].produce_image != null) {
                    Glide.with(this).load(detaildata[position].produce_image)
                        .into(findViewById(R.id.imgDetailProduce))
                }

                if (detaildata[position].produce_name != null) {
                    val tvProduceTitle = findViewById<TextView>(R.id.tvProduceTitle)
                    tvProduceTitle.text = detaildata[position].produce_name

                }
                if (detaildata[position].price != null) {
                    val tvProducePrice = findViewById<TextView>(R.id.tvProducePrice)
                    // The price is trimmed and then substituted into the formatted resource
                    // string; for example, " 12 " becomes "12".
                    tvProducePrice.text =
                        getString(R.string.produce_price, detaildata[position].price?.trim())
                }
                if (detaildata[position].description != null) {
                    val tvProduceDesc = findViewById<TextView>(R.id.tvProduceDesc)
                    // The description is parsed as HTML, so its tags become styled text instead of
                    // being shown literally.
                    tvProduceDesc.text = Html.fromHtml(detaildata[position].description?.trim())
                }
                if (detaildata[position].posted_date != null) {
                    val tvPostedDate = findViewById<TextView>(R.id.tvPostedDate)
                    tvPostedDate.text =
                        getString(R.string.posted_date, detaildata[position].posted_date?.trim())

                }
                if (detaildata[position].expiry_date != null) {
                    val tvExpiryDate = findViewById<TextView>(R.id.tvExpiryDate)
                    tvExpiryDate.text =
                        getString(R.string.expiry_date, detaildata[position].expiry_date?.trim())

                }
                if (detaildata[position].available_qty != null) {
                    val tvProduceQuantity = findViewById<TextView>(R.id.tvProduceQuantity)
                    tvProduceQuantity.text =
                        getString(R.string.produce_qty, detaildata[position].available_qty?.trim())

                }
            }
        } else if (listtype.equals("searchlist")) {
            // Search results arrive under the literal key "searchdata" rather than the data_key
            // resource, and they use different field names: market_user_id, image, name and
            // available_quantity.
            searchdata =
                intent.getSerializableExtra("searchdata") as ArrayList<SearchListData>
            println("search list")

            // Search results never show the delete button.
            findViewById<FloatingActionButton>(R.id.fabDeleteProduce).visibility = View.INVISIBLE
            if (searchdata.isNotEmpty()) {
                if (searchdata[position].market_user_id == mAppUtils.userId) {
                    findViewById<Button>(R.id.btnBuyNow).visibility = View.GONE
                } else {
                    findViewById<Button>(R.id.btnBuyNow).visibility = View.VISIBLE
                }

                if (searchdata[position].image != null) {
                    Glide.with(this).load(searchdata[position].image)
                        .into(findViewById(R.id.imgDetailProduce))
                }

                if (searchdata[position].name != null) {
                    val tvProduceTitle = findViewById<TextView>(R.id.tvProduceTitle)
                    tvProduceTitle.text = searchdata[position].name

                }
                if (searchdata[position].price != null) {
                    val tvProducePrice = findViewById<TextView>(R.id.tvProducePrice)
                    tvProducePrice.text =
                        getString(R.string.produce_price, searchdata[position].price?.trim())
                }
                if (searchdata[position].description != null) {
                    val tvProduceDesc = findViewById<TextView>(R.id.tvProduceDesc)
                    tvProduceDesc.text = Html.fromHtml(searchdata[position].description?.trim())
                }
                if (searchdata[position].posted_date != null) {
                    val tvPostedDate = findViewById<TextView>(R.id.tvPostedDate)
                    tvPostedDate.text =
                        getString(R.string.posted_date, searchdata[position].posted_date?.trim())

                }
                if (searchdata[position].expiry_date != null) {
                    val tvExpiryDate = findViewById<TextView>(R.id.tvExpiryDate)
                    tvExpiryDate.text =
                        getString(R.string.expiry_date, searchdata[position].expiry_date?.trim())

                }
                if (searchdata[position].available_quantity != null) {
                    val tvProduceQuantity = findViewById<TextView>(R.id.tvProduceQuantity)
                    tvProduceQuantity.text =
                        getString(
                            R.string.produce_qty,
                            searchdata[position].available_quantity?.trim()
                        )

                }
            }
        } else {
            // Any listtype other than the two literals lands here; this branch matches
            // "normallist" except that the delete button is shown.
            println("my list list")

            // This is the only branch that shows the delete button, so the delete handler in
            // onClick only runs while detaildata is loaded.
            findViewById<FloatingActionButton>(R.id.fabDeleteProduce).visibility = View.VISIBLE
            detaildata =
                intent.getSerializableExtra(getString(R.string.data_key)) as ArrayList<ProduceListData>
            if (detaildata.isNotEmpty()) {
                if (detaildata[position].user_id == mAppUtils.userId) {
                    findViewById<Button>(R.id.btnBuyNow).visibility = View.GONE
                } else {
                    findViewById<Button>(R.id.btnBuyNow).visibility = View.VISIBLE
                }

                if (detaildata[position].produce_image != null) {
                    Glide.with(this).load(detaildata[position].produce_image)
                        .into(findViewById(R.id.imgDetailProduce))
                }

                if (detaildata[position].produce_name != null) {
                    val tvProduceTitle = findViewById<TextView>(R.id.tvProduceTitle)
                    tvProduceTitle.text = detaildata[position].produce_name

                }
                if (detaildata[position].price != null) {
                    val tvProducePrice = findViewById<TextView>(R.id.tvProducePrice)
                    tvProducePrice.text =
                        getString(R.string.produce_price, detaildata[position].price?.trim())
                }
                if (detaildata[position].description != null) {
                    val tvProduceDesc = findViewById<TextView>(R.id.tvProduceDesc)
                    tvProduceDesc.text = Html.fromHtml(detaildata[position].description?.trim())
                }
                if (detaildata[position].posted_date != null) {
                    val tvPostedDate = findViewById<TextView>(R.id.tvPostedDate)
                    tvPostedDate.text =
                        getString(R.string.posted_date, detaildata[position].posted_date?.trim())

                }
                if (detaildata[position].expiry_date != null) {
                    val tvExpiryDate = findViewById<TextView>(R.id.tvExpiryDate)
                    tvExpiryDate.text =
                        getString(R.string.expiry_date, detaildata[position].expiry_date?.trim())

                }
                if (detaildata[position].available_qty != null) {
                    val tvProduceQuantity = findViewById<TextView>(R.id.tvProduceQuantity)
                    tvProduceQuantity.text =
                        getString(R.string.produce_qty, detaildata[position].available_qty?.trim())

                }
            }
        }
    }

    /**
     * All three controls share this activity as their listener, and onClick separates them by view
     * id.
     */
    private fun initEventClicks() {
        findViewById<ImageView>(R.id.imageBackArrow).setOnClickListener(this)
        findViewById<Button>(R.id.btnBuyNow).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fabDeleteProduce).setOnClickListener(this)
    }


    /**
     * A successful delete closes the detail screen.
     */
    override fun onProduceDeleted(message: String) {
        println("inside produce delete success" + message)
        finish()
    }

    /**
     * On failure the message is only logged, and the screen stays open.
     */
    override fun onProduceDeleteError(message: String) {
        println("inside produce delete error" + message)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Goes straight to the superclass's back handling.
            R.id.imageBackArrow -> super@ProduceDetailActivity.onBackPressed()
            R.id.btnBuyNow -> {
                // For example, with listtype "searchlist" and position 2 the extra is
                // searchdata[2].id, and with any other listtype it is detaildata[2].produce_id.
                val intent =
                    Intent(this@ProduceDetailActivity, AddMarketOrderActivity::class.java)
                // The produce id is taken from `searchdata` or `detaildata` at `position`.
                intent.putExtra(getString(R.string.produce_id_key), if (listtype.equals("searchlist")) searchdata[position].id else detaildata[position].produce_id)
                startActivity(intent)
                // Finishing after the order screen starts removes this detail screen from the back
                // stack.
                finish()
            }
            R.id.fabDeleteProduce -> {
                // The delete request is sent only after the user confirms. It reads detaildata at
                // position and passes the literal "4" through unchanged as the first argument.
                AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to delete this market produce?")
                    .setTitle("Heads Up !!")
                    .setPositiveButton(getString(R.string.ok)) { _, _ ->
                        produceDetailPresenter.callDeleteProduceApi(
                            "4", detaildata[position].produce_id
                        )
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                    .show()
            }

        }
    }
}
