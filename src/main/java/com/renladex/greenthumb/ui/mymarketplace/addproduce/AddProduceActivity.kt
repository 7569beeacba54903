/*
 * Drives a form for listing produce for sale: name, price, quantity, unit, location,
 * country/state/city, expiry date, description and one gallery image, submitted through
 * AddProducePresenter. The presenter answers through the IAddProduceView callbacks, and setUnits,
 * setCountries, setStates and setCities refill the backing lists that the spinner adapters
 * display. Picking a country requests its states and resets the cities, and picking a state
 * requests its cities, so the location spinners fill in a cascade. Spinner callbacks, the date
 * picker and getData keep the form values in private string fields, and getData checks them in a
 * fixed order before anything is sent. A photo comes from a storage permission check, then an
 * ACTION_PICK intent, and onActivityResult turns the result into the file path that is sent.
 */
package com.renladex.greenthumb.ui.mymarketplace.addproduce

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.products.addproduct.Units
import com.renladex.greenthumb.ui.registration.City
import com.renladex.greenthumb.ui.registration.Country
import com.renladex.greenthumb.ui.registration.State
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.imagePath
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.activity_add_market_produce.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AddProduceActivity : BaseActivity(), IAddProduceView, View.OnClickListener,
    AdapterView.OnItemSelectedListener {
    /**
     * Built on first use with this activity for both constructor arguments; onDestroy disposes it.
     */
    private val addProducePresenter: AddProducePresenter by lazy { AddProducePresenter(this, this) }
    private var unitsAdapter: ArrayAdapter<Units>? = null

    /**
     * The adapter keeps a reference to this same list, so clear/addAll followed by
     * notifyDataSetChanged is how the spinner shows new units.
     */
    private val units = ArrayList<Units>()
    private var countryAdapter: ArrayAdapter<Country>? = null
    private var stateAdapter: ArrayAdapter<State>? = null
    private var cityAdapter: ArrayAdapter<City>? = null
    var date1: Date? = null
    /**
     * Used only by getData to parse expiry_date into date1; its pattern matches the one
     * updateDOEInView formats with, so those strings parse back.
     */
    val sdf = SimpleDateFormat("yyyy/MM/dd")
    /**
     * Holds the chosen expiry date; it starts at the current time and is the date the picker first
     * shows.
     */
    var cal = Calendar.getInstance()
    private var category_id: String = ""
    private var produce_name: String = ""
    private var price: String = ""
    private var unit: String = ""
    private var quantity: String = ""
    private var desc: String = ""
    private var location: String = ""
    private var expiry_date: String = ""
    private var imageUri: Uri? = null
    var picturePath = ""
    /**
     * Set from the selected spinner entries; "0" is the id of each placeholder entry, and getData
     * rejects it.
     */
    private var country_id = ""
    private var state_id = ""
    private var city_id = ""

    /**
     * Each location list keeps its "Select ..." placeholder with id "0" at index 0 whenever it is
     * refilled.
     */
    private val countries = ArrayList<Country>()
    private val states = ArrayList<State>()
    private val cities = ArrayList<City>()
    var mAppUtils: AppUtils = AppUtils(this)


    /**
     * Request codes tell the permission and activity results apart; GALLERY_CODE and
     * PICK_IMAGE_CODE are acted on, while a result for OPEN_SETTINGS is ignored.
     */
    private val GALLERY_CODE = 100
    private val OPEN_SETTINGS = 200
    private val PICK_IMAGE_CODE = 300

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_market_produce)

        tvTitle.text = "Add Produce"

        // Listeners are attached before initData gives the spinners their adapters, so the first
        // position-0 selection a spinner reports reaches onItemSelected.
        initEventClicks()
        initData()

        /**
         * getting the list of countries
         */
        if (netWorkConnected()) {
            // When offline, the country spinner keeps only its placeholder.
            addProducePresenter.callGetCountriesAPI()
        }
    }


    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; 0 means January.
     */
    val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, monthOfYear)
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        updateDOEInView()
    }

    /**
     * uppdate the expiry date in text view
     */
    private fun updateDOEInView() {
        val myFormat = "yyyy/MM/dd"
        // Locale.US keeps the digits ASCII; month index 2 and day 7 come out as 03 and 07,
        // zero-padded.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        // This string, not cal, is what getData checks for emptiness and sends as the expiry date.
        expiry_date = sdf.format(cal.time)
        tvProduceExpiryDate.text = expiry_date
    }

    /**
     * initilize the data to the adapter objects
     */
    private fun initData() {
        //units object and adapter creation
        unitsAdapter = ArrayAdapter<Units>(this, android.R.layout.simple_spinner_dropdown_item, units)
        spinnerAddProduceUnit.adapter = unitsAdapter

        if (netWorkConnected()) {
            // Units are only fetched when online; otherwise the unit spinner stays empty and unit
            // stays "".
            addProducePresenter.callGetUnitsAPI("1")
        }
        //country object and adapter creation
        countries.add(Country("0", "Select Country"))
        // The placeholder goes in before the adapter is built, so the spinner has an entry before
        // the API answers.
        countryAdapter =
            ArrayAdapter<Country>(this, android.R.layout.simple_spinner_dropdown_item, countries)
        spinnerRegisterCountry.adapter = countryAdapter

        //state object and adapter creation
        states.add(State("0", "Select State"))
        stateAdapter =
            ArrayAdapter<State>(this, android.R.layout.simple_spinner_dropdown_item, states)
        spinnerRegisterState.adapter = stateAdapter

        //cities object and adapter creation
        cities.add(City("0", "Select City"))
        cityAdapter =
            ArrayAdapter<City>(this, android.R.layout.simple_spinner_dropdown_item, cities)
        spinnerRegisterCity.adapter = cityAdapter
    }

    /**
     * click event of views
     */
    private fun initEventClicks() {
        tvProduceExpiryDate.setOnClickListener {
            // The dialog opens at cal's current value, which is the last date picked or today.
            val dialog = DatePickerDialog(
                this, dateSetListener,
                // open the DatePickerDialog at the currently selected date
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )
            val datePicker = dialog.datePicker
            // This local shadows the field cal; it is a fresh current time, used only as the lower
            // bound.
            val cal = Calendar.getInstance()
            // Dates before now cannot be picked, so the expiry date can't be set in the past
            // through this dialog.
            datePicker.minDate = cal.timeInMillis
            dialog.show()
        }

        // One onClick serves all three views by switching on the view id.
        btnAddProduce.setOnClickListener(this)
        btnAddProducePhoto.setOnClickListener(this)
        imageBackArrow.setOnClickListener(this)
        // One onItemSelected serves all four spinners by switching on the parent id.
        spinnerAddProduceUnit.onItemSelectedListener = this

        //dropdown method selections
        spinnerRegisterCountry.onItemSelectedListener = this
        spinnerRegisterState.onItemSelectedListener = this
        spinnerRegisterCity.onItemSelectedListener = this
    }

    /**
     * on calling api success or failure
     */
    override fun onSuccess(message: String) {
        toast(this, message)
        // Closes the screen after showing the presenter's message.
        finish()
    }

    override fun onError(message: String?) {
        // The message may be null; toString then shows the text "null".
        toast(this, message.toString())
    }

    /**
     * setting the units to the adapter
     */
    override fun setUnits(units: List<Units>) {
        println("inside set units" + units)
        this.units.clear()
        this.units.addAll(units)
        unitsAdapter?.notifyDataSetChanged()
        // Puts the spinner back on the first unit after a refill.
        spinnerAddProduceUnit.setSelection(0)
        // The unit is read straight from the list because setSelection(0) on a spinner already at
        // position 0 may not fire onItemSelected. An empty list leaves the unit empty.
        this.unit = units.firstOrNull()?.name ?: ""
        println("unit set units::" + this.unit)
    }

    /**
     * setting the countries to the adapter
     */
    override fun setCountries(countries: List<Country>) {
        // Three countries from the API give a list of four, with the placeholder at index 0, and
        // setSelection(0) returns the spinner to it.
        this.countries.clear()
        this.countries.add(Country("0", "Select Country"))
        this.countries.addAll(countries)
        countryAdapter?.notifyDataSetChanged()
        spinnerRegisterCountry.setSelection(0)
    }

    /**
     * setting the states to the adapter
     */
    override fun setStates(states: List<State>?) {
        this.states.clear()
        this.states.add(State("0", "Select State"))
        // A null list is treated as empty, leaving only the placeholder.
        if (states != null) {
            this.states.addAll(states)
        }
        stateAdapter?.notifyDataSetChanged()
        spinnerRegisterState.setSelection(0)
    }

    /**
     * setting the citites to the adapter
     */
    override fun setCities(cities: List<City>?) {
        this.cities.clear()
        this.cities.add(City("0", "Select City"))
        if (cities != null) {
            this.cities.addAll(cities)
        }
        cityAdapter?.notifyDataSetChanged()
        spinnerRegisterCity.setSelection(0)
        // city_id is read from the list instead of waiting for onItemSelected, so an old city
        // can't survive a state change; it is always "0" here.
        city_id = this.cities[0].city_id
    }

    override fun onDataError(message: String) {
        toast(this, message)
    }

    override fun onCountriesFailed(message: String) {
        // Country load failures are only printed; no toast is shown.
        println("" + message)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAddProduce -> {
                getData()
            }
            R.id.btnAddProducePhoto -> {
                checkPermissions()
            }
            R.id.imageBackArrow -> {
                // The arrow acts like the system back button.
                super.onBackPressed()
            }
        }
    }

    /**
     * validating the input data
     * if passed then calling the api
     */
    private fun getData() {
        // Trimming makes whitespace-only input count as empty for the checks below.
        produce_name = txtNameAddProduce.text.toString().trim()
        desc = txtDescAddProduce.text.toString().trim()
        quantity = tvAvailableQty.text.toString().trim()
        price = txtPriceAddProduce.text.toString().trim()
        location = tvProduceLocation.text.toString().trim()

        // date1 is not used by the checks; an empty or malformed expiry_date throws
        // ParseException, which is only printed before the emptiness check.
        try {
            date1 = sdf.parse(expiry_date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Checks run in this order and stop at the first failure, so only one toast appears per
        // tap.
        if (produce_name.isEmpty()) {
            toast(this, "Please enter the produce name")
            return
        }

        if (price.isEmpty()) {
            toast(this, "Please enter the unit price")
            return
        }

        if (quantity.isEmpty()) {
            toast(this, "Please enter the unit quantity")
            return
        }

        if (location.isEmpty()) {
            toast(this, "Please enter the location")
            return
        }

        // Each "0" check catches a spinner still on its placeholder.
        if (country_id == "0") {
            toast(this, "Please select the country")
            return
        }

        if (state_id == "0") {
            toast(this, "Please select the state")
            return
        }

        if (city_id == "0") {
            toast(this, "Please select the city")
            return
        }

        if (expiry_date.isEmpty()) {
            toast(this, "Please add a expiry date")
            return
        }

        if (desc.isEmpty()) {
            toast(this, "Please enter the produce description")
            return
        }

        // picturePath is only set in onActivityResult, so this fails until an image has been
        // picked and resolved.
        if(picturePath.isEmpty()){
            toast(this, "Please add a produce image")
            return
        }

        // When offline, nothing is sent.
        if (netWorkConnected()) {
            // unit is the selected Units name, not an id, and picturePath is a file path, not a
            // URI.
            addProducePresenter.callAddProduceApi(
                produce_name,
                price,
                quantity,
                unit,
                location,
                country_id,
                state_id,
                city_id,
                desc,
                expiry_date,
                picturePath
            )
        }
    }

    fun checkPermissions() {
        // The gallery opens at once when mAppUtils says neither storage permission needs asking;
        // otherwise the branches below decide between requesting again and sending the user to
        // settings.
        if (!mAppUtils.shouldAskPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) &&
            !mAppUtils.shouldAskPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            openGallery()
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            // Both permissions show a rationale, so they are requested again.
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), GALLERY_CODE
            )
        } else if (mAppUtils.isFirstTimeAskingPermission("Gallery")) {
            // The flag is cleared before requesting, so a later tap after a denial skips this
            // branch.
            mAppUtils.firstTimeAskingPermission("Gallery", false)
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), GALLERY_CODE
            )
        } else {
            // Reached when the permissions are missing, no rationale is due for both, and this is
            // not the first request; only system settings can grant them then.
            showGallerySettingsDialog()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only the first result, READ_EXTERNAL_STORAGE, is checked before opening the gallery.
            GALLERY_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            }
        }
    }

    /**
     * showing the settings dialog
     * if user wants to enable the permission
     */
    private fun showGallerySettingsDialog() {
        val builder: android.app.AlertDialog.Builder =
            android.app.AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.open_camera_settings)).setCancelable(false)
            .setPositiveButton("Settings") { dialog, id ->
                val uri: Uri = Uri.fromParts("package", packageName, null)
                intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Coming back from settings does nothing by itself; the user must tap the photo
                // button again.
                startActivityForResult(intent, OPEN_SETTINGS)
                dialog.cancel()
            }.setNegativeButton("Not Now") { dialog, id -> dialog.cancel() }
        val dialog: android.app.AlertDialog = builder.create()
        dialog.setTitle(resources.getString(R.string.allow_permissions))
        dialog.show()
    }

    /**
     * selecting the gallery items
     * opens the gallery
     */
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES,
            arrayOf("image/jpeg", "image/png", "image/img", "image/jpg")
        )
        startActivityForResult(intent, PICK_IMAGE_CODE)
    }


    /**
     * checking the gallery results if the user has selected any image from gallery
     * if yes then show the image in image view
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_IMAGE_CODE &&
            resultCode == Activity.RESULT_OK &&
            data != null
        ) {
            // The !! throws if the result carries no URI.
            imageUri = data.data!!
            // The view is shown before the path is resolved; if imagePath returns null, the method
            // returns with the view visible and picturePath unchanged.
            imgAddProduce.visibility = View.VISIBLE
            // The picked content URI is turned into a file path (the DATA column, or a cache copy
            // where the provider has none). That path, not the URI, is checked in getData and sent
            // with the produce.
            picturePath = imagePath(imageUri!!) ?: return
            // Glide loads from the resolved file path, the same value getData sends.
            Glide.with(this).load(picturePath).into(imgAddProduce)
        }
    }


    /**
     * dropdow lists item selection listeners
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spinnerAddProduceUnit -> {
                // The unit is kept by name, overriding the first-unit default set in setUnits.
                unit = (parent.selectedItem as Units).name
                println("unit::" + unit)
            }
            R.id.spinnerRegisterCountry -> {
                println("selected item ")
                // Every country selection, the placeholder included, requests states for that id.
                country_id = (parent.selectedItem as Country).country_id
                if (netWorkConnected()) {
                    addProducePresenter.callGetStatesAPI(country_id)
                }
                // The cities fall back to the placeholder at once, while the states list is
                // replaced only when setStates arrives.
                cities.clear()
                cities.add(
                    City(
                        "0",
                        resources.getString(R.string.select_city)
                    )
                )
                cityAdapter?.notifyDataSetChanged()
            }
            R.id.spinnerRegisterState -> {
                state_id = (parent.selectedItem as State).state_id
                if (netWorkConnected()) {
                    // The reply goes to setCities, which also resets city_id to "0".
                    addProducePresenter.callGetCitiesAPI(state_id)
                }
            }
            R.id.spinnerRegisterCity -> {
                city_id = (parent.selectedItem as City).city_id
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {}

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here ties the presenter's work to the activity's lifetime.
        addProducePresenter.dispose()
    }
}
