/*
 * Loads country, state, city and category lists and submits a registration form for the
 * registration view, using Retrofit calls exposed as RxJava streams. Every method follows the same
 * path: the request runs on the IO scheduler, the result comes back on the main thread, a 200 body
 * is parsed with Gson into a typed response, and that response's status is compared with the
 * R.string.success resource. A match calls the matching setter or success method on the view; a
 * mismatch sends the server message to onDataError. A 400 error body is parsed into ResponseError,
 * and stream errors go to failure callbacks. All methods share the lazily built API client, the
 * view and the context used to read string resources.
 */
package com.renladex.greenthumb.ui.registration

import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.CategoryResponse
import com.renladex.greenthumb.util.ResponseError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

import retrofit2.Response

class RegistrationPresenter(private val mIRegistrationView: IRegistrationView, val context: Context) {
    //initialize retrofit client
    val mApiClient: ApiInterface by lazy { ApiClient.create() }


    fun callGetCountriesAPI() {
        // A fresh Gson is built on every call; serializeNulls only changes how JSON is written,
        // and this method only reads with it.
        val gsonWithNulls = GsonBuilder().serializeNulls().create()

        // The request runs on an IO thread, while both consumers run on the main thread, so they
        // can update the view directly.
        mApiClient.getCountries(ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<JsonObject>> {
                override fun accept(response: Response<JsonObject>) {
                    // Only 200 and 400 are handled here; any other status code reaches no view
                    // method at all.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // The parsed JsonObject is turned back into JSON text and parsed again
                        // into CountryResponse; the status string and the R.string.success
                        // resource must match exactly for the list to be shown.
                        val mCountryResponse =
                            gsonWithNulls.fromJson(response.body()?.toString(), CountryResponse::class.java)

                        //check if status is success or error
                        if (mCountryResponse.status == context.resources.getString(R.string.success)) {
                            //set our retrieved countries
                            mIRegistrationView.setCountries(mCountryResponse.data)
                        } else {
                            //display error message
                            mIRegistrationView.onDataError(mCountryResponse.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // errorBody().string() consumes the error stream, so it can be read only
                        // once per response.
                        val mError = gsonWithNulls.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )
                        mIRegistrationView.onDataError(mError.message)
                    }
                }

            }, object : Consumer<Throwable> {
                // RxJava also routes exceptions thrown inside the success consumer here, such as a
                // Gson parse failure; a null message becomes the text "null" through toString().
                override fun accept(e: Throwable) {
                    //display exception message
                    mIRegistrationView.onCountriesFailed(e.message.toString())
                }
            })
    }

    /**
     * countryId is passed unchanged as the first argument of getStates; parsing and view handling
     * otherwise mirror callGetCountriesAPI, with setStates as the success call.
     */
    fun callGetStatesAPI(countryId: String) {
        val gsonWithNulls = GsonBuilder().serializeNulls().create()

        mApiClient.getStates(countryId, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<JsonObject>> {
                override fun accept(response: Response<JsonObject>) {
                    // A 200 reply whose status is not the success string still counts as an error
                    // and goes to onDataError.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val mStateResponse =
                            gsonWithNulls.fromJson(response.body()?.toString(), StateResponse::class.java)

                        //check if status is success or error
                        if (mStateResponse.status == context.resources.getString(R.string.success)) {
                            //set our retrieved states
                            mIRegistrationView.setStates(mStateResponse.data)
                        } else {
                            //display error message
                            mIRegistrationView.onDataError(mStateResponse.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val mError = gsonWithNulls.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )
                        mIRegistrationView.onDataError(mError.message)
                    }
                }

            }, object : Consumer<Throwable> {
                // Failures here use the same onCountriesFailed callback as the country request.
                override fun accept(e: Throwable) {
                    //display exception message
                    mIRegistrationView.onCountriesFailed(e.message.toString())
                }
            })
    }

    /**
     * stateId is passed unchanged to getCities; a matching success status hands CityResponse.data
     * to setCities.
     */
    fun callGetCitiesAPI(stateId: String) {
        val gsonWithNulls = GsonBuilder().serializeNulls().create()

        mApiClient.getCities(stateId, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<JsonObject>> {
                override fun accept(response: Response<JsonObject>) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val mCityResponse =
                            gsonWithNulls.fromJson(response.body()?.toString(), CityResponse::class.java)

                        //check if status is success or error
                        if (mCityResponse.status == context.resources.getString(R.string.success)) {
                            //set our retrieved cities
                            mIRegistrationView.setCities(mCityResponse.data)
                        } else {
                            //display error message
                            mIRegistrationView.onDataError(mCityResponse.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val mError = gsonWithNulls.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )
                        mIRegistrationView.onDataError(mError.message)
                    }
                }

            }, object : Consumer<Throwable> {
                // The view gets the same onCountriesFailed callback, so it cannot tell which
                // request failed from the callback alone.
                override fun accept(e: Throwable) {
                    //display exception message
                    mIRegistrationView.onCountriesFailed(e.message.toString())
                }
            })
    }

    /**
     * The same flow as the location requests, except that stream failures go to onDataError
     * instead of a separate failure callback.
     */
    fun callGetCategoriesAPI(){
        val gsonWithNulls = GsonBuilder().serializeNulls().create()

        // The literal "6" and the auth key are the only arguments, so every call requests the same
        // category set.
        mApiClient.getCategory("6",ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<JsonObject>> {
                override fun accept(response: Response<JsonObject>) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val mCategoryResponse =
                            gsonWithNulls.fromJson(response.body()?.toString(), CategoryResponse::class.java)

                        //check if status is success or error
                        if (mCategoryResponse.status == context.resources.getString(R.string.success)) {
                            //set our retrieved categories
                            mIRegistrationView.setCategory(mCategoryResponse.data)
                        } else {
                            //display error message
                            mIRegistrationView.onDataError(mCategoryResponse.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val mError = gsonWithNulls.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )
                        mIRegistrationView.onDataError(mError.message)
                    }
                }

            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    //display exception message
                    mIRegistrationView.onDataError(e.message.toString())
                }
            })
    }

    /**
     * The nullable fields (names, provider_type, comp_name, manager, expertised_field) are
     * forwarded to register as they are; every other argument must be non-null at the call site.
     */
    fun callRegisterAPI(firstName: String?, lastName: String?,
                        email: String,password: String, phone: String,
                        country: String, state: String, city: String,
                        userType: String,
                        provider_type: String?,comp_name: String?, manager: String?,
                        expertised_field: String?) {
        println("field ===== " + expertised_field)
        println("usertype ===== " + userType)
        val gsonWithNulls = GsonBuilder().serializeNulls().create()

        // Called on the caller's thread before subscribing, so the loading indicator is up before
        // the request starts.
        mIRegistrationView.showLoading()
        println("details:" + expertised_field)


        mApiClient.register(
            firstName, lastName,
            email, password, phone,
            country, state, city,userType,provider_type,comp_name,manager,expertised_field, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<JsonObject>> {
                override fun accept(response: Response<JsonObject>) {
                    // Hidden before the code check, so it clears for every status code.
                    mIRegistrationView.hideLoading()

                    // There are three outcomes: 200 parses the body, 400 parses the error body,
                    // and any other code, for example 500, shows the default_error resource
                    // string.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val mRegistrationResponse =
                            gsonWithNulls.fromJson(response.body()?.toString(), RegistrationResponse::class.java)
                        // Its message is shown on both success and failure.
                        if (mRegistrationResponse.status == context.resources.getString(R.string.success)) {
                            // The server's own message is passed on, not a local string.
                            mIRegistrationView.onRegisterSuccess(mRegistrationResponse.message)
                        } else {
                            mIRegistrationView.onDataError(mRegistrationResponse.message)
                            println("response code == " +response.code() +
                                ", message == " + mRegistrationResponse.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val mError = gsonWithNulls.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )
                        // If the error body has no message, the !! throws inside this consumer;
                        // RxJava then sends that exception to the error consumer below, which
                        // hides loading again and calls onRegistrationFailed.
                        mIRegistrationView.onDataError(mError.message!!)
                        println("error ==== " + mError.message)
                    } else {
                        mIRegistrationView.onDataError(context.getString(R.string.default_error))
                    }
                }
            },object : Consumer<Throwable> {
            // This runs for transport failures such as no network, and for exceptions raised in
            // the success consumer.
            override fun accept(e: Throwable) {
                // Loading must be hidden here as well, because the success consumer never runs on
                // this path.
                mIRegistrationView.hideLoading()

                mIRegistrationView.onRegistrationFailed(e.message.toString())
                println("exception == " + e.message)
            }
        })
    }

}
