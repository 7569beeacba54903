/*
 * Login screen that reads email and password and gets a role from checkboxes that act as mutually
 * exclusive choices, then passes all four values to LoginPresenter. The checkbox listeners keep
 * user_type and provider_type up to date as the user ticks boxes, and getData reads those fields
 * when the login button is pressed. The presenter answers through the ILoginView callbacks. On
 * success the activity sends the push token if there is a network connection, opens HomeActivity
 * and finishes itself. The presenter is disposed in onDestroy.
 */
package com.renladex.greenthumb.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.forgotpassword.ForgotActivity
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.registration.RegistrationActivity
import com.renladex.greenthumb.util.AppUtils
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener, ILoginView {

    // Gets this activity as both arguments, so its results come back to the callbacks below.
    private val loginPresenter = LoginPresenter(this, this)
    var mAppUtils = AppUtils(this)
    var email = ""
    var password = ""
    // Empty until a role is chosen, either by the default in setUserType or by a checkbox
    // listener.
    var user_type = ""
    // Changed only by the Individual and Company listeners, so it stays empty unless one of them
    // is ticked.
    var provider_type = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textForgotPass -> {
                startActivity(Intent(this, ForgotActivity::class.java))
            }
            R.id.textRegister -> {
                startActivity(Intent(this, RegistrationActivity::class.java))
            }
            R.id.btnLogin -> {
                getData()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initEventClicks()
        setUserType()
    }

    private fun setUserType() {
        // The listeners are attached only after this block, so setting the boxes here fires none
        // of them, and user_type and the panel must be set by hand.
        if (!checkBoxUser.isChecked && !checkBoxProvider.isChecked && !checkBoxConsultant.isChecked) {
            println("inside none selected")
            checkBoxUser.isChecked = true
            checkBoxProvider.isChecked = false
            checkBoxConsultant.isChecked = false
            user_type = getString(R.string.normal_user_type)
            subproviderlayout.visibility = View.GONE
        }
        checkBoxUser.setOnCheckedChangeListener { buttonView, isChecked ->
            //the ischecked tells if it is checked or not.
            if (isChecked) {
                println("inside checkbox user")
                // Unticking the other roles fires their listeners with isChecked false. For
                // Provider that hides the sub-type panel. Unticking a box directly never clears
                // user_type.
                checkBoxProvider.isChecked = false
                checkBoxConsultant.isChecked = false
                user_type = getString(R.string.normal_user_type)
                subproviderlayout.visibility = View.GONE
            }
        }
        checkBoxProvider.setOnCheckedChangeListener { buttonView, isChecked ->
            //the ischecked tells if it is checked or not.
            if (isChecked) {
                println("inside checkbox provider")
                checkBoxUser.isChecked = false
                checkBoxConsultant.isChecked = false
                user_type = getString(R.string.provider_user_type)
                subproviderlayout.visibility = View.VISIBLE
                // These listeners are attached only once Provider is ticked, so earlier taps on
                // Individual or Company don't set provider_type. Setting a listener again replaces
                // the old one instead of adding a second.
                checkBoxIndividual.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        println("inside checkbox individual")
                        checkBoxCompany.isChecked = false
                        provider_type = getString(R.string.individual_user_type)
                    }
                }
                checkBoxCompany.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        println("inside checkbox company")
                        checkBoxIndividual.isChecked = false
                        provider_type = getString(R.string.company_user_type)
                    }
                }
            }
            // Runs when Provider is unticked directly or by choosing another role. The Individual
            // and Company boxes keep their ticks.
            if (!isChecked) {
                println("inside provider not selected")
                subproviderlayout.visibility = View.GONE
            }
        }
        checkBoxConsultant.setOnCheckedChangeListener { buttonView, isChecked ->
            //the ischecked tells if it is checked or not.
            if (isChecked) {
                println("inside checkbox consultant")
                checkBoxUser.isChecked = false
                checkBoxProvider.isChecked = false
                user_type = getString(R.string.consultant_user_type)
                subproviderlayout.visibility = View.GONE
            }
        }
    }

    private fun initEventClicks() {
        btnLogin.setOnClickListener(this)
        textForgotPass.setOnClickListener(this)
        textRegister.setOnClickListener(this)
    }

    private fun getData() {
        email = edtEmail.text.toString().trim()
        password = edtPassword.text.toString().trim()

        // This is the only check before the call. For example, if Provider is ticked but neither
        // Individual nor Company is, a toast is shown and no request is made. Empty email or
        // password still goes through.
        if (checkBoxProvider.isChecked && !(checkBoxIndividual.isChecked || checkBoxCompany.isChecked)) {
            println("provider sub types not selected")
            Toast.makeText(this, "Please select a provider type", Toast.LENGTH_SHORT).show()
            return
        }

        // When netWorkConnected() returns false, pressing login does nothing more.
        if (netWorkConnected()) {
            println("inside login api call")
            loginPresenter.callLoginApi(email, password, user_type, provider_type)
        }
    }

    override fun onLoginData(response: LoginResponse) {
        println("inside login success" + response)
        println("provider type : " + mAppUtils.getProviderType())
        // Only the push-token call depends on the connection. The move to HomeActivity happens
        // either way.
        if (netWorkConnected()) {
            loginPresenter.callPushTokenApi(mAppUtils.getUserId(), mAppUtils.getToken())
        }
        startActivity(Intent(this, HomeActivity::class.java))
        // Takes the login screen off the back stack, so Back from home does not return here.
        finish()
    }

    override fun onLoginDataFailed(message: String) {
        println("inside login error")
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onLoginDataError() {
        Toast.makeText(this, getString(R.string.default_error), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy so the presenter is cleaned up each time the activity ends.
        loginPresenter.dispose()
    }
}
