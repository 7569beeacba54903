/*
 * Lets a user edit their profile. It reads a ProfileData from the launching intent, fills the text
 * fields, then asks ProfilePresenter for occupation categories, expertise categories and
 * countries. Each presenter callback refills a backing list behind a "0" placeholder and
 * preselects the entry whose name matches the profile. Picking a country loads its states, and
 * picking a state loads its cities, with the chosen ids kept in string fields. On submit, getData
 * reads the fields, validateData checks them in a fixed order, and callEditProfileAPI sends them;
 * onEditProfileSuccess closes the screen.
 */
package com.renladex.greenthumb.ui.profile

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.registration.City
import com.renladex.greenthumb.ui.registration.Country
import com.renladex.greenthumb.ui.registration.ExpertiseItem
import com.renladex.greenthumb.ui.registration.State
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryData
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.activity_edit_profile.*
import java.util.Arrays
import java.util.regex.Pattern

/**
 * Silences deprecation warnings for the whole class, such as the one from
 * getSerializableExtra(String) in initData.
 */
@Suppress("DEPRECATION")
class EditProfileActivity : BaseActivity(), IProfileView, View.OnClickListener,
    AdapterView.OnItemSelectedListener {
    /**
     * Created in initData before any other use, and disposed in onDestroy.
     */
    private lateinit var mProfilePresenter: ProfilePresenter
    /**
     * Null when the intent carries no profile extra. Every set callback compares server names
     * against its country, state, city, occupation and expertise values to pick the initial
     * selection.
     */
    private var mProfileResponse: ProfileData? = null

    /**
     * Each adapter built in getListings wraps one of these exact list objects, so callbacks must
     * mutate them in place with clear and add and then notify. Assigning a new list to one of
     * these vars would leave its spinner showing the old one.
     */
    private var countries = ArrayList<Country>()
    private var states = ArrayList<State>()
    private var cities = ArrayList<City>()
    private var categories = ArrayList<CategoryData?>()
    private var expertises = ArrayList<CategoryData?>()

    /**
     * Tick state matched by index to expertise_list and to the dialog rows. It stays null until
     * setExpertise runs.
     */
    private var expertiseSelected: BooleanArray? = null

    private lateinit var utils: AppUtils

    private var countryAdapter: ArrayAdapter<Country>? = null
    private var stateAdapter: ArrayAdapter<State>? = null
    private var cityAdapter: ArrayAdapter<City>? = null
    private var occupationAdapter: ArrayAdapter<CategoryData>? = null
    private var expertiseAdapter: ArrayAdapter<CategoryData>? = null

    /**
     * Set from spinner selections and from name matches in the set callbacks; "0" is the id of
     * every placeholder entry, which validateData rejects.
     */
    private var country_id: String = ""
    private var state_id: String = ""
    private var city_id: String = ""
    private var occu_id: String = ""
    private var expertise_id: String = ""
    /**
     * Filled by getData from the text fields just before validation.
     */
    private var first_name: String = ""
    private var last_name: String = ""
    private var company_name: String = ""
    private var manager_name: String = ""
    private var phone: String = ""
    private var address: String = ""
    private var occupation: String = ""
    /**
     * Copied from the profile in initData. A null expertised_field becomes the text "null" through
     * toString.
     */
    private var expertise_field: String = ""

    /**
     * Expertise ids sent to the server as a JSON array, with expertiseNameList holding the
     * matching names for display; both are appended and removed together.
     */
    private var expertiseList: ArrayList<ExpertiseItem> = arrayListOf()
    private var expertiseNameList: ArrayList<String> = arrayListOf()

    /**
     * All expertise options from the server. Index i here is row i in the dialog and slot i in
     * expertiseSelected.
     */
    private var expertise_list: List<CategoryData?>? = ArrayList()


    /**
     * Returns true if any ASCII digit appears anywhere in s, since find scans for a single match:
     * "Rose7" gives true and "Rose" gives false.
     */
    fun stringContainsNumber(s: String): Boolean {
        val p = Pattern.compile("[0-9]")
        val m = p.matcher(s)
        return m.find()
    }

    /**
     * The layout must be set before the synthetic view properties are read, and initData must
     * create the presenter before getListings calls it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        tvTitle.setText(R.string.editProfile)
        initData()
        initListeners()
        getListings()
    }

    /**
     * The categories and expertise requests go out before getListings creates the adapters. Any
     * results that arrive first still show, because they land in the same lists the adapters later
     * wrap.
     */
    private fun initData() {
        mProfilePresenter = ProfilePresenter(this, this)
        utils = AppUtils(this)
        mProfilePresenter.callGetCategoriesAPI("7")

        mProfilePresenter.callGetExpertiseAPI("6")

        if (utils.getUserType().equals(getString(R.string.normal_user_type), false)) {
            println("Normal user")
            lblEditProfileExpertiseField.visibility = View.GONE
            edtRegExpertise.visibility = View.GONE
        } else {
            lblEditProfileExpertiseField.visibility = View.VISIBLE
            edtRegExpertise.visibility = View.VISIBLE
        }

        // This block sets visibility in both branches and runs after the one above, so it alone
        // decides: the expertise label and field show only for the consultant user type.
        if (utils.getUserType().equals(getString(R.string.consultant_user_type), false)) {
            lblEditProfileExpertiseField.visibility = View.VISIBLE
            edtRegExpertise.visibility = View.VISIBLE
        } else {
            lblEditProfileExpertiseField.visibility = View.GONE
            edtRegExpertise.visibility = View.GONE
        }

        // For the company provider type, the two name fields are relabelled for company and
        // manager and the occupation spinner is hidden. Otherwise only the labels are reset and
        // the hints keep their layout values.
        if (utils.getProviderType().equals(getString(R.string.company_user_type), false)) {
            lblEditProfileFirstName.text = getString(R.string.hintCompnayName)
            txtEditProfileFirstname.hint = getString(R.string.hintCompnayName)
            lblEditProfileLastName.text = getString(R.string.hintManagerName)
            txtEditProfileLastname.hint = getString(R.string.hintManagerName)
            spinnerEditProfileOccupation.visibility = View.GONE
            lblEditProfileOccupation.visibility = View.GONE
        } else {
            lblEditProfileFirstName.text = getString(R.string.hintfirstname)
            lblEditProfileLastName.text = getString(R.string.hintLastName)

            spinnerEditProfileOccupation.visibility = View.VISIBLE
            lblEditProfileOccupation.visibility = View.VISIBLE
        }

        // The cast is to a nullable type, so a missing extra yields null and leads to the error
        // toast below with all fields left empty.
        mProfileResponse =
            intent?.getSerializableExtra(getString(R.string.profile_key)) as ProfileData?

        println("profiel response: ${mProfileResponse}")
        if (mProfileResponse == null) {
            toast(this, getString(R.string.default_error))
        } else {
            txtEditProfileFirstname.text = mProfileResponse?.first_name?.toEditable()
            println("lst name:${mProfileResponse?.last_name}")
            txtEditProfileLastname.text = mProfileResponse?.last_name?.toEditable()
            txtEditProfilePhone.text = mProfileResponse?.user_phone1?.toEditable()
            txtEditProfileAddress.text = mProfileResponse?.user_address?.toEditable()
            expertise_field = mProfileResponse?.expertised_field.toString()

            println("managername:${mProfileResponse?.manager}")

            // When present, manager and comp_name overwrite the last and first name text set just
            // above, so a profile that has both shows the company values.
            if (mProfileResponse?.manager != null) {

                println("inside 2")
                txtEditProfileLastname.text = mProfileResponse?.manager!!.toEditable()


            }

            if (mProfileResponse?.comp_name != null) {
                txtEditProfileFirstname.text = mProfileResponse?.comp_name!!.toEditable()
            }

            val array_expertisedField = resources.getStringArray(R.array.expertise_field)




        }
    }

    /**
     * This activity is the single click and selection listener. onClick and onItemSelected tell
     * the sources apart by view id.
     */
    private fun initListeners() {
        imageBackArrow.setOnClickListener(this)

        buttonEditProfile.setOnClickListener(this)
        imageBackArrow.setOnClickListener(this)

        spinnerEditProfileCity.onItemSelectedListener = this
        spinnerEditProfileState.onItemSelectedListener = this
        spinnerEditProfileCountry.onItemSelectedListener = this
        spinnerEditProfileOccupation.onItemSelectedListener = this

        edtRegExpertise.setOnClickListener(this)

    }

    /**
     * The spinners start out showing empty lists. Countries are requested only when the network is
     * up, and states and cities then follow from the country selection in onItemSelected.
     */
    private fun getListings() {
        countryAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, countries)
        spinnerEditProfileCountry.adapter = countryAdapter

        stateAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, states)
        spinnerEditProfileState.adapter = stateAdapter

        cityAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, cities)
        spinnerEditProfileCity.adapter = cityAdapter

        occupationAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categories)
        spinnerEditProfileOccupation.adapter = occupationAdapter

        if (netWorkConnected()) {
            mProfilePresenter.callGetCountriesAPI()
        } else {
            toast(this, getString(R.string.no_internet))
        }
    }

    override fun showLoadingFragment() {

    }

    override fun hideLoadingFragment() {

    }

    override fun onCountriesFailed(message: String) {

    }

    override fun onError(message: String?) {
        toast(this, message!!)
    }

    /**
     * The state and city adapters are notified as well, so those spinners redraw alongside the
     * country list. When no name matches, the placeholder stays selected and country_id keeps its
     * earlier value. A matched selection reaches onItemSelected, which requests that country's
     * states.
     */
    override fun setCountries(countries: List<Country>) {
        this.countries.clear()
        this.countries.add(
            Country(
                "0",
                "Select Country"
            )
        )
        this.countries.addAll(countries)

        spinnerEditProfileCountry.setSelection(0)
        countryAdapter?.notifyDataSetChanged()
        stateAdapter?.notifyDataSetChanged()
        cityAdapter?.notifyDataSetChanged()

        println("passed country name ==== ${mProfileResponse?.country}")
        for (i in countries.indices) {
            if (countries[i].country_name.equals(mProfileResponse?.country)) {
                // the spinner list starts with a placeholder entry, hence the offset
                spinnerEditProfileCountry.setSelection(i + 1)
                country_id = countries[i].country_id
                println("country name ====== ${countries[i].country_name}")
                break
            }
        }
    }

    /**
     * Unlike setCountries, this loop walks this.categories, placeholder included, so i already
     * equals the spinner position. A server item at index 1 sits at index 2 and is selected as
     * position 2. A match needs an exact name equal to the profile's user_occu.
     */
    override fun setCategory(categories: List<CategoryData>) {
        this.categories.clear()
        this.categories.add(
            CategoryData(
                "0",
                "Select Occupation"
            )
        )
        this.categories.addAll(categories)

        occupationAdapter?.notifyDataSetChanged()
        spinnerEditProfileOccupation.setSelection(0)
        println("passed occu name ==== ${mProfileResponse?.user_occu}")
        for (i in 0 until this.categories.size) {
            if (this.categories[i]?.category_name.equals(mProfileResponse?.user_occu)) {
                spinnerEditProfileOccupation.setSelection(i)
                occu_id = this.categories[i]?.id!!
                println("occu_id:" + occu_id)
                break
            }
        }
    }

    /**
     * Rebuilds the tick array at the size of the new options, all unticked. It then ticks each
     * option whose name appears in the profile's expertise text split on ", ", which is the same
     * separator the dialog's Ok button writes. For example, "Soil, Pests" gives ["Soil", "Pests"],
     * so an option named exactly "Pests" is ticked and its id and name are appended to both lists.
     */
    override fun setExpertise(expertises: List<CategoryData>) {

        this.expertise_list = expertises

        val selected = BooleanArray(expertises.size)

        for (i in 0 until selected.size)
            selected[i] = false

        expertiseSelected = selected

        edtRegExpertise.setText(mProfileResponse?.expertised_field)

        val expertisedField = mProfileResponse?.expertised_field?.split(", ")
        println("### Array of selcted items == ${Arrays.toString(expertisedField?.toTypedArray())}")

        for (i in 0 until expertise_list!!.size) {
            println("### Expertised list item = ${expertise_list!![i]!!.category_name}")
            println("### Does the array contains the items = ${expertisedField?.indexOf(expertise_list!![i]!!.category_name)}")
            // orEmpty turns a missing expertise field into an empty list, so nothing is ticked.
            if (expertisedField.orEmpty().indexOf(expertise_list!![i]!!.category_name) >= 0) {
                expertiseSelected?.set(i, true)
                this.expertiseList.add(ExpertiseItem(expertise_list!![i]!!.id))
                this.expertiseNameList.add(expertise_list!![i]!!.category_name)
            }
        }

    }

    /**
     * The toast is shown before finish closes the screen and returns to the caller.
     */
    override fun onEditProfileSuccess(message: String) {
        println("Success")
        toast(this, message)
        finish()
    }

    override fun onGetProfileSuccess(profileResponse: ProfileData) {

    }

    /**
     * A null list leaves only the placeholder, and the return inside the loop header skips the
     * matching step. Matching uses the +1 offset because the loop walks the server list, not
     * this.cities.
     */
    override fun setCities(cities: List<City>?) {
        this.cities.clear()
        this.cities.add(
            City(
                "0",
                "Select City"
            )
        )

        if (cities != null) {
            this.cities.addAll(cities)
        }

        cityAdapter?.notifyDataSetChanged()
        spinnerEditProfileCity.setSelection(0)

        for (i in (cities ?: return).indices) {
            if (cities[i].city_name.equals(mProfileResponse?.city)) {
                spinnerEditProfileCity.setSelection(i + 1)
                city_id = cities[i].city_id
                println("city_id:" + city_id)
                break
            }
        }
    }

    /**
     * Same pattern as setCities: the placeholder comes first, a null list leaves only it, and a
     * name match selects i + 1 and records state_id.
     */
    override fun setStates(states: List<State>?) {
        this.states.clear()
        this.states.add(
            State(
                "0",
                "Select State"
            )
        )
        if (states != null) {
            this.states.addAll(states)
        }
        stateAdapter?.notifyDataSetChanged()
        spinnerEditProfileState.setSelection(0)

        for (i in (states ?: return).indices) {
            if (states[i].state_name.equals(mProfileResponse?.state)) {
                spinnerEditProfileState.setSelection(i + 1)
                state_id = states[i].state_id
                break
            }
        }
    }

    /**
     * Country and state changes trigger the next level's load, but only when online and when the
     * choice is not the "0" placeholder.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {

            R.id.spinnerEditProfileOccupation -> {
                val selectedOccupation: CategoryData = parent?.selectedItem as CategoryData
                occu_id = selectedOccupation.id!!
            }
            // Resetting cities to a lone placeholder keeps cities from the previous country from
            // staying selectable until the new states and cities arrive.
            R.id.spinnerEditProfileCountry -> {
                val selectedCountry: Country = parent?.selectedItem as Country
                country_id = selectedCountry.country_id
                if (netWorkConnected()) {
                    if (country_id != "0") mProfilePresenter.callGetStatesAPI(country_id)
                    cities.clear()
                    cities.add(City("0", resources.getString(R.string.select_city)))
                    cityAdapter?.notifyDataSetChanged()
                }
            }
            R.id.spinnerEditProfileState -> {
                val selectedState: State = parent?.selectedItem as State
                state_id = selectedState.state_id
                if (netWorkConnected()) {
                    if (state_id != "0") mProfilePresenter.callGetCitiesAPI(state_id)
                }
            }
            R.id.spinnerEditProfileCity -> {
                val selectedCity: City = parent?.selectedItem as City
                city_id = selectedCity.city_id
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

    /**
     * A member extension, so it can only be used inside this activity. It wraps a String in an
     * Editable so it can be assigned to EditText.text.
     */
    fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.buttonEditProfile -> {
                getData()
            }

            R.id.imageBackArrow -> {
                // The back arrow behaves like the system back action.
                super.onBackPressed()
            }

            R.id.edtRegExpertise -> {
                showDialog()
            }
        }
    }

    /**
     * Labels are built from expertise_list in index order, so the which value the dialog reports
     * indexes both expertise_list and expertiseSelected.
     */
    private fun showDialog() {
        val expertisedlist = expertise_list
        val items = arrayOfNulls<CharSequence>(expertisedlist!!.size)
        for (i in 0 until expertisedlist.size) {
            items[i] = expertisedlist[i]!!.category_name
        }

        // Before setExpertise has run, expertise_list is empty and expertiseSelected is null, so
        // the dialog shows no choices. Cancel puts back the ticks kept here.
        val kept = Triple(ArrayList(expertiseList), ArrayList(expertiseNameList), expertiseSelected?.clone())
        // The tick array is passed as the dialog's initial checked states.
        val builder = AlertDialog.Builder(this).setMultiChoiceItems(
            items,
            expertiseSelected,
            object : DialogInterface.OnMultiChoiceClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
                    // Ticking updates the id and name lists at once; only Ok rewrites the text
                    // field, and Cancel undoes these changes.
                    if (isChecked) {
                        expertiseList.add(ExpertiseItem(expertise_list?.get(which)?.id.toString()))
                        expertiseNameList.add(expertise_list?.get(which)?.category_name.toString())
                        expertiseSelected?.set(which, true)
                    } else {
                        // Unticking removes the first equal entry from each list, keeping ids and
                        // names paired.
                        expertiseList.remove(ExpertiseItem(expertise_list?.get(which)?.id.toString()))
                        expertiseNameList.remove(expertise_list?.get(which)?.category_name.toString())
                        expertiseSelected?.set(which, false)
                    }
                }
            }).setTitle(getString(R.string.expertise_title))

        builder.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                println("array of list:${expertiseNameList.toString()}")
                // Arrays.toString of ["Soil", "Pests"] gives "[Soil, Pests]", and stripping the
                // brackets leaves "Soil, Pests", the format setExpertise later splits.
                edtRegExpertise.text =
                    Arrays.toString(expertiseNameList.toTypedArray()).replace("[", "")
                        .replace("]", "").toEditable()
                dialog?.dismiss()


            }
        })

        builder.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                expertiseList = kept.first; expertiseNameList = kept.second; expertiseSelected = kept.third
                dialog?.dismiss()
            }
        })
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * The presenter is disposed after the activity is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        mProfilePresenter.dispose()
    }

    /**
     * Phone and address are read for every user. Only the name fields depend on type, as set out
     * in the comment below.
     */
    private fun getData() {
        println("Provider type === ${utils.getProviderType()}")
        println("Clicked")

        // Which variables the two name fields fill depends on user and provider type. Provider
        // type "5" fills company_name and manager_name instead of first_name and last_name. A later
        // matching block overwrites an earlier one.
        if (utils.getUserType().equals("1", false)) {
            first_name = txtEditProfileFirstname.text.toString().trim()
            last_name = txtEditProfileLastname.text.toString().trim()
        }

        if (utils.getUserType().equals("3", false)) {
            first_name = txtEditProfileFirstname.text.toString().trim()
            last_name = txtEditProfileLastname.text.toString().trim()
        }


        if (utils.getProviderType().equals("4", false)) {
            first_name = txtEditProfileFirstname.text.toString().trim()
            last_name = txtEditProfileLastname.text.toString().trim()
        }

        if (utils.getProviderType().equals("5", false)) {
            company_name = txtEditProfileFirstname.text.toString().trim()
            manager_name = txtEditProfileLastname.text.toString().trim()
        }

        phone = txtEditProfilePhone.text.toString().trim()
        address = txtEditProfileAddress.text.toString().trim()

        validateData()
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns, so the user
     * sees one message at a time.
     */
    private fun validateData() {

        var expertise = edtRegExpertise.text.toString().trim()

        val gson = GsonBuilder().create()
        // This local name hides the field of the same name, so later uses in this method refer to
        // the JSON array, whose toString is the text sent to the server.
        val expertiseList = gson.toJsonTree(expertiseList).asJsonArray

        println("expertise item:" + expertiseList.toString())

        // A first name is required for user type "1", user type "3" or provider type "4". The
        // three checks differ only in which type they test.
        if (first_name.isEmpty()) {
            if (utils.getUserType()!!.equals("1")) {
                toast(this, getString(R.string.first_name_empty))
                return
            }
        }

        if (first_name.isEmpty()) {
            if (utils.getUserType()!!.equals("3")) {
                toast(this, getString(R.string.first_name_empty))
                return
            }
        }

        if (first_name.isEmpty()) {
            if (utils.getProviderType()!!.equals("4")) {
                toast(this, getString(R.string.first_name_empty))
                return
            }
        }

        // Any non-empty first name containing a digit is refused, whatever the type.
        if (!first_name.isEmpty()) {
            if (stringContainsNumber(first_name)) {
                toast(this, getString(R.string.name_only_letters))
                return
            }
        }

        // A company name is required only for provider type "5".
        if (company_name.isEmpty()) {
            if (utils.getProviderType().equals("5", false)) {
                toast(this, getString(R.string.company_name_empty))
                return
            }
        }

        // The last name may be empty, but if given it must have no digits.
        if (!last_name.isEmpty()) {
            if (stringContainsNumber(last_name)) {
                toast(this, getString(R.string.name_only_letters))
                return
            }
        }

        if (phone.isEmpty()) {
            toast(this, getString(R.string.phone_number_empty))
            return
        }

        // Length counts every character, not only digits: "555-12345" is 9 long and is refused,
        // while "12345678901" passes, because there is no upper limit.
        if (!phone.isEmpty()) {
            if (phone.length < 10) {
                toast(this, getString(R.string.ten_digit_phone))
                return
            }
        }

        // A "0" id means the placeholder is still selected at that level.
        if (country_id.equals("0")) {
            toast(this, getString(R.string.country_empty))
            return
        }

        if (state_id.equals("0")) {
            toast(this, getString(R.string.state_empty))
            return
        }

        if (city_id.equals("0")) {
            toast(this, getString(R.string.cityEmpty))
            return
        }

        // Expertise is required only for user type "3". The check reads the text field, so
        // expertise text loaded from the profile satisfies it even when no option was ticked.
        if (expertise.isEmpty()) {
            if (utils.getUserType() == "3") {
                toast(this, getString(R.string.expertiseEmpty))
                return
            }
        }

        // When offline, the form is not sent and no message is shown.
        if (netWorkConnected()) {
            println("last name call:${last_name} occuid:${occu_id} expertised field:${expertise_field}")
            mProfilePresenter.callEditProfileAPI(
                first_name,
                last_name,
                occu_id,
                address,
                phone,
                country_id,
                state_id,
                city_id,
                company_name,
                manager_name,
                expertiseList.toString(),
                utils.getUserId(),
                utils.getUserType(),
                utils.getProviderType()
            )
        }
    }
}
