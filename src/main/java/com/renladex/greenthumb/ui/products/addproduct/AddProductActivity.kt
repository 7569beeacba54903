/*
 * Handles both creating a new product and editing one passed in the launching intent. On create,
 * it binds two spinners to local lists, asks the presenter for units and categories, and, when a
 * product extra exists, switches to edit mode, prefills the fields and copies the product's image
 * to a local file. The photo button goes through storage-permission checks to a gallery picker
 * whose result fills picturePath. The submit button validates fields and calls the presenter's add
 * or edit API; onSuccess then finishes, and in edit mode first opens the detail screen. Spinner
 * callbacks keep category_id, categoryName and unit in step with the selections.
 */
package com.renladex.greenthumb.ui.products.addproduct

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.products.productdetail.ProductDetailActivity
import com.renladex.greenthumb.ui.products.productlisting.ProductListData
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryData
import com.renladex.greenthumb.util.imagePath
import com.renladex.greenthumb.util.toast
import kotlinx.android.synthetic.main.activity_add_product.*
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class AddProductActivity : BaseActivity(), IAddProductView, View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Built lazily on first use, which is the units/categories request in initData when online, or
     * the first submit otherwise.
     */
    private val addProductPresenter: AddProductPresenter by lazy { AddProductPresenter(this, this) }
    /**
     * Mutated in place rather than replaced, because the adapter holds this same list and only
     * sees changes through notifyDataSetChanged; after setCategory, index 0 is always the
     * placeholder entry.
     */
    private val categories = ArrayList<CategoryData>()
    private val units = ArrayList<Units>()
    private var categoryAdapter: ArrayAdapter<CategoryData>? = null
    private var unitsAdapter: ArrayAdapter<Units>? = null
    private var name: String = ""
    private var price: String = ""
    private var unit: String = ""
    private var quantity: String = ""
    /**
     * Starts at "0", the same id as the placeholder category, and stays there until a real
     * category is selected.
     */
    private var category_id: String = "0"
    private var categoryName: String = ""
    private var desc: String = ""
    private lateinit var mAppUtils: AppUtils
    /**
     * Empty means no photo, which getData refuses to submit; filled either by the picker result or
     * by the edit-mode image copy.
     */
    var picturePath = ""
    /**
     * Request codes: GALLERY_CODE tags the permission request, PICK_IMAGE_CODE the picker result,
     * OPEN_SETTINGS the settings launch.
     */
    private val GALLERY_CODE = 100
    private val OPEN_SETTINGS = 200
    private val PICK_IMAGE_CODE = 300
    private var imageUri: Uri? = null
    private var clicked_product_intent: ProductListData? = null
    /**
     * Set only when a product extra arrives; it chooses the edit API over the add API and decides
     * where onSuccess navigates.
     */
    private var mEditMode = false
    /**
     * Filled in getData right after the edit call, so onSuccess can hand the updated values to the
     * detail screen.
     */
    private var editedProduct: ProductListData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_product)
        // Set before initData, which overwrites it with the edit title when a product was passed
        // in.
        tvTitle.text = "Add Product"
        initListeners()
        initData()
    }

    private fun initData() {
        categoryAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categories)
        mAppUtils = AppUtils(this)
        spinnerAddProductCategory.adapter = categoryAdapter
        unitsAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, units)
        spinnerAddProductUnit.adapter = unitsAdapter
        // Without a connection neither list is requested, so both spinners stay without entries.
        if (netWorkConnected()) {
            addProductPresenter.callGetUnitsAPI("1")
            addProductPresenter.callGetCategoriesAPI("5")
        } else {
            toast(this, getString(R.string.no_internet))
        }
        // The nullable cast yields null when the extra is absent, which keeps the screen in add
        // mode.
        clicked_product_intent = intent?.getSerializableExtra(getString(R.string.clicked_product_key)) as ProductListData?
        if (clicked_product_intent != null) {
            mEditMode = true
            // Strip the "(quantity unit)" suffix to get the bare product name
            var fullname = "${clicked_product_intent?.product_name}(${clicked_product_intent?.available_quantity}${clicked_product_intent?.unit})"
            var parenthesis_data = "(${clicked_product_intent?.available_quantity}${clicked_product_intent?.unit})"
            // For product_name "Rice", available_quantity "5" and unit "kg", fullname is
            // "Rice(5kg)" and removing "(5kg)" leaves "Rice"; replace removes every occurrence of
            // that suffix.
            var nameText = fullname.replace(parenthesis_data, "")
            txtNameAddProduct.setText(nameText.toEditable())
            txtAvailableQty.setText(clicked_product_intent?.available_quantity?.toEditable())
            txtDescAddProduct.setText(clicked_product_intent?.description?.toEditable())
            txtPriceAddProduct.setText(clicked_product_intent?.price?.toEditable())
            btnAddProductPhoto.text = getString(R.string.change_photo)
            btnAddProduct.text = getString(R.string.edit_product)
            tvTitle.text = getString(R.string.edit_product)
            Glide.with(this).load(clicked_product_intent?.image_url).into(imgAddProduct)
            imgAddProduct.visibility = View.VISIBLE
            // The second Glide request loads the same URL as a Bitmap only to save it locally; the
            // first one is just for display.
            Glide.with(this).asBitmap().load(clicked_product_intent?.image_url).into(object: CustomTarget<Bitmap>(){
                override fun onLoadCleared(placeholder: Drawable?) {
                }
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Copying the shown image to a local file fills picturePath in edit mode, so
                    // the photo check in getData passes without the user picking a new image. When
                    // the copy can't be saved, picturePath stays as it was.
                    saveImage(resource)?.let { picturePath = it }
                }

            })
        }
    }

    /**
     * Writes the bitmap as a JPEG into a "mlgt" folder under the public Pictures directory and
     * returns its absolute path, or null only when that folder can't be created.
     */
    private fun saveImage( image : Bitmap): String?{
        var savedImagePath : String? = null
        // The millisecond timestamp keeps names distinct for saves made in different milliseconds.
        val imageFileName : String = "JPEG_" + System.currentTimeMillis() +".jpg"
        val storageDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString() + "/mlgt"
        )
        var success = true
        if (!storageDir.exists()){
            success = storageDir.mkdirs()
        }
        if (success){
            val imageFile = File(storageDir, imageFileName)
            savedImagePath = imageFile.absolutePath
            try {
                val fOutputStream : OutputStream = FileOutputStream(imageFile)
                // Quality 100 is the highest JPEG quality, so the copy is re-encoded with as
                // little loss as the format allows.
                image.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream)
                fOutputStream.close()
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
        return savedImagePath
    }

    private fun initListeners() {
        btnAddProduct.setOnClickListener(this)
        imageBackArrow.setOnClickListener(this)
        btnAddProductPhoto.setOnClickListener(this)
        spinnerAddProductCategory.onItemSelectedListener = this
        spinnerAddProductUnit.onItemSelectedListener = this
    }

    /**
     * Wraps a String in an Editable so it can be passed to the EditText setText calls above.
     */
    fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

    /**
     * In edit mode the detail screen is started with the sender tag and the locally built
     * editedProduct before this screen finishes; in add mode it simply finishes.
     */
    override fun onSuccess(message: String) {
        toast(this, message)
        if (mEditMode) {
            var intent = Intent(this, ProductDetailActivity::class.java)
            intent.putExtra(getString(R.string.sender_key), getString(R.string.add_product_activity))
            intent.putExtra(getString(R.string.editedproductkey), editedProduct)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Errors are only printed to standard output; the user sees no message.
     */
    override fun onError(message: String?) {
        println("message:" + message)
    }

    /**
     * Rebuilds the list with the placeholder at position 0, so server item i sits at spinner
     * position i + 1.
     */
    override fun setCategory(categories: List<CategoryData>) {
        println("inside set categories")
        this.categories.clear()
        this.categories.add(CategoryData("0", "Select Product Category"))
        this.categories.addAll(categories)
        categoryAdapter?.notifyDataSetChanged()
        spinnerAddProductCategory.setSelection(0)
        if (clicked_product_intent != null) {
            // In edit mode this preselects the product's category by name. For example, a match at
            // i = 2 selects position 3 and reads this.categories[3]. The loop does not break, so
            // with duplicate names the last match wins.
            for (i in categories.indices) {
                if (categories[i].category_name.equals(clicked_product_intent?.category_name)) {
                    spinnerAddProductCategory.setSelection(i + 1)
                    category_id = this.categories[i + 1].id
                    categoryName = this.categories[i + 1].category_name
                }
            }
        }
    }

    /**
     * Same layout as setCategory: placeholder at 0, server unit i at position i + 1, and in edit
     * mode the product's unit is preselected by name.
     */
    override fun setUnits(units: List<Units>) {
        println("inside set units")
        this.units.clear()
        this.units.add(Units("0", "Select Product Unit"))
        this.units.addAll(units)
        unitsAdapter?.notifyDataSetChanged()
        spinnerAddProductUnit.setSelection(0)
        if (clicked_product_intent != null) {
            for (i in units.indices) {
                if (units[i].name.equals(clicked_product_intent?.unit)) {
                    spinnerAddProductUnit.setSelection(i + 1)
                    unit = this.units[i + 1].name
                }
            }
        }
    }

    /**
     * The back arrow behaves like the system back press; the photo button goes through the
     * permission flow rather than opening the gallery directly.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageBackArrow -> {
                super.onBackPressed()
            }
            R.id.btnAddProduct -> {
                getData()
            }
            R.id.btnAddProductPhoto ->{
                checkPermissions()
            }
        }
    }

    /**
     * If either storage permission still needs asking, it requests both when a rationale is due
     * for both, or on the first ask (tracked under the "Gallery" key). Otherwise, such as after a
     * permanent denial, it shows the settings dialog. With both permissions already held, the
     * gallery opens at once.
     */
    fun checkPermissions(){
        if (mAppUtils.shouldAskPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) ||
            mAppUtils.shouldAskPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), GALLERY_CODE
                )
            } else if (mAppUtils.isFirstTimeAskingPermission("Gallery")) {
                // The first-ask flag is cleared before requesting, so a later denial falls through
                // to the rationale or settings branch.
                mAppUtils.firstTimeAskingPermission("Gallery", false)
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), GALLERY_CODE
                )
            } else {
                showGallerySettingsDialog()
            }
        } else {
            openGallery()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == GALLERY_CODE) {
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE by the request's
            // array order; a denial does nothing.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            }
        }
    }

    // Storage permission can no longer be requested, so offer to open the app settings
    private fun showGallerySettingsDialog() {
        val builder =
            AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.open_camera_settings))
            .setCancelable(false).setPositiveButton("Settings",
                DialogInterface.OnClickListener { dialog, which ->
                    val uri: Uri = Uri.fromParts("package", packageName, null)
                    intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivityForResult(intent, OPEN_SETTINGS)
                    dialog.cancel()
                }).setNegativeButton("Not Now",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.cancel()
                })
        val alert: AlertDialog = builder.create()
        alert.setTitle(resources.getString(R.string.allow_permissions))
        alert.show()
    }

    private fun openGallery(){
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/img","image/jpg"))
        startActivityForResult(intent, PICK_IMAGE_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_IMAGE_CODE){
            if (resultCode == RESULT_OK && data!=null){
                // Throws if an OK result carries no URI.
                imageUri = data.data!!
                imgAddProduct.visibility = View.VISIBLE
                // The MediaStore DATA column (or a cache copy where the provider has none) turns the
                // picked content URI into a file path, which is what picturePath carries to the
                // presenter.
                picturePath = imagePath(imageUri!!) ?: return
                // Shows the resolved file path, so the preview matches what will be uploaded.
                Glide.with(this).load(picturePath).into(imgAddProduct)
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. Spinner position 0
     * is the placeholder, so leaving it selected counts as no choice. The trimmed values are kept
     * in fields for the API call and editedProduct.
     */
    private fun getData() {
        name = txtNameAddProduct.text.toString().trim()
        desc = txtDescAddProduct.text.toString().trim()
        quantity = txtAvailableQty.text.toString().trim()
        price = txtPriceAddProduct.text.toString().trim()
        if (name.isEmpty()) {
            toast(this, "Please enter the product name !!")
            return
        }
        if (price.isEmpty()) {
            toast(this, "Please enter the unit price !!")
            return
        }
        if (quantity.isEmpty()) {
            toast(this, "Please enter the unit quantity !!")
            return
        }
        if (spinnerAddProductUnit.selectedItemPosition == 0) {
            toast(this, "Please select the product unit !!")
            return
        }
        if (spinnerAddProductCategory.selectedItemPosition == 0) {
            toast(this, "Please select the product category !!")
            return
        }
        if (desc.isEmpty()) {
            toast(this, "Please enter a description for your product !!")
            return
        }
        if (picturePath.isEmpty()) {
            toast(this, "Please add a photo for your product !!")
            return
        }
        if (netWorkConnected()) {
            if (mEditMode) {
                println("inside edit mode")
                addProductPresenter.callEditProductApi(
                    clicked_product_intent?.product_id!!, category_id, name, desc, price, quantity, unit, picturePath
                )
                // Built right after the request is made, before any response, from the submitted
                // values plus fields carried over unchanged from the original product; picturePath
                // stands in for the image URL.
                editedProduct = ProductListData(
                    clicked_product_intent?.product_id!!, picturePath,
                    name, quantity,unit, clicked_product_intent!!.provider_name, desc, categoryName, price,
                    clicked_product_intent!!.delivered, clicked_product_intent!!.availability, clicked_product_intent!!.COD
                )
            } else
                addProductPresenter.callAddProductApi(
                    category_id,
                    name,
                    desc,
                    price,
                    quantity,
                    unit,
                    picturePath
                )
        } else {
            toast(this, getString(R.string.no_internet))
        }
    }

    /**
     * Also fires for programmatic setSelection calls and for the placeholder, which sets
     * category_id back to "0".
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spinnerAddProductCategory -> {
                val category = parent.selectedItem as CategoryData
                category_id = category.id
                categoryName = category.category_name
            }
            R.id.spinnerAddProductUnit -> {
                unit = (parent.selectedItem as Units).name
            }
        }
    }

    /**
     * Leaves the last selected values in place.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
