/*
 * Sends the add-product screen's requests to ApiInterface and reports the results through
 * IAddProductView. Each request runs on the io scheduler, and its result is delivered on the
 * Android main thread. For a 200 response, the body is parsed with Gson and its status is compared
 * with the R.string.success text. For a 400 response, errorBody is parsed as ResponseError. Add
 * and edit build a multipart form and wrap the request in showLoading and hideLoading; the
 * category and unit lookups show no loader.
 */
package com.renladex.greenthumb.ui.products.addproduct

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

class AddProductPresenter(private val mIAddProductView: IAddProductView, private val context: Context) {

    /**
     * Created on first use, then shared by all four request methods.
     */
    val apiClient: ApiInterface by lazy {
        ApiClient.create()
    }

    /**
     * Supplies the user id that the add form sends.
     */
    val mAppUtils = AppUtils(context)

    /**
     * Fetches the categories for type and passes response.data to setCategory. The when has no
     * else branch, so any code other than 200 or 400 reaches no view callback.
     */
    fun callGetCategoriesAPI(type: String){

        val gson = GsonBuilder()
            .serializeNulls()
            .create()

        apiClient.getCategory(type,ApiClient.AUTH_KEY).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when(response.code()){
                    HttpURLConnection.HTTP_OK ->{
                        // The body's toString output is parsed again into CategoryResponse. This
                        // local shadows the Retrofit response, so from here on response means the
                        // parsed object.
                        val response = gson.fromJson(response.body()?.toString(), CategoryResponse::class.java)
                        // Success is judged by comparing status with the app's string resource,
                        // not by the HTTP code.
                        if(response.status == context.resources.getString(R.string.success)) {
                            mIAddProductView.setCategory(response.data)

                        } else {
                            mIAddProductView.onError(response.message)
                        }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST ->{
                        val error = response.errorBody()
                        // ResponseBody.string() consumes the error stream, so it can be read only
                        // once.
                        val e = gson.fromJson(error?.string(), ResponseError::class.java)
                        mIAddProductView.onError(e.message)
                    }
                }
            }, {
                    // Network and parsing failures land here; a throwable with no message yields
                    // the text "null", because toString is called on a nullable String.
                    e ->  mIAddProductView.onError(e.message.toString())
            })

    }


    /**
     * Builds a form with user_id, six text fields and a required image part. getUserId()!! throws
     * before showLoading if no id is stored, so the exception reaches the caller.
     */
    fun callAddProductApi(category: String, name: String, desc: String, price: String, quantity: String, unit: String, img_uri: String) {


        val requestBody: MultipartBody.Builder = MultipartBody.Builder()
        requestBody.setType(MultipartBody.FORM)
        requestBody.addFormDataPart("user_id",mAppUtils.getUserId()!!)
        requestBody.addFormDataPart("product_category",category)
        requestBody.addFormDataPart("product_name",name)
        requestBody.addFormDataPart("description",desc)
        requestBody.addFormDataPart("price",price)
        requestBody.addFormDataPart("quantity",quantity)
        requestBody.addFormDataPart("unit",unit)

        // img_uri is used as a file path; for example, "/storage/pics/leaf.jpg" gives the part
        // filename "leaf.jpg".
        val file = File(img_uri)
        println("user id==== ${mAppUtils.getUserId()}")
        println("file path  ====== $img_uri")
        println("Filename ===== ${file.name}")
        // OkHttp reads the file only when the request body is written, so a missing file fails
        // during sending and reaches the error callback below.
        requestBody.addFormDataPart(
            "image_url",
            file.name,
            RequestBody.create(
                MediaType.parse("multipart/form-data"),
                file
            )
        )


        val requestBody_image = requestBody.build()

        // Both subscribe callbacks call hideLoading first, so the loader is cleared on every
        // outcome.
        mIAddProductView.showLoading()

        apiClient.addProduct(requestBody_image, ApiClient.AUTH_KEY
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mIAddProductView.hideLoading()
                // A new Gson instance is built for each response, with null fields serialized.
                val gson = GsonBuilder()
                    .serializeNulls()
                    .create()

                // 200 and 400 carry the server's message. Other codes hide the loader and report
                // the default error.
                when(response.code()){
                    HttpURLConnection.HTTP_OK ->{

                        // As in the category lookup, this local shadows the Retrofit response with
                        // the parsed SuccessResponse.
                        val response = gson.fromJson(response.body()?.toString(), SuccessResponse::class.java)

                        if(response.status == context.resources.getString(R.string.success)) {

                            mIAddProductView.onSuccess(response.message)

                        } else {

                            mIAddProductView.onError(response.message)
                        }


                    }

                    // A 400 body is read as ResponseError and its message is shown.
                    HttpURLConnection.HTTP_BAD_REQUEST ->{
                        val error = response.errorBody()
                        val e = gson.fromJson(error?.string(), ResponseError::class.java)
                        mIAddProductView.onError(e.message)

                }
                    else -> mIAddProductView.onError(context.getString(R.string.default_error))
                }


            }, {
                    // Transport or parsing errors show a fixed message; the real cause is only
                    // printed.
                    e ->
                mIAddProductView.hideLoading()


                mIAddProductView.onError("Something went wrong")
                println(e.message)
            })


    }


    /**
     * Same form as add, except that product_id replaces user_id and the image part is optional.
     */
    fun callEditProductApi(product_id: String,category: String, name: String, desc: String, price: String, quantity: String, unit: String, img_uri: String) {

        val requestBody: MultipartBody.Builder = MultipartBody.Builder()
        requestBody.setType(MultipartBody.FORM)

        println("prodid:$product_id" +
                "categ:$category" +
                "name:$name" +
                "desc:$desc" +
                "price:$price" +
                "qty:$quantity" +
                "unit:$unit" +
                "imguri:$img_uri" )

        requestBody.addFormDataPart("product_id",product_id)
        println("product id === $product_id")
        requestBody.addFormDataPart("product_category",category)
        println("product category === $category")
        requestBody.addFormDataPart("product_name",name)
        println("product name === $name")
        requestBody.addFormDataPart("description",desc)
        println("product desc === $desc")
        requestBody.addFormDataPart("price",price)
        println("price === $price")
        requestBody.addFormDataPart("quantity",quantity)
        println("quantity === $quantity")
        requestBody.addFormDataPart("unit",unit)
        println("unit === $unit")


        // An empty img_uri leaves out the image_url part, so only the text fields are sent.
        if (img_uri.isNotEmpty()) {
            val file = File(img_uri)
            println("user id==== ${mAppUtils.getUserId()}")
            println("file path  ====== $img_uri")
            println("Filename ===== ${file.name}")
            requestBody.addFormDataPart(
                "image_url",
                file.name,
                RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
                )
            )
        }

        else {
            println("image empty")
        }


        val requestBody_image = requestBody.build()

        mIAddProductView.showLoading()

        // Uses the editProduct endpoint, with the same auth key and threading as add.
        apiClient.editProduct(requestBody_image, ApiClient.AUTH_KEY
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mIAddProductView.hideLoading()
                val gson = GsonBuilder()
                    .serializeNulls()
                    .create()

                // Same branching as add: 200 checks status, 400 reads ResponseError, and any other
                // code shows default_error.
                when(response.code()){
                    HttpURLConnection.HTTP_OK ->{
                        val response = gson.fromJson(response.body()?.toString(), SuccessResponse::class.java)
                        // If the product edit succeeded
                        if(response.status == context.resources.getString(R.string.success)) {
                            mIAddProductView.onSuccess(response.message)
                        } else {
                            mIAddProductView.onError(response.message)
                        }
                    }

                    HttpURLConnection.HTTP_BAD_REQUEST ->{
                        println("response code ===== ${response.code()}")
                        val error = response.errorBody()
                        val e = gson.fromJson(error?.string(), ResponseError::class.java)
                        mIAddProductView.onError(e.message)

                    }
                    else -> mIAddProductView.onError(context.getString(R.string.default_error))
                }


            }, {
                    e ->
                mIAddProductView.hideLoading()


                mIAddProductView.onError("Something went wrong")
                println(e.message)
            })


    }

    /**
     * Units come from the same getCategory call as categories; only the type passed and the
     * parsing class UnitResponse differ.
     */
    fun callGetUnitsAPI(type: String) {

        val gson = GsonBuilder()
            .serializeNulls()
            .create()

        apiClient.getCategory(type, ApiClient.AUTH_KEY).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when(response.code()){
                    HttpURLConnection.HTTP_OK ->{
                        // Parsed into UnitResponse so that data becomes a list of Units for
                        // setUnits.
                        val response = gson.fromJson(response.body()?.toString(), UnitResponse::class.java)
                        if(response.status == context.resources.getString(R.string.success)) {
                            mIAddProductView.setUnits(response.data)

                        } else {
                            mIAddProductView.onError(response.message)
                        }
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST ->{
                        val error = response.errorBody()
                        val e = gson.fromJson(error?.string(), ResponseError::class.java)
                        mIAddProductView.onError(e.message)
                    }
                }
            }, {
                    e ->  mIAddProductView.onError(e.message.toString())
            })
    }

}
