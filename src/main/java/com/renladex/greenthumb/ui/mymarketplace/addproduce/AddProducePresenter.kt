/*
 * Sends a new produce listing, with its image, to the web API as a multipart form, and loads the
 * units, countries, states and cities the form needs. Requests run on an IO thread, and results or
 * messages reach the view on the Android main thread. The constructor stores the view and context
 * and builds AppUtils, which supplies the user id. The API client is created on first use. Each
 * call's subscription is kept in one CompositeDisposable that dispose clears. States are fetched
 * by a country id and cities by a state id.
 */
package com.renladex.greenthumb.ui.mymarketplace.addproduce

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.products.addproduct.UnitResponse
import com.renladex.greenthumb.ui.registration.CityResponse
import com.renladex.greenthumb.ui.registration.CountryResponse
import com.renladex.greenthumb.ui.registration.StateResponse
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.ResponseError
import com.renladex.greenthumb.util.SuccessResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.HttpURLConnection

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddProducePresenter {
    private val context: Context
    /**
     * Read only for its userId, which is sent with every upload as the user_id form part.
     */
    val mAppUtils: AppUtils
    private val mIAddProduceView: IAddProduceView

    constructor(mIAddProduceView: IAddProduceView, context: Context){
        this.context = context
        this.mIAddProduceView = mIAddProduceView
        mAppUtils = AppUtils(context)
    }

    /**
     * Created once, by whichever call method runs first, and then shared by all of them.
     */
    val apiClient by lazy {
        ApiClient.create()
    }
    /**
     * Holds every subscription the call methods start. clear() disposes them but leaves the
     * container open, so calls made after dispose still work.
     */
    private val disposables = CompositeDisposable()

    /**
     * Every field goes to the server as a plain string form part. img_uri is used as a filesystem
     * path, not as a content URI.
     */
    fun callAddProduceApi(produce_name: String, price: String, quantity: String, unit: String,
                          location: String, country_id: String, state_id: String, city_id : String,
                          desc: String, expiry_date: String, img_uri: String) {

        val req = MultipartBody.Builder()
        req.setType(MultipartBody.FORM)
        // The !! throws here if no user id is stored, before the loading indicator is shown or any
        // request is made.
        req.addFormDataPart("user_id", mAppUtils.userId!!)
        req.addFormDataPart("produce_name", produce_name)
        req.addFormDataPart("price", price)
        req.addFormDataPart("produce_quantity", quantity)
        req.addFormDataPart("unit", unit)
        req.addFormDataPart("location", location)
        req.addFormDataPart("country_id", country_id)
        req.addFormDataPart("state_id", state_id)
        req.addFormDataPart("city_id", city_id)
        req.addFormDataPart("expiry_date", expiry_date)
        req.addFormDataPart("description", desc)

        // The file is not read at this point. OkHttp reads its bytes only when the request body is
        // written out.
        val file = File(img_uri)
        println("user id==== ${mAppUtils.userId}")
        println("file path  ====== $img_uri")
        println("Filename ===== ${file.name}")
        // The image goes under the part name image_url, with the file's own name as the filename.
        req.addFormDataPart("image_url", file.name,
            RequestBody.create(MediaType.parse("multipart/form-data"), file))

        println("produce name:$produce_name price:$price produce_quantity:$quantity unit:$unit path:${file.name}")
        val requestBody: RequestBody = req.build()
        // Shown before subscribing. The first step of both callbacks hides it again, so every
        // outcome clears the indicator.
        mIAddProduceView.showLoading()

        disposables.add(apiClient.addProduce(requestBody, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    mIAddProduceView.hideLoading()
                    val gson = GsonBuilder().serializeNulls().create()
                    // 200 and 400 are mapped to view messages. Any other code reports the default
                    // error.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // The body is turned into a string and parsed again as SuccessResponse.
                        // Only a status equal to the localized success string counts as success.
                        // Any other status sends the server's message to onError.
                        val response = gson.fromJson<SuccessResponse>(
                            response.body()?.toString(),
                            SuccessResponse::class.java
                        )
                        if (response.status == context.resources.getString(R.string.success)) {
                            mIAddProduceView.onSuccess(response.message)
                        } else {
                            mIAddProduceView.onError(response.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // On a 400 the error body is read as a string, and its message is passed
                        // on as the error.
                        val error = gson.fromJson<ResponseError>(response.errorBody()?.string(), ResponseError::class.java)
                        mIAddProduceView.onError(error.message)
                    } else {
                        mIAddProduceView.onError(context.getString(R.string.default_error))
                    }
                },
                { error ->
                    mIAddProduceView.hideLoading()
                    // Transport failures arrive here. In RxJava 2, an exception thrown inside the
                    // success lambda, such as a parse failure, is also routed here. The view gets
                    // a fixed text, and the throwable's message is only printed.
                    mIAddProduceView.onError("Something went wrong")
                    println(error?.message)
                }))
    }

    /**
     * The type string is sent to the getCategory endpoint, and the parsed list goes to setUnits.
     * No loading indicator is shown. A status other than 200 or 400 reaches the view with no
     * callback at all.
     */
    fun callGetUnitsAPI(type: String) {
        val gson = GsonBuilder().serializeNulls().create()

        disposables.add(apiClient.getCategory(type, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val response = gson.fromJson<UnitResponse>(
                            response.body()?.toString(),
                            UnitResponse::class.java
                        )
                        if (response.status == context.resources.getString(R.string.success)) {
                            mIAddProduceView.setUnits(response.data)
                        } else {
                            mIAddProduceView.onError(response.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val error = gson.fromJson<ResponseError>(response.errorBody()?.string(), ResponseError::class.java)
                        mIAddProduceView.onError(error.message)
                    }
                },
                { error ->
                    mIAddProduceView.onError(error.message.toString())
                }))
    }

    /**
     * Unlike the other calls, a server-side failure goes to onDataError, and a transport failure
     * goes to onCountriesFailed. Other HTTP codes are dropped silently.
     */
    fun callGetCountriesAPI() {
        val gson = GsonBuilder().serializeNulls().create()

        disposables.add(apiClient.getCountries(ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val response = gson.fromJson<CountryResponse>(
                            response.body()?.toString(),
                            CountryResponse::class.java
                        )
                        if (response.status == context.resources.getString(R.string.success)) {
                            mIAddProduceView.setCountries(response.data)
                        } else {
                            mIAddProduceView.onDataError(response.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val error = gson.fromJson<ResponseError>(response.errorBody()?.string(), ResponseError::class.java)
                        mIAddProduceView.onDataError(error.message)
                    }
                },
                { error ->
                    mIAddProduceView.onCountriesFailed(error.message.toString())
                }))
    }

    /**
     * Called with the id of the chosen country. Errors follow the countries call, including
     * onCountriesFailed for transport failures.
     */
    fun callGetStatesAPI(countryId: String) {
        val gson = GsonBuilder().serializeNulls().create()

        disposables.add(apiClient.getStates(countryId, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val response = gson.fromJson<StateResponse>(
                            response.body()?.toString(),
                            StateResponse::class.java
                        )
                        if (response.status == context.resources.getString(R.string.success)) {
                            mIAddProduceView.setStates(response.data)
                        } else {
                            mIAddProduceView.onDataError(response.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val error = gson.fromJson<ResponseError>(response.errorBody()?.string(), ResponseError::class.java)
                        mIAddProduceView.onDataError(error.message)
                    }
                },
                { error ->
                    mIAddProduceView.onCountriesFailed(error.message.toString())
                }))

    }

    /**
     * Called with the id of the chosen state. It has the same error routing as the states and
     * countries lookups.
     */
    fun callGetCitiesAPI(stateId: String) {
        val gson = GsonBuilder().serializeNulls().create()

        disposables.add(apiClient.getCities(stateId, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        val response = gson.fromJson<CityResponse>(
                            response.body()?.toString(),
                            CityResponse::class.java
                        )
                        if (response.status == context.resources.getString(R.string.success)) {
                            mIAddProduceView.setCities(response.data)
                        } else {
                            mIAddProduceView.onDataError(response.message)
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        val error = gson.fromJson<ResponseError>(response.errorBody()?.string(), ResponseError::class.java)
                        mIAddProduceView.onDataError(error.message)
                    }
                },
                { error ->
                    mIAddProduceView.onCountriesFailed(error.message.toString())
                }))

    }

    /** Drops the answers still on their way, for a screen that is going. */
    fun dispose() = disposables.clear()
}
