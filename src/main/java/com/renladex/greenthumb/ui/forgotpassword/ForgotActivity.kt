/*
 * Collects an email address and, when the network check passes, hands it to ForgotPresenter, which
 * reports back through the IForgotView callbacks. One click listener handles both buttons,
 * choosing the action by view id. On success the server message is shown and LoginActivity is
 * opened. On a failure reply or a request error, only a toast is shown.
 */
package com.renladex.greenthumb.ui.forgotpassword

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.login.LoginActivity

class ForgotActivity : BaseActivity(), View.OnClickListener, IForgotView {

    /**
     * The presenter gets this activity as both its view and its context.
     */
    private val forgotPresenter = ForgotPresenter(this, this)
    var userEmailId: String = ""

    //region : OnCLICK
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnForgotSend -> {
                submitForgotEmail()
            }

            R.id.imageBackArrow -> {
                // Goes straight to the base back handling.
                super.onBackPressed()
            }
        }
    }

    //endregion

    private fun submitForgotEmail() {
        val edtForgotEmail: EditText = findViewById(R.id.edtForgotEmail)
        userEmailId = edtForgotEmail.text.toString().trim()
        // No request is made when the network check returns false, and nothing is shown to the
        // user here.
        if (netWorkConnected()) {
            forgotPresenter.callForgotApi(userEmailId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = resources.getString(R.string.forgot)
        initEventClicks()

    }

    private fun initEventClicks() {
        val imgBackForgot = findViewById<ImageView>(R.id.imageBackArrow)
        imgBackForgot.setOnClickListener(this)
        val btnForgotSend = findViewById<Button>(R.id.btnForgotSend)
        btnForgotSend.setOnClickListener(this)
    }

    //region Forgot view implementations
    override fun onForgotData(response: ForgotResponse) {
        println("inside forgot success" + response)
        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
        // finish() is not called, so this screen stays below LoginActivity on the back stack.
        startActivity(Intent(this@ForgotActivity, LoginActivity::class.java))
    }

    override fun onForgotDataFailed(message: String) {
        println("inside forgot error")
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onForgotDataError() {
        // show failure , data error
        Toast.makeText(this, resources.getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }
    //endregion
}
