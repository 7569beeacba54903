/*
 * Drives the add-market-order screen by calling the web service and turning each reply into calls
 * on the IAddMarketOrderView it was built with. Every request runs on the RxJava io scheduler and
 * delivers its result on the Android main thread, where the handler parses the response with Gson.
 * Each handler checks the HTTP code first and then the body's status string. States are requested
 * by a country id and cities by a state id, so the three lookups chain. placeOrder wraps its
 * request in showLoading and hideLoading, and callGetProfileAPI reads the signed-in user from
 * AppUtils before it contacts the server.
 */
package com.renladex.greenthumb.ui.addmarketorder

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.profile.GetProfileResponse
import com.renladex.greenthumb.ui.registration.CityResponse
import com.renladex.greenthumb.ui.registration.CountryResponse
import com.renladex.greenthumb.ui.registration.StateResponse
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors
import com.renladex.greenthumb.util.ResponseError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection

/**
 * context supplies the success and default_error string resources and is also needed to build
 * AppUtils.
 */
class AddMarketOrderPresenter(private val mIAddMarketOrderView: IAddMarketOrderView, val context: Context) {

    /**
     * Built on first use, so ApiClient.create() runs at the first API call rather than when the
     * presenter is constructed.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }

    //obtains running session user details
    val utils = AppUtils(context)

    fun callGetCountriesAPI(){

        val gson = GsonBuilder().serializeNulls().create()

        apiClient.getCountries(ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // Only 200 and 400 have branches; any other code matches nothing, and the view
                    // receives no callback at all.
                    when (it.code()) {

                        HttpURLConnection.HTTP_OK -> {

                            val response = gson.fromJson(it.body()?.toString(), CountryResponse::class.java)

                            // A 200 alone does not mean success: the body's status must equal the
                            // app's success string resource, and otherwise its message goes to
                            // onError.
                            if (response.status == context.resources.getString(R.string.success)){
                                mIAddMarketOrderView.setCountries(response.data)
                            } else{
                                mIAddMarketOrderView.onError(response.message)
                            }

                        }
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            // On a 400 the message is carried in the error body, which is read as
                            // a ResponseError rather than the normal response type.
                            val response = gson.fromJson(it.errorBody()?.string(), ResponseError::class.java)
                            mIAddMarketOrderView.onError(response.message)
                        }
                    }
                },
                Consumer {
                    // Network and parsing exceptions land here; if the exception has no message,
                    // toString() passes the literal text "null" to the view.
                    mIAddMarketOrderView.onCountriesFailed(it.message.toString())
                }
            )
    }

    fun callGetStatesAPI(countryId : String){

        val gson = GsonBuilder().serializeNulls().create()

        apiClient.getStates(countryId, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    when (it.code()) {

                        HttpURLConnection.HTTP_OK -> {

                            val response = gson.fromJson(it.body()?.toString(), StateResponse::class.java)

                            if (response.status == context.resources.getString(R.string.success)){
                                mIAddMarketOrderView.setStates(response.data)
                            } else{
                                mIAddMarketOrderView.onError(response.message)
                            }

                        }
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            val response = gson.fromJson(it.errorBody()?.string(), ResponseError::class.java)
                            mIAddMarketOrderView.onError(response.message)
                        }
                    }
                },
                Consumer {
                    // State lookup exceptions are reported through onCountriesFailed, and city
                    // lookups below do the same.
                    mIAddMarketOrderView.onCountriesFailed(it.message.toString())
                }
            )
    }

    fun callGetCitiesAPI(stateId : String){

        val gson = GsonBuilder().serializeNulls().create()

        apiClient.getCities(stateId, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    when (it.code()) {

                        HttpURLConnection.HTTP_OK -> {

                            val response = gson.fromJson(it.body()?.toString(), CityResponse::class.java)

                            if (response.status == context.resources.getString(R.string.success)){
                                mIAddMarketOrderView.setCities(response.data)
                            } else{
                                mIAddMarketOrderView.onError(response.message)
                            }

                        }
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            val response = gson.fromJson(it.errorBody()?.string(), ResponseError::class.java)
                            mIAddMarketOrderView.onError(response.message)
                        }
                    }
                },
                Consumer {
                    mIAddMarketOrderView.onCountriesFailed(it.message.toString())
                }
            )
    }

    fun placeOrder(
        name: String, phone: String, email: String, address: String,
        country_id: String, state_id: String, city_id: String, location: String,
        product_id: String
    ) {

        val gson = GsonBuilder().serializeNulls().create()

        // Loading is shown before subscribing, and each consumer calls hideLoading first, so the
        // indicator closes on success, on status errors, on unhandled codes and on exceptions.
        mIAddMarketOrderView.showLoading()

        // Email is passed ahead of phone here, which is the reverse of placeOrder's own parameter
        // order.
        apiClient.addMarketOrder(
            name, email, phone, address, country_id, state_id, city_id, location,
            product_id, ApiClient.AUTH_KEY
        )

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {

                    mIAddMarketOrderView.hideLoading()
                    when (it.code()) {

                        HttpURLConnection.HTTP_OK -> {
                            val response = gson.fromJson(it.body()?.toString(), MarketOrderResponse::class.java)
                            // A non-success status goes to onOrderError, a 400 to onDataError and
                            // an exception to onDataFail, so the view can tell the three cases
                            // apart.
                            if (response.status == context.resources.getString(R.string.success)){
                                mIAddMarketOrderView.onOrderSuccess(response.message)
                            } else{
                                mIAddMarketOrderView.onOrderError(response.message)

                                println("response code == ${it.code()}, message == ${response.message}")
                            }
                        }
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            val response = gson.fromJson(it.errorBody()?.string(), ResponseError::class.java)
                            mIAddMarketOrderView.onDataError(response.message)

                            println("error ==== ${response.message}")
                        }
                    }
                },
                Consumer {

                    mIAddMarketOrderView.hideLoading()
                    mIAddMarketOrderView.onDataFail(it.message.toString())
                    println("exception == ${it.message}")
                }
            )
    }

    fun callGetProfileAPI() {

        val gson = GsonBuilder().serializeNulls().create()

        val userId = utils.getUserId()
        val userType = utils.getUserType()

        // Both the stored id and the type must be present, although only the id is sent. If either
        // is missing, default_error is reported and no request is made.
        if (userId.isNullOrEmpty() || userType.isNullOrEmpty()){

            val error = context.getString(R.string.default_error)
            mIAddMarketOrderView.onError(error)
        } else {

            // The isNullOrEmpty check above has already ruled out null, so this assertion holds.
            apiClient.getProfile(userId!!, ApiClient.AUTH_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer {
                        when (it.code()) {

                            HttpURLConnection.HTTP_OK -> {

                                val response =
                                        gson.fromJson(it.body()?.toString(), GetProfileResponse::class.java)

                                if (response.status == context.resources.getString(R.string.success)) {

                                    mIAddMarketOrderView.onGetProfileSuccess(response.data)

                                } else{
                                    mIAddMarketOrderView.onError(response.message)
                                }
                            }

                            HttpURLConnection.HTTP_BAD_REQUEST -> {
                                println("response error body + code ===== ${it.code()}")
                                // Unlike the other methods, this 400 body is parsed as Errors
                                // instead of ResponseError.
                                val response = gson.fromJson(it.errorBody()?.string(), Errors::class.java)
                                mIAddMarketOrderView.onError(response.message)
                            }
                        }
                    },
                    Consumer {
                        // Falls back to the default_error string when the exception carries no
                        // message, unlike the other failure handlers, which pass the message
                        // through toString().
                        mIAddMarketOrderView.onError(it.message ?: context.getString(R.string.default_error))
                        println("exception ====${it.message}")
                    }
                )
        }
    }
}
