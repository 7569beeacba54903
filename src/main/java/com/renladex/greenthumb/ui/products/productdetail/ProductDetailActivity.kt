/*
 * Shows one product's details and lets a user of type "1" pick a quantity and add the product to
 * the cart, while the edit and delete buttons act on the same product. onCreate sets cart
 * visibility by user type, routes every click to onClick, then setData reads the intent extras:
 * the sender key decides which controls appear and where the product comes from, and a "data"
 * list, if present, fills the views last. The chosen product's id and unit price, together with
 * the quantity kept by count and display, build the add-to-cart request. The IAddCartView
 * callbacks at the end show toasts for cart results and close the screen after a delete.
 */
package com.renladex.greenthumb.ui.products.productdetail

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.products.addproduct.AddProductActivity
import com.renladex.greenthumb.ui.products.cartlisting.CartListActivity
import com.renladex.greenthumb.ui.products.productlisting.ProductListData
import com.renladex.greenthumb.ui.search.SearchListData
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.activity_product_detail.*
import java.math.BigDecimal

/**
 * Acts as its own click listener and as the view for AddCartPresenter, so all button handling and
 * server results come back to this one object.
 */
class ProductDetailActivity : BaseActivity(), View.OnClickListener,IAddCartView {

    /**
     * The quantity shown on screen; it starts at 1, and decreaseInteger never lets it fall below
     * 1.
     */
    var count = 1
    private var detaildata: ArrayList<ProductListData>? = null
    private var searchdata: ArrayList<SearchListData>? = null
    /**
     * The product that edit and delete act on; it is set by the add-product path or from the
     * "data" list, and stays null otherwise.
     */
    private var clicked_product: ProductListData? = null
    /**
     * Stays null until the counter is first changed; add to cart then treats it as 1, which
     * matches the starting count.
     */
    var quantity: Int? = null
    var net_price: BigDecimal? = null
    /**
     * Stays empty until setData finds a product in the search list or the "data" list.
     */
    var productId = ""
    var unit_price: BigDecimal? = null
    /**
     * Index into whichever list the intent carried; it defaults to 0 when no "position" extra is
     * given.
     */
    var position = 0
    lateinit var plus:ImageView
    lateinit var minus:ImageView
    var utils = AppUtils(this)
    /**
     * Built on first use, so screens that never add to cart or delete never create it.
     */
    private val addCartPresenter by lazy {
        AddCartPresenter(this, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        tvTitles.text = "Product Detail"
        // Only the user type decides this here; setData may hide the add-to-cart button again for
        // the manage and add-product senders.
        if (utils.userType == "2" || utils.userType == "3") {
            imgCart.visibility = View.INVISIBLE
            btnAddToCart.visibility = View.GONE
        } else {
            imgCart.visibility = View.VISIBLE
            btnAddToCart.visibility = View.VISIBLE
        }
        initEventClicks()
        setData()
    }

    /**
     * Must run after setContentView, because it looks up the quantity arrows and fills views from
     * the layout.
     */
    private fun setData() {
        plus = findViewById(R.id.imgCartPlus)
        minus = findViewById(R.id.imgCartMinus)
        position = intent.getIntExtra("position", 0)
        // The product list passed by the listing screen; when it is absent it stays null and the
        // block after the when is skipped.
        detaildata = intent.getSerializableExtra("data") as ArrayList<ProductListData>?
        val frag_from = intent?.getStringExtra(getString(R.string.sender_key))

        // The screen that opened this one decides which controls are shown
        when(frag_from) {


            // From the manage-products screen the product is only edited or deleted, so the
            // quantity controls and add-to-cart are hidden.
            getString(R.string.manage_products_fragment) -> {

                plus.visibility = View.GONE
                minus.visibility = View.GONE
                btnAddToCart.visibility = View.GONE
                fabEditProduct.show()
                fabDeleteProduct.show()
            }

            // After an edit, the updated product comes in its own extra rather than in a list, and
            // it becomes clicked_product for further edits or a delete.
            getString(R.string.add_product_activity) -> {

                plus.visibility = View.GONE
                minus.visibility = View.GONE
                btnAddToCart.visibility = View.GONE
                fabEditProduct.show()
                fabDeleteProduct.show()
                this.clicked_product =
                    intent.getSerializableExtra(getString(R.string.editedproductkey)) as ProductListData?
                if(clicked_product!=null) {
                    if (clicked_product!!.image_url!= null) {
                        Glide.with(this).load(clicked_product!!.image_url)
                            .into(findViewById<ImageView>(R.id.imgDetailProduct))
                    }
                    if (clicked_product!!.product_name!=null) {

                        tvProductTitle.text = clicked_product!!.product_name
                    }

                    if (clicked_product!!.price!=null) {

                        // The rupee sign is put before the raw price string, so a price of "250"
                        // shows as ₹250.
                        tvProductPrice.text = "\u20B9" + clicked_product!!.price
                    }

                    if (clicked_product!!.delivered!=null) {

                        tvProductDelivered.text =
                            "Delivered within: " + clicked_product!!.delivered
                    }

                    if (clicked_product!!.availability!=null) {

                        tvProductAvailability.text = "Availability: " + clicked_product!!.availability
                    }

                    if (clicked_product!!.COD!=null) {
                        tvProductPayment.text = "Payment method: " + clicked_product!!.COD
                    }

                    if (clicked_product!!.description!=null) {

                        // The description is trimmed and parsed as HTML, so markup in it shows as
                        // styled text rather than raw tags.
                        tvProductDesc.text = Html.fromHtml(clicked_product!!.description!!.trim())
                    }

                    if (clicked_product!!.provider_name!=null) {

                        tvProductSellerName.text = clicked_product!!.provider_name
                    }
                }
            }

            "productsearch" -> {
                // Search results use a different model, with fields such as id, image and
                // expected_delivery in place of the listing's names.
                searchdata = intent.getSerializableExtra("searchdata") as ArrayList<SearchListData>?

                productId = searchdata!![position].id

                // Same rule as the list path: a null or unreadable price leaves unit_price null.
                unit_price = searchdata!![position].price?.toBigDecimalOrNull()

                if (searchdata!= null) {

                    plus.visibility = View.VISIBLE
                    minus.visibility = View.VISIBLE
                    fabEditProduct.hide()
                    fabDeleteProduct.hide()

                    if (searchdata!![position].image!= null) {
                        Glide.with(this).load(searchdata!![position].image)
                            .into(findViewById<ImageView>(R.id.imgDetailProduct))
                    }

                    if (searchdata!![position].name!=null) {
                        tvProductTitle.text = searchdata!![position].name
                    }

                    if (searchdata!![position].price!=null) {

                        tvProductPrice.text = "\u20B9" + searchdata!![position].price
                    }

                    if (searchdata!![position].expected_delivery!=null) {

                        tvProductDelivered.text =
                            "Delivered within: " + searchdata!![position].expected_delivery
                    }

                    if (searchdata!![position].Availability!=null) {

                        tvProductAvailability.text = "Availability: " + searchdata!![position].Availability
                    }

                    if (searchdata!![position].mode_of_payment!=null) {
                        tvProductPayment.text =
                            "Payment method: " + searchdata!![position].mode_of_payment
                    }

                    if (searchdata!![position].description!=null) {
                        tvProductDesc.text =
                            Html.fromHtml(searchdata!![position].description!!.trim())
                    }

                    if (searchdata!![position].provider_name!=null) {
                        tvProductSellerName.text = searchdata!![position].provider_name
                    }
                }
            }
            else -> {

                // Any other sender, including none, gets the buyer layout: quantity arrows shown
                // and edit and delete hidden.
                plus.visibility = View.VISIBLE
                minus.visibility = View.VISIBLE
                fabEditProduct.hide()
                fabDeleteProduct.hide()

            }
        }
        // This runs after the when for every sender, so a supplied "data" list overwrites the
        // views, productId, unit_price and clicked_product set by any branch above.
        if(detaildata!=null)
        {
            // Keeping the listing entry here is what gives the edit and delete buttons a product
            // when the screen is opened from a list.
            this.clicked_product = detaildata!![position]

            productId = detaildata!![position].product_id

            // The price is read as a decimal number; a null or unreadable price leaves unit_price
            // null.
            unit_price = detaildata!![position].price?.toBigDecimalOrNull()
            System.out.println("detaildata:"+detaildata?.get(position))

            if (detaildata!![position].image_url!= null) {
                Glide.with(this).load(detaildata!![position].image_url)
                    .into(findViewById<ImageView>(R.id.imgDetailProduct))
            }

            if (detaildata!![position].product_name!=null) {
                tvProductTitle.text = detaildata!![position].product_name
            }

            if (detaildata!![position].price!=null) {

                tvProductPrice.text = "\u20B9" + detaildata!![position].price
            }

            if (detaildata!![position].delivered!=null) {

                tvProductDelivered.text =
                    "Delivered within: " + detaildata!![position].delivered
            }

            if (detaildata!![position].availability!=null) {

                tvProductAvailability.text = "Availability: " + detaildata!![position].availability
            }

            if (detaildata!![position].COD!=null) {
                tvProductPayment.text = "Payment method: " + detaildata!![position].COD
            }

            if (detaildata!![position].description!=null) {
                tvProductDesc.text =
                    Html.fromHtml(detaildata!![position].description!!.trim())
            }

            if (detaildata!![position].provider_name!=null) {
                tvProductSellerName.text = detaildata!![position].provider_name
            }

        }
    }


    /**
     * Every clickable control shares the one onClick below, which tells them apart by view id.
     */
    private fun initEventClicks() {
        imageDetailBackArrow.setOnClickListener(this)
        imgCartMinus.setOnClickListener(this)
        imgCartPlus.setOnClickListener(this)
        btnAddToCart.setOnClickListener(this)
        imgCart.setOnClickListener(this)
        fabEditProduct.setOnClickListener(this)
        fabDeleteProduct.setOnClickListener(this)

    }

    /**
     * The view id picks the action; clicks from unlisted ids do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageDetailBackArrow -> {
                // The back arrow calls the superclass back handling directly.
                super.onBackPressed()
            }
            R.id.imgCartMinus -> {
                decreaseInteger(minus)

            }
            R.id.btnAddToCart -> {
                // Only user type "1" may add to cart; the other types get a prompt to log in as a
                // user instead.
                if (utils.userType == "1") {
                    println("user type 1")
                    if (quantity==null) {
                        quantity=1
                    }
                    // The quantity falls back to 1 if the counter was never touched. Example:
                    // quantity 3 and unit_price 250 give net_price 750. A product without a price
                    // reports the default error.
                    net_price = quantity!!.toBigDecimal() * (unit_price ?: return onAddToCartDataError())


                    println("productid:"+productId+"quantity:"+quantity+"net_price:"+net_price)
                    // The request is sent only when netWorkConnected() returns true.
                    if (netWorkConnected()) {
                        addCartPresenter.callAddCartApi(productId, quantity.toString(), net_price.toString())
                    }
                } else {
                    println("user type 2 and 3")
                    Toast.makeText(
                        this,
                        "Please login as user to add product to cart",
                        Toast.LENGTH_SHORT
                    ).show()
                }


            }
            R.id.imgCartPlus -> {
                increaseInteger(plus)

            }
            R.id.imgCart -> {
                startActivity(Intent(this,CartListActivity::class.java))
            }
            // A confirmation dialog guards the delete; OK with no clicked_product does nothing,
            // and Cancel just dismisses the dialog.
            R.id.fabDeleteProduct -> {
                AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to delete this product?")
                    .setTitle("Heads Up !!")
                    .setPositiveButton(
                        getString(R.string.ok),
                        DialogInterface.OnClickListener { dialogInterface, i ->

                            if (clicked_product != null) {
                                addCartPresenter.callDeleteProductApi(
                                    "5",
                                    clicked_product?.product_id
                                )
                            }

                        }).setNegativeButton(
                        getString(R.string.cancel),
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            dialogInterface.dismiss()
                        })
                    .show()

            }
            // The product is handed to AddProductActivity under the clicked-product key for
            // editing; nothing happens while clicked_product is null.
            R.id.fabEditProduct -> {
                println("inside fabedit click"+clicked_product)
                if (clicked_product != null) {
                    var intent =
                        Intent(this, AddProductActivity::class.java).putExtra(
                            getString(R.string.clicked_product_key),
                            clicked_product
                        )

                    startActivity(intent)
                    // Finishing removes this screen from the back stack, so leaving the editor
                    // does not return to the old detail.
                    finish()
                }

            }
        }
    }

    /**
     * Pre-increment passes the new value, so count 1 becomes 2 and shows 2; there is no upper
     * limit.
     */
    fun increaseInteger(view: View) {
        display(++count)
    }

    /**
     * The view argument is not used; the change depends only on count.
     */
    fun decreaseInteger(view: View) {

        // At 1 the counter stays at 1 and is redrawn instead of reaching 0; from 3 it shows 2.
        if(count <= 1) {
            println("inside qty less than 1"+count)
            count = 1
            display(count)
        }
        else{
            println("inside qty greater than or equals 1:"+count)
            display(--count)
        }

    }

    /**
     * Writes the number to the quantity label and keeps quantity in step with it, so add to cart
     * sends what the user sees.
     */
    private fun display(number: Int) {

        val qty=tvCartProductQuantity
        qty.text = "" + number

        // The value is parsed back from the label text just written, so it always equals number:
        // count 4 gives "4" and then 4.
        quantity = qty.text.toString().toInt()


        println("qty: "+quantity)
    }


    /**
     * Success only shows the server's message; the screen stays open so more can be added.
     */
    override fun onAddToCartData(response: AddCartResponse) {
        println("inside add cart success:"+response)
        Toast.makeText(this,response.message, Toast.LENGTH_SHORT).show()
    }

    override fun onAddToCartDataFailed(message: String) {
        println("inside add to cart failure:"+message)
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Also used directly by add to cart when the product has no readable price, so it shows the
     * default error.
     */
    override fun onAddToCartDataError() {
        Toast.makeText(this,getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    /**
     * After a successful delete the message is shown and the screen closes, since the product no
     * longer exists.
     */
    override fun onProductDeleted(message: String) {
        toast(this,message)
        finish()
    }

    override fun onProductDeleteError(message: String) {
        toast(this,message)
    }


}
