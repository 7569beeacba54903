/*
 * Shows the user's cart as a swipeable list and lets them delete items and check out. On each
 * resume, if the network is up, the presenter fetches the cart and calls back onCartListData,
 * which replaces listData and builds a fresh adapter over it. A left swipe sends a delete request
 * for that row's order_id and removes the row at once. Checkout packs every order_id into a JSON
 * array and sends it. The presenter answers through the ICartListView callbacks, which update the
 * total, hide checkout, show toasts or open a completion dialog.
 */
package com.renladex.greenthumb.ui.products.cartlisting

import android.app.Dialog
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.products.productlisting.ProductListActivity
import kotlinx.android.synthetic.main.activity_cart_list.*

class CartListActivity : BaseActivity() , ICartListView, View.OnClickListener,
    CartListAdapter.OnCartClickedlistener {
    // Lazy, so the presenter is created on its first use (normally the call in onResume) rather
    // than during construction.
    private val cartListingPresenter: CartListPresenter by lazy {
        CartListPresenter(this, this)
    }
    var adapter: CartListAdapter? = null
    // Replaced by each cart response. The adapter and the swipe callback must both index this same
    // list for positions to match.
    var listData = ArrayList<ProductData>()
    // Rebuilt from listData on every checkout click, one OrderItem per cart row.
    var orderData = ArrayList<OrderItem>()
    var layoutManager: LinearLayoutManager? = null
    var positionId: Int? = null
    // Lazy so the Dialog is built only after the activity exists as a context.
    val dialog: Dialog by lazy {
        Dialog(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Has to run before showDialog sets the dialog's content, because window features cannot
        // be requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_list)
        tvTitle.text="My Cart"
        initEventClicks()


    }

    private fun initEventClicks() {
        imageBackArrow.setOnClickListener(this)
        btnCheckout.setOnClickListener(this)
    }

    // Refetches the cart on every resume, so coming back from another screen reloads it. When
    // offline, the shown list stays as it was.
    override fun onResume() {
        println("inside on resume")
        super.onResume()
        if (netWorkConnected()) {
            cartListingPresenter.callCartListApi()
        }
    }
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.imageBackArrow -> {
                super.onBackPressed()
            }
            R.id.btnCheckout -> {
                // Example: two rows with order_ids A and B give orderData [OrderItem(A),
                // OrderItem(B)], which Gson turns into a two-element JSON array sent as a string.
                val dataSize = listData.size;
                orderData.clear()
                for(i in 0 until   dataSize) {
                    orderData.add(OrderItem(listData.get(i).order_id))
                }
                val tempOrder = GsonBuilder().create().toJsonTree(orderData)
                val orderArray = tempOrder.asJsonArray
                println("order item:$orderArray")
                // call checkout
                if (netWorkConnected()) {
                    cartListingPresenter.callCheckoutApi(orderArray.toString())
                }
            }
        }
    }

    // Each call makes a new layout manager, wraps the current listData in a new adapter, and
    // attaches the swipe helper to the list.
    private fun setUpRecyclerView() {
        println("recycler listdata"+ listData)

            layoutManager = LinearLayoutManager(this)
            adapter =  CartListAdapter(listData, applicationContext)
            val itemTouchHelper = ItemTouchHelper(simpleCallback)
            itemTouchHelper.attachToRecyclerView(cartListRecyclerView)
            cartListRecyclerView.setAdapter(adapter)
            cartListRecyclerView.setLayoutManager(layoutManager)
            adapter!!.setClickListener(this)

    }


    // Shows the grand total and swaps in the new rows. An empty cart hides both the checkout
    // button and the total.
    override fun onCartListData(response: CartListResponse) {
        tvCartTotal.text="Total: ₹"+ response.data.gtotal
        // Swaps the reference rather than the contents, which is why setUpRecyclerView below
        // builds a new adapter over this list.
        listData = response.data.product_data
        if(listData.isEmpty()){
            Toast.makeText(this, "Cart is empty", Toast.LENGTH_SHORT).show()
            btnCheckout.visibility=View.GONE
            tvCartTotal.visibility=View.GONE
        }
        println("listdata"+ listData)
        setUpRecyclerView()
        if (cartListRecyclerView.adapter != null)
            cartListRecyclerView.adapter!!.notifyDataSetChanged()

        println("inside cart list success"+response.message)
    }

    override fun onCartListDataFailed(message: String) {
        println("inside cart list error"+message)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCartListDataError() {
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    // Hides checkout and the total, empties the local list and opens the completion dialog.
    override fun onCheckOutSuccess(message:String) {
        println("inside checkout success"+message)
        btnCheckout.visibility=View.GONE
        tvCartTotal.visibility=View.GONE
        if (cartListRecyclerView.adapter != null)
            cartListRecyclerView.adapter!!.notifyDataSetChanged()
        listData.clear()
        showDialog()

    }

    // Because the dialog cannot be cancelled, it closes only through the back-to-products link.
    // That link also finishes this activity, so the cart is not left behind it.
    private fun showDialog() {
        println("inside dialog function")
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom)

        val window = dialog.getWindow()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val backToProduct = dialog.findViewById(R.id.tvBackToProduct) as TextView
        backToProduct.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                startActivity(Intent(this@CartListActivity, ProductListActivity:: class.java))
                finish()
            }
        })

        dialog.show()
    }

    override fun onCheckOutError(message: String) {
        println("inside checkout error"+message)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // Refetches the cart so the list and total follow the server after a delete. The emptiness
    // check just below reads listData as it is now, already shortened by onSwiped.
    override fun onDeleteSuccess(message: String) {
        println("inside delete success"+message)
        if (netWorkConnected()) {
            cartListingPresenter.callCartListApi()
        }

        (cartListRecyclerView.adapter as CartListAdapter).notifyDataSetChanged()
        if(listData.isEmpty()){
            Toast.makeText(this, "Cart is empty", Toast.LENGTH_SHORT).show()
            btnCheckout.visibility=View.GONE
            tvCartTotal.visibility=View.GONE
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDeleteError(message: String) {
        println("inside delete error"+message)
        (cartListRecyclerView.adapter as CartListAdapter).notifyDataSetChanged()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    var p: Paint? = null

    // Scales by horizontal physical dpi over the 160 baseline. Example: at xdpi 320, 8 dp gives
    // round(8 × 2) = 16 px.
    private fun convertDpToPx(dp: Int): Int {
        return Math.round(dp * (resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    }
    // CLEAR mode erases the pixels under whatever is drawn with it. Here it wipes the red strip
    // when a swipe settles back.
    val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    // Drag flags are 0 and swipe flags allow only LEFT, so rows can be swiped away but never
    // reordered.
    val simpleCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Returning false rejects every move.
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {

            if (i == ItemTouchHelper.LEFT) {
                // The position is read before removal. The order_id comes from listData at that
                // same index, so list and adapter positions must stay aligned.
                val dataposition = viewHolder.adapterPosition
                if (netWorkConnected()) {
                    println("listdata: size: "+listData.size+" list: "+listData.get(dataposition).order_id+" position: "+ dataposition)
                    cartListingPresenter.callDeleteCartApi("3", listData.get(dataposition).order_id)
                    // The row is removed locally and animated out right away, without waiting for
                    // the delete response.
                    listData.removeAt(dataposition)
                    (cartListRecyclerView.adapter as CartListAdapter).notifyItemRemoved(dataposition)
                }
                println("oldpos:"+dataposition)

            }

        }

        // Draws a red strip from the row's right edge back to its swiped edge (dX is negative for
        // a left swipe) with a delete icon inside it. The default drawing then slides the row
        // itself.
        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {

            val icon: Drawable

            icon = ContextCompat.getDrawable(applicationContext, R.drawable.ic_delete_white_24dp)!!
            val intrinsicWidth = icon.intrinsicWidth
            val intrinsicHeight = icon.intrinsicHeight

            val background = ColorDrawable()
            val backgroundColor = Color.parseColor("#f44336")
            val itemView = viewHolder.itemView
            val itemHeight = itemView.bottom - itemView.top
            // A dX of 0 with no finger down means the row is back at rest, so the strip is erased
            // instead of drawn.
            val isCanceled = dX == 0f && !isCurrentlyActive

            if (isCanceled) {
                clearCanvas(
                    c,
                    itemView.right + dX,
                    itemView.top.toFloat(),
                    itemView.right.toFloat(),
                    itemView.bottom.toFloat()
                )
                super.onChildDraw(
                    c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
                return
            }

            background.color = backgroundColor
            background.setBounds(
                itemView.right + dX.toInt(), itemView.top, itemView.right,
                itemView.bottom
            )
            background.draw(c)

            // Example: a 120 px row with a 24 px icon gives an offset of 48. The icon then sits 48
            // px below the top and 48 px in from the right edge.
            val intrinsicHeightOffset = (itemHeight - intrinsicHeight) / 2
            val intrinsicOffset = (itemHeight - intrinsicHeight) / 2
            val intrinsicHeightLefts = itemView.top + intrinsicHeightOffset
            val i = itemView.right - intrinsicOffset
            icon.setBounds(
                i - intrinsicWidth,
                intrinsicHeightLefts,
                itemView.right - intrinsicOffset,
                intrinsicHeightLefts + intrinsicHeight
            )
            icon.draw(c)

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        private fun clearCanvas(c: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
            c.drawRect(left, top, right, bottom, clearPaint)
        }
    }
    // A card tap only logs here. The adapter passes the bind-time position and its whole data
    // list.
    override fun onClicked(position: Int, data: List<ProductData>) {
        println("position onclicked:"+position + " size: "+ data.size)
    }
}
