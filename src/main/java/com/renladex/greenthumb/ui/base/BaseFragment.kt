/*
 * Gives fragments the same reusable progress dialog and network check as BaseActivity, leaving the
 * other MvpView members to subclasses.
 */
package com.renladex.greenthumb.ui.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.renladex.greenthumb.R
import com.renladex.greenthumb.util.NetworkInformation

abstract class BaseFragment: Fragment() ,MvpView{

    private val dialog:Dialog by lazy{
        // Created on first use from the host activity, so the fragment must be attached by then or
        // the !! throws.
        Dialog(activity!!)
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
    override fun netWorkConnected(): Boolean {
        // Also requires an attached activity and returns false with a toast when offline.
        if (!NetworkInformation.isNetworkAvailable(activity!!.applicationContext)) {
            Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            return false
        }
        else {
            println("internet")
            return true
        }
    }
}
