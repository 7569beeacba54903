/*
 * Hosts the main screen: a navigation drawer whose entries swap fragments into the frame layout
 * through the presenter, with a home fragment as the starting content. Drawer items are hidden
 * according to the user type that AppUtils stores, and this is reapplied on every resume. When the
 * network is up, an average rating is fetched at creation; the presenter reports back through the
 * IHomeView callbacks, which store the value in AppUtils, and the drawer reads it again each time
 * it opens. Fragments can lock the drawer through DrawerLocker, which turns the toolbar icon into
 * a back arrow that routes to the same back handling.
 */
package com.renladex.greenthumb.ui.main

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.material.navigation.NavigationView
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.appnotifications.ManageNotificationsFragment
import com.renladex.greenthumb.ui.base.BaseActivity
import com.renladex.greenthumb.ui.category.ChooseCategoryActivity
import com.renladex.greenthumb.ui.contactus.ContactUsFragment
import com.renladex.greenthumb.ui.home.HomeFragment
import com.renladex.greenthumb.ui.login.LoginActivity
import com.renladex.greenthumb.ui.managearticles.ManageArticleFragment
import com.renladex.greenthumb.ui.managegallery.ManageGalleryFragment
import com.renladex.greenthumb.ui.managemarketorders.ManageMarketOrdersFragment
import com.renladex.greenthumb.ui.manageorders.ManageOrdersFragment
import com.renladex.greenthumb.ui.myfarm.farmlisting.MyFarmFragment
import com.renladex.greenthumb.ui.mymarketplace.ManageMarketPlaceFragment
import com.renladex.greenthumb.ui.products.ManageProductsFragment
import com.renladex.greenthumb.ui.profile.ProfileFragment
import com.renladex.greenthumb.ui.queries.querylisting.ManageQueriesFragment
import com.renladex.greenthumb.ui.reportproblem.problemlisting.ProblemListingFragment
import com.renladex.greenthumb.util.AppUtils

@Suppress("DEPRECATION")
class HomeActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, DrawerLocker, IHomeView {

    /**
     * Lazy, so the presenter is built on its first use: either the rating request in onCreate or
     * the first drawer selection.
     */
    private val homeActivityPresenter: HomeActivityPresenter by lazy {
        HomeActivityPresenter(this, this)
    }


    /**
     * Built once per activity in the init block. The menu setup, the drawer title, logout and the
     * rating callbacks all share it.
     */
    var mAppUtils: AppUtils
    var avg_rating: String = ""

    var toggle: ActionBarDrawerToggle? = null

    init {
        mAppUtils = AppUtils(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)


        // With no connection nothing is requested, and the drawer keeps showing whatever rating
        // AppUtils already holds.
        if (netWorkConnected()) {
            homeActivityPresenter.callAvgRatingAPI()
        }
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Replace runs whenever onCreate does, even when state is being restored. It is not added
        // to the back stack, so the home fragment is the base that later back presses return to.
        transaction.replace(R.id.frameLayout, HomeFragment())
        transaction.commit()

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navView = findViewById<NavigationView>(R.id.nav_view)
        val toggle = object : ActionBarDrawerToggle(this, drawerLayout, findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                println("opened drawer:")
                // show the stored average rating in the menu
                val navigationView = findViewById<NavigationView>(R.id.nav_view)
                val menu = navigationView.menu
                val navItem = menu.findItem(R.id.nav_avg_rating)
                // Re-read on each opening, so a rating that arrives after startup shows on the
                // next open. For example, a stored "4.5" shows as "My Rating: 4.5".
                navItem.title = "My Rating: " + mAppUtils.getAvgRating()
            }
        }
        // Kept in the field because setDrawerLocked reaches the toggle through toggle!!. It must
        // not be called before onCreate reaches this line.
        this.toggle = toggle
        drawerLayout.addDrawerListener(toggle)
        // Matches the hamburger icon to the drawer's current open or closed state.
        toggle.syncState()
        navView.setNavigationItemSelectedListener(this)

        intent?.getStringExtra(getString(R.string.sender_key))
    }


    override fun onResume() {
        println("inside on resume")
        super.onResume()
        // Runs on every resume, so menu visibility follows the user type currently stored.
        setupNavigationMenu()
    }


    private fun setupNavigationMenu() {
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val menu = navigationView.menu
        println("inside setup navigation menu: " + mAppUtils.getUserType())
        // Each branch only hides items and never makes any visible again. A user type other than
        // "1", "2" or "3" leaves the full menu showing.
        if (mAppUtils.getUserType() == "1") {
            println("inside normal user type")
            menu.findItem(R.id.nav_manage_products).isVisible = false
            menu.findItem(R.id.nav_diagnosis).isVisible = false
            menu.findItem(R.id.nav_avg_rating).isVisible = false

        } else if (mAppUtils.getUserType() == "2") {
            println("inside provider user type")
            menu.findItem(R.id.nav_my_farm).isVisible = false
            menu.findItem(R.id.nav_plant_identification).isVisible = false
            menu.findItem(R.id.nav_market_place).isVisible = false
            menu.findItem(R.id.nav_market_orders).isVisible = false
            menu.findItem(R.id.nav_manage_articles).isVisible = false
            menu.findItem(R.id.nav_manage_gallery).isVisible = false
            menu.findItem(R.id.nav_queries).isVisible = false
            menu.findItem(R.id.nav_report).isVisible = false
            menu.findItem(R.id.nav_contact_us).isVisible = false
            menu.findItem(R.id.nav_my_farm).isVisible = false
            menu.findItem(R.id.nav_market_place).isVisible = false
            menu.findItem(R.id.nav_diagnosis).isVisible = false
            menu.findItem(R.id.nav_notifications).isVisible = false
            menu.findItem(R.id.nav_avg_rating).isVisible = false
        } else if (mAppUtils.getUserType() == "3") {   //consultant
            println("inside consultant user type")
            menu.findItem(R.id.nav_my_farm).isVisible = false
            menu.findItem(R.id.nav_market_place).isVisible = false
            menu.findItem(R.id.nav_market_orders).isVisible = false
            menu.findItem(R.id.nav_manage_gallery).isVisible = false
            menu.findItem(R.id.nav_queries).isVisible = false
            menu.findItem(R.id.nav_report).isVisible = false
            menu.findItem(R.id.nav_contact_us).isVisible = false

            menu.findItem(R.id.nav_manage_orders).isVisible = false
            menu.findItem(R.id.nav_manage_products).isVisible = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.home, menu)
        // Returning true makes the inflated menu appear.
        return true
    }

    /**
     * Overrides Activity.setTitle, so both setTitle("…") and the title property land here; it also
     * writes the custom toolbar TextView, as there is no action bar.
     */
    override fun setTitle(title: CharSequence?) {
        // The call to super keeps the Activity's own title in step with the toolbar text.
        super.setTitle(title)
        (findViewById<TextView>(R.id.toolbarTitle)).text = title
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        // An open drawer takes the back press first, so back never leaves a screen while the
        // drawer covers it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else if (supportFragmentManager.backStackEntryCount > 0) {

            val fragment = visibleFragment
            if (fragment is HomeFragment) {
                // The range's end is read once, before any pop. With three entries, three pops are
                // queued and a toast is shown for each one. The next back press then finds an
                // empty stack and exits.
                for (entry in 0 until supportFragmentManager.backStackEntryCount) {
                    println("entered backstack 1")
                    supportFragmentManager.popBackStack()
                    Toast.makeText(this, "Press once again to exit", Toast.LENGTH_SHORT).show()
                }

            } else {
                println("entered backstack 2")
                // From any other visible fragment, back removes one entry at a time.
                supportFragmentManager.popBackStack()
            }

        } else {
            println("back button")
            // Closes this activity and every activity below it in the task.
            finishAffinity()
        }

    }

    /**
     * Gives the first visible fragment in the manager's list order, or null when none is visible.
     */
    private val visibleFragment: Fragment?
        get() {
            val fragmentManager = supportFragmentManager
            val fragments = fragmentManager.fragments
            for (fragment in fragments) {
                if (fragment != null && fragment.isVisible)
                    return fragment
            }
            return null
        }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            // The strings passed with each fragment are handed to the presenter as is. Diagnosis
            // and report both open ProblemListingFragment, under different strings.
            R.id.nav_contact_us -> {
                println("clicked contact us")
                homeActivityPresenter.replaceFragment(ContactUsFragment(), "ContactUs")
            }
            R.id.nav_diagnosis -> {
                println("clicked diagnosis")
                homeActivityPresenter.replaceFragment(ProblemListingFragment(), "Diagnosis")
            }
            R.id.nav_logout -> {
                println("clicked logout")
                logout()
            }
            R.id.nav_manage_articles -> {
                println("clicked manage articles")
                homeActivityPresenter.replaceFragment(ManageArticleFragment(), "Articles")
            }
            R.id.nav_manage_gallery -> {
                println("clicked manage gallery")
                homeActivityPresenter.replaceFragment(ManageGalleryFragment(), "Gallery")
            }
            R.id.nav_manage_orders -> {
                println("clicked manage orders")
                homeActivityPresenter.replaceFragment(ManageOrdersFragment(), "ManageOrders")
            }
            R.id.nav_manage_products -> {
                println("clicked manage products")
                homeActivityPresenter.replaceFragment(ManageProductsFragment(), "ManageProducts")
            }
            R.id.nav_market_orders -> {
                println("clicked market orders")
                homeActivityPresenter.replaceFragment(ManageMarketOrdersFragment(), "MyMarketPlace")
            }
            R.id.nav_market_place -> {
                println("clicked MyMarketPlace")
                homeActivityPresenter.replaceFragment(ManageMarketPlaceFragment(), "MyMarketPlace")
            }
            R.id.nav_my_farm -> {
                println("clicked my farm")
                homeActivityPresenter.replaceFragment(MyFarmFragment(), "MyFarm")
            }
            R.id.nav_notifications -> {
                println("clicked your notifications")
                homeActivityPresenter.replaceFragment(ManageNotificationsFragment(), "YourNotifications")
            }
            R.id.nav_plant_identification -> {
                // Plant identification opens a separate activity instead of a fragment, so the
                // back stack of this activity is left unchanged.
                startActivity(Intent(this, ChooseCategoryActivity::class.java))
            }
            R.id.nav_profile -> {
                println("clicked profile")
                homeActivityPresenter.replaceFragment(ProfileFragment(), "Profile")
            }
            R.id.nav_queries -> {
                println("clicked queries")
                homeActivityPresenter.replaceFragment(ManageQueriesFragment(), "Queries")
            }
            R.id.nav_report -> {
                println("clicked report prob")
                homeActivityPresenter.replaceFragment(ProblemListingFragment(), "Report")
            }
        }

        // This runs after every selection, including ids matched by no branch, so the drawer
        // always closes and true marks the item as selected.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)

        return true
    }

    private fun logout() {
        println("inside logout function " + mAppUtils.getUserType())
        // Nothing is cleared until the user confirms. Cancel only dismisses the dialog.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.logout_msg))
            .setTitle(getString(R.string.logout))
            .setPositiveButton(
                getString(R.string.ok)

            ) { di, i ->

                println("inside login type normal")

                // Clears the stored data first, so the login screen and the next resume here do
                // not see the old user type or rating.
                mAppUtils.clearAll()

                startActivity(Intent(this, LoginActivity::class.java))
                // Finishing removes this screen, so back from the login screen does not return to
                // it.
                finish()
                di.dismiss()
            }.setNegativeButton(getString(R.string.cancel)) { di, i ->

                di.dismiss()

            }
            .show()
    }

    override fun onAvgRatingData(response: AverageRatingResponse) {
        println("avg rating success" + response.data.average_rating)
        // Stored as a string for the drawer to read when it opens; nothing here updates a menu
        // that is already open.
        mAppUtils.setAvgRating(response.data.average_rating.toString())
        println("rating in home:" + mAppUtils.getAvgRating())
    }

    override fun onAvgRatingDataFailed(message: String?) {
        // Only logs. The earlier stored rating stays as it is.
        println("avg rating failure")
    }

    override fun onAvgRatingDataError() {
        // Like the failure case, this leaves the stored rating unchanged.
        println("avg rating error")
    }

    override fun setDrawerLocked(shouldLock: Boolean) {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (shouldLock) {
            println("inside shouldlock if")
            // With the drawer indicator turned off, the toggle shows the arrow given below. Taps
            // on it go to toolbarNavigationClickListener instead of opening the drawer.
            toggle!!.isDrawerIndicatorEnabled = false
            toggle!!.setHomeAsUpIndicator(R.drawable.ic_left_arrow)
            toggle!!.toolbarNavigationClickListener = View.OnClickListener {
                println("clicked back")
                onBackPressed()
            }
            // Locked closed, so a swipe cannot open the drawer while a fragment wants the arrow.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            println("inside shouldlock else")
            // The click listener is left in place, but the toggle uses it only while the indicator
            // is off, so restoring the indicator brings back the drawer toggling.
            toggle!!.isDrawerIndicatorEnabled = true
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

}
