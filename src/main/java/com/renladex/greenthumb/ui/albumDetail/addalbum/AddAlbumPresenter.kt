/*
 * Drives the add-album screen's server calls: it loads album categories, uploads a new album with
 * its images, and uploads more images to an existing album, reporting back only through
 * IAddAlbumView. Each request runs on the RxJava io scheduler and is observed on the Android main
 * thread, so view callbacks run on the UI thread. A 200 reply is parsed with Gson, and its status
 * is compared with the success string resource to choose the success or error callback. A 400
 * reply is parsed as ResponseError, and other codes reach no view callback.
 */
package com.renladex.greenthumb.ui.albumDetail.addalbum

import android.content.Context
import android.net.Uri

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.renladex.greenthumb.ui.webservice.ApiClient.Companion.AUTH_KEY
import com.renladex.greenthumb.ui.webservice.ApiInterface
import com.renladex.greenthumb.util.AppUtils
import com.renladex.greenthumb.util.CategoryResponse
import com.renladex.greenthumb.util.ResponseError
import com.renladex.greenthumb.util.SuccessResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.HttpURLConnection

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddAlbumPresenter(
    private val mIAddAlbumView: IAddAlbumView,
    private val context: Context
) {

    /**
     * Supplies the stored user id that callAddAlbumApi sends.
     */
    val mAppUtils = AppUtils(context)
    /**
     * Built on first use by any of the three calls, then reused.
     */
    val apiClient: ApiInterface by lazy { ApiClient.create() }

    /**
     * Fetches categories without showing a loading indicator; on success the category list goes to
     * setCategory.
     */
    fun callGetCategoriesAPI() {

        val gson: Gson = GsonBuilder().serializeNulls().create()

        // If getCategory returns null, the safe calls skip subscribing and the view hears nothing.
        // A thrown error goes to the second lambda, which passes the message to onError, or the
        // text null when there is no message.
        apiClient.getCategory("3", AUTH_KEY)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {

                    if (it.code() == HttpURLConnection.HTTP_OK) {
                        val categoryRes = gson.fromJson(
                            it.body()?.toString(),
                            CategoryResponse::class.java
                        )
                        // Any status text other than the success string counts as failure, and the
                        // server's message is shown.
                        if (categoryRes.status == context.resources.getString(R.string.success)) {
                            mIAddAlbumView.setCategory(categoryRes.data)
                        } else {
                            mIAddAlbumView.onError(categoryRes.message)
                        }
                    } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {

                        // A 400 carries its details in the error body, which is read once as a
                        // string and parsed into ResponseError.
                        val error = gson.fromJson(it.errorBody()?.string(), ResponseError::class.java)
                        mIAddAlbumView.onError(error.message)
                    }


                },
                { error ->

                    mIAddAlbumView.onError(error.message.toString())

                }
            )
    }

    /**
     * Sends a new album as one multipart form: four text fields plus one part per image, all
     * images sharing the key image_url[]. With two Uris the form has six parts.
     */
    fun callAddAlbumApi(
        title: String,
        category: String,
        desc: String,
        imageList: ArrayList<Uri>
    ) {
        mIAddAlbumView.showLoading()

        val pathList = arrayListOf<String>()

        // Only each Uri's path is kept, so the upload reads the files from the file system at
        // those paths.
        imageList.forEach {
            pathList.add(it.path.toString())
        }
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // The double bang throws if no user id is stored, before any request is made.
        builder.addFormDataPart("user_id", mAppUtils.userId!!)
        builder.addFormDataPart("album_category", category)
        builder.addFormDataPart("album_name", title)
        builder.addFormDataPart("description", desc)
        println("inside add album")
        for (i in 0 until pathList.size) {
            val file =
                File(pathList[i])

            // Each image becomes a file part named by its file name, with the file's bytes as the
            // body.
            builder.addFormDataPart(
                "image_url[]",
                file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)

            )
            println("file name === ${file.name}")
        }
        println("Files list size ==== ${pathList.size}")
        println("user id === ${mAppUtils.userId}")
        println("title === $title")
        println("cate ===  $category")
        println("desc === $desc")

        val requestBody: RequestBody = builder.build()
        mIAddAlbumView.showLoading()

        apiClient.addAlbum(requestBody, AUTH_KEY)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {

                    // Hiding first clears the indicator for any code that comes back, including
                    // codes neither branch handles.
                    mIAddAlbumView.hideLoading()

                    val gson: Gson = GsonBuilder().serializeNulls().create()

                    if (it.code() == HttpURLConnection.HTTP_OK) {

                        // Parsed like the category reply, but into SuccessResponse, whose message
                        // goes to onSuccess or onError depending on its status.
                        val addAlbumRes = gson.fromJson(
                            it.body()?.toString(),
                            SuccessResponse::class.java
                        )
                        if (addAlbumRes.status == context.resources.getString(R.string.success)) {
                            mIAddAlbumView.onSuccess(addAlbumRes.message)
                        } else {
                            mIAddAlbumView.onError(addAlbumRes.message)
                        }

                    } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        println("inside res code 400")
                        val error = gson.fromJson(it.errorBody()?.string(), ResponseError::class.java)
                        mIAddAlbumView.onError(error.message)
                    }

                },
                { error ->
                    mIAddAlbumView.hideLoading()
                    // The throwable's message is not shown; the user sees this fixed text.
                    mIAddAlbumView.onError("Something went wrong")
                    println(error?.message)
                }
            )
    }


    /**
     * Sends more images for the album with the given id, as one image_url[] part per Uri, and
     * handles the reply as callAddAlbumApi does.
     */
    fun callEditAlbumApi(
        id: String,
        imageList: ArrayList<Uri>
    ) {
        mIAddAlbumView.showLoading()

        val pathList = arrayListOf<String>()

        imageList.forEach {
            pathList.add(it.path.toString())
        }
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Unlike the add call, this sends no user id, title, category or description.
        builder.addFormDataPart("id", id)

        println("inside add album")
        for (i in 0 until pathList.size) {
            val file =
                File(pathList[i])
            builder.addFormDataPart(
                "image_url[]",
                file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
            )
        }
        println("Files list size ==== ${pathList.size}")
        println("album id === $id")

        val requestBody: RequestBody = builder.build()
        mIAddAlbumView.showLoading()

        apiClient.editAlbum(requestBody, AUTH_KEY)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {

                    mIAddAlbumView.hideLoading()

                    val gson: Gson = GsonBuilder().serializeNulls().create()

                    if (it.code() == HttpURLConnection.HTTP_OK) {

                        val addAlbumRes = gson.fromJson(
                            it.body()?.toString(),
                            SuccessResponse::class.java
                        )
                        if (addAlbumRes.status == context.resources.getString(R.string.success)) {
                            mIAddAlbumView.onSuccess(addAlbumRes.message)
                        } else {
                            mIAddAlbumView.onError(addAlbumRes.message)
                        }

                    } else if (it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        println("inside res code 400")
                        val error = gson.fromJson(it.errorBody()?.string(), ResponseError::class.java)
                        mIAddAlbumView.onError(error.message)
                    }

                },
                { error ->
                    mIAddAlbumView.hideLoading()
                    mIAddAlbumView.onError("Something went wrong")
                    println("Exception ==== ${error.localizedMessage}")
                }
            )
    }
}
