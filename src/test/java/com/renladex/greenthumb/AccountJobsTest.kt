/*
 * Robolectric tests that drive the app's screens and then check the stub server's tables, the
 * stored AppUtils values, toasts and started activities. The fixtures types, screens, all and
 * allowed describe each user type and the drawer items it should see. logIn and drawer loop over
 * those fixtures. logIn briefly points the API base URL at a local HttpServer recorder and calls
 * StubServer.start afterwards. Several tests also leave a screen while a request is in flight and
 * check that no activity is started later.
 */
package com.renladex.greenthumb

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.renladex.greenthumb.ui.appnotifications.ManageNotificationsFragment
import com.renladex.greenthumb.ui.articles.articlelisting.ArticleListActivity
import com.renladex.greenthumb.ui.category.ChooseCategoryActivity
import com.renladex.greenthumb.ui.changepassword.ChangePasswordActivity
import com.renladex.greenthumb.ui.contactus.ContactUsFragment
import com.renladex.greenthumb.ui.croplisting.CropListActivity
import com.renladex.greenthumb.ui.forgotpassword.ForgotActivity
import com.renladex.greenthumb.ui.gallerylisting.GalleryListingActivity
import com.renladex.greenthumb.ui.gardening.GardeningActivity
import com.renladex.greenthumb.ui.login.LoginActivity
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.managearticles.ManageArticleFragment
import com.renladex.greenthumb.ui.managegallery.ManageGalleryFragment
import com.renladex.greenthumb.ui.managemarketorders.ManageMarketOrdersFragment
import com.renladex.greenthumb.ui.manageorders.ManageOrdersFragment
import com.renladex.greenthumb.ui.marketlisting.MarketPlaceActivity
import com.renladex.greenthumb.ui.marketlisting.ProduceDetailActivity
import com.renladex.greenthumb.ui.myfarm.farmlisting.MyFarmFragment
import com.renladex.greenthumb.ui.mymarketplace.ManageMarketPlaceFragment
import com.renladex.greenthumb.ui.notification.MyFirebaseMessagingService
import com.renladex.greenthumb.ui.products.ManageProductsFragment
import com.renladex.greenthumb.ui.products.productdetail.ProductDetailActivity
import com.renladex.greenthumb.ui.products.productlisting.ProductListActivity
import com.renladex.greenthumb.ui.profile.EditProfileActivity
import com.renladex.greenthumb.ui.profile.ProfileFragment
import com.renladex.greenthumb.ui.queries.querylisting.ManageQueriesFragment
import com.renladex.greenthumb.ui.registration.RegistrationActivity
import com.renladex.greenthumb.ui.reportproblem.ConsultantSearchDetailActivity
import com.renladex.greenthumb.ui.reportproblem.problemlisting.ProblemListingFragment
import com.renladex.greenthumb.ui.search.SearchActivity
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.util.AppUtils
import com.sun.net.httpserver.HttpServer
import kotlinx.android.synthetic.main.activity_home.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.net.InetSocketAddress
import java.time.Duration

/** Accounts, profile, home, drawer, search, notifications, push messages. */
class AccountJobsTest : AppTest() {
    /**
     * Pairs of user type and provider type. Type "2" appears twice, with providers "4" and "5".
     * Types "1" and "3" use an empty provider. Tests use the list index to give each sign-in its
     * own email.
     */
    private val types = listOf("1" to "", "2" to "4", "2" to "5", "3" to "")
    /**
     * Maps each drawer item that shows a fragment in frameLayout to the expected fragment class.
     * nav_report and nav_diagnosis both map to ProblemListingFragment. That gives thirteen
     * entries.
     */
    private val screens = mapOf(R.id.nav_profile to ProfileFragment::class.java, R.id.nav_my_farm to MyFarmFragment::class.java,
        R.id.nav_market_place to ManageMarketPlaceFragment::class.java, R.id.nav_market_orders to ManageMarketOrdersFragment::class.java,
        R.id.nav_manage_articles to ManageArticleFragment::class.java, R.id.nav_manage_gallery to ManageGalleryFragment::class.java,
        R.id.nav_manage_orders to ManageOrdersFragment::class.java, R.id.nav_manage_products to ManageProductsFragment::class.java,
        R.id.nav_queries to ManageQueriesFragment::class.java, R.id.nav_report to ProblemListingFragment::class.java,
        R.id.nav_diagnosis to ProblemListingFragment::class.java, R.id.nav_contact_us to ContactUsFragment::class.java,
        R.id.nav_notifications to ManageNotificationsFragment::class.java)
    /**
     * The thirteen fragment items plus plant identification, average rating and logout, so sixteen
     * ids in all.
     */
    private val all = screens.keys + listOf(R.id.nav_plant_identification, R.id.nav_avg_rating, R.id.nav_logout)
    /**
     * The expected visible set for each user type. Type "1" sees 13 items (all 16 minus three).
     * Type "2" sees four, whatever its provider. Any other type, here "3", sees seven.
     */
    private fun allowed(type: String) = when (type) {
        "1" -> all - setOf(R.id.nav_manage_products, R.id.nav_diagnosis, R.id.nav_avg_rating)
        "2" -> setOf(R.id.nav_profile, R.id.nav_manage_orders, R.id.nav_manage_products, R.id.nav_logout)
        else -> setOf(R.id.nav_profile, R.id.nav_plant_identification, R.id.nav_manage_articles, R.id.nav_diagnosis,
            R.id.nav_notifications, R.id.nav_avg_rating, R.id.nav_logout)
    }
    /**
     * Only ids in all are checked, so a visible menu item outside that set would not show up here.
     */
    private fun HomeActivity.visible() = all.filter { nav_view.menu.findItem(it).isVisible }.toSet()
    /**
     * The fragment now in frameLayout, or null when none is there.
     */
    private fun HomeActivity.screen() = supportFragmentManager.findFragmentById(R.id.frameLayout)
    /**
     * Reads a string resource through the test application.
     */
    private fun str(id: Int) = app.getString(id)
    /**
     * Rows of the stub server's "users" table. Tests read columns by name, such as "password" or
     * "city".
     */
    private fun users() = StubServer.table("users")

    /**
     * Selects position pos of a spinner once its adapter holds more than pos entries. For example,
     * pos 3 needs at least four. This lets entries that arrive later be selected.
     */
    private fun Activity.spin(id: Int, pos: Int) {
        val s = findViewById<Spinner>(id)
        waitFor { s.adapter.count > pos }
        s.setSelection(pos); settle()
    }


    /**
     * Checks, for every type and provider pair, the stored user type, the stored provider type and
     * the visible drawer items. It then checks how the login request is sent, and that a late
     * answer is ignored.
     */
    @Test
    fun logIn() {
        types.forEachIndexed { i, (type, provider) ->
            val home = signIn("u$i@x.com", type, provider)
            // The values stored after sign-in must match the type and provider used.
            assertEquals(type, AppUtils(home).getUserType())
            assertEquals(provider, AppUtils(home).getProviderType())
            // Set equality, so a missing item or an extra visible one both fail.
            assertEquals(allowed(type), home.visible())
        }
        // The password travels in the request body, not in the URL; a recorder stands in for the server here.
        val seen = mutableListOf<String>()
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        val rec = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The handler runs on the server's thread while the test thread polls seen, hence the
        // synchronized access. Each request is stored as its URI and body joined by one space. The
        // reply is 400 with no body.
        rec.createContext("/") { ex ->
            synchronized(seen) { seen += ex.requestURI.toString() + " " + ex.requestBody.reader().readText() }
            ex.sendResponseHeaders(400, -1); ex.close()
        }
        // Starts the recorder so requests sent to its port reach the handler above.
        rec.start()
        // ApiClient.baseUrl reads this property on each create, so clients created from now on
        // talk to the recorder.
        System.setProperty("api.base.url", "http://127.0.0.1:${rec.address.port}/")
        // The login runs inside try so the recorder is stopped even if the wait fails.
        try {
            val login = launch(LoginActivity::class.java)
            login.type(R.id.edtEmail, "u0@x.com")
            login.type(R.id.edtPassword, "secret1")
            login.click(R.id.btnLogin)
            waitFor { synchronized(seen) { seen.isNotEmpty() } }
        } finally { rec.stop(0); StubServer.start() }
        // single() also asserts that exactly one request reached the recorder. limit = 2 keeps a
        // body that contains spaces in one piece.
        val (url, body) = seen.single().split(" ", limit = 2)
        // The URL itself is the failure message. The path must start with login and hold no
        // password, and the form body must be exactly the password field.
        assertTrue(url, url.startsWith("/login?") && "secret1" !in url && body == "password=secret1")
        // Leaving the login screen while logging in: the late answer opens no home screen.
        val c = Robolectric.buildActivity(LoginActivity::class.java).setup()
        c.get().type(R.id.edtEmail, "u0@x.com")
        c.get().type(R.id.edtPassword, "secret1")
        c.get().findViewById<View>(R.id.btnLogin).performClick()
        // Destroys the screen before the pending login answer is handled.
        c.pause().stop().destroy()
        settle()
        // No intent was started by the destroyed login screen.
        assertNull(shadowOf(c.get()).nextStartedActivity)
    }

    @Test
    fun pushTokenSentAfterLogin() {
        // The token is handed over before anyone signs in. The wait below shows that it is stored
        // against the user who signs in next.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("tok-42")
        signIn("t@x.com", "1")
        // Row 0 is the only user at this point.
        waitFor { users()[0]["token"] == "tok-42" }
    }

    /**
     * Registers a consultant through the form, then checks the stored row.
     */
    @Test
    fun register() {
        val login = launch(LoginActivity::class.java)
        login.click(R.id.textRegister)
        val reg = follow(login, RegistrationActivity::class.java)
        reg.click(R.id.radioBtnConsultant)
        // Fills the form fields in order, from first name to phone.
        listOf(R.id.editTextRegFirstname to "Asha", R.id.editTextRegLastname to "Nair", R.id.editTextRegEmail to "asha@x.com",
            R.id.editTextRegPassword to "pass12", R.id.editTextRegConfirmPassword to "pass12", R.id.editTextPhone to "9876543210")
            .forEach { reg.type(it.first, it.second) }
        // Each spinner waits for its entries before selecting, since the state and city lists only
        // fill after the level above is chosen.
        reg.spin(R.id.spinnerRegCountry, 3)
        reg.spin(R.id.spinnerRegState, 1)
        reg.spin(R.id.spinnerRegCity, 1)
        reg.click(R.id.editTextRegExpertise)
        // The expertise field opens a multi-choice dialog. Item 1 is ticked and confirmed, which
        // must show "Pests".
        val d = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Null view, position 1, id 1.
        d.listView.performItemClick(null, 1, 1)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("Pests", reg.text(R.id.editTextRegExpertise))
        // The dialog is reopened, item 1 is clicked again, and the dialog is cancelled. The final
        // assertion shows the stored expertise is still the single item chosen first.
        reg.click(R.id.editTextRegExpertise)
        val again = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        again.listView.performItemClick(null, 1, 1)
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        reg.click(R.id.buttonRegister)
        // This text comes from the stub server's reply, so the test waits for it.
        waitFor { toast() == "Registration successful, please log in" }
        // A successful registration returns to the login screen.
        follow(reg, LoginActivity::class.java)
        // single() also asserts the registration created exactly one user.
        val u = users().single()
        assertEquals(listOf("Asha", "3", "4011", "[{\"id\":\"18\"}]"), listOf(u["first_name"], u["user_type"], u["city"], u["expertised_field"]))
    }

    @Test
    fun forgotPassword() {
        // The user must exist first. For an unknown email the server answers "This email is not
        // registered", which logInAndSignUpChecks expects.
        user("f@x.com", "1")
        val login = launch(LoginActivity::class.java)
        login.click(R.id.textForgotPass)
        // Tapping "forgot password" must start ForgotActivity.
        val forgot = follow(login, ForgotActivity::class.java)
        forgot.type(R.id.edtForgotEmail, "f@x.com")
        forgot.click(R.id.btnForgotSend)
        waitFor { toast() == "Password reset instructions have been sent to f@x.com" }
        // After sending, the app goes back to the login screen.
        follow(forgot, LoginActivity::class.java)
    }

    @Test
    fun viewProfile() {
        // The asserted values below are those of the user that signIn creates.
        val home = signIn("p@x.com", "1")
        home.open(R.id.nav_profile)
        // The profile is filled after its request returns, so the first name is awaited before the
        // other fields are read.
        waitFor { home.text(R.id.editTextProfileFirstname) == "Test" }
        assertEquals("Profile", home.text(R.id.toolbarTitle))
        assertEquals(listOf("User", "9876543210", "India", "Kerala", "Kochi"), listOf(R.id.editTextProfileLastname, R.id.editTextProfilePhone,
            R.id.editTextProfileCountry, R.id.editTextProfileState, R.id.editTextProfileCity).map { home.text(it) })
        // Also covers leaving the profile screen while its request is still pending.
        home.leaveWhileLoading(R.id.nav_profile)
    }

    /** Opens Edit Profile from the profile screen once its saved places are loaded. */
    private fun editProfile(home: HomeActivity): EditProfileActivity {
        home.open(R.id.nav_profile)
        waitFor { home.text(R.id.editTextProfileFirstname) == "Test" }
        home.click(R.id.buttonEditProfile)
        val edit = follow(home, EditProfileActivity::class.java)
        // More than one entry shows that the city list has arrived beyond its first item.
        waitFor { edit.findViewById<Spinner>(R.id.spinnerEditProfileCity).adapter.count > 1 }
        settle()
        return edit
    }

    @Test
    fun editAndSaveProfile() {
        val home = signIn("e@x.com", "1")
        val edit = editProfile(home)
        edit.type(R.id.txtEditProfileFirstname, "Ravi")
        edit.type(R.id.txtEditProfileAddress, "MG Road")
        // Occupation position 2 must be stored as "22", per the assertion below.
        edit.spin(R.id.spinnerEditProfileOccupation, 2)
        edit.click(R.id.buttonEditProfile)
        waitFor { toast() == "Profile updated successfully" }
        // On success the edit screen closes itself.
        assertTrue(edit.isFinishing)
        val u = users().single()
        assertEquals(listOf("Ravi", "MG Road", "22", "4011"), listOf(u["first_name"], u["user_address"], u["user_occu"], u["city"]))
        // Opened before any profile has loaded: the error toast stays the last word.
        launch(EditProfileActivity::class.java)
        // A fresh edit screen with no profile loaded ends with the default_error toast.
        assertEquals(str(R.string.default_error), toast())
    }

    @Test
    fun changePassword() {
        val home = signIn("c@x.com", "1")
        home.open(R.id.nav_profile)
        home.click(R.id.buttonChangePassword)
        val cp = follow(home, ChangePasswordActivity::class.java)
        cp.type(R.id.edtOldPassword, "secret1")
        cp.type(R.id.edtNewPassword, "newpass")
        cp.type(R.id.edtConfirmPassword, "newpass")
        cp.click(R.id.btnChangePasswordSubmit)
        waitFor { toast() == "Password changed successfully" }
        assertTrue(cp.isFinishing)
        // The new password is stored as entered, and single() shows no extra user was created.
        assertEquals("newpass", users().single()["password"])
    }

    @Test
    fun contactUs() {
        val home = signIn("m@x.com", "1")
        home.open(R.id.nav_contact_us)
        home.type(R.id.txtNameContactUs, "Mira")
        home.type(R.id.txtEmailContactUs, "m@x.com")
        home.type(R.id.txtMessageContactUs, "Please add okra")
        home.click(R.id.btnContactUs)
        waitFor { toast() == "Thank you, we have received your message" }
        // A successful send starts HomeActivity again.
        follow(home, HomeActivity::class.java)
        assertEquals("Please add okra", StubServer.table("contact_messages").single()["message"])
        // Leaving before the answer: no home screen opens over the one the user went to.
        home.findViewById<View>(R.id.btnContactUs).performClick()
        home.open(R.id.nav_profile)
        // The late answer must start no activity.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun notifications() {
        val home = signIn("n@x.com", "1")
        home.open(R.id.nav_notifications)
        // The list must reach one row, whose title is "Welcome".
        val row = home.rv(R.id.notificationsRecyclerView, 1).row(0)
        assertEquals("Welcome", row.findViewById<TextView>(R.id.tvNotificationListingTitle).text.toString())
        home.leaveWhileLoading(R.id.nav_notifications)
    }

    /**
     * Launches search for category type type, enters the km filter (empty by default) and submits
     * query. It then taps the first result of a list that must reach one row. The returned
     * activity is the one the detail screen is followed from.
     */
    private fun search(type: String, query: String, km: String = ""): Activity {
        val s = launch(SearchActivity::class.java, Intent().putExtra("categ_type", type))
        s.type(R.id.edtKm, km)
        s.findViewById<SearchView>(R.id.searchView).setQuery(query, true)
        s.rv(R.id.searchListRecyclerView, 1).row(0).findViewById<View>(R.id.cardSearchList).performClick()
        return s
    }

    @Test
    fun searchProductsConsultantsAndMarket() {
        // A type "2" seller with provider "4" owns both the product and the produce posted below.
        val seller = user("s@x.com", "2", "4")
        // A type "3" consultant whose expertise is what the type "2" search must find.
        user("k@x.com", "3", "", "[{\"id\":\"19\"}]")
        post("add_product", "image_url", 1, "user_id" to seller, "product_category" to "14", "product_name" to "Tomato seeds", "description" to "Good seeds",
            "price" to "250", "quantity" to "10", "unit" to "Kg")
        post("add_produce", "image_url", 1, "user_id" to seller, "produce_name" to "Mangoes", "price" to "80", "produce_quantity" to "20", "unit" to "Kg",
            "location" to "Fort Kochi", "country_id" to "101", "state_id" to "401", "city_id" to "4011", "expiry_date" to "2099/12/31", "description" to "Ripe")
        // The searches run as a signed-in type "1" user.
        signIn("b@x.com", "1")
        assertEquals("Tomato seeds", follow(search("1", "tomato"), ProductDetailActivity::class.java).text(R.id.tvProductTitle))
        // The query "diseases" must reach a consultant whose expertise reads "Plant Diseases".
        assertEquals("Plant Diseases", follow(search("2", "diseases"), ConsultantSearchDetailActivity::class.java).text(R.id.tvConsultantExpertisedValue))
        // The produce is listed in Fort Kochi with city id 4011, and the query names another city
        // with a km limit of 250.
        assertEquals("Mangoes", follow(search("3", "Thiruvananthapuram", "250"), ProduceDetailActivity::class.java).text(R.id.tvProduceTitle))
    }

    @Test
    fun averageRating() {
        val c = user("r@x.com", "3")
        val u = user("o@x.com", "1")
        post("report_problem", "image_url", 1, "user_id" to u, "problem_title" to "Aphids", "description" to "Insects", "expertise" to "18")
        // The problem id is read from the first listed problem of user u.
        val pid = api("POST", "problem_listing", "user_id" to u, "listing_type" to "1")["data"].asJsonArray[0].asJsonObject["problem_id"].asString
        api("POST", "add_reply_problem", "problem_id" to pid, "message" to "Neem oil", "consultant_user_id" to c, "type" to "0")
        // single() shows the reply created exactly one row.
        val rid = StubServer.table("replies").single()["reply_id"] as String
        api("POST", "rating", "reply_id" to rid, "user_id" to u, "rating" to "4.5")
        val home = signIn("r@x.com", "3")
        // false opens the drawer without animation, so its menu title can be read right after
        // settle.
        home.drawer_layout.openDrawer(GravityCompat.START, false)
        settle()
        assertEquals("My Rating: 4.5", home.nav_view.menu.findItem(R.id.nav_avg_rating).title.toString())
    }

    @Test
    fun logOut() {
        val home = signIn("l@x.com", "1")
        home.open(R.id.nav_logout)
        // Confirms the logout dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // Logout leaves the stored user id and type as empty strings rather than removing them.
        assertEquals("", AppUtils(app).getUserId())
        assertEquals("", AppUtils(app).getUserType())
        follow(home, LoginActivity::class.java)
        // The home screen finishes after starting the login screen.
        assertTrue(home.isFinishing)
    }

    @Test
    fun pushMessage() {
        // Firebase is initialised before the service is built. !! fails the test if no app is
        // returned.
        FirebaseApp.initializeApp(app)!!
        val svc = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A new token is saved in AppUtils right away, even with no user signed in.
        svc.onNewToken("tok-7")
        assertEquals("tok-7", AppUtils(app).getToken())
        // The bundle's gcm.notification title and body keys make this a notification message.
        svc.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "123456789012"); putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Order"); putString("gcm.notification.body", "Your order has shipped")
        }))
        // single() asserts exactly one notification was posted.
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Your order has shipped", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The notification must name a channel, and that channel must exist in the
        // NotificationManager.
        assertTrue(n.channelId != null && app.getSystemService(NotificationManager::class.java).getNotificationChannel(n.channelId) != null)
    }

    @Test
    fun homeTiles() {
        val home = signIn("h@x.com", "1")
        // The home grid must reach six tiles.
        val rv = home.rv(R.id.homeRecyclerView, 6)
        // Tile i must start the i-th activity of this list, in order.
        listOf(GardeningActivity::class.java, CropListActivity::class.java, ProductListActivity::class.java, MarketPlaceActivity::class.java,
            GalleryListingActivity::class.java, ArticleListActivity::class.java).forEachIndexed { i, next ->
            rv.row(i).findViewById<View>(R.id.cardHome).performClick()
            follow(home, next)
        }
    }

    @Test
    fun drawer() {
        types.forEachIndexed { i, (type, provider) ->
            val home = signIn("d$i@x.com", type, provider)
            // Logout would open a dialog and average rating only shows a title, so both are left
            // out.
            for (id in allowed(type) - R.id.nav_logout - R.id.nav_avg_rating) {
                // Plant identification starts an activity; every other item must put its mapped
                // fragment in frameLayout, and back is pressed before the next item.
                home.open(id)
                if (id == R.id.nav_plant_identification) follow(home, ChooseCategoryActivity::class.java)
                else assertEquals(screens[id], home.screen()!!.javaClass).also { home.onBackPressed(); settle() }
            }
            // The drawer is opened without animation, so the back press below has an open drawer
            // to close.
            home.drawer_layout.openDrawer(GravityCompat.START, false)
            home.onBackPressed()
            // Runs the main looper 30 times for 20 ms each, 600 ms in all, and calls computeScroll
            // each time so the closing animation moves forward.
            repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); home.drawer_layout.computeScroll() }
            // The first back press only closed the drawer.
            assertTrue(!home.drawer_layout.isDrawerOpen(GravityCompat.START) && !home.isFinishing)
            home.onBackPressed()
            // With the drawer closed, back finishes the home screen.
            assertTrue(home.isFinishing)
        }
    }

    @Test
    fun logInAndSignUpChecks() {
        // Exactly one user exists, and the final assertion shows no check below added another.
        user("x@x.com", "1")
        val login = launch(LoginActivity::class.java)
        login.type(R.id.edtEmail, "x@x.com")
        login.type(R.id.edtPassword, "wrong")
        login.click(R.id.btnLogin)
        // A wrong password gets the server's message, so it is awaited.
        waitFor { toast() == "Invalid email or password" }
        login.click(R.id.checkBoxProvider)
        login.click(R.id.btnLogin)
        // With the provider box ticked and no provider chosen, the check fails before any request.
        // The toast is therefore asserted at once and no activity starts.
        assertEquals("Please select a provider type", toast())
        assertNull(shadowOf(login).nextStartedActivity)
        val reg = launch(RegistrationActivity::class.java)
        reg.type(R.id.editTextPhone, "9876543210")
        reg.click(R.id.buttonRegister)
        // Only the phone is filled, so the first check, the first name, is the one reported.
        assertEquals(str(R.string.first_name_empty), toast())
        val forgot = launch(ForgotActivity::class.java)
        forgot.type(R.id.edtForgotEmail, "nobody@x.com")
        forgot.click(R.id.btnForgotSend)
        // An unknown email gets the server's reply.
        waitFor { toast() == "This email is not registered" }
        assertEquals(1, users().size)
    }

    @Test
    fun profileFormChecks() {
        val home = signIn("q@x.com", "1")
        home.open(R.id.nav_contact_us)
        // A name with digits is rejected before sending, so contact_messages stays empty.
        home.type(R.id.txtNameContactUs, "R2D2")
        home.click(R.id.btnContactUs)
        assertEquals(str(R.string.name_only_letters), toast())
        assertEquals(0, StubServer.table("contact_messages").size)
        val cp = launch(ChangePasswordActivity::class.java)
        cp.type(R.id.edtOldPassword, "secret1")
        cp.type(R.id.edtNewPassword, "newpass")
        // The confirmation differs from the new password by one letter and is rejected before any
        // request.
        cp.type(R.id.edtConfirmPassword, "newpas")
        cp.click(R.id.btnChangePasswordSubmit)
        assertEquals(str(R.string.confirm_pass_error), toast())
        cp.type(R.id.edtConfirmPassword, "newpass")
        // The fields now match, but the wrong old password is refused by the server, and the
        // stored password stays "secret1".
        cp.type(R.id.edtOldPassword, "bad")
        cp.click(R.id.btnChangePasswordSubmit)
        waitFor { toast() == "Old password is incorrect" }
        assertEquals("secret1", users().single()["password"])
        val edit = editProfile(home)
        // An empty phone is rejected before sending, so the stored phone keeps its value.
        edit.type(R.id.txtEditProfilePhone, "")
        edit.click(R.id.buttonEditProfile)
        assertEquals(str(R.string.phone_number_empty), toast())
        assertEquals("9876543210", users().single()["user_phone1"])
    }
}
