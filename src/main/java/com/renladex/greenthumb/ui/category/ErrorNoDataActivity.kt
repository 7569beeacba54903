/*
 * Shows an error text passed in the "Message" extra, under a toolbar with no title and an up
 * arrow. Back and up both open ChooseQuizCategoryActivity.
 */
package com.renladex.greenthumb.ui.category

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory.ChooseQuizCategoryActivity
import kotlinx.android.synthetic.main.activity_error_no_data.*

class ErrorNoDataActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_no_data)

        toolbarItemHomeErrorNoDataActivity.title = ""
        setSupportActionBar(toolbarItemHomeErrorNoDataActivity)

        //back button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // getStringExtra gives null when the caller put no "Message" extra, and the text view then
        // shows nothing.
        val message = intent.getStringExtra("Message")
        tvmessageErrorNoDataActivity.text = message



    }

    // Opens a new ChooseQuizCategoryActivity without calling super, so this error screen is not
    // finished.
    override fun onBackPressed() {
        startActivity(Intent(this, ChooseQuizCategoryActivity::class.java))
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }
}
