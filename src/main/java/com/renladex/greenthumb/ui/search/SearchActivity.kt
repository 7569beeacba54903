/*
 * Shows a search screen whose mode comes from the categ_type intent extra: "1" searches products,
 * "2" searches consultants and "3" searches market listings by location with an extra distance
 * field. When the network is connected, submitting a query asks SearchPresenter for results. The
 * activity receives them through its ISearchView callbacks, replaces the contents of listData in
 * place and refreshes the two-column grid, whose adapter is built over that same list. Tapping an
 * item opens a detail activity chosen by the item's own categ_type, passing the whole list and the
 * tapped position.
 */
package com.renladex.greenthumb.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.marketlisting.ProduceDetailActivity
import com.renladex.greenthumb.ui.products.productdetail.ProductDetailActivity
import com.renladex.greenthumb.ui.reportproblem.ConsultantSearchDetailActivity
import com.renladex.greenthumb.util.AppUtils

import java.io.Serializable

class SearchActivity : BaseActivity(), ISearchView, SearchAdapter.OnSearchClickedlistener,
    View.OnClickListener {
    /**
     * Shared with SearchAdapter by reference. Callbacks clear and refill this list instead of
     * replacing it, so the adapter keeps seeing the current results.
     */
    var listData = ArrayList<SearchListData>()
    var adapter: SearchAdapter? = null
    var layoutManager: GridLayoutManager? = null
    val utils = AppUtils(this)
    /**
     * Lazy, so the presenter is built on the first submitted query; it receives this activity for
     * both arguments.
     */
    private val searchlistingPresenter by lazy { SearchPresenter(this, this) }
    /**
     * Set from the intent in setData and passed to both the presenter and the adapter.
     */
    var categ_type = ""
    /**
     * Distance text read from edtKm at submit time; it is filled only in market mode.
     */
    var Km = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        this.findViewById<TextView>(R.id.tvTitle).setText("Search")
        setData()
        initEventClicks()
    }

    private fun setData() {
        // Any value other than "1", "2" or "3" leaves the search view without a listener, so
        // submitting does nothing.
        categ_type = intent.getStringExtra("categ_type")
        if (categ_type == "1") {
            println("inside product search")
            findViewById<android.widget.SearchView>(R.id.searchView).setQueryHint("Search Products")
            findViewById<android.widget.SearchView>(R.id.searchView).setOnQueryTextListener(object :
                android.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    println("query:" + query)
                    // When netWorkConnected reports no connection, the query is dropped without
                    // any message.
                    if (netWorkConnected()) {
                        searchlistingPresenter.callSearchListApi(
                            query,
                            categ_type,
                            ""
                        )
                    }
                    // Returning false lets the SearchView run its default submit handling after
                    // the presenter call.
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }
            })
        }
        if (categ_type == "2") {
            println("inside consultant search")
            findViewById<android.widget.SearchView>(R.id.searchView).setQueryHint("Search Consultants")
            findViewById<android.widget.SearchView>(R.id.searchView).setOnQueryTextListener(object :
                android.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    println("query:" + query)
                    if (netWorkConnected()) {
                        searchlistingPresenter.callSearchListApi(query, categ_type,"")
                    }
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }
            })
        }
        if (categ_type == "3") {
            println("inside market search")
            // Only market mode reveals the distance field.
            findViewById<EditText>(R.id.edtKm).visibility = View.VISIBLE
            findViewById<android.widget.SearchView>(R.id.searchView).setQueryHint("Search by location")
            findViewById<android.widget.SearchView>(R.id.searchView).setOnQueryTextListener(object :
                android.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    println("query:" + query)
                    if (netWorkConnected()) {
                        // Read on every submit, so an edited distance applies to the next search;
                        // an empty field sends an empty string.
                        Km = findViewById<EditText>(R.id.edtKm).text.toString().trim()
                        println("keyword: "+query+" km: "+Km)
                        searchlistingPresenter.callSearchListApi(query, categ_type,Km)
                    }
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }
            })
        }
    }

    /**
     * Runs after onCreate, so categ_type is already set. It rebuilds the adapter over the same
     * listData each time the activity starts again.
     */
    override fun onStart() {
        super.onStart()
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        // Two columns per row.
        layoutManager = GridLayoutManager(this, 2)
        adapter = SearchAdapter(listData, categ_type, applicationContext)
        this.findViewById<RecyclerView>(R.id.searchListRecyclerView).adapter = adapter
        this.findViewById<RecyclerView>(R.id.searchListRecyclerView).layoutManager = this.layoutManager
        // Item taps come back to onClicked.
        adapter!!.setClickListener(this)
    }

    private fun initEventClicks() {
        findViewById<ImageView>(R.id.imageBackArrow).setOnClickListener(this)
    }

    override fun onSearchListData(response: SearchListResponse) {
        println("inside product list success"+response)
        // Clearing first means results from earlier queries don't pile up with the new ones.
        listData.clear()
        listData.addAll(response.data)
        this.findViewById<RecyclerView>(R.id.searchListRecyclerView).adapter?.notifyDataSetChanged()
    }

    /**
     * A failure empties the list as well as showing the server message, so stale results don't
     * stay on screen.
     */
    override fun onSearchListDataFailed(message: String) {
        println("inside search list error"+message)
        listData.clear()
        this.findViewById<RecyclerView>(R.id.searchListRecyclerView).adapter?.notifyDataSetChanged()
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
    }

    /**
     * Unlike a failure, a stream error leaves the previous results visible.
     */
    override fun onSearchListDataError() {
        Toast.makeText(this,getString(R.string.default_error),Toast.LENGTH_SHORT).show()
    }

    /**
     * The item's categ_type word, not the screen's numeric mode, picks the destination, and an
     * unmatched value opens nothing. The full list plus the position is sent, so the detail screen
     * gets the tapped item by index.
     */
    override fun onClicked(position: Int, data: List<SearchListData>) {
        println("clicked positon:" + data[position].id)
        when {
            data[position].categ_type == "Product" -> {
                println("inside product clicked")
                val i = Intent(this, ProductDetailActivity::class.java)
                i.putExtra("position",position)
                i.putExtra("searchdata",data as Serializable)
                i.putExtra(getString(R.string.sender_key),"productsearch")
                startActivity(i)
            }
            data[position].categ_type == "Consultant" -> {
                println("inside consult clicked")
                val i = Intent(this, ConsultantSearchDetailActivity::class.java)
                i.putExtra("position",position)
                i.putExtra("searchdata",data as Serializable)
                startActivity(i)
            }
            // Only this destination gets listtype, and only the product destination gets the
            // sender_key extra.
            data[position].categ_type == "MarketPlace" -> {
                println("inside consult clicked")
                val i = Intent(this, ProduceDetailActivity::class.java)
                i.putExtra("listtype","searchlist")
                i.putExtra("position",position)
                i.putExtra("searchdata",data as Serializable)
                startActivity(i)
            }
        }
    }
    /**
     * Only the back arrow is registered here, and it acts like the system back button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageBackArrow -> {
                super.onBackPressed()
            }
        }
    }


}
