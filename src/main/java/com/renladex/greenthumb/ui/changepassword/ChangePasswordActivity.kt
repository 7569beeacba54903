/*
 * Shows a form for changing the password and checks locally that the new password and its
 * confirmation match. If they match and the device is online, the change goes to
 * ChangePasswordPresenter. The presenter answers through IChangePasswordView: onSuccess shows its
 * message and closes the screen, while onError only shows a message. The submit button and the
 * back arrow share one click handler.
 */
package com.renladex.greenthumb.ui.changepassword

import android.os.Bundle
import android.view.View
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity(), IChangePasswordView, View.OnClickListener {
    private lateinit var changePassPresenter: ChangePasswordPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        tvTitle.setText(R.string.change_password_title)
        // The activity is passed both as the view that receives results and as the Context used
        // for resources and stored user data.
        changePassPresenter = ChangePasswordPresenter(this, this)
        initListeners()
    }

    private fun initListeners() {
        btnChangePasswordSubmit.setOnClickListener(this)
        imageBackArrow.setOnClickListener(this)
    }

    override fun onError(message: String?) {
        // A null or empty message, such as a failure without text, produces no toast.
        if (!message.isNullOrEmpty())
            toast(message)
    }

    override fun onSuccess(message: String) {
        toast(message)
        finish()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnChangePasswordSubmit -> {
                validateData()
            }
            R.id.imageBackArrow -> {
                super.onBackPressed()
            }
        }
    }

    private fun validateData() {
        val newPassword = edtNewPassword.text.toString().trim()
        val confirmPassword = edtConfirmPassword.text.toString().trim()
        // Both values are trimmed first, so "abc " matches "abc"; two empty fields also match and
        // go on to the server.
        if (newPassword != confirmPassword) {
            toast(getString(R.string.confirm_pass_error))
            return
        }
        changePassword()
    }

    private fun changePassword() {
        if(netWorkConnected()) {
            val oldPassword = edtOldPassword.text.toString().trim()
            // The new password is read and trimmed again here, giving the same value that passed
            // the match check.
            val newPassword = edtNewPassword.text.toString().trim()
            changePassPresenter.callChangePasswordAPI(oldPassword, newPassword)
        }else{
            toast(getString(R.string.no_internet))
        }
    }
}
