/*
 * Shows products in a two-column grid and lets the user narrow them by provider and category
 * through a filter dialog. On creation, if the network is up, it asks the presenter for the
 * provider and category lists and for an unfiltered product list, and the presenter answers
 * through the IProductListView callbacks. setCategory and setProviderCategory fill the lists the
 * dialog's spinners read, each led by a placeholder with id "0". The spinners write the chosen ids
 * into categ_id and provider_id. Submitting the dialog turns placeholder ids into empty strings
 * and requests the list again, and onProductListData copies the result into listData, the list the
 * adapter shows.
 */
package com.renladex.greenthumb.ui.products.productlisting

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.products.cartlisting.CartListActivity
import com.renladex.greenthumb.ui.products.productdetail.ProductDetailActivity
import com.renladex.greenthumb.ui.search.SearchActivity
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryData

import kotlinx.android.synthetic.main.activity_product_list.*

import java.io.Serializable

class ProductListActivity : BaseActivity(), IProductListView, ProductListAdapter.OnProductClickedlistener,
    View.OnClickListener{


    private val productlistingPresenter by lazy { ProductListPresenter(this,this) }

    /**
     * Shared with the adapter made in setUpRecyclerView; it is refilled in place and never
     * replaced, so the adapter keeps seeing the current products.
     */
    var listData = arrayListOf<ProductListData>()
    var adapter: ProductListAdapter? = null
    var layoutManager: GridLayoutManager? = null
    val utils = AppUtils(this)
    /**
     * Built once and reused by every showDialog call, so the title feature requested in onCreate
     * holds for each opening.
     */
    val dialog: Dialog by lazy { Dialog(this) }
    /**
     * These stay null until the first showDialog call, and each opening makes new adapters over
     * the same categories and providers lists.
     */
    private var categoryAdapter : ArrayAdapter<CategoryData>? =null
    private var providerAdapter : ArrayAdapter<CategoryData>? =null
    private var providers = arrayListOf<CategoryData>()
    private var categories = arrayListOf<CategoryData>()
    /**
     * Filter ids chosen in the dialog; they hold "0" once the lists load and are sent as empty
     * strings while "0".
     */
    private var provider_id =""
    private var categ_id=""


    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before the dialog's content is set, which showDialog
        // does, so it is requested here first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)
        // With no network neither list is fetched, so the dialog's spinners show nothing.
        if(netWorkConnected()){
            productlistingPresenter.callGetProvidersAPI("8")
            productlistingPresenter.callGetCategoriesAPI("5")
        }
        findViewById<TextView>(R.id.tvTitles).text = "Products"
        initEventClicks()
        // User types "2" and "3" get no cart icon; INVISIBLE still keeps the icon's space in the
        // layout.
        if(utils.userType.equals("2")||utils.userType.equals("3")){
            findViewById<ImageView>(R.id.imgCart).visibility= View.INVISIBLE

        }else
            findViewById<ImageView>(R.id.imgCart).visibility= View.VISIBLE

        if(netWorkConnected()){
            // Three empty strings fetch the list with no provider or category filter.
            productlistingPresenter.callProductListApi("","","")
        }

    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageDetailBackArrow -> {
                // After the normal back handling, HomeActivity is started with NEW_TASK and
                // CLEAR_TASK, which empties the task so that it becomes the only screen left.
                super.onBackPressed()
                startActivity(Intent(this, HomeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags((Intent.FLAG_ACTIVITY_CLEAR_TASK))
                })
                finish()
            }
            R.id.tvSearchLayout -> startActivity(Intent(this, SearchActivity::class.java).apply {
                this.putExtra("categ_type","1")
            })
            R.id.imgCart -> startActivity(Intent(this, CartListActivity::class.java))

            R.id.filterProductLayout-> {
                println("inside filter click dialog function")
                showDialog()
            }
        }
    }
    private fun showDialog() {
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.customproductfilter)
        var window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val spinnerProvider: Spinner = dialog.findViewById(R.id.spinnerProvider)
        val spinnerCategory: Spinner = dialog.findViewById(R.id.spinnerProductCategory)

        categoryAdapter = ArrayAdapter<CategoryData>(this, android.R.layout.simple_spinner_dropdown_item,categories )
        spinnerCategory.adapter = categoryAdapter

        providerAdapter = ArrayAdapter<CategoryData>(this, android.R.layout.simple_spinner_dropdown_item,providers )
        spinnerProvider.adapter = providerAdapter

        // Android reports a spinner's initial selection when it is laid out, so each opening sets
        // categ_id to the first entry, the placeholder, until the user picks another.
        spinnerCategory.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                var data = parent?.selectedItem as CategoryData
                categ_id = data.id

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        spinnerProvider.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                var data = parent?.selectedItem as CategoryData
                provider_id = data.id

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        val buttonSubmit: Button = dialog.findViewById(R.id.btnDialogSubmit)
        buttonSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // "0" is the placeholder entry and means no filter
                if(provider_id.equals("0")){
                    println("inside provider empty")
                    provider_id = ""
                }
                if(categ_id.equals("0")){
                    println("inside categ empty")
                    categ_id= ""
                }
                if(provider_id.equals("0") && categ_id.equals("0")){
                    println("inside both empty")
                    provider_id = ""
                    categ_id= ""
                }

                // Example: provider "0" and category "12" go out as ("", "", "12"). With no
                // network nothing is sent and the dialog stays open.
                if(netWorkConnected()){
                    println("categid: "+categ_id +" providerid: "+provider_id)
                    productlistingPresenter.callProductListApi("",provider_id,categ_id)
                    dialog.dismiss()
                }

            }
        })

        val buttonCancel: Button = dialog.findViewById(R.id.btnDialogCancel)
        buttonCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        dialog.show()

    }
    override fun onStart() {
        super.onStart()
        setUpRecyclerView()
    }

    /**
     * Runs on every onStart, so each restart makes a fresh adapter, but over the same listData, so
     * the shown products carry over.
     */
    private fun setUpRecyclerView() {
        layoutManager = GridLayoutManager(this, 2)
        adapter = ProductListAdapter(listData,applicationContext)
        productListRecyclerView.adapter = adapter
        productListRecyclerView.layoutManager = layoutManager
        // Product taps come back to this activity through onClicked.
        adapter!!.setClickListener(this)
    }
    private fun initEventClicks() {
        with(this) {
            imageDetailBackArrow.setOnClickListener(this)
            imgCart.setOnClickListener(this)
            tvSearchLayout.setOnClickListener(this)
            filterProductLayout.setOnClickListener(this)
        }
    }

    override fun onDataError(message: String) {
    }

    override fun onProductListData(response: ProductListResponse) {
        println("inside product list success"+response)
        // Clearing and adding in place keeps the adapter's reference valid; an empty response
        // leaves the grid empty.
        listData.clear()
        listData.addAll(response.data)
        productListRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onProductListDataFailed(message: String) {
        println("inside product list error"+message)
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
    }

    override fun onProductListDataError() {
        Toast.makeText(this,getString(R.string.default_error),Toast.LENGTH_SHORT).show()
    }

    override fun setCategory(categories: List<CategoryData>) {
        this.categories.clear()
        this.categories.add(CategoryData("0","Select Product Category"))
        this.categories.addAll(categories)
        categoryAdapter?.notifyDataSetChanged()
        // categ_id takes the placeholder's id, as the shown selection. categoryAdapter stays null
        // until the dialog first opens, so the notify above is skipped until then.
        categ_id = this.categories.get(0).id

    }

    override fun setProviderCategory(categories: List<CategoryData>) {
        providers.clear()
        // Same scheme as setCategory: the placeholder "0" comes first, and provider_id takes its id.
        providers.add(CategoryData("0","Select Provider"))
        providers.addAll(categories)
        providerAdapter?.notifyDataSetChanged()
        provider_id= providers.get(0).id

    }

    override fun onClicked(position: Int, data: List<ProductListData>) {
        println("clicked positon:"+data.get(position).product_id)
        val intent = Intent(this,ProductDetailActivity::class.java)
        intent.putExtra("position",position)
        // The detail screen gets the whole list and the tapped position; data arrives as the
        // adapter's ArrayList, which is Serializable.
        intent.putExtra("data", data as Serializable)
        startActivity(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Same as the back arrow in onClick: HomeActivity replaces the whole task.
        startActivity(Intent(this,HomeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
        finish()

    }
}
