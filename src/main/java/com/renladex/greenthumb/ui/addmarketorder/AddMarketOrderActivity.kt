/*
 * Collects a buyer's contact details and a country, state and city choice for one product, then
 * submits them as a market order through AddMarketOrderPresenter. On creation it reads the product
 * id from the launching intent, binds three spinners to in-memory lists and, if the network is up,
 * asks the presenter for the profile and the country list. The presenter answers through the view
 * callbacks: setCountries, setStates and setCities refill the lists behind a placeholder at index
 * 0, and choosing an item stores its id and requests the next level. Checkout validates the fields
 * in a fixed order and calls placeOrder only when all pass.
 */
package com.renladex.greenthumb.ui.addmarketorder

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.marketlisting.MarketPlaceActivity
import com.renladex.greenthumb.ui.profile.ProfileData
import com.renladex.greenthumb.ui.registration.City
import com.renladex.greenthumb.ui.registration.Country
import com.renladex.greenthumb.ui.registration.State
import com.renladex.greenthumb.util.toast
import java.util.regex.Pattern

class AddMarketOrderActivity : BaseActivity(), IAddMarketOrderView, View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Assigned in initData before any API call, so every callback and getData can use it.
     */
    private lateinit var mAddMarketOrderPresenter: AddMarketOrderPresenter
    /**
     * Set only by onGetProfileSuccess and read nowhere else.
     */
    private lateinit var mProfileResponse : ProfileData
    private var countryAdapter: ArrayAdapter<Country>? = null
    private var stateAdapter: ArrayAdapter<State>? = null
    private var cityAdapter: ArrayAdapter<City>? = null
    /**
     * These lists back the adapters directly, so they are mutated in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private val countries: ArrayList<Country> = ArrayList()
    private val states: ArrayList<State> = ArrayList()
    private val cities: ArrayList<City> = ArrayList()
    /**
     * Ids of the current spinner choices, written by onItemSelected and setCountries; a
     * placeholder choice stores "0".
     */
    private var country_id = ""
    private var state_id = ""
    private var city_id = ""
    private var name: String = ""
    private var email: String = ""
    private var phone: String = ""
    private var address: String = ""
    private var location: String = ""
    private var product_id: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_market_order)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.setText(R.string.menu_market_orders)
        // initData creates the adapters and the presenter before initListeners attaches the
        // selection listener that uses them.
        initData()
        initListeners()
    }

    private fun initListeners() {
        val imageBackArrow = findViewById<ImageView>(R.id.imageBackArrow)
        imageBackArrow.setOnClickListener(this)

        val spinnerCountry = findViewById<Spinner>(R.id.spinnerAddMarketOrderCountry)
        spinnerCountry.onItemSelectedListener = this

        val spinnerState = findViewById<Spinner>(R.id.spinnerAddMarketOrderState)
        spinnerState.onItemSelectedListener = this

        val spinnerCity = findViewById<Spinner>(R.id.spinnerAddMarketOrderCity)
        spinnerCity.onItemSelectedListener = this


        val buttonCheckout = findViewById<Button>(R.id.buttonCheckoutAddMarketOrder)
        buttonCheckout.setOnClickListener(this)
    }

    private fun initData() {
        // If the extra is missing, the nullable toString() yields the text "null", not an empty
        // string.
        product_id = intent?.getStringExtra(getString(R.string.produce_id_key)).toString()
        countryAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            countries
        )
        val spinnerCountry = findViewById<Spinner>(R.id.spinnerAddMarketOrderCountry)
        spinnerCountry.adapter = countryAdapter

        stateAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, states)
        val spinnerState = findViewById<Spinner>(R.id.spinnerAddMarketOrderState)
        spinnerState.adapter = stateAdapter

        cityAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, cities)
        val spinnerCity = findViewById<Spinner>(R.id.spinnerAddMarketOrderCity)
        spinnerCity.adapter = cityAdapter

        println("product id ===$product_id")

        mAddMarketOrderPresenter = AddMarketOrderPresenter(this, this)
        // Offline, neither request is sent, so the spinners stay empty and nothing is prefilled;
        // only the toast appears.
        if (netWorkConnected()) {
            mAddMarketOrderPresenter.callGetProfileAPI()
            mAddMarketOrderPresenter.callGetCountriesAPI()
        } else {
            toast(this, getString(R.string.no_internet))
        }
    }

    override fun onClick(v: View?) {
        // Views other than the back arrow and the checkout button are ignored.
        when (v?.id) {
            R.id.imageBackArrow -> {
                super.onBackPressed()
            }
            R.id.buttonCheckoutAddMarketOrder -> {
                getData()
            }
        }
    }

    private fun isValidEmail(target: CharSequence?): Boolean {
        return if (target.isNullOrEmpty()) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    /**
     * Fields are trimmed and saved, then checked top to bottom; the first failure shows its toast
     * and stops. For example "Ann2" fails the digit check before an empty email is ever reported.
     */
    private fun getData() {
        name =
            findViewById<EditText>(R.id.txtAddMarketOrderName).text.toString().trim()
        email =
            findViewById<EditText>(R.id.txtAddMarketOrderEmail).text.toString().trim()
        phone =
            findViewById<EditText>(R.id.txtAddMarketOrderPhone).text.toString().trim()
        address =
            findViewById<EditText>(R.id.txtAddMarketOrderAddress).text.toString().trim()
        location =
            findViewById<EditText>(R.id.txtAddMarketOrderLocation).text.toString().trim()

        if (name.isEmpty()) {
            toast(this, getString(R.string.name_empty))
        } else if (name.isNotEmpty() && stringContainsNumber(name)) {
            toast(this, getString(R.string.name_only_letters))
        } else if (email.isEmpty()) {
            toast(this, getString(R.string.email_empty))
        } else if (!isValidEmail(email)) {
            toast(this, getString(R.string.email_invalid))
        } else if (phone.isEmpty()) {
            toast(this, getString(R.string.phone_empty))
        } else if (phone.isNotEmpty() && phone.length != 10) {
            toast(this, getString(R.string.ten_digit_phone))
        } else if (address.isEmpty()) {
            toast(this, getString(R.string.address_empty))
        }else if (findViewById<Spinner>(R.id.spinnerAddMarketOrderCountry).selectedItemPosition == 0) {
            toast(this, getString(R.string.country_empty))
        } else if (findViewById<Spinner>(R.id.spinnerAddMarketOrderState).selectedItemPosition == 0) {
            toast(this, getString(R.string.state_empty))
        } else if (findViewById<Spinner>(R.id.spinnerAddMarketOrderCity).selectedItemPosition == 0) {
            toast(this, getString(R.string.cityEmpty))
        } else if (location.isEmpty()) {
            toast(this, getString(R.string.location_empty))
        }else{
            // The ids come from the fields saved by onItemSelected, not from reading the spinners
            // again.
            mAddMarketOrderPresenter.placeOrder(
                name, phone, email,
                address, country_id, state_id, city_id, location, product_id
            )
        }
    }

    private fun stringContainsNumber(s: String): Boolean {
        // find() succeeds on any single ASCII digit anywhere, so "Jo3n" counts as containing a
        // number.
        return Pattern.compile("[0-9]").matcher(s).find()
    }

    /**
     * Each spinner drives the next: a country choice requests states, a state choice requests
     * cities, and a city choice only records its id.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        if (parent?.id == R.id.spinnerAddMarketOrderCountry) {
            country_id = (parent.selectedItem as Country).country_id
            if (netWorkConnected()) {
                // Choosing the country placeholder sends its id "0" to callGetStatesAPI like any
                // other choice.
                mAddMarketOrderPresenter.callGetStatesAPI(country_id)
            }
            // The city list falls back to just its placeholder so cities of the previous country
            // can't be picked while new states load; state_id and city_id keep their old values
            // until a new selection arrives.
            cities.clear()
            cities.add(City("0", resources.getString(R.string.select_city)))
            cityAdapter?.notifyDataSetChanged()
        } else if (parent?.id == R.id.spinnerAddMarketOrderState) {
            state_id = (parent.selectedItem as State).state_id
            if (netWorkConnected()) {
                mAddMarketOrderPresenter.callGetCitiesAPI(state_id)
            }
        } else if (parent?.id == R.id.spinnerAddMarketOrderCity) {
            city_id = (parent.selectedItem as City).city_id
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onError(message: String) {
        toast(this, message)
    }


    /**
     * A null list leaves only the "0" placeholder, so the state spinner can't pass validation
     * until data arrives.
     */
    override fun setStates(mStateList: List<State>?) {
        states.clear()
        states.add(State("0", "Select State"))
        mStateList?.let { states.addAll(it) }
        val spinnerState = findViewById<Spinner>(R.id.spinnerAddMarketOrderState)
        // Moving back to the placeholder forces the user to reselect after every country change.
        spinnerState.setSelection(0)
        stateAdapter?.notifyDataSetChanged()
    }

    /**
     * Follows the same placeholder-first rebuild as setStates.
     */
    override fun setCities(mCityList: List<City>?) {
        cities.clear()
        cities.add(City("0", "Select City"))
        mCityList?.let { cities.addAll(it) }
        val spinnerCity = findViewById<Spinner>(R.id.spinnerAddMarketOrderCity)
        spinnerCity.setSelection(0)
        cityAdapter?.notifyDataSetChanged()
    }

    /**
     * The list here is non-null, and country_id is reset to the placeholder's "0" so an earlier
     * choice isn't kept after a reload.
     */
    override fun setCountries(countryList: List<Country>) {
        countries.clear()
        countries.add(Country("0", "Select Country"))
        countries.addAll(countryList)
        countryAdapter?.notifyDataSetChanged()
        val spinnerCountry = findViewById<Spinner>(R.id.spinnerAddMarketOrderCountry)
        spinnerCountry.setSelection(0)
        country_id = countries[0].country_id
    }

    /**
     * finish() after starting MarketPlaceActivity removes this form, so Back doesn't return to it.
     */
    override fun onOrderSuccess(message: String) {
        toast(this, message)
        startActivity(Intent(this, MarketPlaceActivity::class.java))
        finish()
    }

    override fun onOrderError(message: String) {
        toast(this, message)
    }

    override fun onDataError(message: String) {
        toast(this, message)
    }

    override fun onCountriesFailed(message: String) {

    }

    override fun onDataFail(message: String) {
        toast(this, message)
    }

    /**
     * Wraps a String in an Editable; used only for prefilling from the profile.
     */
    fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)


    /**
     * Prefills name, phone and address only; email and location must still be typed, and a null
     * profile value sets null text on that box.
     */
    override fun onGetProfileSuccess(profileResponse: ProfileData) {
        println("on profle success")
        mProfileResponse = profileResponse
        findViewById<EditText>(R.id.txtAddMarketOrderName).setText(mProfileResponse.first_name?.toEditable())
        findViewById<EditText>(R.id.txtAddMarketOrderPhone).setText(mProfileResponse.user_phone1?.toEditable())
        findViewById<EditText>(R.id.txtAddMarketOrderAddress).setText(mProfileResponse.user_address?.toEditable())
    }
}
