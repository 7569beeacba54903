/*
 * Shows the signed-in user's own articles in a two-column grid, loaded through
 * ArticleListPresenter, and opens either an article's detail screen or the add-article screen.
 * onActivityCreated builds the helpers and the presenter. onStart binds a fresh adapter to the
 * shared listData, and onResume asks the presenter for the list. The presenter's callbacks then
 * refill listData in place and refresh the adapter. HomeActivity's drawer is locked from
 * onCreateView until onDestroyView.
 */
package com.renladex.greenthumb.ui.managearticles

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.articles.articledetail.ArticleDetailActivity
import com.renladex.greenthumb.ui.articles.articlelisting.ArticleListAdapter
import com.renladex.greenthumb.ui.articles.articlelisting.ArticleListData
import com.renladex.greenthumb.ui.articles.articlelisting.ArticleListPresenter
import com.renladex.greenthumb.ui.articles.articlelisting.ArticleListResponse
import com.renladex.greenthumb.ui.articles.articlelisting.IArticleListView
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.managearticles.addarticle.AddArticleActivity
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.fragment_manage_article.*
import java.io.Serializable
import java.sql.DriverManager

class ManageArticleFragment : BaseFragment(), IArticleListView, ArticleListAdapter.OnArticleClickedlistener,View.OnClickListener{
    private lateinit var articlelistingPresenter: ArticleListPresenter
    /**
     * The adapter holds this same list instance, so callbacks must change its contents rather than
     * assign a new list, or the grid would keep showing the old items.
     */
    var listData = ArrayList<ArticleListData>()
    /**
     * Sent unchanged as the first argument of callMyArticleListApi on every resume.
     */
    var list_type: String = "2"

    var adapter: ArticleListAdapter? = null
    var layoutManager: GridLayoutManager? = null
    private lateinit var utils: AppUtils
    //for progress dialog
    private val dialog: Dialog by lazy {
        Dialog(activity!!)
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_manage_article, container, false)
        (activity as HomeActivity).setTitle("Manage Article")
        (activity as HomeActivity).setDrawerLocked(true)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onResume reads the user id from utils, which works because onActivityCreated runs before
        // onResume in the fragment lifecycle.
        utils = AppUtils(context!!)
        DriverManager.println("context === ${context!!.applicationContext}")
        initData()
        initListeners()
    }

    private fun initListeners() {
        fabAddArticle.setOnClickListener(this)
    }

    private fun initData() {
        articlelistingPresenter = ArticleListPresenter(this, context!!.applicationContext)
    }

    override fun onStart() {
        super.onStart()
        setUpRecyclerView()
    }
    /**
     * Runs on every onStart and builds a new adapter and layout manager each time, but both wrap
     * the same listData, so items loaded earlier are still displayed.
     */
    private fun setUpRecyclerView() {
        //to set the myArticleListRecyclerView
        layoutManager =
                GridLayoutManager(context!!.applicationContext, 2)
        adapter =
                ArticleListAdapter(listData, context!!.applicationContext)
        myArticleListRecyclerView.adapter = adapter
        myArticleListRecyclerView.layoutManager = layoutManager
        adapter!!.setClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).setTitle("Manage Article")
        //api call
        if(netWorkConnected()){
            articlelistingPresenter.callMyArticleListApi(list_type,utils.getUserId())
        }
    }

    //success with list data
    override fun onArticleListData(response: ArticleListResponse) {
        DriverManager.println("inside  my article list success${response}")
        // Clearing and then adding replaces the whole list, so a reload never duplicates articles.
        listData.clear()
        listData.addAll(response.data)
        (myArticleListRecyclerView.adapter as ArticleListAdapter).notifyDataSetChanged()
    }
    //success with error message
    override fun onArticleListDataFailed(message: String?) {
        DriverManager.println("inside my article list error${message}")
        // The list is emptied so stale articles aren't shown beside the failure message; a null
        // message becomes an empty toast through orEmpty.
        listData.clear()
        (myArticleListRecyclerView.adapter as ArticleListAdapter).notifyDataSetChanged()
        activity?.let {
            it.toast(message.orEmpty())
        }
    }

    //failed list data
    override fun onArticleListDataError() {
        // Unlike the message-failure case, listData is left untouched here, so the previous
        // articles stay visible.
        activity?.let {
            it.toast(getString(R.string.default_error))
        }
    }

    override fun showLoadingFragment() {
        // The content and settings are reapplied on each call because the same lazily created
        // dialog instance is shown again.
        dialog.setContentView(R.layout.progress_dialog)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    override fun hideLoadingFragment() {
        dialog.cancel()
    }

    override fun showToast(message: String) {

    }

    override fun onClicked(position: Int, data: List<ArticleListData>) {
        DriverManager.println("clicked positon:${data[position].id}")
        // The detail screen receives the tapped index under "position" and the full list under
        // "articledata", rather than the single article.
        var intent = Intent(context!!, ArticleDetailActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("articledata", data as Serializable)
        startActivity(intent)
    }

    override fun hidekeyboard() {

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fabAddArticle -> {
                startActivity(Intent(context!!,AddArticleActivity::class.java))
            }
        }
    }


    /**
     * Releases the drawer lock set in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as HomeActivity).setDrawerLocked(false)
    }
}
