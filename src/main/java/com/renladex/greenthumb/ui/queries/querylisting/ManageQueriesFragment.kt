/*
 * Shows the user's queries in a list and opens a screen for adding a new one. The RecyclerView and
 * its adapter are rebuilt on each onStart around the same queryListData list. onResume asks
 * QueryListPresenter for fresh data when the network check passes. The presenter answers through
 * the IQueryListView callbacks, which refill that shared list and notify the adapter, or show a
 * toast. The hosting activity must be a HomeActivity, since the title and drawer calls cast to it.
 */
package com.renladex.greenthumb.ui.queries.querylisting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.queries.addquery.AddQueryActivity

class ManageQueriesFragment : BaseFragment(), IQueryListView {
    /**
     * Stays null if the fragment has no activity when first read, and then onResume makes no API
     * call.
     */
    private val queryFragmentPresenter: QueryListPresenter? by lazy {
        activity?.applicationContext?.let { QueryListPresenter(this, it) }
    }

    var queryListAdapter: QueryListAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * The adapter gets this list by reference, so refilling it changes what the adapter shows.
     */
    var queryListData = ArrayList<QueryListData>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view= inflater.inflate(R.layout.fragment_manage_queries, container, false)
        (activity as HomeActivity).setTitle("Queries")
        (activity as HomeActivity).setDrawerLocked(true)

       view. findViewById<FloatingActionButton>(R.id.floatingButtonAddIssue).setOnClickListener{
            startActivity(Intent(context, AddQueryActivity::class.java))
        }
        return view

    }

    override fun onStart() {
        super.onStart()
        // onStart runs before onResume, so the adapter exists before the request that fills it is
        // sent.
        setUpRecyclerView()
    }


    private fun setUpRecyclerView() {
        layoutManager = LinearLayoutManager(activity)
        queryListAdapter = QueryListAdapter( queryListData , context)
        requireView().findViewById<RecyclerView>(R.id.queriesRecyclerView).adapter =
            queryListAdapter
        requireView().findViewById<RecyclerView>(R.id.queriesRecyclerView).layoutManager =
            layoutManager

    }


    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).setTitle("Queries")

        if (netWorkConnected()) {
            queryFragmentPresenter?.callListQueryApi()
        }
    }

    override fun onListQueryData(response: QueryListResponse) {
        println("inside list query success"+response)
        // Clearing first replaces the list rather than appending to it, so repeated resumes do not
        // duplicate rows.
        queryListData.clear()
        queryListData.addAll(response.data)
        (requireView().findViewById<RecyclerView>(R.id.queriesRecyclerView).adapter as QueryListAdapter).notifyDataSetChanged()

        // An empty result still clears the list, then shows the server's message.
        if(response.data.isNullOrEmpty()){
            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
        }

    }

    override fun onListQueryDataError() {
        println("inside list query error")
        Toast.makeText(context, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    override fun onListQueryDataFailed(message: String) {
        println("inside list query failed"+message)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
    override fun showToast(message: String) {
    }

    override fun onDestroyView() {
        // Unlocks the drawer that onCreateView locked.
        super.onDestroyView()
        (activity as HomeActivity).setDrawerLocked(false)
    }


    override fun hidekeyboard() {
    }


}
