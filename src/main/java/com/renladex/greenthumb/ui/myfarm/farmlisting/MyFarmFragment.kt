/*
 * Lists the user's farms in a two-column grid and reloads them from the server on every resume. It
 * opens the create screen or a farm's detail screen. The fragment and its adapter share one list,
 * which the presenter's success callback refills in place before it notifies the adapter.
 */
package com.renladex.greenthumb.ui.myfarm.farmlisting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.myfarm.farmcreate.CreateFarmActivity
import com.renladex.greenthumb.ui.myfarm.farmdetail.FarmDetailActivity
import kotlinx.android.synthetic.main.fragment_my_farm.*
import kotlinx.android.synthetic.main.fragment_my_farm.view.*
import java.io.Serializable

class MyFarmFragment : BaseFragment(),IFarmListView,FarmListAdapter.OnFarmClickedlistener{

   var adapter: FarmListAdapter? = null
    var layoutManager : GridLayoutManager? = null

    /**
     * Built with the application context. It stays null if first read while detached, and lazy
     * keeps that null.
     */
    private val farmListPresenter by lazy {
        activity?.applicationContext?.let { FarmListPresenter(this, it) }
    }
    var listData = ArrayList<FarmListData>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view : View = inflater.inflate(R.layout.fragment_my_farm, container, false)
        (activity as HomeActivity).title = "My Farm"
        (activity as HomeActivity).setDrawerLocked(true)

        // Coming back from the create screen resumes this fragment, and onResume then reloads the
        // list.
        view.floatingButtonAddFarm.setOnClickListener {
            startActivity(Intent(context,CreateFarmActivity::class.java))
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Each start makes a new adapter over the same list, so farms already loaded show again at
        // once.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        layoutManager = GridLayoutManager(activity,2)
        adapter = FarmListAdapter(listData,context)
        farmRecyclerView.adapter = adapter
        farmRecyclerView.layoutManager = layoutManager
        adapter?.setClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).title = "My Farm"
        // With no connection, no call is made and the old list stays.
        if(netWorkConnected()){
            farmListPresenter?.callListFarmApi()
        }
    }

    /**
     * Releases the drawer lock that onCreateView set, and drops the list answer still on its way.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        farmListPresenter?.dispose()
        // The dropped answer would have closed the spinner.
        hideLoading()
        (activity as HomeActivity).setDrawerLocked(false)
    }

    override fun onFarmListData(response: FarmListResponse) {
        System.out.println("inside farm list success"+response)
        // Refills the list instead of replacing it, because the adapter holds this same object.
        listData.clear()
        listData.addAll(response.data)
        farmRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onFarmListDataFailed(message: String) {
        System.out.println("inside farm list error"+message)
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show()
    }

    override fun onFarmListDataError() {
        Toast.makeText(context,getString(R.string.default_error),Toast.LENGTH_SHORT).show()
    }

    override fun showToast(message: String) {

    }

    override fun hidekeyboard() {

    }

    override fun onClicked(position: Int,data: List<FarmListData>) {
        System.out.println("clicked position :"+data[position].id)
        val intent = Intent(context,FarmDetailActivity::class.java)
        // The detail screen receives the tapped index under "position" and all the farms under
        // "data".
        intent.putExtra("position",position)
        // The adapter passes listData itself, an ArrayList, so the cast holds and its Serializable
        // items can go in the Intent.
        intent.putExtra("data",data as Serializable)
        startActivity(intent)
    }
}
