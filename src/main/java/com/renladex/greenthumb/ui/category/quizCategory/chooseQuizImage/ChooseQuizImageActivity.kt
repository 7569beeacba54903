/*
 * Shows a two-column grid of plant images for a quiz cell. On create it shows a loading indicator,
 * reads the cell ID from the intent and the user ID from AppUtils, and asks
 * ChooseQuizImagePresenter to fetch the images. The presenter hides the indicator and, on success,
 * calls back onSuccessResponse, which builds the adapter and attaches it to the grid.
 */
package com.renladex.greenthumb.ui.category.quizCategory.chooseQuizImage

import android.os.Bundle
import android.util.Log

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.util.AppUtils

class ChooseQuizImageActivity : BaseActivity(), IChooseQuizImageView {
    private var productList: Array<QuizCategoryImageData>? = null
    val builder = GsonBuilder()
    val gson: Gson = builder.serializeNulls().create()
    private var recyclerView: RecyclerView? = null

    var mAppUtils = AppUtils(this)

    /**
     * Passes this activity as both the view callback and the Context used for toasts.
     */
    var imagePresenter = ChooseQuizImagePresenter(this, this)
    private lateinit var manager: RecyclerView.LayoutManager
    private lateinit var myAdapter: RecyclerView.Adapter<*>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_quiz_image)

        val toolbar: Toolbar = findViewById(R.id.toolbarItemChooseQuizImageActivity)
        toolbar.title = ""
        setSupportActionBar(findViewById(R.id.toolbarItemChooseQuizImageActivity))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)


        showLoading()
        // Must be set before the request, since onSuccessResponse reads this lateinit field.
        manager = GridLayoutManager(this, 2)

        val cellID = intent.getStringExtra("cellID")
        val userID = mAppUtils.userId

        imagePresenter.getPlantImagesApi(userID, cellID)

        // Read only for the debug log below.
        val plantID = intent.getStringExtra("plantID")

        Log.d("PLANT ID", "onCreate: $plantID")
    }

    override fun onSuccessResponse(res: QuizCategoryImageResponse) {
        val rv = findViewById(R.id.recyclerviewChooseQuizImageActivity) as RecyclerView
        myAdapter = ChooseQuizImageActivityAdapter(res)
        rv.layoutManager = manager
        rv.adapter = myAdapter
    }

    /**
     * Makes the toolbar up arrow act like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}
