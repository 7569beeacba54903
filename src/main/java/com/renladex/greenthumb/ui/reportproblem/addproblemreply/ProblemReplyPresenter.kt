/*
 * Sends problem-reply requests to the web service and routes each outcome to an IProblemReplyView.
 * Every public method follows the same path: build the request, show loading, run the call on the
 * IO scheduler and observe on the Android main thread, hide loading, then map the result to a
 * success, failed or error callback. Add and edit build a multipart form, while delete, detail and
 * rating pass plain arguments. The view and the lazily created API client are shared by all calls,
 * and no call needs another to have run first.
 */
package com.renladex.greenthumb.ui.reportproblem.addproblemreply

import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.reportproblem.problemdetail.ProblemDetailResponse
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.Errors
import com.renladex.greenthumb.util.ResponseError
import com.renladex.greenthumb.util.SuccessResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.HttpURLConnection

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The view receives every result callback, while the context supplies the success string resource
 * and builds the AppUtils that is read here only to log the user id.
 */
class ProblemReplyPresenter(val replyProblemView: IProblemReplyView, val context: Context) {

    /**
     * Built on first access, so no client exists until the first request is sent.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }
    val utils = AppUtils(context)

    /**
     * Posts a new reply as a multipart form; image_url is a local file path, and an empty string
     * sends the reply with text fields only.
     */
    fun callReplyProblemApi(
        problem_id: String, reply: String, consultant_user_id: String, image_url: String?) {
        System.out.println("imageuripassed:" + image_url)
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("problem_id", problem_id)
        builder.addFormDataPart("message", reply)
        builder.addFormDataPart("consultant_user_id", consultant_user_id)
        // New replies send type "0" here, while the edit builder sends "1" in the same field.
        builder.addFormDataPart("type", "0")
        if (image_url!!.isNotEmpty()) {
            System.out.println("imageuri:" + image_url)

            var file = File(image_url)
            System.out.println("user id==== " + utils.getUserId())
            System.out.println("file path  ====== " + image_url)
            System.out.println("Filename ===== " + file.name)

            // The part is named image_url and takes its filename from the last path segment, so
            // "/sdcard/DCIM/leaf.jpg" is sent with filename "leaf.jpg" and the file's bytes as its
            // body.
            builder.addFormDataPart(
                "image_url",
                file!!.name,
                RequestBody.create(MediaType.parse("multipart/form-data"), file)
            )
        }
        val body = builder.build()
        // Loading is shown only once the body is built, and each subscriber branch below hides it
        // first, so the indicator is cleared whether a response or a throwable arrives.
        replyProblemView.showLoading()
        System.out.println(
            "inside problem list api call: " +
                    "user_id:" + utils.getUserId() + problem_id + reply + consultant_user_id + "requestbody:" + body
        )
        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // the view callbacks can update the UI directly.
        apiClient.problemReply(body, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<retrofit2.Response<JsonObject>> { response ->
                        replyProblemView.hideLoading()
                        val gson = GsonBuilder().serializeNulls().create()
                        System.out.println("rescode" + response.code() + "resbdy:" + response.body())
                        // Only 200 and 400 are handled; any other status code hides the loading
                        // indicator without calling any result method on the view.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            val replyResponse = gson.fromJson(response.body()?.toString(), SuccessResponse::class.java)
                            // A 200 counts as success only when the body's status equals the
                            // success string resource; otherwise the server's message goes to the
                            // failed callback.
                            if (replyResponse.status == context.resources.getString(R.string.success)) {
                                replyProblemView.onReplyProblemData(replyResponse.message)
                            } else {
                                replyProblemView.onReplyProblemDataFailed(replyResponse.message)
                            }

                        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                            // A 400 body is read from errorBody and parsed as ResponseError, and
                            // its message is reported through the same failed callback as a
                            // non-success 200.
                            val errorResponse=gson.fromJson(response.errorBody()?.string(), ResponseError::class.java)
                            replyProblemView?.onReplyProblemDataFailed(errorResponse.message)
                        }
            },
                Consumer<Throwable> { e ->
                    replyProblemView.hideLoading()
                    // Transport failures reach this consumer, and the view gets the error
                    // callback, which carries no message.
                    replyProblemView.onReplyProblemDataError()
                    System.out.println("error:" + e.message)
                })
    }

    /**
     * Edits an existing reply found by reply_id; the form mirrors the add request but omits the
     * problem and consultant ids and sends type "1".
     */
    fun callEditReplyProblemApi(
        reply_id: String, reply: String, image_url: String?) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("reply_id", reply_id)
        builder.addFormDataPart("message", reply)
        builder.addFormDataPart("type", "1")
        // As with a new reply, an empty image_url sends the edit without an image part.
        if (image_url!!.isNotEmpty()) {
            var file = File(image_url)
            System.out.println("user id==== " + utils.getUserId())
            System.out.println("file path  ====== " + image_url)
            System.out.println("Filename ===== " + file.name)

            builder.addFormDataPart(
                "image_url",
                file!!.name,
                RequestBody.create(MediaType.parse("multipart/form-data"), file)
            )
        }
        val body = builder.build()
        replyProblemView.showLoading()
        System.out.println(
            "inside problem list api call: " +
                    "user_id:" + utils.getUserId()
        )
        apiClient.problemEditReply(body, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<retrofit2.Response<JsonObject>> { response ->
                replyProblemView.hideLoading()
                val gson = GsonBuilder().serializeNulls().create()
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // Edit results parse into SuccessResponse as add does, while delete and rating
                    // parse into ProblemReplyResponse.
                    val editResponse = gson.fromJson(response.body()?.toString(), SuccessResponse::class.java)
                    if (editResponse.status == context.resources.getString(R.string.success)) {
                        replyProblemView.onReplyEditProblemData(editResponse.message)
                    } else {
                        replyProblemView.onReplyEditProblemDataFailed(editResponse.message)
                    }

                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    val errorResponse=gson.fromJson(response.errorBody()?.string(), ResponseError::class.java)
                    replyProblemView?.onReplyEditProblemDataFailed(errorResponse.message)
                }
            },
                Consumer<Throwable> { e ->
                    replyProblemView.hideLoading()
                    replyProblemView.onReplyEditProblemDataError()
                    System.out.println("error:" + e.message)
                })
    }

    /**
     * Deletes a reply by its id alone; no form body is built, and the id goes straight to the API
     * method along with the auth key.
     */
    fun callDeleteReplyProblemApi(
        reply_id: String) {

        // This Gson instance is built once before the call and reused inside the subscriber,
        // whereas add and edit build theirs per response.
        val gson = GsonBuilder().serializeNulls().create()
        replyProblemView.showLoading()
        System.out.println(
            "inside problem list api call: " +
                    "user_id:" + utils.getUserId()

        )
        apiClient.problemDeleteReply(reply_id,ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<retrofit2.Response<JsonObject>> { response ->
                replyProblemView.hideLoading()

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    val deleteResponse = gson.fromJson(response.body()?.toString(), ProblemReplyResponse::class.java)
                    if (deleteResponse.status == context.resources.getString(R.string.success)) {
                        replyProblemView.onReplyDeleteProblemData(deleteResponse.message)
                    } else {
                        replyProblemView.onReplyDeleteProblemDataFailed(deleteResponse.message)
                    }

                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // Delete, detail and rating parse 400 bodies as Errors, whereas add and edit
                    // use ResponseError.
                    val errorResponse = gson.fromJson(response.errorBody()?.string(), Errors::class.java)
                    replyProblemView?.onReplyDeleteProblemDataFailed(errorResponse.message)
                }
            },
                Consumer<Throwable> { e ->
                    replyProblemView.hideLoading()
                    replyProblemView.onReplyDeleteProblemDataError()
                    System.out.println("error:" + e.message)
                })
    }

    /**
     * Loads one problem's details, passing sort_reply_by through unchanged; on success the whole
     * parsed ProblemDetailResponse goes to the view instead of just a message.
     */
    fun callProblemDetailApi(user_id: String, problem_id: String, sort_reply_by: String) {

        val gson = GsonBuilder().serializeNulls().create()
        replyProblemView.showLoading()
        System.out.println(
            "inside problem list api call: " +
                    "user_id:" + utils.getUserId()

        )
        apiClient.problemDetails(user_id, problem_id, sort_reply_by, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<retrofit2.Response<JsonObject>> { response ->
                replyProblemView.hideLoading()

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    val detailResponse = gson.fromJson(response.body()?.toString(), ProblemDetailResponse::class.java)
                    if (detailResponse.status == context.resources.getString(R.string.success)) {
                        replyProblemView.onDetailProblemData(detailResponse)
                    } else {
                        replyProblemView.onDetailProblemDataFailed(detailResponse.message)
                    }

                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    val errorResponse = gson.fromJson(response.errorBody()?.string(), Errors::class.java)
                    replyProblemView?.onDetailProblemDataFailed(errorResponse.message)
                }
            },
                Consumer<Throwable> { e ->
                    replyProblemView.hideLoading()
                    replyProblemView.onDetailProblemDataError()
                    System.out.println("error:" + e.message)
                })
    }

    /**
     * Sends a rating for reply_id on behalf of user_id; the rating travels as a string and no
     * range check is done here.
     */
    fun callRatingApi(reply_id: String, user_id: String, rating: String) {

        val gson = GsonBuilder().serializeNulls().create()
        replyProblemView.showLoading()
        System.out.println(
            "inside problem list api call: " +
                    "user_id:" + utils.getUserId()

        )
        apiClient.rating(reply_id, user_id, rating, ApiClient.AUTH_KEY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<retrofit2.Response<JsonObject>> { response ->
                replyProblemView.hideLoading()

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // A rating result reuses ProblemReplyResponse, so only status and message are
                    // read from the body.
                    val ratingResponse = gson.fromJson(response.body()?.toString(), ProblemReplyResponse::class.java)
                    if (ratingResponse.status == context.resources.getString(R.string.success)) {
                        replyProblemView.onReplyRatingData(ratingResponse.message)
                    } else {
                        replyProblemView.onReplyRatingDataFailed(ratingResponse.message)
                    }

                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    val errorResponse = gson.fromJson(response.errorBody()?.string(), Errors::class.java)
                    replyProblemView?.onReplyRatingDataFailed(errorResponse.message)
                }
            },
                Consumer<Throwable> { e ->
                    replyProblemView.hideLoading()
                    replyProblemView.onReplyRatingDataError()
                    System.out.println("error:" + e.message)
                })
    }
}
