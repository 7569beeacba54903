/*
 * Shows a profile fetched through a presenter and opens the edit-profile and change-password
 * screens. Once the host activity exists, the fragment builds a presenter and asks it for the
 * profile. The presenter reports back through the IProfileView methods implemented here:
 * onGetProfileSuccess fills and relabels the fields, and the loading methods drive one shared
 * progress dialog. The request is repeated on every resume. The host must be a HomeActivity, whose
 * navigation drawer stays locked from onCreateView until onDestroyView.
 */
package com.renladex.greenthumb.ui.profile

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.changepassword.ChangePasswordActivity
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.registration.City
import com.renladex.greenthumb.ui.registration.Country
import com.renladex.greenthumb.ui.registration.State
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryData
import com.renladex.greenthumb.util.toast

class ProfileFragment : BaseFragment(), IProfileView, View.OnClickListener {
    private lateinit var mProfilePresenter: ProfilePresenter
    private var mProfileResponse: ProfileData? = null
    private lateinit var utils: AppUtils

    /**
     * Built on first use from the activity current at that moment, then reused, so
     * showLoadingFragment and hideLoadingFragment act on the same Dialog.
     */
    private val dialog: Dialog by lazy {
        Dialog(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; the drawer locked below is unlocked again in onDestroyView.
        val view = inflater.inflate(R.layout.fragment_profile, container, false)


        (activity as HomeActivity).title = "Profile"


        (activity as HomeActivity).setDrawerLocked(true)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // utils is assigned before initData so that onGetProfileSuccess can read the provider type
        // when the answer arrives.
        utils = AppUtils(context!!)
        initData()

        initListeners()
    }

    private fun initListeners() {
        // Both buttons route to onClick, which tells them apart by view id; requireView succeeds
        // here because onActivityCreated runs after onCreateView has returned the layout.
        requireView().findViewById<Button>(R.id.buttonEditProfile)
            .setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.buttonChangePassword)
            .setOnClickListener(this)

    }

    private fun initData() {
        // The isInitialized guard keeps a single presenter across the repeated calls from
        // onResume; it receives the application context rather than the fragment's.
        if (!::mProfilePresenter.isInitialized) mProfilePresenter = ProfilePresenter(this, context!!.applicationContext)
        // Without a connection no request is made and only a toast is shown, so the fields keep
        // whatever they last displayed.
        if (netWorkConnected()) {

            mProfilePresenter.callGetProfileAPI()
        } else {
            // activity?.let skips the toast when the fragment is no longer attached.
            activity?.let { requireContext().toast(getString(R.string.no_internet)) }
        }



    }


    /**
     * Gives all nine profile EditTexts the same fixed text colour; onGetProfileSuccess calls it
     * before writing values into them.
     */
    fun setTextColor(){

        requireView().findViewById<EditText>(R.id.editTextProfileFirstname)
            .setTextColor(Color.parseColor("#A9A9A9"))
        requireView().findViewById<EditText>(R.id.editTextProfileLastname)
            .setTextColor(Color.parseColor("#A9A9A9"))
        requireView().findViewById<EditText>(R.id.editTextProfilePhone)
            .setTextColor(Color.parseColor("#A9A9A9"))
        requireView().findViewById<EditText>(R.id.editTextProfileCountry)
            .setTextColor(Color.parseColor("#A9A9A9"))
        requireView().findViewById<EditText>(R.id.editTextProfileState)
            .setTextColor(Color.parseColor("#A9A9A9"))
        requireView().findViewById<EditText>(R.id.editTextProfileCity)
            .setTextColor(Color.parseColor("#A9A9A9"))
        requireView().findViewById<EditText>(R.id.editTextProfileOccupation)
            .setTextColor(Color.parseColor("#A9A9A9"))
        requireView().findViewById<EditText>(R.id.editTextProfileAddress)
            .setTextColor(Color.parseColor("#A9A9A9"))

        requireView().findViewById<EditText>(R.id.editTextProfileExpertField)
            .setTextColor(Color.parseColor("#A9A9A9"))

    }
    override fun onGetProfileSuccess(profileResponse: ProfileData) {
        println(profileResponse)
        mProfileResponse = profileResponse
        // For a company account the first and last name labels become company and manager, and the
        // occupation row is removed; nothing here sets them back, so they stay that way for the
        // life of this view.
        if (utils.getProviderType() == getString(R.string.company_user_type)) {
            requireView().findViewById<TextView>(R.id.lblProfileFirstName).text =
                getString(R.string.hintCompnayName)
            requireView().findViewById<TextView>(R.id.lblProfileLastName).text =
                getString(R.string.hintManagerName)
            requireView().findViewById<EditText>(R.id.editTextProfileLastname)
                .hint = getString(R.string.hintManagerName)

            requireView().findViewById<TextView>(R.id.lblProfileOccupation).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextProfileOccupation).visibility = View.GONE
        }

        setTextColor()

        // A null value in the response reaches setText as null, which a TextView shows as empty
        // text, so a missing field clears any earlier value.
        requireView().findViewById<EditText>(R.id.editTextProfileFirstname)
            .text = profileResponse.first_name?.toEditable()
        println("profile last name:" + profileResponse.last_name)
        requireView().findViewById<EditText>(R.id.editTextProfileLastname)
            .text =
            profileResponse.last_name?.toEditable()

        requireView().findViewById<EditText>(R.id.editTextProfilePhone)
            .text =
            profileResponse.user_phone1?.toEditable()
        requireView().findViewById<EditText>(R.id.editTextProfileCountry)
            .text =
            profileResponse.country?.toEditable()
        requireView().findViewById<EditText>(R.id.editTextProfileState)
            .text = profileResponse.state?.toEditable()
        requireView().findViewById<EditText>(R.id.editTextProfileCity)
            .text = profileResponse.city?.toEditable()
        requireView().findViewById<EditText>(R.id.editTextProfileOccupation)
            .text =
            profileResponse.user_occu?.toEditable()
        requireView().findViewById<EditText>(R.id.editTextProfileAddress)
            .text =
            profileResponse.user_address?.toEditable()

        // This must stay after the last_name assignment above: for provider type "5" the manager
        // value replaces it in the same field, and a null manager leaves the field empty.
        if (utils.getProviderType() == "5") {
            requireView().findViewById<EditText>(R.id.editTextProfileLastname)
                .text =
                profileResponse.manager?.toEditable()
        }



        // if the user is an expert, get the expertise area
        if (!profileResponse.expertised_field.isNullOrEmpty() && profileResponse.user_mode!! == "3") {
            requireView().findViewById<TextView>(R.id.lblProfileExpertiseField).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.editTextProfileExpertField).visibility =
                View.VISIBLE
            requireView().findViewById<EditText>(R.id.editTextProfileExpertField)
                .text =
                profileResponse.expertised_field?.toEditable()

        } else {
            // Reached when the mode differs, or when expertised_field is null or empty, in which
            // case user_mode is never read; both expertise rows are hidden.
            requireView().findViewById<EditText>(R.id.editTextProfileExpertField).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.lblProfileExpertiseField).visibility = View.GONE
        }

    }

    /**
     * The empty body means a reported edit changes nothing on screen here; new values appear
     * through the request made in onResume.
     */
    override fun onEditProfileSuccess(message: String) {

    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).title = "Profile"

        // onResume follows onActivityCreated, so on first display the profile is requested here as
        // well, and again each time the fragment returns to the foreground. All calls share the
        // presenter that initData built first, so onDestroyView can drop their answers.
        initData()



    }

    /**
     * view is nullable in the signature; a null view or any other id matches no branch and does
     * nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.buttonEditProfile -> {
                // mProfileResponse is set only in onGetProfileSuccess. Until a profile has loaded,
                // it is null and EditProfileActivity toasts default_error.
                val intent = Intent(context!!, EditProfileActivity::class.java)
                // putExtra accepts the value only as a Parcelable or Serializable, so ProfileData
                // has to be one of them for this call to compile.
                intent.putExtra(getString(R.string.profile_key), mProfileResponse)
                startActivity(intent)
            }

            R.id.buttonChangePassword -> {
                val intent = Intent(context!!, ChangePasswordActivity::class.java)
                startActivity(intent)
            }
        }

    }

    override fun onError(message: String?) {
        // The toast is skipped while detached; message is asserted non-null with !! before it is
        // shown.
        activity?.let { requireContext().toast(message!!) }    }

    override fun showToast(message: String) {
    }

    /**
     * setCancelable(false) keeps back presses and outside taps from closing the spinner, so only
     * hideLoadingFragment dismisses it; the transparent window background leaves just the layout
     * visible.
     */
    override fun showLoadingFragment() {
        dialog.setContentView(R.layout.progress_dialog)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    override fun hideLoadingFragment() {
        // cancel dismisses the dialog if it is showing and leaves it closed otherwise.
        dialog.cancel()
    }

    override fun hidekeyboard() {

    }

    /**
     * These IProfileView methods, through setExpertise, have empty bodies, so whatever the
     * presenter passes to them is discarded on this screen.
     */
    override fun setCountries(countries: List<Country>) {
    }

    override fun setStates(states: List<State>?) {
    }

    override fun setCities(cities: List<City>?) {
    }

    override fun onCountriesFailed(message: String) {

    }

    override fun setCategory(categories: List<CategoryData>) {
    }

    override fun setExpertise(expertises: List<CategoryData>) {
    }


    /**
     * Declared inside the fragment, so this String-to-Editable extension is usable only within
     * this class; each call creates a new Editable holding the string's characters.
     */
    fun String.toEditable(): Editable =  Editable.Factory.getInstance().newEditable(this)

    override fun onDestroyView() {
        super.onDestroyView()
        // The dropped answers would have closed the spinner.
        hideLoadingFragment()
        // mProfilePresenter is lateinit and set in initData, so this relies on onActivityCreated
        // having run; the drawer unlocked next was locked in onCreateView.
        mProfilePresenter.dispose()
        (activity as HomeActivity).setDrawerLocked(false)
    }
}
