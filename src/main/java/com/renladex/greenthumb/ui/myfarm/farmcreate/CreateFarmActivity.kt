/*
 * Collects a new farm's name, type, length, width, start date and a set of crops, each given a
 * percentage of the area, and submits them through CreateFarmPresenter, which reports back through
 * the ICreateFarmInterface callbacks. Submitting takes two steps: getData validates the form and
 * asks for bag counts, then onBagCountSuccess sends those counts with the stored fields to the
 * create-farm call, and onFarmAddSuccess closes the screen. Checking a crop opens a percentage
 * dialog that updates crop_percent_list, bag_count_list and percent_progress together, and
 * unchecking removes the crop from all three. The two lists are matched by position, so they must
 * be kept in the same order. A separate preview path fetches bag counts only to show them in a
 * dialog, without creating anything.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.DatePicker
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.activity_create_farm.*
import kotlinx.android.synthetic.main.bag_count_dialog_layout.*
import kotlinx.android.synthetic.main.crop_percent_dialog_layout.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CreateFarmActivity : BaseActivity(), ICreateFarmInterface, View.OnClickListener,
    CropsAdapterCreateFarm.OnCropClickedlistener, AdapterView.OnItemSelectedListener {

    /**
     * Built on first access, which happens in onCreate when a connection is present.
     */
    private val createFarmPresenter: CreateFarmPresenter by lazy {
        CreateFarmPresenter(this, this)
    }

    var adapter: CropsAdapterCreateFarm? = null
    private var categoryAdapter: ArrayAdapter<FarmTypeData>? = null

    var layoutManager: GridLayoutManager? = null

    /**
     * Running total of the percentages held in crop_percent_list; onClicked keeps it at or below
     * 100 and onNotChecked subtracts removed shares.
     */
    var percent_progress = 0

    /**
     * Holds the most recent result of either bag count call; onBagCountSuccess serializes it for
     * the create-farm request.
     */
    private var fetched_bag_count: List<BagCountData> = mutableListOf()

    /**
     * One entry per crop in crop_percent_list, in the same order, so an index found in one list is
     * used directly in the other.
     */
    private var bag_count_list: ArrayList<CropBagCountData> = ArrayList()

    private val categories = ArrayList<FarmTypeData>()

    private var farm_name = ""
    /**
     * Set from the selected spinner row's id in onItemSelected; the value "0" means the hint row
     * is selected.
     */
    private var farm_type = ""
    private var length = ""
    private var width = ""
    /**
     * One entry per crop that has a percentage; the percentage is stored as a string without the
     * percent sign.
     */
    private var crop_percent_list: ArrayList<CropPercentData> = ArrayList()
    private var start_date = ""
    /**
     * Holds the picked start date and also sets where the date picker opens; it starts at the
     * current time.
     */
    var cal = Calendar.getInstance()

    override fun onFarmAddError(message: String) {
        toast(this, message)
    }

    /**
     * The screen closes only after the farm is created, so on an error the form stays filled for
     * another try.
     */
    override fun onFarmAddSuccess(message: String) {
        toast(this, message)
        finish()
    }

    override fun onBagCountError(message: String) {
        toast(this, message)
        println(message)
    }

    override fun onBagViewCountError(message: String) {
        toast(this, message)
        println(message)
    }

    /**
     * Result of the preview request from showBagCountDialog; it fills in the counts and shows them
     * in a full-width dialog.
     */
    override fun onBagViewCountSuccess(list: List<BagCountData>) {
        println("inside view bag count success===========================")
        fetched_bag_count = list
        println(list)
        println("fetched_bag_count:$fetched_bag_count")

        // Matches by position, so the i-th returned count is written onto the i-th crop entry.
        for (i in 0 until list.size){
            bag_count_list[i].bag_count = list[i].bagcount.toString()
        }

        println("bag count list ========= $bag_count_list")

        val context = this@CreateFarmActivity
        val mLinearLayoutManager = LinearLayoutManager(context)


        val dialog: Dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.bag_count_dialog_layout)

        // A new adapter is built over the shared bag_count_list each time, so the dialog shows the
        // counts just copied in.
        val adapter = BagCountAdapter(bag_count_list)
        dialog.recyclerBagCountDialog.adapter = adapter
        dialog.recyclerBagCountDialog.layoutManager = mLinearLayoutManager
        dialog.show()
        val window = dialog.window
        // The size is set after show(), so the dialog spans the screen width and wraps its height.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    /**
     * Second step of submission: the bag counts become a JSON array string and are sent with the
     * farm fields that getData stored.
     */
    override fun onBagCountSuccess(list: List<BagCountData>) {
        println("inside bag count success===========================")
        fetched_bag_count = list

        if (netWorkConnected()) {
            val gson = GsonBuilder().create()

            val fetched_bag_count_jsonArray: JsonArray =
                gson.toJsonTree(fetched_bag_count).asJsonArray
            println("net connected 2:" + fetched_bag_count_jsonArray.toString())


            createFarmPresenter.callCreateFarmApi(
                farm_name, farm_type, length,
                width, start_date, fetched_bag_count_jsonArray.toString()
            )
        } else {
            toast(this, getString(R.string.no_internet))
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_farm)
        tvTitle.text = getString(R.string.create_farm)

        initListeners()
        initData()

        // Crops and farm types load only when connected; otherwise the lists stay empty and only
        // an error toast appears.
        if (netWorkConnected()) {
            createFarmPresenter.callCropListApi()
            createFarmPresenter.callGetCategoriesAPI()
        } else {
            toast(this, getString(R.string.default_error))
        }
    }

    private fun updateDOEInView() {
        val myFormat = "yyyy/MM/dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        // The pattern yyyy/MM/dd with Locale.US always gives ASCII digits with zero-padded month
        // and day, e.g. month index 2 and day 5 give "/03/05" at the end.
        start_date = sdf.format(cal.time)
        txtFarmStartDate.text = start_date
    }

    private fun initData() {
        // The adapter wraps the categories list itself, so changing that list and calling
        // notifyDataSetChanged refreshes the spinner.
        categoryAdapter = ArrayAdapter<FarmTypeData>(
            this, android.R.layout.simple_spinner_dropdown_item,
            categories
        )
        spinnerFarmType.adapter = categoryAdapter

    }


    override fun onCategoriesError(message: String) {
        toast(this, message)
    }

    override fun setCategory(farmTypes: List<FarmTypeData>) {
        categories.clear()
        // A placeholder row with id "0" sits at position 0; getData treats farm_type "0" as no
        // farm type chosen.
        categories.add(FarmTypeData("0", getString(R.string.hintSelectFarmType)))
        categories.addAll(farmTypes)
        categoryAdapter?.notifyDataSetChanged()
        // Selecting row 0 triggers onItemSelected, which resets farm_type to "0" whenever a new
        // category list arrives.
        spinnerFarmType.setSelection(0)
    }

    override fun onStart() {
        super.onStart()
        // onStart rebuilds the spinner adapter and the crop grid each time the screen becomes
        // visible; both wrap the same list fields, so loaded data survives.
        initData()
        setUpRecyclerView()
    }

    val dateSetListener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(
            view: DatePicker, year: Int, monthOfYear: Int,
            dayOfMonth: Int
        ) {
            // monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored unchanged.
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDOEInView()
        }
    }

    /**
     * Shared with the crop adapter; onCropListData replaces its contents in place so the existing
     * adapter sees the new rows.
     */
    var listData = ArrayList<CropsListDataCreateFarm>()

    private fun setUpRecyclerView() {
        layoutManager = GridLayoutManager(this, 2)
        adapter = CropsAdapterCreateFarm(listData, this@CreateFarmActivity.applicationContext)
        recyclerCropsCreateFarm.adapter = adapter
        recyclerCropsCreateFarm.layoutManager = layoutManager
        // Routes check and uncheck events from the grid to onClicked and onNotChecked.
        adapter?.setClickListener(this)
    }


    private fun initListeners() {
        imageBackArrow.setOnClickListener(this)
        txtFarmStartDate.setOnClickListener(this)
        btnCreateFarm.setOnClickListener(this)
        txtViewBagCount.setOnClickListener(this)
        spinnerFarmType.onItemSelectedListener = this
    }

    override fun onCropListDataFailed(message: String) {
        toast(this, message)
        println("inside crops list data failed $message")
    }

    override fun onCropListData(response: List<CropsListDataCreateFarm>) {
        println("inside crop lis success$response")
        listData.clear()
        listData.addAll(response)
        recyclerCropsCreateFarm.adapter?.notifyDataSetChanged()
    }

    override fun onCropListDataError() {
        toast(this, getString(R.string.default_error))
        println("inside on crops list data error")
    }


    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.imageBackArrow -> super.onBackPressed()
            R.id.txtFarmStartDate -> {
                val datePicker =
                    DatePickerDialog(
                        this,
                        dateSetListener,
                        // open the picker at the currently selected date
                        cal[Calendar.YEAR],
                        cal[Calendar.MONTH],
                        cal[Calendar.DAY_OF_MONTH]
                    )
                // The minimum date is the current moment, so earlier days cannot be picked.
                datePicker.datePicker.minDate = Calendar.getInstance().timeInMillis
                datePicker.show()
            }
            R.id.btnCreateFarm -> getData()
            R.id.txtViewBagCount -> {
                // bag_count_list is empty until at least one crop has been given a percentage.
                if (bag_count_list.isEmpty()) {
                    toast(
                        this, "Please select crops and percentages to view bag count data"
                    )
                } else {
                    showBagCountDialog()
                }

            }
        }
    }


    /**
     * Preview only: it sends the raw length and width text with the crop percentages, and the
     * answer goes to onBagViewCountSuccess instead of creating the farm.
     */
    private fun showBagCountDialog() {
        val gson = GsonBuilder().create()

        val crop_percent_data_jsonArray: JsonArray =
            gson.toJsonTree(crop_percent_list).asJsonArray
        println("crop percent data net connected 3 : " + crop_percent_data_jsonArray.toString())

        if (netWorkConnected()) {
            createFarmPresenter.callViewBagCountApi(
                txtFarmLength.text.toString().trim(), txtFarmWidth.text.toString().trim(),
                crop_percent_data_jsonArray.toString()
            )
        } else {
            toast(this, getString(R.string.no_internet))
        }
    }

    /**
     * Checks run in order and the first failing one shows its message and stops; only when all
     * pass is the bag count request sent, and onBagCountSuccess continues the submission.
     */
    private fun getData() {
        farm_name = txtFarmName.text.toString().trim()

        length = txtFarmLength.text.toString().trim()
        width = txtFarmWidth.text.toString().trim()
        // Re-read from the text view, which updateDOEInView fills when a date is picked.
        start_date = txtFarmStartDate.text.toString().trim()

        when {
            farm_name.isEmpty() -> toast(this, getString(R.string.farm_name_empty))

            farm_type == "0" -> toast(this, getString(R.string.farm_type_empty))

            length.isEmpty() -> toast(this, getString(R.string.farm_length_empty))

            width.isEmpty() -> toast(this, getString(R.string.farm_width_empty))

            start_date.isEmpty() -> toast(this, getString(R.string.sowing_date_empty))

            crop_percent_list.isEmpty() -> toast(
                this,
                getString(R.string.crops_percent_list_empty)
            )
            else -> {

                println(
                    "fetched bag count :" + fetched_bag_count.toString() + " crop percent list:" +
                            crop_percent_list.toString()
                )
                val gson = GsonBuilder().create()

                // Gson turns each CropPercentData into a JSON object, giving an array with one
                // entry per selected crop.
                val crop_percent_data_jsonArray: JsonArray =
                    gson.toJsonTree(crop_percent_list).asJsonArray
                println("net connected" + crop_percent_data_jsonArray.toString())

                if (netWorkConnected()) {
                    createFarmPresenter.callBagCountApi(
                        length, width,
                        crop_percent_data_jsonArray.toString()
                    )
                } else {
                    toast(this, getString(R.string.no_internet))
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        println("inside nothing selected")
    }

    override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spinnerFarmType -> {
                // The row's id is stored, so the placeholder row gives "0".
                farm_type = (parent?.selectedItem as FarmTypeData).id
            }
        }
    }

    /**
     * Called when a crop is checked; with the area already at 100% the check is undone, otherwise
     * a modal dialog asks for the crop's percentage.
     */
    override fun onClicked(position: Int, checkedCrop: CropsListDataCreateFarm, view: CheckBox) {

        if (percent_progress >= 100) {
            AlertDialog.Builder(this)
                .setMessage("100% is all the area you have. Please change the percentage area" +
                        " for a previous crop to add a new one.")
                .setTitle(getString(R.string.alert))
                .setPositiveButton(getString(R.string.ok)) { di, i ->
                    di.dismiss()
                }
                .show()
            // Undoing both the checkbox and the model flag keeps the grid matching the lists,
            // since nothing was added.
            view.isChecked = false
            checkedCrop.is_selected = false

        } else {

            // One flag per dialog, captured by its spinner listener below.
            var spinnerInitialised = false
            val dialog: Dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            dialog.setContentView(R.layout.crop_percent_dialog_layout)
            // Not cancelable, so only the close button, which also unchecks the crop, or a valid
            // choice dismisses it.
            dialog.setCancelable(false)
            dialog.spinnerCropPercentage.adapter =
                ArrayAdapter.createFromResource(
                    this,
                    R.array.percentage, android.R.layout.simple_spinner_dropdown_item
                )
            dialog.show()
            val window = dialog.window
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            dialog.btnCloseSelectPercentDialog.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                checkedCrop.is_selected = false
                view.isChecked = false
            })

            dialog.spinnerCropPercentage.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {

                        // the first callback comes from the spinner's initial layout, not from the user
                        if (!spinnerInitialised) {
                            spinnerInitialised = true
                        } else {
                            val spinnerVal = (p0?.selectedItem as String)
                            // The hint entry is ignored, so the dialog stays open until a real
                            // percentage is chosen.
                            if (spinnerVal != getString(R.string.crop_percent_empty)) {
                                // Drops the last character before parsing, e.g. an entry "25%"
                                // gives 25.
                                val percent = spinnerVal.substring(0, spinnerVal.length - 1).toInt()
                                // With percent_progress 70, choosing 40 gives 110, so the dialog
                                // stays open and the toast asks for at most 30%.
                                if ((percent_progress + percent) <= 100) {
                                    dialog.dismiss()


                                    var crop_data_exists = false

                                    var index = 0
                                    // Searches by crop_id; the index found also addresses
                                    // bag_count_list, because both lists are kept in the same
                                    // order.
                                    for (crop in crop_percent_list) {
                                        if (crop.crop_id == checkedCrop.crop_id) {
                                            // The crop's old share is removed before the new one
                                            // is added, e.g. total 60 with this crop at 30,
                                            // changed to 50: 60 − 30 + 50 = 80.
                                            percent_progress -= crop.percentage.toInt()
                                            crop_percent_list[index] =
                                                CropPercentData(
                                                    checkedCrop.crop_id,
                                                    spinnerVal.substring(
                                                        0, spinnerVal.length - 1
                                                    )
                                                )                     // reset to spinner val


                                            percent_progress += percent
                                            crop_data_exists = true

                                            // The bag count is reset to empty because any earlier
                                            // preview no longer matches the new percentage.
                                            bag_count_list[index] = CropBagCountData(
                                                checkedCrop.crop_id, checkedCrop.crop_name, percent
                                                    .toString(), ""
                                            )

                                            break
                                        }
                                        index++
                                    }

                                    // New crops go to the end of both lists, which keeps their
                                    // positions aligned.
                                    if (!crop_data_exists) {
                                        crop_percent_list.add(
                                            CropPercentData(
                                                checkedCrop.crop_id, spinnerVal.substring(
                                                    0, spinnerVal.length - 1
                                                )
                                            )
                                        )

                                        percent_progress += percent

                                        bag_count_list.add(
                                            CropBagCountData(
                                                checkedCrop.crop_id, checkedCrop.crop_name,
                                                percent.toString(), ""
                                            )
                                        )

                                    }

                                } else {
                                    toast(
                                        this@CreateFarmActivity, "Please select a value less than or" +
                                                " equal to ${100 - percent_progress}%"
                                    )
                                }
                            }
                        }


                        println("crop percent data ======== ")
                        println(crop_percent_list)
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) {

                    }
                }

        }
    }


    /**
     * Called when a crop is unchecked; its share is removed from both lists and from the running
     * total. A crop whose dialog was closed without a choice has no entry, so nothing changes.
     */
    override fun onNotChecked(position: Int, data: CropsListDataCreateFarm) {

        var itemToRemove: CropPercentData? = null
        for (item in crop_percent_list) {
            if (item.crop_id == data.crop_id) {
                itemToRemove = item
            }
        }
        if (itemToRemove != null) {
            crop_percent_list.remove(itemToRemove)
            // The stored percentage string is parsed back to reduce the running total, e.g. total
            // 80 with this crop at 30 leaves 50.
            percent_progress -= itemToRemove.percentage.toInt()

            var item_to_remove_in_bag: CropBagCountData? = null
            for (item in bag_count_list){
                if (item.crop_id == itemToRemove.crop_id){
                    item_to_remove_in_bag = item
                    break
                }
            }
            // The crop's bag entry is removed too, so both lists keep the same length and order.
            if (item_to_remove_in_bag!= null){
                bag_count_list.remove(item_to_remove_in_bag)
            }
        }
    }

}
