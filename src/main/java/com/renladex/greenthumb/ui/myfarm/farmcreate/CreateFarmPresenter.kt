/*
 * Calls the farm-creation web service and turns each reply into callbacks on the
 * ICreateFarmInterface view given at construction. Every call runs its request on the io scheduler
 * and delivers on the Android main thread, then parses the body's string form with Gson. A 200
 * reply is split by comparing its status with the success string resource, a 400 reply has its
 * error body parsed for a message, and a thrown error goes to the matching error callback. The
 * presenter keeps no per-call state, so no call depends on an earlier one.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors
import com.renladex.greenthumb.util.ResponseError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.net.HttpURLConnection

class CreateFarmPresenter(private val mCreateFarmView: ICreateFarmInterface, private val context: Context) {
    /**
     * Built on first use, so constructing the presenter creates no client until a call is made.
     */
    val apiClient: ApiInterface by lazy { ApiClient.create() }
    /**
     * Supplies userId, which callCreateFarmApi sends and the bag-count calls only print.
     */
    val utils = AppUtils(context)


    /**
     * Loads the crop list for the form. Hiding the loader comes first in both handlers, so even a
     * status code other than 200 or 400, which reaches no callback, still clears the indicator.
     */
    fun callCropListApi() {
        val gson = GsonBuilder().serializeNulls().create()
        mCreateFarmView.showLoading()

        println("inside crop list api call:")
        apiClient.cropList(ApiClient.AUTH_KEY).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mCreateFarmView.hideLoading()
                if (it.code() == HttpURLConnection.HTTP_OK) {
                    val obj = it.body()
                    val cropListResponse = gson.fromJson(obj?.toString(), CropsListResponseCreateFarm::class.java)
                    // The success text comes from resources, so the match is exact and
                    // case-sensitive against whatever that resource holds.
                    if (cropListResponse.status == context.resources.getString(R.string.success)) {
                        mCreateFarmView.onCropListData(cropListResponse.data)
                    } else {
                        mCreateFarmView.onCropListDataFailed(cropListResponse.message)
                    }
                } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    val errors =
                        gson.fromJson(it.errorBody()?.string(), Errors::class.java)
                    mCreateFarmView.onCropListDataFailed(errors.message)
                }
            }, {
                mCreateFarmView.hideLoading()
                println(it?.message)
                // Unlike the other calls, the thrown error's message is only printed; the view
                // gets a callback with no message.
                mCreateFarmView.onCropListDataError()
            })

    }

    /**
     * Fetches the farm categories the view receives through setCategory, without showing or hiding
     * the loading indicator.
     */
    fun callGetCategoriesAPI() {
        val gson = GsonBuilder().serializeNulls().create()
        apiClient.getCategory("4", ApiClient.AUTH_KEY).subscribeOn(
            Schedulers.io()
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribe({

                if (it.code() == HttpURLConnection.HTTP_OK) {
                    val obj = it.body()
                    val categoryResponse = gson.fromJson(obj?.toString(), FarmTypeResponse::class.java)
                    if (categoryResponse.status == context.resources.getString(R.string.success)) {
                        mCreateFarmView.setCategory(categoryResponse.data)
                    } else {
                        mCreateFarmView.onCategoriesError(categoryResponse.message)
                    }
                } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    val errors =
                        gson.fromJson(it.errorBody()?.string(), ResponseError::class.java)
                    mCreateFarmView.onCategoriesError(errors.message)
                }
            }, {
                // toString() on a null message yields the text "null", so this callback always
                // fires, unlike the bag-count and farm calls.
                mCreateFarmView.onCategoriesError(it.message.toString())
            })
    }

    /**
     * Requests per-crop bag counts for the given length, width and farm array; all three go out as
     * multipart form fields exactly as passed, with no parsing or checking here.
     */
    fun callBagCountApi(length: String, width: String, farmarray: String) {


        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("length", length)
        builder.addFormDataPart("width", width)
        builder.addFormDataPart("farmarray", farmarray)
        val body: RequestBody = builder.build()
        val gsonBuilder = GsonBuilder()
        gsonBuilder.serializeNulls()
        val gson = gsonBuilder.create()
        // Shown before subscribing; both result handlers hide it before reporting anything.
        mCreateFarmView.showLoading()

        println("inside get bag count api call:" + utils.userId)
        apiClient.getBagCount(body, ApiClient.AUTH_KEY).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                println("inside res" + it.code())
                mCreateFarmView.hideLoading()
                if (it.code() == HttpURLConnection.HTTP_OK) {
                    println("inside 200")
                    val obj = it.body()
                    val bagCountResponse = gson.fromJson(obj?.toString(), BagCountResponse::class.java)
                    if (bagCountResponse.status == context.resources.getString(R.string.success)) {
                        mCreateFarmView.onBagCountSuccess(bagCountResponse.data)
                    } else {
                        mCreateFarmView.onBagCountError(bagCountResponse.message)
                    }
                } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    println("inside 400")
                    println("length === " + length)
                    println("width === " + width)
                    val errors = gson.fromJson(it.errorBody()?.string(), Errors::class.java)
                    mCreateFarmView.onBagCountError(errors.message)
                }
            }, {
                mCreateFarmView.hideLoading()
                // A throwable with a null message is dropped after hiding the loader, so the view
                // gets no error callback.
                it.message?.let { it1 -> mCreateFarmView.onBagCountError(it1) }
            })
    }

    /**
     * Sends the same getBagCount request with the same three fields as callBagCountApi; only the
     * callbacks differ (onBagViewCountSuccess and onBagViewCountError), so the view can tell which
     * request a reply belongs to.
     */
    fun callViewBagCountApi(length: String, width: String, farmarray: String) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("length", length)
        builder.addFormDataPart("width", width)
        builder.addFormDataPart("farmarray", farmarray)
        val body: RequestBody = builder.build()
        val gsonBuilder = GsonBuilder()
        gsonBuilder.serializeNulls()
        val gson = gsonBuilder.create()
        mCreateFarmView.showLoading()

        println("inside get view bag count api call:" + utils.userId)
        apiClient.getBagCount(body, ApiClient.AUTH_KEY).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                println("inside res" + it.code())
                mCreateFarmView.hideLoading()
                if (it.code() == HttpURLConnection.HTTP_OK) {
                    println("inside 200")
                    val obj = it.body()
                    val bagCountResponse = gson.fromJson(obj?.toString(), BagCountResponse::class.java)
                    if (bagCountResponse.status == context.resources.getString(R.string.success)) {
                        mCreateFarmView.onBagViewCountSuccess(bagCountResponse.data)
                    } else {
                        mCreateFarmView.onBagViewCountError(bagCountResponse.message)
                    }
                } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    println("inside 400")
                    println("length === " + length)
                    println("width === " + width)
                    val errors = gson.fromJson(it.errorBody()?.string(), Errors::class.java)
                    mCreateFarmView.onBagViewCountError(errors.message)
                }
            }, {
                mCreateFarmView.hideLoading()
                // As in callBagCountApi, a null message means no callback at all.
                it.message?.let { it1 -> mCreateFarmView.onBagViewCountError(it1) }
            })
    }

    /**
     * Submits the new farm as a multipart form holding the user id and the six given fields; on
     * success the view receives the server's message, not any farm data.
     */
    fun callCreateFarmApi(
        farmName: String,
        farmType: String,
        length: String,
        width: String,
        startDate: String,
        farmArray: String
    ) {


        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // The !! makes a missing user id throw a NullPointerException here, before loading is
        // shown or any request is sent.
        builder.addFormDataPart("user_id", utils.userId!!)
        builder.addFormDataPart("farm_name", farmName)
        builder.addFormDataPart("farm_type", farmType)
        builder.addFormDataPart("length", length)
        builder.addFormDataPart("width", width)
        builder.addFormDataPart("expected_start_date", startDate)
        builder.addFormDataPart("farmarray", farmArray)
        println("farm array:$farmArray")
        val body: RequestBody = builder.build()
        val gsonBuilder = GsonBuilder()
        gsonBuilder.serializeNulls()
        val gson = gsonBuilder.create()
        mCreateFarmView.showLoading()

        println("inside add farm api call:" + utils.userId)
        apiClient.addFarm(body, ApiClient.AUTH_KEY).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                println("inside res" + it.code())
                mCreateFarmView.hideLoading()
                if (it.code() == HttpURLConnection.HTTP_OK) {
                    val obj = it.body()
                    // Parsed as CreateFarmResponse, but only its status and message are used.
                    val farmResponse = gson.fromJson(obj?.toString(), CreateFarmResponse::class.java)
                    if (farmResponse.status == context.resources.getString(R.string.success)) {
                        mCreateFarmView.onFarmAddSuccess(farmResponse.message)
                    } else {
                        mCreateFarmView.onFarmAddError(farmResponse.message)
                    }
                } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    println("inside 400")
                    val errors = gson.fromJson(it.errorBody()?.string(), Errors::class.java)
                    mCreateFarmView.onFarmAddError(errors.message)
                }
            }, {
                mCreateFarmView.hideLoading()
                it.message?.let { it1 -> mCreateFarmView.onFarmAddError(it1) }
            })
    }


}
