/*
 * Builds requests for fetching categories, adding an article and editing an article, and reports
 * each result back to the view. Every call runs on the RxJava IO scheduler and delivers its result
 * on the Android main thread, so the view callbacks run where UI work is allowed. Responses go
 * through the same branching each time. A 200 body is re-parsed into a response class and its
 * status is compared with the R.string.success text to pick setCategory/onSuccess or onError. A
 * 400 error body is parsed into ResponseError and its message goes to onError. Add and edit wrap
 * the request in showLoading and hideLoading, and both subscribers call hideLoading first.
 */
package com.renladex.greenthumb.ui.managearticles.addarticle

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryResponse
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
import retrofit2.Response

class AddArticlePresenter(private val mAddArticleView: IAddArticleView, private val context: Context) {

    /**
     * Created on first access only, after which the same client serves all three calls.
     */
    val apiClient by lazy {
        ApiClient.create()
    }

    val mAppUtils = AppUtils(context)

    /************ Call category API to fetch categories from the server ********/
    fun callGetCategoriesAPI() {
        val gsonInstance = GsonBuilder().serializeNulls().create()
        // subscribeOn moves the request off the main thread, and observeOn brings both consumers
        // back onto it for the view calls.
        apiClient.getCategory("2", ApiClient.AUTH_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Response<JsonObject>> {

                    override fun accept(res: Response<JsonObject>) {
                        if(res.code() == HttpURLConnection.HTTP_OK) {
                            // The JsonObject body is turned into text and re-parsed as
                            // CategoryResponse, so field names must match that class.
                            val categoriesResponse = gsonInstance.fromJson(res.body()?.toString(), CategoryResponse::class.java)
                            // The server's status must equal the localized success string exactly,
                            // or the server's message is shown as an error.
                            if(categoriesResponse.status == context.resources.getString(R.string.success)) {
                                mAddArticleView.setCategory(categoriesResponse.data)
                            } else {
                                mAddArticleView.onError(categoriesResponse.message)
                            }
                        } else if(res.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                            // A 400 carries its payload in errorBody rather than body, and it is
                            // read once as a string.
                            val error = gsonInstance.fromJson(res.errorBody()?.string(), ResponseError::class.java)
                            mAddArticleView.onError(error.message)
                        }
                    }
                },
                object: Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // Kotlin's toString on a null message yields the text "null", so the view
                        // always receives a non-null string.
                        mAddArticleView.onError(t.message.toString())
                    }
                })
    }

    /********* Call add article API to add new article *********/
    fun callAddArticleAPI(title: String, category: String, desc: String, img_uri: String) {
        // The text parts are added first and the file part after them, all as form fields of one
        // multipart body.
        val imgBuilder = MultipartBody.Builder()
        imgBuilder.setType(MultipartBody.FORM)
        // If no user id is stored, the elvis throws before showLoading runs or any request is
        // sent.
        imgBuilder.addFormDataPart("user_id", mAppUtils.getUserId() ?: throw NullPointerException())
        imgBuilder.addFormDataPart("article_category", category)
        imgBuilder.addFormDataPart("title", title)
        imgBuilder.addFormDataPart("description", desc)

        val file = File(img_uri)
        println("user id==== ${mAppUtils.getUserId()}")
        println("file path  ====== $img_uri")
        println("Filename ===== ${file.name}")
        println("file size:"+file.length())

        // OkHttp reads the file's bytes when the body is written during upload, and the part
        // carries the file's own name.
        imgBuilder.addFormDataPart("image_url", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
        val requestBody = imgBuilder.build()
        // Every exit path of the subscription below calls hideLoading first, so this call is
        // always paired.
        mAddArticleView.showLoading()
        apiClient.addArticle(requestBody, ApiClient.AUTH_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Response<JsonObject>> {
                    override fun accept(res: Response<JsonObject>) {
                            mAddArticleView.hideLoading()
                            val gson = GsonBuilder().serializeNulls().create()

                            if(res.code() == HttpURLConnection.HTTP_OK) {
                                    val successResponse = gson.fromJson(res.body()?.toString(), SuccessResponse::class.java)
                                    // Uses the same success test as the category call: a status
                                    // text other than R.string.success routes the message to
                                    // onError.
                                    if (successResponse.status == context.resources.getString(R.string.success)) {
                                            mAddArticleView.onSuccess(successResponse.message)
                                    } else {
                                            mAddArticleView.onError(successResponse.message)

                                    }
                            } else if(res.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                                    val err = gson.fromJson(res.errorBody()?.string(), ResponseError::class.java)
                                    mAddArticleView.onError(err.message)
                            }
                    }
                },
                object: Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        mAddArticleView.hideLoading()
                        // The view always gets this fixed text, while the throwable's message goes
                        // only to standard output.
                        mAddArticleView.onError("Something went wrong")
                       println(t?.message)
                   }
            })
    }

    /**
     * Sends article_id where add sends user_id and makes the image optional. The response handling
     * is the same as add.
     */
    fun callEditArticleAPI(article_id: String, title: String, categoryId: String, desc: String, picturePath: String) {
        val imgBuilder = MultipartBody.Builder()

        imgBuilder.setType(MultipartBody.FORM)
        imgBuilder.addFormDataPart("article_id", article_id)
        imgBuilder.addFormDataPart("article_category", categoryId)
        imgBuilder.addFormDataPart("title", title)
        imgBuilder.addFormDataPart("description", desc)
        // With an empty picturePath, image_url is left out, and the form carries only the four
        // text parts.
        if (picturePath.isNotEmpty()) {
            val file = File(picturePath)
            println("user id==== ${mAppUtils.getUserId()}")
            println("file path  ====== $picturePath")
            println("Filename ===== ${file.name}")

            imgBuilder.addFormDataPart("image_url" , file.name,
                    RequestBody.create(MediaType.parse("multipart/form-data"), file))
            println("articleid:$article_id" +
                    "articlecateg:$categoryId" +
                    "titel:$title" +
                    "desc:$desc" +
                    "path:${file.name}")
        } else {
            println("image empty")
        }

        // The body is built after the optional image part, so it contains four or five parts.
        val requestBody = imgBuilder.build()
        mAddArticleView.showLoading()
        apiClient.editArticle(requestBody, ApiClient.AUTH_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Response<JsonObject>> {
                    override fun accept(res: Response<JsonObject>) {

                        // Hiding the loader before parsing ends the loading state no matter which
                        // branch follows.
                        mAddArticleView.hideLoading()
                        val gson = GsonBuilder().serializeNulls().create()

                        if(res.code() == HttpURLConnection.HTTP_OK) {
                            val successResponse = gson.fromJson(res.body()?.toString(), SuccessResponse::class.java)
                            if (successResponse.status == context.resources.getString(R.string.success)) {
                                mAddArticleView.onSuccess(successResponse.message)
                            } else {
                                mAddArticleView.onError(successResponse.message)

                            }
                        } else if(res.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                            val err = gson.fromJson(res.errorBody()?.string(), ResponseError::class.java)
                            mAddArticleView.onError(err.message)
                        }
                    }
                },
                object: Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        mAddArticleView.hideLoading()
                        // This wording differs from the add call's error text, so the user can
                        // tell which request failed.
                        mAddArticleView.onError("Something went wrong!!")
                        println("throwable raised ==== ${t?.message}")
                    }
                })
    }
}
