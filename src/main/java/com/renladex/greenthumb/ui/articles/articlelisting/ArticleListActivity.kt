/*
 * Shows a two-column grid of articles fetched through ArticleListPresenter and opens the detail
 * screen for a tapped card. onCreate asks for the list once if a network is present. onStart
 * builds a new adapter over the shared listData. The presenter's success callback refills that
 * same list in place and tells the adapter to redraw.
 */
package com.renladex.greenthumb.ui.articles.articlelisting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.articles.articledetail.ArticleDetailActivity
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.util.AppUtils

import kotlinx.android.synthetic.main.activity_article_listing.*

import java.io.Serializable

class ArticleListActivity : BaseActivity(), IArticleListView, View.OnClickListener,
    ArticleListAdapter.OnArticleClickedlistener {

    /**
     * Lazy, so the presenter is only built when onCreate first calls it, after the activity
     * exists.
     */
    private val articlelistingPresenter by lazy { ArticleListPresenter(this, this) }
    var adapter: ArticleListAdapter? = null
    var layoutManager: GridLayoutManager? = null
    /**
     * Owned by the activity and handed to each adapter by reference, so clearing and refilling it
     * here changes what the grid shows without a new adapter.
     */
    var listData: ArrayList<ArticleListData> = ArrayList()
    var list_type: String = "1"
    val utils: AppUtils = AppUtils(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_listing)
        tvTitle.text = "Articles"
        initEventClicks()
        // With no connection no request is made and the grid stays empty.
        if (netWorkConnected()) {
            articlelistingPresenter.callArticleListApi(list_type, "")
        }

    }

    private fun initEventClicks() {
        imageBackArrow.setOnClickListener(this)
    }
    override fun showLoadingFragment() {

    }

    override fun hideLoadingFragment() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageBackArrow -> {
                super.onBackPressed()
            }
        }
    }

    override fun onArticleListData(response: ArticleListResponse) {
        println("inside article list success" + response)

        // Clearing first means a repeated response replaces the entries instead of adding
        // duplicates.
        listData.clear()
        listData.addAll(response.data)
        // Uses whatever adapter the view holds, which is the one setUpRecyclerView installed over
        // listData; if none is set, the safe call skips the redraw.
        articleListRecyclerView.adapter?.notifyDataSetChanged()

    }

    override fun onArticleListDataFailed(message: String?) {
        println("inside article list error" + message)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onArticleListDataError() {
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    /**
     * Sends the tapped index together with the whole list, so the detail screen can start at that
     * article; the Serializable cast relies on the list being the adapter's ArrayList of
     * Serializable items.
     */
    override fun onClicked(position: Int, data: List<ArticleListData>) {
        println("clicked positon:" + data[position].id)
        val intent = Intent(this, ArticleDetailActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("articledata", data as Serializable)
        startActivity(intent)

    }

    override fun onStart() {
        super.onStart()
        setUpRecyclerView()
    }
    /**
     * Runs on every onStart, so coming back to the screen replaces the adapter and layout manager
     * with new ones over the same listData.
     */
    private fun setUpRecyclerView() {
        layoutManager = GridLayoutManager(this, 2)
        adapter = ArticleListAdapter(listData, applicationContext)
        articleListRecyclerView.adapter = adapter
        articleListRecyclerView.layoutManager = layoutManager
        adapter!!.setClickListener(this)

    }

}
