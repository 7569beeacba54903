/*
 * Shows one article taken from a list passed in the launching intent, and lets its author edit or
 * delete it. onCreate wires the clicks, then setData reads the "articledata" and "position" extras
 * and fills the views. Editing hands the selected article to AddArticleActivity and closes this
 * screen. Deleting asks for confirmation first, then calls ArticleDetailPresenter, whose outcome
 * returns through onArticleDeleted or onError.
 */
package com.renladex.greenthumb.ui.articles.articledetail

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.articles.articlelisting.ArticleListData
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.managearticles.addarticle.AddArticleActivity
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.toast

import kotlinx.android.synthetic.main.activity_article_detail.*

import java.io.Serializable

class ArticleDetailActivity : BaseActivity(), View.OnClickListener, IArticleDetailView {


    /**
     * Index into detaildata of the shown article; it is 0 when the intent has no "position" extra.
     */
    var position=0
    lateinit var detaildata:ArrayList<ArticleListData>
    var article: ArticleListData?=null
    lateinit var mArticleDetailPresenter: ArticleDetailPresenter
    lateinit var mAppUtils:AppUtils
     /**
      * Id passed to the delete call; setData copies it from the selected entry.
      */
     var articleId:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        tvTitle.setText(getString(R.string.article_detail))
        mAppUtils= AppUtils(this)
        // This activity is passed for both arguments; delete results come back through the
        // IArticleDetailView callbacks below.
        mArticleDetailPresenter=ArticleDetailPresenter(this,this)
        initEventClicks()
        // This runs after mAppUtils is created because the author check reads mAppUtils.userId.
        setData()

    }

    private  fun setData(){

         position = intent.getIntExtra("position", 0)

        // The cast expects an ArrayList of ArticleListData, and position must be a valid index;
        // for example, 3 needs at least four entries.
        detaildata = intent.getSerializableExtra("articledata") as ArrayList<ArticleListData>
        articleId=detaildata[position].id
        article=detaildata[position]
        println("detaildata:${detaildata[position]}")

        if (detaildata!=null){
            // Only the author of the article may edit or delete it
            if(detaildata[position].user_id!=mAppUtils.userId){
                fabEditArticle.hide()
                fabDeleteArticle.hide()
            }
            if(detaildata[position].article_image!=null) {
                Glide.with(this).load(detaildata[position].article_image).into(imgDetailArticle)
            }

            if(detaildata[position].title!=null){
                tvDetailArticleTitle.text=detaildata[position].title
            }

            if(detaildata[position].posted_date!=null){
                tvArticlePostedDate.text="Posted On: "+detaildata[position].posted_date
            }

            if(detaildata[position].article_author_name!=null){
                tvArticleAuthorName.text="Author: "+detaildata[position].article_author_name
            } else {
                // Without an author name the label still shows the bare prefix, while the other
                // fields keep their layout text when null.
                tvArticleAuthorName.text="Author: "
            }

            if(detaildata[position].category_name!=null){
                tvArticleCategory.text="Category: "+detaildata[position].category_name
            }

            if(detaildata[position].description!=null){
                // The description is trimmed before it is parsed as HTML.
                tvArticleDesc.text= Html.fromHtml(detaildata[position].description.trim())
            }


        }

    }

    private fun initEventClicks(){
        imageBackArrow.setOnClickListener(this)
        fabDeleteArticle.setOnClickListener(this)
        fabEditArticle.setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imageBackArrow->{
                super.onBackPressed()
            }
            R.id.fabEditArticle->{
                val intent = Intent(this, AddArticleActivity::class.java)
                println("sending article ${article?.title} to edit ")
                // The article goes under the article_detail_key string, and finish keeps this
                // screen from showing stale details after editing.
                intent.putExtra(getString(R.string.article_detail_key),article as Serializable)
                startActivity(intent)
                finish()
            }

            R.id.fabDeleteArticle->{
                AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to delete this article?")
                        .setTitle("Heads Up !!")
                        .setPositiveButton(getString(R.string.ok)) { _: DialogInterface, _: Int ->
                            mArticleDetailPresenter.callDeleteArticleApi("1",articleId)


                        }
                        .setNegativeButton(getString(R.string.cancel)){
                            dialog: DialogInterface, d: Int ->
                            dialog.dismiss()
                        }
                        .show()

            }
        }
    }

    override fun onArticleDeleted(message: String) {
        toast(this,message)
        finish()
    }



    override fun onError(message: String) {
        // The error is logged and shown as a toast, and the screen stays open.
        println(message)
        toast(this,message)

    }

}
