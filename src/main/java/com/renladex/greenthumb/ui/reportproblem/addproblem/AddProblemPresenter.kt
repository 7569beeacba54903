/*
 * Sends the three add-problem requests through the lazily created API client and reports each
 * outcome to the IAddProblemView it was built with. Each call runs its request on the RxJava io
 * scheduler and delivers results on the Android main thread, so view callbacks happen on the UI
 * thread. Replies are split by HTTP code: 200 bodies are parsed with Gson and routed by comparing
 * their status text with the success string resource, 400 error bodies are parsed as
 * ResponseError, and request failures go to the error lambdas. Only the add-problem call shows and
 * hides loading.
 */
package com.renladex.greenthumb.ui.reportproblem.addproblem

import android.content.Context

import com.google.gson.GsonBuilder
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.ApiClient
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

class AddProblemPresenter(val addProblemView: IAddProblemView,val context:Context) {

    /**
     * Built on first use and then shared by all three calls.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }

    val utils = AppUtils(context)

    /**
     * Uploads a new problem as a multipart form of four text fields plus one image; img_uri must
     * be a file system path, since it is passed straight to File.
     */
    fun callAddProblemApi(title:String, description: String, img_uri:String, expertise_id: String) {

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)

        System.out.println("expertise id:"+expertise_id)

        // Requires a stored user id: if getUserId() returns null, !! throws here, before loading
        // is shown or any request is made.
        builder.addFormDataPart("user_id", utils.getUserId()!!)
        builder.addFormDataPart("problem_title", title)
        builder.addFormDataPart("description", description)
        builder.addFormDataPart("expertise", expertise_id)

        val file = File(img_uri)

        System.out.println("user id==== "+utils.getUserId())
        System.out.println("file path  ====== "+img_uri)
        System.out.println("Filename ===== "+file.name)

        // The image part carries the file's own name and the type multipart/form-data; OkHttp
        // reads the file only when the request is written, so a missing file shows up in the error
        // callback rather than here.
        builder.addFormDataPart(
            "image_url", file.name,
            RequestBody.create(
                MediaType.parse("multipart/form-data"),
                file
            )
        )

        val body = builder.build()

        addProblemView.showLoading()

        System.out.println("inside add problem api call: user_id:"+utils.getUserId()+" title: "+title)

        apiClient.addProblem(
            body,
            ApiClient.AUTH_KEY
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->

                        addProblemView.hideLoading()

                        val gson = GsonBuilder().serializeNulls().create()

                        // Status codes other than 200 and 400 reach neither onAddProblemData nor
                        // onAddProblemDataFailed; only hideLoading has run.
                        if (response.code() == HttpURLConnection.HTTP_OK) {

                            val response = gson.fromJson(
                                response.body()?.toString(),
                                SuccessResponse::class.java
                            )

                            // Success is decided by the body's status text, not the HTTP code: a
                            // 200 whose status differs from the success string, even only in case,
                            // is reported as a failure with the server's message.
                            if(response.status.equals(context.resources.getString(R.string.success))){
                                addProblemView.onAddProblemData(response.message)
                            }else{
                                addProblemView.onAddProblemDataFailed(response.message)
                            }

                        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {

                            // On 400 the message comes from the raw error body, which is read once
                            // here.
                            val response: ResponseError = gson.fromJson(
                                response.errorBody()?.string(),
                                ResponseError::class.java
                            )

                                addProblemView.onAddProblemDataFailed(response.message)
                        }


                    },
                    { throwable ->
                            addProblemView.hideLoading()

                            // The view gets no message for a failed request.
                            addProblemView.onAddProblemDataError()


                    });
    }

    /**
     * Loads the categories without a loading indicator; a 400, a non-success status and a request
     * failure all go to onCategoriesError, and a throwable with no message is passed as the text
     * "null".
     */
    fun callGetCategoriesAPI() {

        val gson = GsonBuilder().serializeNulls().create()

        apiClient.getCategory(
            "6",
            ApiClient.AUTH_KEY
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->


                    if (response.code() == HttpURLConnection.HTTP_OK) {

                        val response = gson.fromJson(
                            response.body()?.toString(),
                            CategoryResponse::class.java
                        )

                        if(response.status.equals(context.resources.getString(R.string.success))){

                            addProblemView.setCategory(response.data)

                        }else{
                            addProblemView.onCategoriesError(response.message)
                        }

                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {

                        val response: ResponseError = gson.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )

                        addProblemView.onCategoriesError(response.message)
                    }


                },
                { throwable ->


                    addProblemView.onCategoriesError(throwable.message.toString())

                });
    }

    /**
     * Asks the server for problems similar to the draft title, expertise and description, and
     * passes the whole parsed response, not only its list, to onRelatedProblemData.
     */
    fun callRelatedProblemsAPI(problem_title:String, expertise_id: String, description:String) {

        val gson = GsonBuilder().serializeNulls().create()

        apiClient.relatedProblems(
            problem_title,
            expertise_id,
            description,
            ApiClient.AUTH_KEY
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->


                    if (response.code() == HttpURLConnection.HTTP_OK) {

                        val response = gson.fromJson(
                            response.body()?.toString(),
                            RelatedProblemsResponse::class.java
                        )

                        if(response.status.equals(context.resources.getString(R.string.success))){

                            addProblemView.onRelatedProblemData(response)

                        }else{
                            addProblemView.onRelatedProblemDataFailed(response.message)
                        }

                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {

                        val response: ResponseError = gson.fromJson(
                            response.errorBody()?.string(),
                            ResponseError::class.java
                        )

                        addProblemView.onRelatedProblemDataFailed(response.message)
                    }


                },
                { throwable ->

                    addProblemView.onRelatedProblemDataError()

                    // The throwable is only printed; onRelatedProblemDataError above receives
                    // nothing from it.
                    System.out.println("exception == "+throwable.message)
                });
    }
}
