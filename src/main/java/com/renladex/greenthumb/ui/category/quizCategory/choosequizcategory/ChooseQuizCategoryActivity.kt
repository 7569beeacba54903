/*
 * Screen that fetches the signed-in user's quiz categories and lists them. onCreate sets up the
 * toolbar with an up arrow, shows the loading indicator and asks ChooseQuizCategoryPresenter for
 * the categories. It creates the layout manager after that request, which works because Retrofit's
 * enqueue delivers its callback on the main thread only after onCreate returns. On success the
 * presenter calls onChooseQuizCategorySuccess, which builds the adapter and attaches it with that
 * manager.
 */
package com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.category.ChooseCategoryActivity
import com.renladex.greenthumb.util.AppUtils

import java.util.ArrayList

class ChooseQuizCategoryActivity : BaseActivity(), IChooseQuizCategoryView {
    /**
     * The activity passes itself as both the view that receives callbacks and the Context used for
     * error strings.
     */
    val chooseQuizCategoryPresenter = ChooseQuizCategoryPresenter(this, this)
    var mAppUtils: AppUtils = AppUtils(this)
    private lateinit var myAdapter: RecyclerView.Adapter<*>
    private lateinit var manager: RecyclerView.LayoutManager
    lateinit var array: ArrayList<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_quiz_category)
        val mActionBarToolbar = findViewById<View>(R.id.toolbarItemChooseQuizCategoryActivity) as Toolbar
        mActionBarToolbar.title = ""
        setSupportActionBar(findViewById(R.id.toolbarItemChooseQuizCategoryActivity))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        showLoading()
        val userId = mAppUtils.userId
        // The !! throws if no user id is stored, so this screen assumes a user is already signed
        // in.
        chooseQuizCategoryPresenter.getPlantCategories(userId!!)

        // manager is lateinit and is read in onChooseQuizCategorySuccess, so it must be assigned
        // before that callback runs.
        manager = GridLayoutManager(this, 1)
    }

    /**
     * super is not called, so this screen is not finished; ChooseCategoryActivity is started on
     * top of it.
     */
    override fun onBackPressed() {
        val intent = Intent(this, ChooseCategoryActivity::class.java)
        startActivity(intent)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onChooseQuizCategorySuccess(response: QuizCategoryResponse) {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerviewChooseQuizCategoryActivity)
        myAdapter = ChooseQuizActivityAdapter(response)

        recyclerView.layoutManager = manager
        recyclerView.adapter = myAdapter
    }

    override fun onChooseQuizCategoryError(errorResponse: QuizCategoryResponse) {
    }
}
