/*
 * Drives the shop screens end to end: each test first seeds data through direct server calls
 * (products, produce, cart lines, orders), then signs a user in, walks the screens under
 * Robolectric, and checks both the texts on screen and what the server's listings hold afterwards.
 * Seller data is always created before the viewing user signs in, so lists already have rows when
 * a screen opens. The id helpers read the first row of a listing, so they rely on exactly the data
 * the test itself created; the zero-count checks after deletes and refused forms assume the server
 * starts each test empty.
 */
package com.renladex.greenthumb

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renladex.greenthumb.ui.addmarketorder.AddMarketOrderActivity
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.managemarketorders.ProduceOrderDetailsActivity
import com.renladex.greenthumb.ui.manageorders.OrderDetailsActivity
import com.renladex.greenthumb.ui.marketlisting.MarketPlaceActivity
import com.renladex.greenthumb.ui.marketlisting.ProduceDetailActivity
import com.renladex.greenthumb.ui.mymarketplace.addproduce.AddProduceActivity
import com.renladex.greenthumb.ui.products.addproduct.AddProductActivity
import com.renladex.greenthumb.ui.products.cartlisting.CartListActivity
import com.renladex.greenthumb.ui.products.productdetail.ProductDetailActivity
import com.renladex.greenthumb.ui.products.productlisting.ProductListActivity
import com.renladex.greenthumb.ui.search.SearchActivity
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.util.AppUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.net.URL
import java.util.Calendar

/** Products, cart, product orders, market place. */
class ShopJobsTest : AppTest() {

    /**
     * Seeds a product for [seller] at 250 per Kg with 10 in stock; the rupee totals checked below
     * (for example 3 × 250 = 750) and the "Only 10 Kg available" error all follow from these two
     * numbers.
     */
    private fun product(seller: String, name: String = "Tomato seeds", category: String = "14") = post("add_product", "image_url", 1,
        "user_id" to seller, "product_category" to category, "product_name" to name, "description" to "Good seeds",
        "price" to "250", "quantity" to "10", "unit" to "Kg")

    /**
     * Seeds 20 Kg of mangoes at 80 for [seller]; the detail and market-order tests read these
     * values back, such as "Quantity: 20 Kg" and "Total Amount: ₹80".
     */
    private fun produce(seller: String) = post("add_produce", "image_url", 1, "user_id" to seller, "produce_name" to "Mangoes",
        "price" to "80", "produce_quantity" to "20", "unit" to "Kg", "location" to "Fort Kochi", "country_id" to "101",
        "state_id" to "401", "city_id" to "4011", "expiry_date" to "2099/12/31", "description" to "Ripe mangoes")

    /**
     * Returns only the data member of the reply and leaves its shape to the caller: cart_listing
     * answers with an object holding product_data and gtotal, while the other listings answer with
     * arrays.
     */
    private fun list(path: String, method: String, vararg q: Pair<String, String>) = api(method, path, *q)["data"]
    /**
     * Takes the first product in the unfiltered listing, which is the seeded product only while a
     * single product exists.
     */
    private fun productId() = list("productlist", "GET").asJsonArray[0].asJsonObject["product_id"].asString
    /**
     * The produce listing is read with POST, unlike the product listing, which uses GET.
     */
    private fun produceId() = list("market_produce_listing", "POST").asJsonArray[0].asJsonObject["produce_id"].asString
    /**
     * The !! fails the test at once if the app has no stored user id, that is, if nobody is signed
     * in.
     */
    private fun me(a: Activity) = AppUtils(a).getUserId()!!

    /** Puts [qty] of the first product in [buyer]'s cart and checks it out, as the buyer's device would. */
    private fun order(buyer: String, qty: Int) {
        // The client sends net_price itself as qty × 250, matching the seeded price, so an order
        // of 3 carries 750.
        api("POST", "add_to_cart", "user_id" to buyer, "product_id" to productId(), "quantity" to "$qty", "net_price" to "${qty * 250}")
        // Checkout is keyed by the cart line's order_id, not by the product id, so the line is
        // read back first.
        val line = list("cart_listing", "GET", "user_id" to buyer).asJsonObject["product_data"].asJsonArray[0].asJsonObject
        // Checkout takes a JSON array of {"id": ...} objects as a string, here holding only the
        // one cart line.
        api("POST", "checkout", "id" to "[{\"id\":\"${line["order_id"].asString}\"}]")
    }

    /**
     * Waits until the spinner holds at least pos + 1 items, because lists such as states and
     * cities can arrive after the screen opens; setSelection without animation followed by settle
     * lets the selection listener run before the next step.
     */
    private fun Activity.spin(id: Int, pos: Int) {
        val s = findViewById<Spinner>(id)
        waitFor { s.adapter.count > pos }
        s.setSelection(pos, false); settle()
    }


    /**
     * The seller's product must exist before the buyer signs in, so the list has a row when the
     * screen launches.
     */
    private fun buyerSeesProducts(): ProductListActivity {
        product(user("p@x.com", "2", "4"))
        signIn("u@x.com", "1")
        return launch(ProductListActivity::class.java)
    }
    private fun openProduct(l: ProductListActivity): ProductDetailActivity {
        // Opens the first row's card and returns the detail screen that the tap starts.
        l.rv(R.id.productListRecyclerView).row(0).findViewById<View>(R.id.cardProductList).performClick()
        return follow(l, ProductDetailActivity::class.java)
    }
    private fun cartWith(qty: Int): CartListActivity {
        val l = buyerSeesProducts()
        // Fills the cart through the server rather than through the detail screen, so the cart
        // tests do not depend on the add-to-cart flow.
        api("POST", "add_to_cart", "user_id" to me(l), "product_id" to productId(), "quantity" to "$qty", "net_price" to "${qty * 250}")
        l.click(R.id.imgCart)
        return follow(l, CartListActivity::class.java)
    }
    private fun myProductDetail(): ProductDetailActivity {
        product(user("p@x.com", "2", "4"))
        val home = signIn("p@x.com", "2", "4")
        // The seller reaches their own products from the drawer, where the list sits in a fragment
        // with its own RecyclerView id.
        home.open(R.id.nav_manage_products)
        home.rv(R.id.productListRecyclerViewFragment).row(0).findViewById<View>(R.id.cardProductList).performClick()
        return follow(home, ProductDetailActivity::class.java)
    }
    private fun produceDetail(): ProduceDetailActivity {
        produce(user("s@x.com", "1"))
        signIn("b@x.com", "1")
        val m = launch(MarketPlaceActivity::class.java)
        m.rv(R.id.produceListRecyclerView).row(0).findViewById<View>(R.id.cardProductList).performClick()
        return follow(m, ProduceDetailActivity::class.java)
    }
    private fun myProduce(): HomeActivity {
        produce(user("s@x.com", "1"))
        // Opens the drawer's market place entry, which shows the signed-in seller's manage list
        // rather than MarketPlaceActivity.
        return signIn("s@x.com", "1").apply { open(R.id.nav_market_place) }
    }

    @Test fun browseProducts() {
        val r = buyerSeesProducts().rv(R.id.productListRecyclerView).row(0)
        assertEquals("Tomato seeds", r.text(R.id.tvProductName))
        // The price of 250 is shown with the rupee sign and no decimals.
        assertEquals("₹250", r.text(R.id.tvProductPrice))
    }

    @Test fun filterProducts() {
        // A second seller adds a product in another category, so the filter has something to
        // remove.
        product(user("q@x.com", "2", "5"), "Spade", "16")
        val l = buyerSeesProducts()
        l.rv(R.id.productListRecyclerView, 2)
        l.click(R.id.filterProductLayout)
        // The filter opens as a dialog rather than a screen, so it is taken from Robolectric's
        // record of the latest dialog.
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<Spinner>(R.id.spinnerProductCategory).setSelection(3, false)
        // Lets the selection take effect before Submit reads the chosen category.
        settle()
        d.findViewById<View>(R.id.btnDialogSubmit).performClick()
        assertEquals("Spade", l.rv(R.id.productListRecyclerView).row(0).text(R.id.tvProductName))
    }

    @Test fun searchProducts() {
        val l = buyerSeesProducts()
        l.click(R.id.tvSearchLayout)
        val s = follow(l, SearchActivity::class.java)
        // Submitting with true runs the search at once; the lower-case "tomato" still matches
        // "Tomato seeds".
        s.findViewById<SearchView>(R.id.searchView).setQuery("tomato", true)
        s.rv(R.id.searchListRecyclerView).row(0).findViewById<View>(R.id.cardSearchList).performClick()
        val d = follow(s, ProductDetailActivity::class.java)
        assertEquals("Tomato seeds", d.text(R.id.tvProductTitle))
        assertEquals("Availability: In stock", d.text(R.id.tvProductAvailability))
    }

    @Test fun productDetail() {
        val d = openProduct(buyerSeesProducts())
        assertEquals("Tomato seeds", d.text(R.id.tvProductTitle))
        assertEquals("₹250", d.text(R.id.tvProductPrice))
        assertEquals("Test User", d.text(R.id.tvProductSellerName))
        // Add to cart is visible because the viewer is not the seller; errors_areShown checks the
        // seller's own view.
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.btnAddToCart).visibility)
    }

    @Test fun addToCart() {
        val d = openProduct(buyerSeesProducts())
        // The counter starts at 1, so two taps on plus give 3.
        d.click(R.id.imgCartPlus); d.click(R.id.imgCartPlus)
        assertEquals("3", d.text(R.id.tvCartProductQuantity))
        d.click(R.id.btnAddToCart)
        waitFor { toast() == "Product added to cart" }
        // A gtotal of 750 = 3 × 250 shows that the screen sent the quantity its counter showed.
        assertEquals("750", list("cart_listing", "GET", "user_id" to me(d)).asJsonObject["gtotal"].asString)
    }

    @Test fun viewCart() {
        val c = cartWith(2)
        val r = c.rv(R.id.cartListRecyclerView).row(0)
        assertEquals("Tomato seeds", r.text(R.id.tvItemName))
        assertEquals("Quantity: 2", r.text(R.id.tvItemQty))
        // Two units at 250 give a cart total of 500.
        assertEquals("Total: ₹500", c.text(R.id.tvCartTotal))
    }

    @Test fun removeCartLine() {
        val c = cartWith(2)
        val rv = c.rv(R.id.cartListRecyclerView)
        // Reading row 0 first makes sure the row's view holder exists before the swipe is
        // delivered to it.
        rv.row(0)
        // Calls the activity's swipe callback directly instead of simulating a drag gesture.
        c.simpleCallback.onSwiped(rv.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        waitFor { ShadowToast.showedToast("Item removed from cart") }
        c.rv(R.id.cartListRecyclerView, 0)
        assertEquals(0, list("cart_listing", "GET", "user_id" to me(c)).asJsonObject["product_data"].asJsonArray.size())
    }

    @Test fun checkout() {
        val c = cartWith(3)
        c.rv(R.id.cartListRecyclerView)
        c.click(R.id.btnCheckout)
        // The dialog is the activity's own field; its back-to-products link should lead to the
        // product list.
        waitFor { c.dialog.isShowing }
        c.dialog.findViewById<View>(R.id.tvBackToProduct).performClick()
        follow(c, ProductListActivity::class.java)
        val o = list("product_order_listing", "GET", "user_id" to me(c)).asJsonArray
        // The placed order totals 3 × 250 = 750.
        assertEquals("750", o[0].asJsonObject["totalprice"].asString)
    }

    @Test fun myProducts() {
        // A product from another seller exists too, yet the row opened from the manage list is
        // this seller's own, with its edit button shown.
        product(user("q@x.com", "2", "5"), "Spade", "16")
        val d = myProductDetail()
        assertEquals("Tomato seeds", d.text(R.id.tvProductTitle))
        assertTrue(d.findViewById<View>(R.id.fabEditProduct).isShown)
    }

    @Test fun leavingWhileProductsLoad() {
        product(user("p@x.com", "2", "4"))
        // No assertion follows, so the test passes as long as leaveWhileLoading completes without
        // throwing.
        signIn("p@x.com", "2", "4").leaveWhileLoading(R.id.nav_manage_products)
    }

    @Test fun addProduct() {
        val home = signIn("p@x.com", "2", "4")
        home.open(R.id.nav_manage_products)
        home.click(R.id.fabAddProduct)
        val a = follow(home, AddProductActivity::class.java)
        a.type(R.id.txtNameAddProduct, "Neem oil"); a.type(R.id.txtPriceAddProduct, "120"); a.type(R.id.txtAvailableQty, "5")
        a.type(R.id.txtDescAddProduct, "Pest spray")
        // Unit position 3 and category position 2 are expected to be stored as Litre and
        // Fertilizers, as checked below.
        a.spin(R.id.spinnerAddProductUnit, 3); a.spin(R.id.spinnerAddProductCategory, 2)
        // Keeps the picked image's bytes so that they can be compared with the file the server
        // serves later.
        val bytes = pickPhoto(a, R.id.btnAddProductPhoto)
        a.click(R.id.btnAddProduct)
        waitFor { toast() == "Product added successfully" }
        // A successful save closes the add screen.
        assertTrue(a.isFinishing)
        val p = list("productlist", "GET", "user_id" to me(home)).asJsonArray[0].asJsonObject
        assertEquals(listOf("Neem oil", "120", "Litre", "Fertilizers"), listOf("product_name", "price", "unit", "category_name").map { p[it].asString })
        // Downloads the stored image and compares it byte for byte with the one picked.
        assertArrayEquals(bytes, URL(p["image_url"].asString).readBytes())
        // Opening the drawer entry again reloads the list, so the new product shows.
        home.open(R.id.nav_manage_products)
        assertEquals("Neem oil", home.rv(R.id.productListRecyclerViewFragment).row(0).text(R.id.tvProductName))
    }

    @Test fun editProduct() {
        val d = myProductDetail()
        d.click(R.id.fabEditProduct)
        val a = follow(d, AddProductActivity::class.java)
        // Waiting for the category spinner to move shows that the form has been filled from the
        // existing product before its name is read.
        waitFor { a.findViewById<Spinner>(R.id.spinnerAddProductCategory).selectedItemPosition == 1 }
        assertEquals("Tomato seeds", a.text(R.id.txtNameAddProduct))
        a.type(R.id.txtNameAddProduct, "Cherry tomato seeds")
        val bytes = pickPhoto(a, R.id.btnAddProductPhoto, withPath = false)
        a.click(R.id.btnAddProduct)
        waitFor { toast() == "Product updated successfully" }
        // After an update the app opens a fresh detail screen that shows the new name.
        assertEquals("Cherry tomato seeds", follow(a, ProductDetailActivity::class.java).text(R.id.tvProductTitle))
        val p = list("productlist", "GET").asJsonArray[0].asJsonObject
        assertEquals("Cherry tomato seeds", p["product_name"].asString)
        assertArrayEquals(bytes, URL(p["image_url"].asString).readBytes())
    }

    @Test fun deleteProduct() {
        val d = myProductDetail()
        d.click(R.id.fabDeleteProduct)
        // Confirms the delete prompt.
        pressOk()
        waitFor { toast() == "Product deleted successfully" }
        assertTrue(d.isFinishing)
        assertEquals(0, list("productlist", "GET").asJsonArray.size())
    }

    private fun myOrders(): HomeActivity {
        product(user("p@x.com", "2", "4"))
        val home = signIn("u@x.com", "1")
        // The buyer's order is placed through the server, so only the order screens are exercised.
        order(me(home), 3)
        return home.apply { open(R.id.nav_manage_orders) }
    }

    @Test fun orderList() {
        val r = myOrders().rv(R.id.ordersRecyclerView).row(0)
        assertEquals("Total Amount: ₹750", r.text(R.id.tvProviderOrderTotal))
        // A fresh order is listed as "Progressing".
        assertEquals("Progressing", r.text(R.id.tvProviderOrderStatus))
    }

    @Test fun leavingWhileOrdersLoad() {
        myOrders().leaveWhileLoading(R.id.nav_manage_orders)
    }

    @Test fun myOrderDetail() {
        val home = myOrders()
        home.rv(R.id.ordersRecyclerView).row(0).findViewById<View>(R.id.btnProviderDetails).performClick()
        val o = follow(home, OrderDetailsActivity::class.java)
        // The order's details load after the screen opens, hence the wait before reading them.
        waitFor { o.text(R.id.txtItemName) == "Item Name: Tomato seeds" }
        assertEquals("Quantity: 3", o.text(R.id.txtItemQty))
        assertEquals("Net Price: ₹750", o.text(R.id.txtItemNetPrice))
    }

    @Test fun receivedOrderDetail() {
        product(user("p@x.com", "2", "4"))
        // The buyer never signs in; only the id that user returns is needed to place the order.
        order(user("u@x.com", "1"), 2)
        val home = signIn("p@x.com", "2", "4")
        home.open(R.id.nav_manage_orders)
        home.rv(R.id.ordersRecyclerView).row(0).findViewById<View>(R.id.btnProviderDetails).performClick()
        // The same drawer entry opens a different detail screen for the seller than it does for
        // the buyer; 2 × 250 gives the ₹500 total.
        val o = follow(home, ProduceOrderDetailsActivity::class.java)
        waitFor { o.text(R.id.txtCustomerName) == "Test User" }
        assertEquals(listOf("u@x.com", "9876543210", "Tomato seeds", "2", "Total Amount: ₹500"),
            listOf(R.id.txtCustomerEmail, R.id.txtCustomerLocation, R.id.txtProduceName, R.id.txtOrderQty, R.id.tvProduceDetailOrderTotal).map { o.text(it) })
    }

    @Test fun browseMarketPlace() {
        produce(user("s@x.com", "1"))
        signIn("b@x.com", "1")
        val r = launch(MarketPlaceActivity::class.java).rv(R.id.produceListRecyclerView).row(0)
        assertEquals("Mangoes", r.text(R.id.tvProduceName))
        assertEquals("₹80", r.text(R.id.tvProducePrice))
    }

    @Test fun produceDetailFromMarketPlace() {
        val d = produceDetail()
        assertEquals(listOf("Mangoes", "Price: ₹80", "Quantity: 20 Kg", "Expires on: 2099/12/31"),
            listOf(R.id.tvProduceTitle, R.id.tvProducePrice, R.id.tvProduceQuantity, R.id.tvExpiryDate).map { d.text(it) })
        // Buy now is shown because the viewer is not the seller; deleteProduce checks the owner's
        // case.
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.btnBuyNow).visibility)
    }

    @Test fun buyProduce() {
        val d = produceDetail()
        d.click(R.id.btnBuyNow)
        val o = follow(d, AddMarketOrderActivity::class.java)
        // The name field is filled in from the signed-in profile, so the test waits for it before
        // typing.
        waitFor { o.text(R.id.txtAddMarketOrderName) == "Test" }
        o.type(R.id.txtAddMarketOrderEmail, "b@x.com"); o.type(R.id.txtAddMarketOrderAddress, "12 Beach Road")
        // Country, state and city are picked in that order, each spin waiting for its own list to
        // fill.
        o.spin(R.id.spinnerAddMarketOrderCountry, 3); o.spin(R.id.spinnerAddMarketOrderState, 1); o.spin(R.id.spinnerAddMarketOrderCity, 1)
        o.type(R.id.txtAddMarketOrderLocation, "Fort Kochi")
        o.click(R.id.buttonCheckoutAddMarketOrder)
        waitFor { toast() == "Order placed successfully" }
        follow(o, MarketPlaceActivity::class.java)
        val m = list("market_produce_order_listing", "POST", "user_id" to user("s@x.com", "1")).asJsonArray[0].asJsonObject
        // The phone number was never typed, so it must come from the buyer's profile.
        assertEquals(listOf("Test", "b@x.com", "9876543210", "Mangoes"), listOf("customer_name", "customer_email", "customer_phone", "produce_name").map { m[it].asString })
    }

    @Test fun myMarketPlace() {
        val r = myProduce().rv(R.id.manageProduceListRecyclerView).row(0)
        assertEquals("Mangoes", r.text(R.id.tvManageProduceName))
        // New produce is listed as active.
        assertEquals("Status: Active", r.text(R.id.tvProduceStatus))
    }

    @Test fun leavingWhileListLoads() {
        myProduce().leaveWhileLoading(R.id.nav_market_place)
    }

    @Test fun deleteProduce() {
        val home = myProduce()
        home.rv(R.id.manageProduceListRecyclerView).row(0).findViewById<View>(R.id.cardManageProduceList).performClick()
        val d = follow(home, ProduceDetailActivity::class.java)
        // The owner gets no Buy now button, but a delete button instead.
        assertEquals(View.GONE, d.findViewById<View>(R.id.btnBuyNow).visibility)
        d.click(R.id.fabDeleteProduce)
        pressOk()
        waitFor { d.isFinishing }
        // Once the screen has closed, the produce should be gone from the server.
        assertEquals(0, list("market_produce_listing", "POST").asJsonArray.size())
    }

    @Test fun addProduce() {
        val home = signIn("s@x.com", "1")
        home.open(R.id.nav_market_place)
        home.click(R.id.floatingButtonAddMarketProduce)
        val a = follow(home, AddProduceActivity::class.java)
        a.type(R.id.txtNameAddProduce, "Tomatoes"); a.type(R.id.txtPriceAddProduce, "40"); a.type(R.id.tvAvailableQty, "15")
        a.type(R.id.tvProduceLocation, "Fort Kochi"); a.type(R.id.txtDescAddProduce, "Fresh")
        a.spin(R.id.spinnerRegisterCountry, 3); a.spin(R.id.spinnerRegisterState, 1); a.spin(R.id.spinnerRegisterCity, 1)
        a.click(R.id.tvProduceExpiryDate)
        // Uses next year so that the chosen expiry date always lies in the future; month 0 in
        // updateDate is January, so year, 0, 15 is stored as year/01/15.
        val year = Calendar.getInstance().get(Calendar.YEAR) + 1
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, 0, 15); getButton(DatePickerDialog.BUTTON_POSITIVE).performClick() }
        val bytes = pickPhoto(a, R.id.btnAddProducePhoto, withPath = false)
        a.click(R.id.btnAddProduce)
        waitFor { toast() == "Produce added successfully" }
        val p = list("market_produce_listing", "POST", "user_id" to me(home)).asJsonArray[0].asJsonObject
        // available_qty comes back with the unit Kg appended although no unit was picked here, and
        // the city name follows from the spinner positions chosen.
        assertEquals(listOf("Tomatoes", "15 Kg", "$year/01/15", "Fort Kochi", "Kochi"), listOf("produce_name", "available_qty", "expiry_date", "location", "city").map { p[it].asString })
        assertArrayEquals(bytes, URL(p["produce_image"].asString).readBytes())
        home.open(R.id.nav_market_place)
        assertEquals("Tomatoes", home.rv(R.id.manageProduceListRecyclerView).row(0).text(R.id.tvManageProduceName))
    }

    @Test fun myMarketOrders() {
        produce(user("s@x.com", "1"))
        // The order is placed directly on the server, with the produce id sent under product_id.
        api("POST", "add_market_order", "customer_name" to "Ravi", "email" to "r@x.com", "phone" to "9123456780", "address" to "MG Road",
            "country" to "101", "state" to "401", "city" to "4011", "location" to "Ernakulam", "product_id" to produceId())
        val home = signIn("s@x.com", "1")
        home.open(R.id.nav_market_orders)
        home.rv(R.id.produceOrdersRecyclerView).row(0).findViewById<View>(R.id.btnProviderDetails).performClick()
        val o = follow(home, ProduceOrderDetailsActivity::class.java)
        // No quantity is sent, and the total equals one unit's price of 80.
        assertEquals(listOf("Ravi", "r@x.com", "Ernakulam", "Mangoes", "Total Amount: ₹80"),
            listOf(R.id.txtCustomerName, R.id.txtCustomerEmail, R.id.txtCustomerLocation, R.id.txtProduceName, R.id.tvProduceDetailOrderTotal).map { o.text(it) })
    }

    @Test fun leavingWhileMarketOrdersLoad() {
        signIn("s@x.com", "1").leaveWhileLoading(R.id.nav_market_orders)
    }

    /**
     * Each form is filled except for one mistake (no product category, no produce location, a
     * digit in the order name), and each must show its own toast and leave the server listing
     * empty.
     */
    @Test fun forms_refuseOneMistakeEach() {
        signIn("p@x.com", "2", "4")
        val a = launch(AddProductActivity::class.java)
        a.type(R.id.txtNameAddProduct, "Neem oil"); a.type(R.id.txtPriceAddProduct, "120"); a.type(R.id.txtAvailableQty, "5")
        a.spin(R.id.spinnerAddProductUnit, 1)
        a.click(R.id.btnAddProduct)
        assertEquals("Please select the product category !!", toast())
        // The refused product was never posted.
        assertEquals(0, list("productlist", "GET").asJsonArray.size())

        // Signing in again switches to the produce seller for the rest of the test.
        val home = signIn("s@x.com", "1")
        val p = launch(AddProduceActivity::class.java)
        p.type(R.id.txtNameAddProduce, "Tomatoes"); p.type(R.id.txtPriceAddProduce, "40"); p.type(R.id.tvAvailableQty, "15")
        p.click(R.id.btnAddProduce)
        assertEquals("Please enter the location", toast())
        assertEquals(0, list("market_produce_listing", "POST").asJsonArray.size())

        produce(me(home))
        // Opens the order screen directly, with the produce id in the extra keyed by the app's
        // produce_id_key string.
        val o = launch(AddMarketOrderActivity::class.java, Intent().putExtra(app.getString(R.string.produce_id_key), produceId()))
        waitFor { o.text(R.id.txtAddMarketOrderName) == "Test" }
        o.type(R.id.txtAddMarketOrderName, "Ravi 2")
        o.click(R.id.buttonCheckoutAddMarketOrder)
        assertEquals("Name should contain only letters", toast())
        assertEquals(0, list("market_produce_order_listing", "POST", "user_id" to me(home)).asJsonArray.size())
    }

    @Test fun errors_areShown() {
        val d = openProduct(buyerSeesProducts())
        // Starting from 1, ten taps ask for 11 units, one more than the 10 in stock.
        repeat(10) { d.click(R.id.imgCartPlus) }
        d.click(R.id.btnAddToCart)
        waitFor { toast() == "Only 10 Kg available" }
        // The cart is still empty because the add was refused.
        val c = launch(CartListActivity::class.java)
        waitFor { toast() == "Cart is empty" }
        // Checkout is hidden while the cart is empty.
        assertEquals(View.GONE, c.findViewById<View>(R.id.btnCheckout).visibility)
        signIn("p@x.com", "2", "4")
        // A seller viewing their own product gets no Add to cart button.
        assertEquals(View.GONE, openProduct(launch(ProductListActivity::class.java)).findViewById<View>(R.id.btnAddToCart).visibility)
    }
}
