/*
 * Shows the home screen as a two-column grid of six categories, each of which opens its own
 * activity when tapped. onCreateView inflates the layout, clears the host title, unlocks the
 * drawer and fills homeList through initData. onStart then builds a fresh HomeFragmentAdapter from
 * that list, attaches it to the RecyclerView and registers this fragment as its click listener.
 * onClicked turns the tapped position back into a category. This works because the order of
 * entries in initData matches the position checks there.
 */
package com.renladex.greenthumb.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.articles.articlelisting.ArticleListActivity
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.croplisting.CropListActivity
import com.renladex.greenthumb.ui.gallerylisting.GalleryListingActivity
import com.renladex.greenthumb.ui.gardening.GardeningActivity
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.marketlisting.MarketPlaceActivity
import com.renladex.greenthumb.ui.products.productlisting.ProductListActivity

class HomeFragment : BaseFragment(), HomeFragmentAdapter.OnHomeClickedlistener {
    /**
     * This override and hidekeyboard below have empty bodies, so calls to them through
     * BaseFragment do nothing on this screen.
     */
    override fun showToast(message: String) {
    }

    override fun hidekeyboard() {
    }

    /**
     * Filled by initData in onCreateView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeList: ArrayList<HomeModel>
    /**
     * Replaced by a new instance on every onStart.
     */
    var homeFragmentAdapter: HomeFragmentAdapter?=null
    var layoutManager: GridLayoutManager?=null

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container. The
        // casts below throw ClassCastException unless the host is HomeActivity.
        val rootView= inflater.inflate(R.layout.fragment_home, container, false)
        (activity as HomeActivity).title=""
        (activity as HomeActivity).setDrawerLocked(false)

        // This must run here, before onStart calls setupRecyclerView, which reads homeList.
        initData()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }


    private fun setupRecyclerView() {

        // A span count of 2 puts the six entries in three rows.
        layoutManager= GridLayoutManager(activity, 2)
        homeFragmentAdapter= HomeFragmentAdapter(homeList,context)
        // requireView throws before onCreateView returns and after onDestroyView. onStart is
        // called between them, so the view exists here.
        requireView().findViewById<RecyclerView>(R.id.homeRecyclerView).adapter=homeFragmentAdapter
        requireView().findViewById<RecyclerView>(R.id.homeRecyclerView).layoutManager=layoutManager
        // Until this call the adapter's listener is null and taps are ignored.
        homeFragmentAdapter?.setClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // This runs each time the fragment starts, so the adapter is rebuilt and every row is
        // bound again.
        setupRecyclerView()
    }

    /**
     * The order of the adds fixes the positions that onClicked checks. For example, the third add,
     * products, is position 2, so tapping that cell opens ProductListActivity.
     */
    private fun initData() {
        // A new list on each call keeps a recreated view from doubling the entries.
        homeList= ArrayList<HomeModel>()
        homeList.add(HomeModel(R.drawable.ic_gardening,resources.getString(R.string.gardening)))
        homeList.add(HomeModel(R.drawable.ic_crops,resources.getString(R.string.crops)))
        homeList.add(HomeModel(R.drawable.ic_shovel,resources.getString(R.string.products)))
        homeList.add(HomeModel(R.drawable.ic_market_place,resources.getString(R.string.marketplace)))
        homeList.add(HomeModel(R.drawable.ic_gallery,resources.getString(R.string.gallery)))
        homeList.add(HomeModel(R.drawable.ic_article,resources.getString(R.string.article)))
    }

    override fun onResume() {
        // The title is reset on every resume, not only when the view is created.
        super.onResume()
        (activity as HomeActivity).title=""
    }

    /**
     * Each if checks a different position, so at most one activity starts. A position outside 0..5
     * starts nothing.
     */
    override fun onClicked(position: Int) {
        if(position==0){
            println("clicked gardening")
            startActivity(Intent(context, GardeningActivity::class.java))
        }
        if(position==1){
            println("clicked crops")
            startActivity(Intent(context, CropListActivity::class.java))
        }
        if(position==2){
            println("clicked products")
            startActivity(Intent(context, ProductListActivity::class.java))
        }
        if(position==3){
            println("clicked market place")
            startActivity(Intent(context, MarketPlaceActivity::class.java))
        }
        if(position==4){
            println("clicked gallery")
            startActivity(Intent(context, GalleryListingActivity::class.java))
        }
        if(position==5){
            println("clicked article")
            startActivity(Intent(context, ArticleListActivity::class.java))
        }

    }

    override fun onDestroyView() {
        // The drawer is left unlocked here as well, the same state onCreateView sets.
        super.onDestroyView()
        (activity as HomeActivity).setDrawerLocked(false)

    }

}
