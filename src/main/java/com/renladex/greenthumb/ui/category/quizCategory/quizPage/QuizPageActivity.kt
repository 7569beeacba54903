/*
 * Shows one plant quiz question with four answer buttons and sends the chosen answer to be
 * checked. On creation it reads the plant ID from the intent and the user ID from AppUtils, shows
 * loading and asks the presenter for the question. The presenter calls back onSuccess, which fills
 * in the question and option texts and then wires the buttons through submitClick. Option taps
 * store the choice in option_choosed and highlight one button; submit sends the user, the quiz ID
 * and the choice to the presenter, whose success callback opens QuizResultActivity. An error
 * status for the question opens ErrorNoDataActivity instead.
 */
package com.renladex.greenthumb.ui.category.quizCategory.quizPage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.category.ErrorNoDataActivity
import com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizAnswer.QuizResultResponse
import com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizquestion.QuizPageResponse
import com.renladex.greenthumb.ui.category.quizCategory.resultPage.QuizResultActivity
import com.renladex.greenthumb.util.AppUtils

class QuizPageActivity : BaseActivity(), IQuizPageActivityView{

    /**
     * Built at construction with this activity; read for the user ID in onCreate, on submit and
     * when passing data to the result page.
     */
    var mAppUtils = AppUtils(this)
    /**
     * Receives this activity as both its view, for callbacks, and its Context, for toasts.
     */
    var iQuizPageActivityPresenter: QuizPageActivityPresenter=
        QuizPageActivityPresenter(this,this)
    /**
     * Holds "option_a" to "option_d". Only the four option listeners set it, and submit sends it
     * unchanged as optionChoosed, so submit sends nothing until an option is tapped.
     */
    private lateinit var option_choosed:String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_page)

        val toolbar: Toolbar = findViewById(R.id.toolbarItemQuizPageActivity)
        toolbar.title = ""
        setSupportActionBar(findViewById(R.id.toolbarItemQuizPageActivity))
        // Enables the up arrow, whose press onSupportNavigateUp turns into a back press.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Both IDs are force-unwrapped, so launching without a plantID extra, or with no stored
        // user ID, throws here before any request is sent.
        val plantID=intent.getStringExtra("plantID")
        val userID=mAppUtils.getUserId()
        // The presenter hides this loading indicator when the question request fails and when it
        // gets any response.
        showLoading()
        iQuizPageActivityPresenter.getQuizQuestion(userID!!,plantID!!)
    }

    override fun onSuccess(res: QuizPageResponse) {
        // The question layout is made visible here, once a question has arrived.
        val layout: LinearLayout = findViewById(R.id.layoutIDQuizPageActivity)
        layout.visibility=View.VISIBLE
        val tv_quizQuestionID_QuizPageActivity:TextView=findViewById(R.id.tv_quizQuestionID_QuizPageActivity)
        tv_quizQuestionID_QuizPageActivity.text=res.data.plant_quiz.quiz_question

        val option_a_ID_QuizPageActivity:Button=findViewById(R.id.option_a_ID_QuizPageActivity)
        option_a_ID_QuizPageActivity.text=res.data.plant_quiz.option_a

        val option_b_ID_QuizPageActivity:Button=findViewById(R.id.option_b_ID_QuizPageActivity)
        option_b_ID_QuizPageActivity.text=res.data.plant_quiz.option_b

        val option_c_ID_QuizPageActivity:Button=findViewById(R.id.option_c_ID_QuizPageActivity)
        option_c_ID_QuizPageActivity.text=res.data.plant_quiz.option_c

        val option_d_ID_QuizPageActivity:Button=findViewById(R.id.option_d_ID_QuizPageActivity)
        option_d_ID_QuizPageActivity.text=res.data.plant_quiz.option_d

        // Listeners are attached only after the texts are set, and they capture res so that submit
        // can read its quiz_id.
        submitClick(res)
    }

    /**
     * Reached only when the question response has status error; the server message goes to
     * ErrorNoDataActivity under the key Message, and this activity is not finished.
     */
    override fun onError(res: QuizPageResponse) {
        val intent=Intent(this,ErrorNoDataActivity::class.java)
        intent.putExtra("Message",res.message)
        startActivity(intent)
    }

    /**
     * quizID and optionChoosed are the values this page sent, handed back by the presenter rather
     * than read from res. The result page gets them with the user ID and the two URLs from
     * res.data under the keys userID, quizID, optionChoosed, URL and pdfURL. The server message is
     * toasted before the page starts.
     */
    override fun onCheckQuizSuccess(res: QuizResultResponse,quizID:String,optionChoosed:String) {
        val plantDetailsUrl=res.data.plant_details_url
        val pdfURl=res.data.pdf_url
        val intent= Intent(this, QuizResultActivity::class.java)
        intent.putExtra("userID",mAppUtils.getUserId())
        intent.putExtra("quizID",quizID)
        intent.putExtra("optionChoosed",optionChoosed)
        intent.putExtra("URL",plantDetailsUrl)
        intent.putExtra("pdfURL",pdfURl)

        showToast(res.message)
        startActivity(intent)
    }

    /**
     * Treats the toolbar up arrow as back; returning true marks the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Each option listener sets its own button to colorAccent and resets the other three to
     * button_background, so one button is highlighted at a time and it matches option_choosed.
     * Example: tap B, then D. B turns accent, then D turns accent, B is reset and option_choosed
     * becomes option_d. Tapping the same option again changes nothing.
     */
    private fun submitClick(res: QuizPageResponse){
        val option_a_ID_QuizPageActivity:Button=findViewById(R.id.option_a_ID_QuizPageActivity)
        option_a_ID_QuizPageActivity.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                option_a_ID_QuizPageActivity.setBackgroundColor(getColor(R.color.colorAccent))
                val option_b_ID_QuizPageActivity:Button=findViewById(R.id.option_b_ID_QuizPageActivity)
                option_b_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                val option_c_ID_QuizPageActivity:Button=findViewById(R.id.option_c_ID_QuizPageActivity)
                option_c_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                val option_d_ID_QuizPageActivity:Button=findViewById(R.id.option_d_ID_QuizPageActivity)
                option_d_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                option_choosed="option_a"
            }

        })

        val option_b_ID_QuizPageActivity: Button = findViewById(R.id.option_b_ID_QuizPageActivity)
        option_b_ID_QuizPageActivity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                option_b_ID_QuizPageActivity.setBackgroundColor(getColor(R.color.colorAccent))
                val option_a_ID_QuizPageActivity: Button = findViewById(R.id.option_a_ID_QuizPageActivity)
                option_a_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                val option_c_ID_QuizPageActivity: Button = findViewById(R.id.option_c_ID_QuizPageActivity)
                option_c_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                val option_d_ID_QuizPageActivity: Button = findViewById(R.id.option_d_ID_QuizPageActivity)
                option_d_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                option_choosed = "option_b"
            }

        })

        val option_c_ID_QuizPageActivity: Button = findViewById(R.id.option_c_ID_QuizPageActivity)
        option_c_ID_QuizPageActivity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                option_c_ID_QuizPageActivity.setBackgroundColor(getColor(R.color.colorAccent))
                val option_b_ID_QuizPageActivity: Button = findViewById(R.id.option_b_ID_QuizPageActivity)
                option_b_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                val option_a_ID_QuizPageActivity: Button = findViewById(R.id.option_a_ID_QuizPageActivity)
                option_a_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                val option_d_ID_QuizPageActivity: Button = findViewById(R.id.option_d_ID_QuizPageActivity)
                option_d_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                option_choosed = "option_c"
            }

        })

        val option_d_ID_QuizPageActivity: Button = findViewById(R.id.option_d_ID_QuizPageActivity)
        option_d_ID_QuizPageActivity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                option_d_ID_QuizPageActivity.setBackgroundColor(getColor(R.color.colorAccent))
                val option_b_ID_QuizPageActivity: Button = findViewById(R.id.option_b_ID_QuizPageActivity)
                option_b_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                val option_c_ID_QuizPageActivity: Button = findViewById(R.id.option_c_ID_QuizPageActivity)
                option_c_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                val option_a_ID_QuizPageActivity: Button = findViewById(R.id.option_a_ID_QuizPageActivity)
                option_a_ID_QuizPageActivity.setBackgroundResource(R.drawable.button_background)
                option_choosed = "option_d"
            }

        })

        val button: Button = findViewById(R.id.buttonQuizPageActivity)
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The quiz ID comes from the response captured when the listeners were attached.
                // Every tap after an option is chosen sends a new check request.
                val quizID=res.data.plant_quiz.quiz_id
                // Force-unwrapped, so a missing stored user ID throws on tap.
                val userID=mAppUtils.getUserId()!!
                // Reading an unset lateinit throws UninitializedPropertyAccessException, and the
                // isInitialized check avoids that.
                if (::option_choosed.isInitialized) iQuizPageActivityPresenter.checkQuizResult(userID,quizID,option_choosed)
            }

        })
    }




}
