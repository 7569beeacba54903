/*
 * Supplies activities with shared MvpView behaviour: one reusable progress dialog with a
 * transparent window that the user cannot dismiss, short toasts on the application context, and a
 * network check that toasts a no-internet message when offline.
 */
package com.renladex.greenthumb.ui.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renladex.greenthumb.R
import com.renladex.greenthumb.util.NetworkInformation

abstract class BaseActivity : AppCompatActivity() , MvpView {

    //region variables
    private val dialog: Dialog by lazy {
            // Built on first use, after the activity exists, and reused by every showLoading and
            // hideLoading call.
            Dialog(this)
    }

    //endregion

    //region base methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun showLoading() {
        dialog.setContentView(R.layout.progress_dialog)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    override fun hideLoading() {
        dialog.cancel()
    }

    override fun showToast(message: String) {
        Toast.makeText(applicationContext,message,Toast.LENGTH_SHORT).show()
    }
    override fun netWorkConnected():Boolean{
        // Returns false and shows the toast when no network is available, otherwise true.
        if (!NetworkInformation.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            return false
        } else {
            println("internet")
            return true
        }
    }

    override fun hidekeyboard() {

    }
    //endregion
}
