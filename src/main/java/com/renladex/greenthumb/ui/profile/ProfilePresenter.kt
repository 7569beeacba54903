/*
 * Loads and edits the signed-in user's profile and fetches the pick lists the profile form uses,
 * handing every result to an IProfileView. Each public call builds an Rx request from the shared
 * ApiInterface, runs it on the io scheduler, delivers the response on the Android main thread, and
 * adds the subscription to one CompositeDisposable that dispose() clears. Responses are handled
 * the same way throughout: status 200 is parsed into a typed response whose status text must match
 * the success string resource, and 400 is parsed from the error body. States are fetched by a
 * country id and cities by a state id.
 */
package com.renladex.greenthumb.ui.profile

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.registration.CityResponse
import com.renladex.greenthumb.ui.registration.CountryResponse
import com.renladex.greenthumb.ui.registration.StateResponse
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryResponse
import com.renladex.greenthumb.util.Errors
import com.renladex.greenthumb.util.ResponseError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

class ProfilePresenter {

    /**
     * Receives every callback from this class; all of them run on the main thread because of
     * observeOn.
     */
    private val mIProfileView: IProfileView
    val context: Context
    val utils: AppUtils
    /**
     * Collects each subscription so that dispose() can cancel them together. clear() leaves the
     * container usable, so a call made after dispose() still runs and is tracked.
     */
    private val disposables = CompositeDisposable()

    constructor(mIProfileView: IProfileView, context: Context) {
        this.mIProfileView = mIProfileView
        utils = AppUtils(context)
        this.context = context
    }

    /**
     * Built on first use and then shared by every request from this presenter.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }

    /**
     * The ids come from AppUtils. Only user_id is sent to getProfile; user_type only decides
     * whether the request is made at all.
     */
    fun callGetProfileAPI() {
        val gsonInstance = GsonBuilder().serializeNulls().create()
        val user_id = utils.getUserId()
        val user_type = utils.getUserType()

        // For example, if user_id is "" the request is skipped and the default error is shown at
        // once, with no loading fragment shown, so there is nothing to hide.
        if (!user_id.isNullOrEmpty() && !user_type.isNullOrEmpty()) {
            mIProfileView.showLoadingFragment()

            // The loading fragment is shown before subscribing, so both the success and the error
            // handler must hide it.
            disposables.add(apiClient.getProfile(user_id, ApiClient.AUTH_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->

                        mIProfileView.hideLoadingFragment()
                        // 200 and 400 carry the server's answer; any other code gets the default
                        // error. The loading fragment has already been hidden by then.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            // The body's string form is parsed again with Gson into
                            // GetProfileResponse, rather than used as it arrives.
                            val profileResponse = gsonInstance.fromJson(
                                response.body()?.toString(),
                                GetProfileResponse::class.java
                            )
                            // This is an exact string match against the resource text. A status
                            // that differs in any character, case included, goes to onError with
                            // the server's message.
                            if (profileResponse.status
                                == context.resources.getString(R.string.success)
                            ) {
                                mIProfileView.onGetProfileSuccess(profileResponse.data)
                            } else {
                                mIProfileView.onError(profileResponse.message)
                            }
                        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {

                            println("response error body + code ===== ${response.code()}")

                            // Here the 400 body is read as Errors, while the other calls in this
                            // class read it as ResponseError.
                            val responseError = gsonInstance.fromJson(
                                response.errorBody()?.string(),
                                Errors::class.java
                            )
                            mIProfileView.onError(responseError.message)
                        } else {
                            mIProfileView.onError(context.getString(R.string.default_error))
                        }
                    },
                    { t: Throwable ->
                        mIProfileView.hideLoadingFragment()
                        // A failure without a message shows the default error. The other calls use
                        // toString() instead, which turns a null message into the text "null".
                        mIProfileView.onError(t.message ?: context.getString(R.string.default_error))
                        // The message is printed only after the view has already been told.
                        println("exception ====${t.message}")
                    }))

        } else {
            // The request is never made in this branch, so the view gets an error but no loading
            // state.
            mIProfileView.onError(context.getString(R.string.default_error))
        }
    }

    /**
     * No loading indicator is shown for this list. A failure goes to onCountriesFailed rather than
     * onError.
     */
    fun callGetCountriesAPI() {
        val gsonInstance = GsonBuilder().serializeNulls().create()
        disposables.add(apiClient.getCountries(ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->

                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // The parsed data goes straight to setCountries.
                        val countryResponse = gsonInstance.fromJson(
                            response.body()?.toString(),
                            CountryResponse::class.java
                        )
                        if (countryResponse.status
                            == context.resources.getString(R.string.success)
                        ) {
                            mIProfileView.setCountries(countryResponse.data)
                        } else {
                            mIProfileView.onError(countryResponse.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // Only 200 and 400 reach the view. Any other status, such as 500, ends
                        // without a callback.
                        val responseError = gsonInstance.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )
                        mIProfileView.onError(responseError.message)
                    }
                },
                { t: Throwable ->
                    mIProfileView.onCountriesFailed(t.message.toString())
                }))
    }

    /**
     * Same flow as the country call, keyed by countryId, and 200 fills setStates. A failure is
     * reported through onCountriesFailed, the same callback the country list uses.
     */
    fun callGetStatesAPI(countryId: String) {
        val gsonInstance = GsonBuilder().serializeNulls().create()
        disposables.add(apiClient.getStates(countryId, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val stateResponse = gsonInstance.fromJson(
                            response.body()?.toString(),
                            StateResponse::class.java
                        )
                        if (stateResponse.status
                            == context.resources.getString(R.string.success)
                        ) {
                            // The list replaces whatever the view does with setStates; this class
                            // keeps no copy.
                            mIProfileView.setStates(stateResponse.data)
                        } else {
                            mIProfileView.onError(stateResponse.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // As with countries, a status other than 200 or 400 produces no callback.
                        val responseError = gsonInstance.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )
                        mIProfileView.onError(responseError.message)
                    }
                },
                { t: Throwable ->
                    mIProfileView.onCountriesFailed(t.message.toString())
                }))
    }

    /**
     * Same flow as the state call, keyed by stateId. A 200 fills setCities, and a failure also
     * goes to onCountriesFailed.
     */
    fun callGetCitiesAPI(stateId: String) {
        val gsonInstance = GsonBuilder().serializeNulls().create()
        disposables.add(apiClient.getCities(stateId, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val cityResponse = gsonInstance.fromJson(
                            response.body()?.toString(),
                            CityResponse::class.java
                        )
                        if (cityResponse.status
                            == context.resources.getString(R.string.success)
                        ) {
                            mIProfileView.setCities(cityResponse.data)
                        } else {
                            mIProfileView.onError(cityResponse.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // A status other than 200 or 400 produces no callback here either.
                        val responseError = gsonInstance.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )
                        mIProfileView.onError(responseError.message)
                    }
                },
                { t: Throwable ->
                    mIProfileView.onCountriesFailed(t.message.toString())
                }))
    }

    /**
     * Fetches a category list for the given type. Unlike the location lists, a failure here goes
     * to onError.
     */
    fun callGetCategoriesAPI(type: String) {
        val gsonInstance = GsonBuilder().serializeNulls().create()
        disposables.add(apiClient.getCategory(type, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val categoryResponse = gsonInstance.fromJson(
                            response.body()?.toString(),
                            CategoryResponse::class.java
                        )
                        if (categoryResponse.status
                            == context.resources.getString(R.string.success)
                        ) {
                            // The data is delivered through setCategory.
                            mIProfileView.setCategory(categoryResponse.data)
                        } else {
                            mIProfileView.onError(categoryResponse.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val responseError = gsonInstance.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )
                        mIProfileView.onError(responseError.message)
                    }
                },
                { t: Throwable ->
                    mIProfileView.onError(t.message.toString())
                }))
    }

    /**
     * This sends the same getCategory request as callGetCategoriesAPI and parses the same
     * CategoryResponse. Only the receiving view method differs, so the type passed in decides
     * which list comes back.
     */
    fun callGetExpertiseAPI(type: String) {
        val gsonInstance = GsonBuilder().serializeNulls().create()
        disposables.add(apiClient.getCategory(type, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val expertiseResponse = gsonInstance.fromJson(
                            response.body()?.toString(),
                            CategoryResponse::class.java
                        )
                        if (expertiseResponse.status
                            == context.resources.getString(R.string.success)
                        ) {
                            // This routes to setExpertise, so the view can hold this list apart
                            // from the category list.
                            mIProfileView.setExpertise(expertiseResponse.data)
                        } else {
                            mIProfileView.onError(expertiseResponse.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val responseError =
                            gsonInstance.fromJson(response.errorBody()?.string(), ResponseError::class.java)
                        mIProfileView.onError(responseError.message)
                    }
                },
                { t: Throwable ->
                    mIProfileView.onError(t.message.toString())
                }))
    }

/**
 * Sends the edited fields to the server. Unlike the profile load, it takes user_id and user_type
 * from the caller rather than from AppUtils, and it does not check them before sending.
 */
fun callEditProfileAPI(firstName: String?, lastName: String?, occupation:String, address:String, phone:String, country: String, state: String,
                       city: String, comp_name:String?,manager:String?,expertised_field:String?,user_id:String?, user_type: String?, provider_type: String?) {

    val gsonInstance = GsonBuilder().serializeNulls().create()
    // The loading indicator is shown before subscribing, so both handlers call hideLoading.
    mIProfileView.showLoading()
    // user_id goes first here, and phone comes before address, unlike this method's own parameter
    // order. The positions must keep matching editProfile's parameter list, or values land in the
    // wrong fields.
    disposables.add(apiClient.editProfile(user_id,firstName, lastName, occupation, phone, address, country, state, city,
                            comp_name, manager, expertised_field, user_type, provider_type, ApiClient.AUTH_KEY)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { response ->
                mIProfileView.hideLoading()
                // Three outcomes reach the view: 200 is judged by its status text, 400 gives the
                // server's error message, and any other code gives the default error.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    val editProfileResponse = gsonInstance.fromJson(
                        response.body()?.toString(),
                        EditProfileResponse::class.java
                    )
                    if (editProfileResponse.status
                        == context.resources.getString(R.string.success)) {
                        // Success passes only the server's message back; the edited profile data
                        // is not returned to the view.
                        mIProfileView.onEditProfileSuccess(editProfileResponse.message)
                        println("Inside response code 200${editProfileResponse}")
                        println("message === ${editProfileResponse.message}")
                    } else {
                        mIProfileView.onError(editProfileResponse.message)
                        println("Inside response code not 200")
                        println("message === ${editProfileResponse.message}")
                    }
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // The 400 body is read as ResponseError, as the list calls do, not as Errors
                    // as the profile load does.
                    val responseError = gsonInstance.fromJson(
                        response.errorBody()?.string(),
                        ResponseError::class.java
                    )
                    mIProfileView.onError(responseError.message)
                    println("Inside response code 400 error")
                    println("message === ${responseError.message}")
                } else {
                    // Covers codes such as 401 or 500, which bring no parsed message.
                    mIProfileView.onError(context.getString(R.string.default_error))
                }
            },
            { t: Throwable ->
                mIProfileView.hideLoading()
                // The view is told through onError, after hideLoading has already run.
                mIProfileView.onError(t.message.toString())
                println("Inside response code 200")
                println("message === ${t.message}")
            }))

}

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()
}
