/*
 * Shows the details of one search result picked from a list passed in the launching intent, with a
 * back arrow that closes the screen. onCreate inflates the layout and wires the click listener
 * first, because setData needs those views to exist before it can fill them from the position and
 * list extras.
 */
package com.renladex.greenthumb.ui.reportproblem

import android.os.Bundle
import android.text.Html
import android.view.View

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.search.SearchListData
import com.renladex.greenthumb.util.AppUtils
import kotlinx.android.synthetic.main.activity_consultant_detail.*

class ConsultantSearchDetailActivity : BaseActivity() ,View.OnClickListener{

    // Index of the chosen entry in searchdata, read from the intent; it is 0 when that extra is
    // absent.
    var position = 0
    private var searchdata = ArrayList<SearchListData>()

    private val mAppUtils = AppUtils(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consultant_detail)

        initEventClicks()
        setData()
    }

    private fun setData() {

        position= intent.getIntExtra(getString(R.string.position_key),0)
        searchdata= intent.getSerializableExtra("searchdata")as ArrayList<SearchListData>

        // With an empty list, every view keeps its layout text.
        if (searchdata.isNotEmpty()) {

            // Each field is written only when it is non-null, so a missing value leaves that view
            // unchanged.
            if (null != searchdata[position].name) {
                tvConsultantName.text = searchdata[position].name
            }

            if (null != searchdata[position].price) {
                tvConsultantContactValue.text = searchdata[position].price!!.trim()
            }

            if (null != searchdata[position].description) {
                // The description is parsed as HTML markup, while the other fields are shown as
                // trimmed plain text.
                tvConsultantAddressValue.text = Html.fromHtml(searchdata[position].description!!.trim())
            }

            if (null != searchdata[position].email) {
                tvConsultantEmailValue.text = searchdata[position].email!!.trim()
            }

            if (null != searchdata[position].category) {
                tvConsultantExpertisedValue.text = searchdata[position].category!!.trim()
            }
        }
    }

    private fun initEventClicks() {
        imageBackArrow.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when(v?.id){
            // The back arrow closes the screen the same way as the system back action.
            R.id.imageBackArrow -> super.onBackPressed()
        }
    }
}
