/*
 * Screen where the user types a query and submits it. On submit the text is trimmed and must be
 * non-empty; then, if the network check passes, it is passed to the presenter. The presenter
 * answers through one of the three view callbacks. Success shows the server's message and closes
 * the screen. A server-reported failure or a thrown error only shows a toast, so the screen stays
 * open.
 */
package com.renladex.greenthumb.ui.queries.addquery

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.util.AppUtils

import kotlinx.android.synthetic.main.activity_add_query.*

class AddQueryActivity : BaseActivity(), View.OnClickListener,
    IAddQueryView {

    // Built during field initialisation, with this activity as both the view and the Context, so
    // it exists before onCreate runs.
    private val addQueryPresenter = AddQueryPresenter(this,this)
    var mAppUtils = AppUtils(this)
    var message = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_query)

        tvTitle.text = "Add Query"
        initEventClicks()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imageBackArrow->{
                super.onBackPressed()}
            R.id.btnAddQuery -> getData()
        }
    }


    private fun initEventClicks() {
        imageBackArrow.setOnClickListener(this)
        btnAddQuery.setOnClickListener(this)

    }

    private fun getData() {
        // Trimming means input made only of spaces counts as empty and gets the toast below
        // instead of a request.
        message = edtAddQuery.text.toString().trim()
        if (message != "") {
            // When this returns false, no request is sent and this method shows no message.
            if (netWorkConnected()) {
                addQueryPresenter.callAddQueryApi(message)
            }
        } else {
            Toast.makeText(this,"Please enter a message",Toast.LENGTH_SHORT).show()

        }

    }



    override fun onAddQueryData(response: AddQueryResponse) {
        println("inside add query success"+response)
        Toast.makeText(this,response.message,Toast.LENGTH_SHORT).show()
        // The screen closes only on success; failure callbacks leave it open with the typed text
        // so the user can retry.
        finish()
    }

    override fun onAddQueryDataFailed(message: String) {
        println("inside add query error")
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show()

    }

    override fun onAddQueryDataError() {
        Toast.makeText(this,getString(R.string.default_error),Toast.LENGTH_SHORT).show()
    }
}
