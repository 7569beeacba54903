package com.renladex.greenthumb

import android.app.Activity
import android.Manifest
import android.app.AlertDialog
import android.graphics.Bitmap
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renladex.greenthumb.ui.login.LoginActivity
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.webservice.ApiClient
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Runs the app under Robolectric against the stand-in server, fresh for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    /** Errors that an Rx chain could deliver to no one, such as a callback that threw on a closed screen. */
    private val undelivered = mutableListOf<Throwable>()

    @Before
    fun startServer() {
        StubServer.start()
        StubServer.reset()
        RxJavaPlugins.setErrorHandler { undelivered += it }
    }

    @After
    fun noUndeliveredErrors() {
        RxJavaPlugins.reset()
        undelivered.firstOrNull()?.let { throw AssertionError("undelivered error", it) }
    }

    /** Lets the main thread and the app's requests run until [done] holds (10 s at most). */
    fun waitFor(done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /** Lets pending requests finish when there is nothing particular to wait for. */
    fun settle() {
        repeat(15) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get().also { settle() }

    /** Starts the activity that [from] started last, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        check(intent.component?.className == type.name) { "started ${intent.component?.className}" }
        return launch(type, intent)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun Activity.click(id: Int) { findViewById<View>(id).performClick(); settle() }
    fun Activity.type(id: Int, text: String) { findViewById<TextView>(id).text = text }

    /** Calls the stand-in server directly, as another device would. */
    fun api(method: String, path: String, vararg query: Pair<String, String>): JsonObject {
        val q = query.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val c = URL(StubServer.baseUrl + path + "?" + q).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", ApiClient.AUTH_KEY)
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return JsonParser.parseString(stream.reader().readText()).asJsonObject
    }

    /** Registers a user of [type] ("1", "2" with [provider] "4"/"5", "3") and returns their user_id. */
    fun user(email: String, type: String, provider: String = "", expertise: String = ""): String {
        api("POST", "registration", "first_name" to "Test", "last_name" to "User", "email_id" to email,
            "password" to "secret1", "user_phone1" to "9876543210", "country" to "101", "state" to "401", "city" to "4011",
            "user_type" to type, "provider_type" to provider, "comp_name" to if (provider == "5") "Comp" else "",
            "manager" to if (provider == "5") "Boss" else "",
            "expertised_field" to expertise.ifEmpty { "[{\"id\":\"17\"}]" })
        return api("POST", "login", "email_id" to email, "password" to "secret1", "user_type" to type,
            "provider_type" to provider).getAsJsonObject("data")["user_id"].asString
    }

    /** Registers a user, signs in through LoginActivity as that user type and returns the home screen. */
    fun signIn(email: String, type: String, provider: String = "", expertise: String = ""): HomeActivity {
        user(email, type, provider, expertise)
        val login = launch(LoginActivity::class.java)
        login.type(R.id.edtEmail, email)
        login.type(R.id.edtPassword, "secret1")
        when (type) {
            "2" -> { login.click(R.id.checkBoxProvider); login.click(if (provider == "5") R.id.checkBoxCompany else R.id.checkBoxIndividual) }
            "3" -> login.click(R.id.checkBoxConsultant)
        }
        login.click(R.id.btnLogin)
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        return follow(login, HomeActivity::class.java)
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.text(id: Int) = window.decorView.text(id)

    /** Lays the list out and returns the view of row [i]. */
    fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
    fun Activity.rv(id: Int, count: Int = 1) = findViewById<RecyclerView>(id).also { r -> waitFor { r.adapter?.itemCount == count } }
    fun HomeActivity.open(item: Int) { onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(item)); settle() }

    /**
     * Opens drawer [item], whose screen sends its request, and at once Contact Us, as a user who goes on before
     * the answer comes: the late answer shows nothing, neither a toast nor a loader left on screen.
     */
    fun HomeActivity.leaveWhileLoading(item: Int) {
        val toasts = ShadowToast.shownToastCount()
        listOf(item, R.id.nav_contact_us).forEach {
            onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(it))
            supportFragmentManager.executePendingTransactions()
        }
        settle()
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }
    fun pressOk() { ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); settle() }

    /** A small real PNG file, as a photo on the device. */
    fun image(a: Activity) = File(a.cacheDir, "pick${System.nanoTime()}.png").also { f ->
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Picks an image through the screen's own system picker request; returns the file's bytes. */
    fun pickPhoto(a: Activity, button: Int, withPath: Boolean = true): ByteArray {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val f = image(a)
        a.click(button)
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(galleryUri(a, f, withPath)))
        settle()
        return f.readBytes()
    }

    /**
     * A content address for [f], as a device's picker answers, that a MediaStore DATA query resolves;
     * without [withPath], as a cloud provider answers: the DATA value is empty and only the content can be read.
     */
    fun galleryUri(a: Activity, f: File, withPath: Boolean = true): Uri = Uri.parse("content://gallery.test/images/${System.nanoTime()}").also {
        shadowOf(a.contentResolver).setCursor(it, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(column: String) = 0
            override fun getString(column: Int) = if (withPath) f.path else null
            override fun close() {}
        })
        if (!withPath) shadowOf(a.contentResolver).registerInputStream(it, f.inputStream())
    }

    /** A multipart POST as another device would send it, with [files] small images under [fileField]. */
    fun post(path: String, fileField: String, files: Int, vararg parts: Pair<String, String>): JsonObject {
        val b = MultipartBody.Builder().setType(MultipartBody.FORM)
        parts.forEach { b.addFormDataPart(it.first, it.second) }
        repeat(files) { b.addFormDataPart(fileField, "p$it.png", RequestBody.create(MediaType.parse("image/png"), byteArrayOf(1, 2, it.toByte()))) }
        val r = OkHttpClient().newCall(Request.Builder().url(StubServer.baseUrl + path)
            .header("Authorization", ApiClient.AUTH_KEY).post(b.build()).build()).execute()
        return JsonParser.parseString(r.body()!!.string()).asJsonObject
    }
}
