/*
 * The screen shows a toolbar with no title and an up arrow, and its two buttons open either the
 * quiz category chooser or the photo chooser. Back and up both start HomeActivity and do not
 * finish this screen.
 */
package com.renladex.greenthumb.ui.category

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.category.plantIdentification.PhotoChooseActivity
import com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory.ChooseQuizCategoryActivity
import com.renladex.greenthumb.ui.main.HomeActivity
import kotlinx.android.synthetic.main.activity_choose_category.*

class ChooseCategoryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_category)

        //custom toolBar
        toolbarItemHomeChooseCategoryActivity.title = ""
        // supportActionBar is only non-null after this call, which the !! below relies on.
        setSupportActionBar(toolbarItemHomeChooseCategoryActivity)

        //back button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        //buttons
        quizButtonChooseCategoryActivity.setOnClickListener {
            startActivity(Intent(this, ChooseQuizCategoryActivity::class.java))
        }

        plantCategoryButtonChooseCategoryActivity.setOnClickListener {
            startActivity(Intent(this, PhotoChooseActivity::class.java))
        }

    }

    // Starts a new HomeActivity instead of calling super, so this activity is not finished and
    // stays on the back stack under it.
    override fun onBackPressed() {
        startActivity(Intent(this, HomeActivity::class.java))
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up goes through onBackPressed so both paths open HomeActivity; the super call's result
        // is then returned.
        onBackPressed()
        return super.onSupportNavigateUp()
    }
}
