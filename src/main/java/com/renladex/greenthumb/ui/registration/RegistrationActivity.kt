/*
 * Runs the sign-up screen: it collects name, contact, password, location and role-specific fields,
 * checks them, and hands them to RegistrationPresenter. onCreate wires listeners and empty spinner
 * adapters first, then asks the presenter for countries and categories. The presenter answers
 * through the IRegistrationView callbacks, which refill the backing lists in place and notify the
 * adapters. Picking a country fetches states, and picking a state fetches cities, so location data
 * arrives as a chain. The radio group sets userType, which decides which fields show, which checks
 * getData applies and which callRegisterAPI variant register sends.
 */
package com.renladex.greenthumb.ui.registration

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.login.LoginActivity
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryData
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.activity_registration.*
import java.util.Arrays
import java.util.regex.Pattern

class RegistrationActivity : BaseActivity(), View.OnClickListener, IRegistrationView,
        AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {

    /*Para las categorias*/
    private var categoryAdapter : ArrayAdapter<CategoryData>? = null
    private var cityAdapter: ArrayAdapter<City>? = null
    private var countryAdapter: ArrayAdapter<Country>?= null
    /**
     * One flag per entry of expertise_list, by the same index; it stays null until setCategory
     * runs, and the dialog reads it for its initial ticks.
     */
    private var expertiseSelected: BooleanArray? = null
    private var stateAdapter: ArrayAdapter<State>?= null
    var mAppUtils: AppUtils = AppUtils(this)

    /**
     * Starts as a literal and is replaced by resource strings in onCheckedChanged; getData
     * compares it with literals while register compares it with resources.
     */
    private var userType = "1"
    private var provider_type = "4"
    private var first_name = ""
    private var last_name = ""
    private var email = ""
    private var password = ""
    private var expertise_field = ""
    private var phone = ""
    /**
     * "0" is the id of each spinner's placeholder row, so these hold "0" until a real entry is
     * picked.
     */
    private var country_id = "0"
    private var state_id = "0"
    private var city_id = "0"
    private var category_id = "0"

    /**
     * Index 0 of each list is always the placeholder row, because every refill clears the list and
     * re-adds it first; getData relies on this when it treats position 0 as "nothing chosen".
     */
    private var countries: ArrayList<Country> = ArrayList()
    private var states: ArrayList<State> = ArrayList()
    private var cities: ArrayList<City> = ArrayList()
    private val categories: ArrayList<CategoryData> = ArrayList()

    /**
     * expertiseList and expertiseNameList are updated together in the dialog and removed by value,
     * so their entries stay in step.
     */
    private var expertiseList: ArrayList<ExpertiseItem> = ArrayList()
    private var expertiseNameList: ArrayList<String> = ArrayList()

    /**
     * The presenter is built on first use, which is the first fetch in onCreate.
     */
    private val mRegistrationPresenter: RegistrationPresenter by lazy {
        RegistrationPresenter(this, this)
    }

    private var expertise_list: List<CategoryData>? = ArrayList()

    /**
     * Adapters are attached before any fetch, so presenter callbacks always find a non-null
     * adapter to notify.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.register)
        initListeners()
        initData()
        if (netWorkConnected()) {
            mRegistrationPresenter.callGetCountriesAPI()
            mRegistrationPresenter.callGetCategoriesAPI()
        } else {
            toast(this, getString(R.string.no_internet))
        }
    }

    /**
     * This one object handles every spinner and click; the handlers branch on the view id.
     */
    private fun initListeners() {
        buttonRegister.setOnClickListener(this)
        imageBackArrow.setOnClickListener(this)
        radioGroupRegUserType.setOnCheckedChangeListener(this)
        spinnerRegCountry.onItemSelectedListener = this
        spinnerRegState.onItemSelectedListener = this
        spinnerRegCity.onItemSelectedListener = this
        spinnerRegProviderCategory.onItemSelectedListener = this
        editTextRegExpertise.setOnClickListener(this)
    }

    /**
     * Provider and consultant widgets start hidden and appear only after onCheckedChanged picks a
     * role.
     */
    private fun initData() {
        countries.add(Country("0", "Select Country"))
        countryAdapter = ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, countries)
        spinnerRegCountry.adapter = countryAdapter

        states.add(State("0", "Select State"))
        stateAdapter = ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, states)
        spinnerRegState.adapter = stateAdapter

        cities.add(City("0", "Select City"))
        cityAdapter = ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, cities)
        spinnerRegCity.adapter = cityAdapter

        // getData treats position 0 of this resource array as "no provider category chosen".
        var providerCategoryAdapter = ArrayAdapter.createFromResource(this,
                R.array.provider_types, android.R.layout.simple_spinner_dropdown_item)
        spinnerRegProviderCategory.adapter = providerCategoryAdapter

        spinnerRegProviderCategory.visibility = View.GONE
        editTextRegExpertise.visibility = View.GONE
        lblRegisterAs.visibility = View.GONE
        lblExpertField.visibility = View.GONE
    }

    /**
     * Each new category list resets every tick to false, so earlier choices are lost if categories
     * reload.
     */
    override fun setCategory(categories: List<CategoryData>) {
        println("categories:${categories}")
        expertise_list = categories
        expertiseSelected = BooleanArray(categories.size) { false }
    }

    /**
     * The incoming list is copied into the adapter's own backing list, after the placeholder.
     */
    override fun setCountries(countries: List<Country>) {
        this.countries.clear()
        this.countries.add(Country("0", "Select Country"))
        this.countries.addAll(countries)
        countryAdapter?.notifyDataSetChanged()
        spinnerRegCountry.setSelection(101)
        country_id = countries.get(0).country_id
    }

    /**
     * A null list from the presenter leaves only the placeholder, and the selection goes back to
     * row 0 so no stale state stays selected.
     */
    override fun setStates(states: List<State>?) {
        this.states.clear()
        this.states.add(State("0", "Select State"))
        if (states != null) {
            this.states.addAll(states)
        }
        spinnerRegState.setSelection(0)
        stateAdapter?.notifyDataSetChanged()
    }

    /**
     * Same pattern as setStates: placeholder first, then the optional cities, selection reset to
     * row 0.
     */
    override fun setCities(cities: List<City>?) {
        this.cities.clear()
        this.cities.add(City("0", "Select City"))
        if (cities != null) {
            this.cities.addAll(cities)
        }
        spinnerRegCity.setSelection(0)
        cityAdapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonRegister -> {
                getData()
            }

            R.id.imageBackArrow -> {
                // Calls the base back handling directly, leaving the screen as the system back key
                // would.
                super.onBackPressed()
            }

            R.id.editTextRegExpertise -> {
                showDialog()
            }
        }
    }

    /**
     * Shows a multi-choice dialog over expertise_list, with the current ticks, and snapshots the
     * selection so Cancel can restore it.
     */
    private fun showDialog() {
        // The "null" filler is overwritten by the category names in the loop below.
        val data = Array<CharSequence>(expertise_list!!.size) { "null" }
        // Cancel puts back the ticks kept here.
        val kept = Triple(ArrayList(expertiseList), ArrayList(expertiseNameList), expertiseSelected?.clone())

        expertise_list?.forEachIndexed { index, data1 ->
            data.set(index, data1.category_name)
        }

        AlertDialog.Builder(this)
        .setMultiChoiceItems(data, expertiseSelected) { dialog, which, isChecked ->
            if (isChecked) {
                // The lists change as each box is toggled, not on Ok; Cancel undoes these
                // changes.
                expertiseList.add(ExpertiseItem(expertise_list?.get(which)?.id.toString()))
                // Only the display name is stored here; the id goes to expertiseList for the
                // request body.
                expertiseNameList.add(expertise_list?.get(which)?.category_name.toString())
                expertiseSelected?.set(which, true)
            } else {
                // Unticking removes the entry that has the same id and the same name as the one
                // added on ticking.
                expertiseList.remove(ExpertiseItem(expertise_list?.get(which)?.id.toString()))
                expertiseNameList.remove(expertise_list?.get(which)?.category_name.toString())
                expertiseSelected?.set(which, false)
            }
        }
        .setTitle(getString(R.string.expertise_title))
        .setPositiveButton("Ok") { dialog, which ->
            println("array of list:${expertiseNameList.toString()}")
            // Strips the brackets from the array text, e.g. ["Roses", "Ferns"] becomes "[Roses,
            // Ferns]" and then "Roses, Ferns".
            editTextRegExpertise.setText(Arrays.toString(expertiseNameList.toTypedArray()).replace("[", "").replace("]", ""))
            dialog.dismiss()
        }
        .setNegativeButton("Cancel") {dialog, which ->
            expertiseList = kept.first; expertiseNameList = kept.second; expertiseSelected = kept.third
            dialog.dismiss()
        }
        .create()
        .show()
    }

    /**
     * Reads all fields, then runs the checks in order. Only the first failing check shows a toast,
     * and register runs only when every check passes.
     */
    private fun getData() {
        first_name = editTextRegFirstname.text.toString().trim()
        last_name = editTextRegLastname.text.toString().trim()
        email = editTextRegEmail.text.toString().trim()
        password = editTextRegPassword.text.toString().trim()
        phone = editTextPhone.text.toString().trim()
        expertise_field = editTextRegExpertise.text.toString().trim()
        println("expertise:${expertise_field}" )

        // Providers must choose a non-placeholder entry in the provider category spinner before
        // any other field is checked.
        if (spinnerRegProviderCategory.selectedItemPosition == 0 && userType == "2") {
            toast(this, getString(R.string.provider_Category_empty))
        } else if (first_name.length == 0 && userType == "1") {
            toast(this, getString(R.string.first_name_empty))
        } else if (first_name.length == 0 && userType == "3") {
            toast(this, getString(R.string.first_name_empty))
        } else if (first_name.length == 0 && userType == "2" && provider_type == "4") {
            toast(this, getString(R.string.first_name_empty))
        } else if (first_name.length == 0 && userType == "2" && provider_type == "5") {
            toast(this, getString(R.string.company_name_empty))
        } else if (first_name.isNotEmpty() && stringContainsNumber(first_name)) {
            toast(this, "Name should contain only letters")
        } else if (last_name.isNotEmpty() && stringContainsNumber(last_name)) {
            toast(this, "Name should contain only letters")
        } else if (phone.length == 0) {
            toast(this, getString(R.string.phone_number_empty))
        } else if (phone.isNotEmpty() && phone.length < 10) {
            toast(this, getString(R.string.ten_digit))
        } else if (email.length == 0) {
            toast(this, getString(R.string.email_empty))
        } else if (password.length == 0) {
            toast(this, getString(R.string.password_empty))
        } else if (editTextRegConfirmPassword.text.toString().trim().length == 0) {
            toast(this, getString(R.string.confirm_pass_empty))
        } else if (password != editTextRegConfirmPassword.text.toString().trim()) {
            toast(this, getString(R.string.confirm_pass_error))
        } else if (spinnerRegCountry.selectedItemPosition == 0) {
            toast(this, getString(R.string.country_empty))
        } else if (spinnerRegState.selectedItemPosition == 0) {
            toast(this, getString(R.string.state_empty))
        } else if (spinnerRegCity.selectedItemPosition == 0) {
            toast(this, getString(R.string.cityEmpty))
        } else if (expertise_field.length == 0 && userType == "3") {
            toast(this, getString(R.string.expertiseEmpty))
        } else {
            register()
        }

    }

    /**
     * Passes if any ASCII digit appears anywhere, e.g. "Ann2" contains a digit and "Ann" does not.
     */
    private fun stringContainsNumber(s: String) = Pattern.compile("[0-9]").matcher(s).find()

    /**
     * Serialises expertiseList to a JSON array, one object per ExpertiseItem, then sends one of
     * several presenter calls depending on role and provider type.
     */
    private fun register() {
        val gson = GsonBuilder().create()
        val jsonArray = gson.toJsonTree(expertiseList).asJsonArray
        println("expertise item:${jsonArray.toString()}")

        if (netWorkConnected()) {
            // The role strings come from resources here, so they must match the values
            // onCheckedChanged stores in userType.
            if (userType == getString(R.string.normal_user_type)) {
                mRegistrationPresenter.callRegisterAPI(first_name, last_name, email, password, phone, country_id, state_id, city_id, userType = userType, provider_type = null, comp_name = null, manager = null, expertised_field = null)
            } else if (userType == getString(R.string.provider_user_type)) {
                if (provider_type == getString(R.string.individual_user_type)) {
                    mRegistrationPresenter.callRegisterAPI(first_name, last_name, email, password, phone, country_id, state_id, city_id, userType = userType, provider_type = provider_type, comp_name = null, manager = null, expertised_field = null)
                }
                if (provider_type == getString(R.string.company_user_type)) {
                    // For companies, the first and last name fields are sent as comp_name and
                    // manager, and the personal name arguments are null.
                    mRegistrationPresenter.callRegisterAPI(null, null, email, password, phone, country_id, state_id, city_id, userType = userType, provider_type = provider_type, comp_name = first_name, manager = last_name, expertised_field = null)
                }
            } else if (userType == getString(R.string.consultant_user_type)) {
                // Only consultants send expertise, as the JSON array text built above.
                mRegistrationPresenter.callRegisterAPI(first_name, last_name, email, password, phone, country_id, state_id, city_id, userType = userType, provider_type = null, comp_name = null, manager = null, expertised_field = jsonArray.toString())
            }

        } else {
            toast(this, getString(R.string.no_internet))
        }
    }

    /**
     * Country changes fetch states and reset cities to the placeholder; state changes fetch
     * cities; the city and provider spinners only store the choice. Without a connection no
     * request is made, and the lists keep their old entries.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spinnerRegCountry -> {
                // The cast holds because this spinner's adapter holds only Country rows.
                country_id = (parent?.selectedItem as Country).country_id

                if (netWorkConnected()) {
                    mRegistrationPresenter.callGetStatesAPI(country_id)
                }

                // Clearing cities here stops the city spinner from showing entries from the
                // previous country while the new states load.
                cities.clear()
                cities.add(City("0", "${resources.getString(R.string.select_city)}"))
                cityAdapter?.notifyDataSetChanged()
            }

            R.id.spinnerRegState -> {
                state_id = (parent?.selectedItem as State).state_id
                if (netWorkConnected()) {
                    mRegistrationPresenter.callGetCitiesAPI(state_id)
                }
            }

            R.id.spinnerRegCity -> {
                city_id = (parent?.selectedItem as City).city_id
            }

            R.id.spinnerRegProviderCategory -> {
                // Compares the selected label with resource strings, so a label outside both
                // leaves provider_type unchanged.
                if (parent?.selectedItem == getString(R.string.individual)) {
                    provider_type = getString(R.string.individual_user_type)
                }

                if (parent?.selectedItem == getString(R.string.company)) {
                    provider_type = getString(R.string.company_user_type)
                    // Company registrations reuse the name fields, so only their hints change.
                    editTextRegFirstname.hint = getString(R.string.hintCompnayName)
                    editTextRegLastname.hint =  getString(R.string.hintManagerName)
                } else {
                    editTextRegFirstname.hint = getString(R.string.hintfirstname)
                    editTextRegLastname.hint = getString(R.string.hintLastName)
                }
            }
        }

    }
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }


    override fun onDataError(message: String) {
        toast(this, message)
    }

    /**
     * finish removes this screen, so back from the login screen does not return to the completed
     * form.
     */
    override fun onRegisterSuccess(message: String) {
        toast(this, message)
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onRegistrationFailed(message: String) {
        toast(this, message)
    }

    override fun onCountriesFailed(message: String) {

    }

    /**
     * Reads the three buttons' checked state instead of checkedId, and the first checked one in
     * the order normal, provider, consultant wins.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val normal = radioBtnUser.isChecked
        val provider = radioBtnProvider.isChecked
        val consultant = radioBtnConsultant.isChecked

        when {
            normal -> {
                userType = getString(R.string.normal_user_type)
                editTextRegExpertise.visibility = View.GONE
                lblExpertField.visibility = View.GONE
                spinnerRegProviderCategory.visibility = View.GONE
                lblRegisterAs.visibility = View.GONE
                editTextRegFirstname.hint = getString(R.string.hintfirstname)
                editTextRegLastname.hint = getString(R.string.hintLastName)
            }
            // The provider branch leaves the name hints unchanged, so they keep whatever the
            // provider category spinner last set.
            provider -> {
                userType = getString(R.string.provider_user_type)
                editTextRegExpertise.visibility = View.GONE
                spinnerRegProviderCategory.visibility = View.VISIBLE
                lblExpertField.visibility = View.GONE
                lblRegisterAs.visibility = View.VISIBLE
            }
            consultant -> {
                userType = getString(R.string.consultant_user_type)
                spinnerRegProviderCategory.visibility = View.GONE
                lblRegisterAs.visibility = View.GONE
                editTextRegExpertise.visibility = View.VISIBLE
                lblExpertField.visibility = View.VISIBLE
                editTextRegFirstname.hint = getString(R.string.hintfirstname)
                editTextRegLastname.hint = getString(R.string.hintLastName)
            }
        }
    }
}
