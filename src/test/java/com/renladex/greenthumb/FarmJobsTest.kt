package com.renladex.greenthumb

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BubbleChart
import com.renladex.greenthumb.ui.category.ChooseCategoryActivity
import com.renladex.greenthumb.ui.category.ErrorNoDataActivity
import com.renladex.greenthumb.ui.category.plantIdentification.ImageDetailsActivity
import com.renladex.greenthumb.ui.category.plantIdentification.PhotoChooseActivity
import com.renladex.greenthumb.ui.category.quizCategory.chooseQuizImage.ChooseQuizImageActivity
import com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory.ChooseQuizCategoryActivity
import com.renladex.greenthumb.ui.category.quizCategory.quizPage.QuizPageActivity
import com.renladex.greenthumb.ui.category.quizCategory.resultPage.QuizResultActivity
import com.renladex.greenthumb.ui.cropdetail.CropDetailActivity
import com.renladex.greenthumb.ui.croplisting.CropListActivity
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.myfarm.cropeconomics.FarmCropDetailActivity
import com.renladex.greenthumb.ui.myfarm.farmcreate.CreateFarmActivity
import com.renladex.greenthumb.ui.myfarm.farmdetail.FarmDetailActivity
import com.renladex.greenthumb.ui.myfarm.farmexpenditure.FarmExpenditureActivity
import com.renladex.greenthumb.ui.myfarm.productdatasheet.ProductDatasheetActivity
import com.renladex.greenthumb.util.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.net.URL
import java.time.Duration

class FarmJobsTest : AppTest() {

    /**
     * User id of the farmer signed in by myFarm; it stays empty in tests that never call myFarm,
     * so farms() queries with an empty userid there.
     */
    private var uid = ""

    /**
     * The most recently shown dialog, which is the one the last tap opened; helpers read spinners
     * and buttons from it.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Waits until the adapter holds more than i rows, then lays the list out 4000 px tall, taller
     * than AppTest's 1920, so lower rows have view holders; it returns null-asserted, so a row
     * still off screen fails the test here.
     */
    private fun Activity.row(rv: Int, i: Int): View {
        val v = findViewById<RecyclerView>(rv)
        waitFor { (v.adapter?.itemCount ?: 0) > i }
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 4000)
        return v.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Taps row i, lets its request run, then starts the screen it launched and checks that the
     * screen is of the expected type.
     */
    private fun <T : Activity> Activity.open(rv: Int, i: Int, type: Class<T>): T {
        row(rv, i).performClick(); settle()
        return follow(this, type)
    }

    /**
     * Reads the current user's farms straight from the server, independent of what the screen
     * shows.
     */
    private fun farms() = api("GET", "farm_listing", "userid" to uid).getAsJsonArray("data")

    /** A farmer signs in, owns "North field" (tomato 5 bags, rice 2 bags) if [withFarm], and opens My Farm. */
    private fun myFarm(withFarm: Boolean = true): HomeActivity {
        // Registers and signs in as user type "1"; the id is then read from the app's own stored
        // session, not from the API.
        val home = signIn("farmer@test.com", "1")
        uid = AppUtils(home).getUserId()!!
        // The farm is added before My Farm opens, because the screen requests its list when it
        // opens and would otherwise miss it.
        if (withFarm) api("POST", "add_farm", "user_id" to uid, "farm_name" to "North field", "farm_type" to "11", "length" to "100",
            "width" to "40", "expected_start_date" to "2030/01/01", "farmarray" to """[{"crop_id":1,"bagcount":5},{"crop_id":2,"bagcount":2}]""")
        home.open(R.id.nav_my_farm)
        return home
    }

    /**
     * First row of My Farm is the seeded North field, so this opens its detail screen.
     */
    private fun farmDetail() = myFarm().open(R.id.farmRecyclerView, 0, FarmDetailActivity::class.java)

    private fun createFarm(): CreateFarmActivity {
        // Starts with no farm so that farms() counts only what this screen creates.
        val home = myFarm(false)
        home.click(R.id.floatingButtonAddFarm)
        return follow(home, CreateFarmActivity::class.java).also { a ->
            waitFor { a.findViewById<Spinner>(R.id.spinnerFarmType).count == 4 }
            a.type(R.id.txtFarmLength, "100"); a.type(R.id.txtFarmWidth, "40")
        }
    }

    /** Checks crop [crop] and picks entry [item] ("10%".."100%" are 1..10) in its percentage dialog. */
    private fun CreateFarmActivity.share(crop: Int, item: Int) {
        // Checking the box opens the percentage dialog; setSelection then picks the share, so item
        // 5 is 50% and item 3 is 30%.
        row(R.id.recyclerCropsCreateFarm, crop).findViewById<CheckBox>(R.id.chkSelected).performClick(); settle()
        dialog().findViewById<Spinner>(R.id.spinnerCropPercentage).setSelection(item); settle()
    }

    private fun hub(type: String): ChooseCategoryActivity {
        // The email embeds the type, so each user type registers as its own account.
        val home = signIn("plants$type@test.com", type)
        home.open(R.id.nav_plant_identification)
        return follow(home, ChooseCategoryActivity::class.java)
    }

    /**
     * Walks category row then plant row; for example quizPage(0, 1) opens the second plant of the
     * first category.
     */
    private fun quizPage(category: Int, plant: Int): QuizPageActivity {
        val hub = hub("1")
        hub.click(R.id.quizButtonChooseCategoryActivity)
        return follow(hub, ChooseQuizCategoryActivity::class.java)
            .open(R.id.recyclerviewChooseQuizCategoryActivity, category, ChooseQuizImageActivity::class.java)
            .open(R.id.recyclerviewChooseQuizImageActivity, plant, QuizPageActivity::class.java)
    }

    private fun answered() = quizPage(0, 0).apply {
        // The quiz layout turns visible only once the question has loaded; choosing option A and
        // submitting then starts the next screen, which is left unstarted so callers can inspect
        // or follow it.
        waitFor { findViewById<View>(R.id.layoutIDQuizPageActivity).visibility == View.VISIBLE }
        click(R.id.option_a_ID_QuizPageActivity); click(R.id.buttonQuizPageActivity)
        waitFor { shadowOf(this).peekNextStartedActivity() != null }
    }

    /** Picks a photo whose bytes are [content] and uploads it. */
    private fun PhotoChooseActivity.upload(content: String) {
        // The file holds plain text; the content chosen by the caller is what the server's answer
        // depends on, as identifyPlant shows with "tulsi-photo" and "fern-photo".
        val photo = File(cacheDir, "photo.jpg").apply { writeText(content) }
        click(R.id.btCapturePhoto)
        // Taking the plain started intent too removes the picker from that list, so a later peek
        // or follow sees the screen started after the upload instead of the picker.
        val pick = shadowOf(this).nextStartedActivityForResult.also { shadowOf(this).nextStartedActivity }
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(galleryUri(this, photo)))
        // Advances the main looper clock by 3 s so tasks posted with a delay run before the
        // spinner is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor { findViewById<Spinner>(R.id.spinnerChoosePhotoActivity).count == 3 }
        assertEquals(View.VISIBLE, findViewById<View>(R.id.downloadButton).visibility)
        click(R.id.downloadButton)
    }

    private fun identified() = hub("3").let { hub ->
        hub.click(R.id.plantCategoryButtonChooseCategoryActivity)
        // Ends with the result screen started but not followed, for tests that check the toast
        // first.
        follow(hub, PhotoChooseActivity::class.java).apply { upload("tulsi-photo"); waitFor { shadowOf(this).peekNextStartedActivity() != null } }
    }

    private fun webPage(web: Int, a: Activity): String {
        val url = shadowOf(a.findViewById<WebView>(web)).lastLoadedUrl
        assertTrue(url, url.startsWith(StubServer.baseUrl))
        return URL(url).readText()
    }

    @Test
    fun myFarms() {
        val home = myFarm()
        assertEquals("North field", home.row(R.id.farmRecyclerView, 0).text(R.id.tvFarmName))
        assertEquals(1, home.findViewById<RecyclerView>(R.id.farmRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun leaveMyFarmsWhileLoading() {
        val home = signIn("farmer@test.com", "1")
        home.leaveWhileLoading(R.id.nav_my_farm)
    }

    @Test
    fun createFarmWithCrops() {
        val create = createFarm()
        create.type(R.id.txtFarmName, "South field")
        // Farm type index 2 of the four loaded types; the date dialog is then accepted with its
        // default date, which the field shows as yyyy/MM/dd.
        create.findViewById<Spinner>(R.id.spinnerFarmType).setSelection(2); settle()
        create.click(R.id.txtFarmStartDate)
        (dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle()
        assertTrue(create.text(R.id.txtFarmStartDate).matches(Regex("\\d{4}/\\d\\d/\\d\\d")))
        // Tomato at 50% and rice at 30%; the server later reports 5 and 2 bags for them, the
        // counts the app sent.
        create.share(0, 5); create.share(1, 3)
        create.click(R.id.btnCreateFarm)
        waitFor { create.isFinishing }
        assertEquals("Farm South field created successfully", toast())
        val farm = farms().single().asJsonObject
        val crops = api("POST", "farm_details", "farm_id" to farm["id"].asString).getAsJsonArray("data")
        assertEquals(listOf("Tomato (Hybrid)" to "5", "Rice (Paddy)" to "2"),
            crops.map { it.asJsonObject.let { c -> c["crop_name"].asString to c["no_of_bags"].asString } })
    }

    @Test
    fun previewBagCounts() {
        val create = createFarm()
        create.share(0, 5); create.share(1, 3)
        create.click(R.id.txtViewBagCount)
        waitFor { dialog().findViewById<View>(R.id.recyclerBagCountDialog) != null }
        val rv = dialog().findViewById<RecyclerView>(R.id.recyclerBagCountDialog)
        waitFor { rv.adapter?.itemCount == 2 }
        // measure(0, 0) passes UNSPECIFIED specs; the explicit layout then creates both row
        // holders inside the dialog.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1000)
        val rows = (0..1).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
            .map { listOf(it.text(R.id.txtCropNameBagCountDialogRow), it.text(R.id.txtPercentBagCountDialogRow), it.text(R.id.txtCountBagCountDialogRow)) }
        assertEquals(listOf(listOf("Tomato ", "50%", "5 bags"), listOf("Rice ", "30%", "2 bags")), rows)
    }

    @Test
    fun openFarmDetail() {
        val detail = farmDetail()
        assertEquals("North field", detail.text(R.id.tvTitle))
        val card = detail.row(R.id.farmCropViewPagerRecyclerView, 0)
        // 5 bags at ₹1660 a bag give ₹8300, the production cost that cropEconomics waits for.
        assertEquals(listOf("Tomato ", "No of bags: 5", "Price/Bag: ₹1660"), listOf(R.id.tvFarmCropName, R.id.tvFarmBagNo, R.id.tvFarmCropPrice).map { card.text(it) })
        assertEquals("2", detail.row(R.id.farmDetailRecyclerView, 1).text(R.id.tvCropBagCount))
    }

    @Test
    fun cropEconomics() {
        val crop = farmDetail().open(R.id.farmCropViewPagerRecyclerView, 0, FarmCropDetailActivity::class.java)
        // Waiting on the cost value ensures the server's data has filled the screen before other
        // fields are read.
        waitFor { crop.text(R.id.tvTotalProductionCostValue) == "₹ 8300" }
        assertEquals("Crop Economics (Tomato)", crop.text(R.id.tvTitle))
        assertEquals("7500 Kg(s)", crop.text(R.id.tvFarmTotalProductionValue))
        assertEquals(3, crop.findViewById<RecyclerView>(R.id.farmCropDetailRecyclerView).adapter!!.itemCount)
        val price = crop.findViewById<EditText>(R.id.edtSellingPriceCityValue)
        // Selling total is price times the 7500 kg yield, less the ₹8300 cost: 2 gives 15000 and a
        // profit of 6700, 1 gives 7500 and a loss of 800.
        for ((value, result) in listOf("2" to listOf("₹ 15000", "Profit", "₹ 6700"), "1" to listOf("₹ 7500", "Loss", "₹ 800"))) {
            price.setText(value); price.onEditorAction(EditorInfo.IME_ACTION_DONE)
            waitFor { crop.text(R.id.tvProfitOrLossTitle) == result[1] }
            assertEquals(result, listOf(R.id.tvTotalSellingPriceValue, R.id.tvProfitOrLossTitle, R.id.tvProfitOrLossValue).map { crop.text(it) })
        }
        // An empty price clears the result and warns instead of computing with zero.
        price.setText(""); price.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor { crop.text(R.id.tvProfitOrLossValue).isEmpty() }
        assertEquals("Please enter a valid selling price", toast())
    }

    @Test
    fun farmExpenditure() {
        val detail = farmDetail()
        // Sets a selling price of 2 for tomato only, before the screen opens, so rice has no sale.
        api("POST", "selling_price", "selling_price" to "2", "farm_id" to detail.farm_id, "crop_id" to "1")
        detail.click(R.id.btnFarmExpenditure)
        val exp = follow(detail, FarmExpenditureActivity::class.java)
        waitFor { exp.text(R.id.tvTotalProfitOrLossTitle) == "Profit" }
        // Tomato costs 8300 and rice 5100, so the net is 13400; sales of 15000 leave a profit of
        // 1600, while the rows show tomato's 6700 profit and rice's 5100 loss.
        assertEquals(listOf("₹ 13400", "₹ 15000", "₹ 1600"), listOf(R.id.tvTotalNetPriceValue, R.id.tvFarmTotalSellingValue, R.id.tvTotalProfitOrLossValue).map { exp.text(it) })
        assertEquals("Profit:  ₹ 6700", exp.row(R.id.farmExpenditureRecyclerView, 0).text(R.id.tvFarmCropExpenditureProfitOrLoss))
        assertEquals("Loss:  ₹ 5100", exp.row(R.id.farmExpenditureRecyclerView, 1).text(R.id.tvFarmCropExpenditureProfitOrLoss))
    }

    @Test
    fun productDatasheet() {
        val detail = farmDetail()
        detail.click(R.id.btnProductData)
        val sheet = follow(detail, ProductDatasheetActivity::class.java)
        waitFor { shadowOf(sheet.findViewById<WebView>(R.id.webViewProductDatasheet)).lastLoadedUrl != null }
        val page = webPage(R.id.webViewProductDatasheet, sheet)
        // Row cells are name, bags and cost; 8300 matches the 5 × 1660 of openFarmDetail.
        assertTrue(page, page.contains("North field") && page.contains("<td>Tomato (Hybrid)</td><td>5</td><td>8300</td>"))
    }

    @Test
    fun browseCrops() {
        val list = launch(CropListActivity::class.java)
        assertEquals("Tomato (Hybrid)", list.row(R.id.cropListRecyclerView, 0).text(R.id.tvCropName))
        assertEquals(3, list.findViewById<RecyclerView>(R.id.cropListRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun cropGrowthChart() {
        val crop = launch(CropListActivity::class.java).open(R.id.cropListRecyclerView, 0, CropDetailActivity::class.java)
        assertEquals("(Solanum lycopersicum)", crop.text(R.id.tvCropBotanicalName))
        assertEquals("June, July, November", crop.text(R.id.tvFavourableMonths))
        val chart = crop.findViewById<BubbleChart>(R.id.bubble_chart)
        waitFor { chart.data!!.dataSets[0].entries.isNotEmpty() }
        // Only entries with a nonzero size are drawn bubbles; their x values must be 1 to 6.
        val bubbles = chart.data!!.dataSets[0].entries.filter { it.size > 0 }
        assertEquals((1..6).map { it.toFloat() }, bubbles.map { it.x })
        // Third bubble's pixel position; a down then up event there is a tap, which opens the
        // stage dialog.
        val p = chart.getPosition(bubbles[2])
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            chart.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, p.x, p.y, 0))
        }
        settle()
        assertEquals("Stage Name : Transplanting", dialog().findViewById<TextView>(R.id.stage_name).text.toString())
        assertEquals("Fertilizer & Pesticides : DAP", dialog().findViewById<TextView>(R.id.fertilizer).text.toString())
    }

    @Test
    fun categoryHub() {
        val hub = hub("3")
        hub.click(R.id.quizButtonChooseCategoryActivity)
        // nextStartedActivity consumes the intent, so the second check sees only the second tap's
        // screen.
        assertEquals(ChooseQuizCategoryActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
        hub.click(R.id.plantCategoryButtonChooseCategoryActivity)
        assertEquals(PhotoChooseActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
    }

    @Test
    fun quizCategories() {
        val hub = hub("1")
        hub.click(R.id.quizButtonChooseCategoryActivity)
        val categories = follow(hub, ChooseQuizCategoryActivity::class.java)
        assertEquals("Herbs", categories.row(R.id.recyclerviewChooseQuizCategoryActivity, 1).text(R.id.quiz_plant_category_name_id))
        categories.row(R.id.recyclerviewChooseQuizCategoryActivity, 1).performClick()
        // Row index 1 passes its category id "2" to the next screen.
        assertEquals("2", shadowOf(categories).nextStartedActivity.getStringExtra("cellID"))
    }

    @Test
    fun quizPlantImages() {
        val page = quizPage(0, 1)
        assertEquals("2", page.intent.getStringExtra("plantID"))
    }

    @Test
    fun answerQuiz() {
        val page = answered()
        assertEquals("Which plant has thorny stems and layered fragrant flowers?", page.text(R.id.tv_quizQuestionID_QuizPageActivity))
        assertEquals("Correct answer!", toast())
        assertEquals(QuizResultActivity::class.java.name, shadowOf(page).peekNextStartedActivity().component!!.className)
    }

    @Test
    fun submitWithoutChoice() {
        val page = quizPage(0, 0)
        waitFor { page.findViewById<View>(R.id.layoutIDQuizPageActivity).visibility == View.VISIBLE }
        page.click(R.id.buttonQuizPageActivity)
        // Without a chosen option the submit tap starts no screen.
        assertEquals(null, shadowOf(page).peekNextStartedActivity())
    }

    @Test
    fun quizResult() {
        val result = follow(answered(), QuizResultActivity::class.java)
        assertTrue(webPage(R.id.webViewQuizResultActivity, result).contains("Your answer: Rose (correct)"))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        result.click(R.id.downloadButtonQuizResultActivity)
        // With write permission granted, the download is handed to the system DownloadManager,
        // whose shadow counts one request.
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount)
    }

    @Test
    fun noQuizData() {
        // The second plant of the second category has no quiz, so the page starts the error
        // screen.
        val page = quizPage(1, 1)
        waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val error = follow(page, ErrorNoDataActivity::class.java)
        assertEquals("No quiz is available for Mint yet", error.text(R.id.tvmessageErrorNoDataActivity))
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun identifyPlant() {
        val photo = identified()
        assertEquals("This plant is Tulsi (Holy basil)", toast())
        assertEquals(ImageDetailsActivity::class.java.name, shadowOf(photo).nextStartedActivity.component!!.className)
        photo.upload("fern-photo")
        waitFor { toast() == "The plant could not be identified from this photo" }
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun plantResult() {
        val details = follow(identified(), ImageDetailsActivity::class.java)
        assertTrue(webPage(R.id.webViewImageDetailsActivity, details).contains("Ocimum tenuiflorum"))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        details.click(R.id.downloadButtonImageDetailsActivity)
        assertEquals("Download Finished", toast())
    }

    @Test
    fun createFarmChecks() {
        val create = createFarm()
        create.click(R.id.txtViewBagCount)
        assertEquals("Please select crops and percentages to view bag count data", toast())
        // 80% plus 30% exceeds 100%, so the dialog stays open and asks for at most 20%; picking
        // item 2 makes the total exactly 100%.
        create.share(0, 8); create.share(1, 3)
        assertEquals("Please select a value less than or equal to 20%", toast())
        assertTrue(dialog().isShowing)
        dialog().findViewById<Spinner>(R.id.spinnerCropPercentage).setSelection(2); settle()
        // A third crop with all area used shows the alert instead of a percentage dialog.
        create.row(R.id.recyclerCropsCreateFarm, 2).findViewById<CheckBox>(R.id.chkSelected).performClick(); settle()
        assertTrue(shadowOf(dialog() as AlertDialog).message.startsWith("100% is all the area you have."))
        create.click(R.id.btnCreateFarm)
        assertEquals(create.getString(R.string.farm_name_empty), toast())
        // With the width cleared, the bag count check warns about width; no farm reached the
        // server in this test.
        create.type(R.id.txtFarmWidth, "")
        create.click(R.id.txtViewBagCount)
        waitFor { toast() == "Please enter a valid farm width" }
        assertEquals(0, farms().size())
    }

    @Test
    fun quizChecks() {
        val hub = hub("1")
        hub.click(R.id.quizButtonChooseCategoryActivity)
        // Category row 2 has no plants, so the image screen only shows a toast.
        follow(hub, ChooseQuizCategoryActivity::class.java).open(R.id.recyclerviewChooseQuizCategoryActivity, 2, ChooseQuizImageActivity::class.java)
        waitFor { toast() == "No plants in this category yet" }
    }
}
