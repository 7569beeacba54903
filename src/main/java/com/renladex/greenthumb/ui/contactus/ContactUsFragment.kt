/*
 * Shows the contact form inside HomeActivity and hands the trimmed name, email and message to a
 * ContactUsPresenter when the send button is tapped. The presenter answers through onError or
 * onContactusSuccess, and each answer becomes a toast. The presenter and click listener are set up
 * in onActivityCreated, after the view exists. The drawer stays locked from onCreateView until
 * onDestroyView, which also clears pending requests. The host must be a HomeActivity, or the casts
 * throw.
 */
package com.renladex.greenthumb.ui.contactus

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.toast
import java.util.regex.Pattern

class ContactUsFragment : BaseFragment(), IContactUsView, View.OnClickListener {

    private var name = ""
    private var email = ""
    private var message = ""
    private lateinit var mContactUsPresenter: ContactUsPresenter
    private lateinit var utils: AppUtils

    override fun hidekeyboard() {

    }

    override fun showToast(message: String) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_contact_us, container, false)
        (activity as HomeActivity).setTitle("Contact Us")
        (activity as HomeActivity).setDrawerLocked(true)
        return view
    }

    /**
     * Returns true if any ASCII digit appears anywhere in s. For example, "Ann2" gives true, while
     * "Ann" and "" give false.
     */
    fun stringContainsNumber(s: String): Boolean {
        val p = Pattern.compile("[0-9]")
        val m = p.matcher(s)
        return m.find()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        utils = AppUtils(context!!)
        initData()
        initListeners()
    }

    private fun initListeners() {
        requireView().findViewById<Button>(R.id.btnContactUs).setOnClickListener(this)
    }

    private fun initData() {
        mContactUsPresenter = ContactUsPresenter(this, context!!.applicationContext)
    }

    override fun onClick(view: View?) {
        when(view?.id)
        {
            R.id.btnContactUs -> getData()
        }
    }

    private fun getData() {
        // Trimming turns whitespace-only input into an empty string. Only the name is checked
        // below.
        name = requireView().findViewById<EditText>(R.id.txtNameContactUs).text.toString().trim()
        email = requireView().findViewById<EditText>(R.id.txtEmailContactUs).text.toString().trim()
        message = requireView().findViewById<EditText>(R.id.txtMessageContactUs).text.toString().trim()

        // A non-empty name may only contain letters
        if (name.isNotEmpty() && stringContainsNumber(name)) {
            activity?.toast(getString(R.string.name_only_letters))
            return
        } else {
            // An empty name skips the digit check and goes on to the request, like "Ann" does.
            // "Ann2" stops at the toast above. The request is sent only when netWorkConnected()
            // from BaseFragment is true.
            if (netWorkConnected())
                mContactUsPresenter.callContactUsApi(name, email, message)
            else
                activity?.toast(getString(R.string.no_internet))
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).setTitle("Contact Us")
    }

    override fun onError(message: String) {
        activity?.toast(message)
        println("inside contact us error === $message")
    }

    override fun onContactusSuccess(message: String) {
        activity?.toast(message)
        // Success opens a new HomeActivity rather than returning to an earlier screen.
        startActivity(Intent(context!!, HomeActivity::class.java))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This stops late replies from calling back into a view that is gone. It needs the
        // presenter from onActivityCreated, or the lateinit access throws.
        mContactUsPresenter.dispose()
        (activity as HomeActivity).setDrawerLocked(false)
    }
}
