/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each method into a request on a
 * path relative to the base URL set where the client is built. Nearly every call takes an
 * Authorization header from the caller and returns an RxJava Observable, which needs an RxJava
 * call adapter on the Retrofit instance. Wrapping the body in Response lets subscribers read the
 * HTTP status and error body instead of getting non-2xx replies as errors. Nothing is sent until
 * the Observable is subscribed. The plant, quiz and image-recognition methods near the end return
 * plain Call objects and send no Authorization header.
 */
package com.renladex.greenthumb.ui.webservice

import com.google.gson.JsonObject
import com.renladex.greenthumb.ui.appnotifications.NotificationListResponse
import com.renladex.greenthumb.ui.cropdetail.CropDetailResponse
import com.renladex.greenthumb.ui.notification.PushNotificationResponse

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiInterface {
    @FormUrlEncoded
    @POST("login")
    fun login(@Query("email_id") email: String, @Field("password") password: String, @Query("user_type") user_type: String,@Query("provider_type") provider_type: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * Retrofit drops a query parameter whose value is null, so a null user_id or token sends the
     * request without that key. The body type is not wrapped in Response, so a non-2xx reply
     * reaches the subscriber through onError rather than as a value.
     */
    @POST("push_fb_token")
    fun pushNotification(@Query("user_id") user_id: String?,@Query("token") firebase_token: String?,@Header("Authorization") authKey:String): Observable<PushNotificationResponse>

    /**
     * Same split as login: the password is the only form field and the rest are query parameters.
     * Passing null for comp_name sends no comp_name key at all, while an empty string sends
     * comp_name= with no value.
     */
    @FormUrlEncoded
    @POST("registration")
    fun register(@Query("first_name") first_name: String?,@Query("last_name") last_name: String?,
                 @Query("email_id") email_id: String,@Field("password") password: String,@Query("user_phone1") user_phone1: String,
                 @Query("country") country: String,@Query("state") state: String,@Query("city") city: String,
                 @Query("user_type") user_type: String,@Query("provider_type") provider_type: String?, @Query("comp_name") comp_name: String?,@Query("manager") manager: String?,
                 @Query("expertised_field") expertised_field: String?,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * user_id may be null and is then left off the URL; provider_id and category_id are always
     * sent.
     */
    @GET("productlist")
    fun productList(@Query("user_id") user_id: String?,@Query("provider_id") provider_id: String,@Query("category_id") category_id: String,
                    @Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * km is a String, so the caller must format any numeric distance before the call.
     */
    @GET("search")
    fun searchList(@Query("keyword") keyword: String,@Query("categ_type") categ_type: String,
                    @Query("km") km: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * Quantity and net price go in the query string exactly as the caller formats them; the POST
     * has no body.
     */
    @POST("add_to_cart")
    fun addCart(@Query("user_id") user_id: String,@Query("product_id") product_id: String,
                @Query("quantity") quantity: String,@Query("net_price") net_price: String,
                @Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * Takes a prebuilt RequestBody, such as a MultipartBody; that body's own content type,
     * boundary included, becomes the request's Content-Type, so the caller controls every part and
     * field name.
     */
    @POST("report_problem")
    fun addProblem(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    @POST("add_query")
    fun addQuery(@Query("user_id") user_id: String,@Query("message") message: String,
                    @Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * Same body-driven pattern as addProblem; the methods from here through editAlbum differ only
     * in path.
     */
    @POST("add_farm")
    fun addFarm(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    @POST("add_produce")
    fun addProduce(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    @POST("add_product")
    fun addProduct(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    @POST("edit_product")
    fun editProduct(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    @POST("add_article")
    fun addArticle(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    @POST("edit_article")
    fun editArticle(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    @POST("add_album")
    fun addAlbum(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    @POST("edit_album")
    fun editAlbum(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    @GET("albums")
    fun galleryListApi(@Query("list_type") list_type: String,@Query("user_id") user_id: String,
                    @Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @GET("cart_listing")
    fun cartList(@Query("user_id") user_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("add_reply_problem")
    fun problemReply(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    /**
     * Identical to problemReply in path, HTTP method and parameters, so the request differs from a
     * new reply only by the body the caller builds.
     */
    @POST("add_reply_problem")
    fun problemEditReply(@Body file: RequestBody, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    /**
     * DELETE on the same path as the two reply methods, with the reply identified only by the
     * reply_id query parameter and no body.
     */
    @DELETE("add_reply_problem")
    fun problemDeleteReply(@Query("reply_id") reply_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>


    @GET("get_category")
    fun getCategory(@Query("type") type: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @GET("product_order_listing")
    fun productOrderListing(@Query("user_id") user_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("product_order_details")
    fun productOrderDetails(@Query("order_no") order_no: String,@Query("user_type") user_type: String,
                            @Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("problem_listing")
    fun problemListing(@Query("user_id") user_id: String,@Query("listing_type") listing_type: String,
                       @Query("expertise") expertise: String,@Query("sort_by_date") sort_by_date: String,
                       @Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @GET("view_problem")
    fun problemDetails(@Query("user_id") user_id: String,@Query("problem_id") problem_id: String,
                          @Query("sort_reply_by") sort_reply_by: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("rating")
    fun rating(@Query("reply_id") reply_id: String,@Query("user_id") user_id: String,
                       @Query("rating") rating: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @GET("related_problems")
    fun relatedProblems(@Query("problem_title") problem_title: String,@Query("expertise") expertise: String,
                       @Query("description") description: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /* problem ends */

    @GET("gardening_content")
    fun gardeningContentApi(@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @GET("article")
    fun articleListing(@Query("list_type") list_type: String,@Query("user_id") user_id: String?,
                    @Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * Both type and id travel in the query string of a bodiless DELETE, so this one path serves
     * every value of type.
     */
    @DELETE("delete")
    fun delete(@Query("type") type: String,@Query("id") id: String,@Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    /**
     * The body is parsed straight into CropDetailResponse by the registered converter, so a reply
     * of another shape shows up as a conversion error instead of a JsonObject the caller could
     * inspect.
     */
    @POST("crop_details")
    fun cropDetails(@Query("crop_id") crop_id: String, @Header("Authorization") authKey: String): Observable<Response<CropDetailResponse>>

    @POST("forgot_password")
    fun forgot(@Query("email_id") email: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("checkout")
    fun checkout(@Query("id") id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * Nullable parameters vanish from the URL when null; the non-null ones, such as occupation,
     * phone, address, country, state and city, are always sent, even when empty.
     */
    @POST("edit_profile")
    fun editProfile(@Query("user_id") user_id: String?,@Query("first_name") first_name: String?,
                    @Query("last_name") last_name: String?,
                    @Query("user_occu") user_occu: String,
                    @Query("user_phone1") user_phone1: String ,@Query("user_address") user_address: String,
                    @Query("country") country: String,@Query("state") state: String,@Query("city") city: String,
                    @Query("comp_name") comp_name: String?,@Query("manager") manager: String?,
                    @Query("expertised_field") expertised_field: String?,@Query("user_type") user_type: String?,
                    @Query("provider_type") provider_type: String?,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>


    @GET("get_profile")
    fun getProfile(@Query("user_id") user_id: String, @Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * Returns the parsed NotificationListResponse without a Response wrapper, so, as with
     * pushNotification, an HTTP error status arrives through onError.
     */
    @GET("get_notifications")
    fun getNotification(@Query("user_id") user_id: String,@Header("Authorization") authKey:String): Observable<NotificationListResponse>

    /**
     * Both passwords go in the form body as fields; only user_id is in the query string.
     */
    @FormUrlEncoded
    @POST("changepassword")
    fun changePassword(@Query("user_id") user_id: String,@Field("old_password") old_password: String,
                       @Field("new_password") new_password: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("farm_details")
    fun farmDetail(@Query("farm_id") farm_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * The query key here is userid with no underscore, so any change to this method must keep that
     * spelling.
     */
    @GET("farm_listing")
    fun farmList(@Query("userid") user_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @GET("crop_listing")
    fun cropList(@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @GET("query_listing")
    fun queryListing(@Query("user_id") user_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("contact_us")
    fun contactUsApi(@Query("user_id") user_id: String,@Query("name") name: String,
                     @Query("email") email: String,@Query("message") message: String,
                     @Header("Authorization") authKey:String): Observable<Response<JsonObject>>


    /**
     * Location lookups chain: cities are fetched by a state_id and states by a country_id, while
     * countries need no id.
     */
    @POST("city")
    fun getCities(@Query("state_id") state_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("country") fun getCountries(@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("state") fun getStates(@Query("country_id") country_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @GET("average_rating")
    fun avgRating(@Query("user_id") user_id: String?,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("product_datasheet")
    fun productDatasheet(@Query("farm_id") farm_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("farm_crop_details")
    fun farmCropDetails(@Query("crop_id") crop_id: String,@Query("farm_id") farm_id: String, @Header("Authorization") authKey: String): Observable<Response<JsonObject>>

    @POST("farm_expenditure")
    fun farmExpenditure(@Query("farm_id") farm_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    @POST("selling_price")
    fun totalSellingPrice(@Query("selling_price") selling_price: String,@Query("farm_id") farm_id: String,
                          @Query("crop_id") crop_id: String,@Header("Authorization") authKey:String): Observable<Response<JsonObject>>

    /**
     * Plain Call, so the caller runs it with execute or enqueue; no Authorization header is
     * attached.
     */
    @GET("get_mcp_answers")
    fun mcq(@Query("user_id") user_id: String,@Query("plant_id") plant_id: String): Call<JsonObject>

    @GET("get_plant_images")
    fun getPlantImages(@Query("user_id") user_id: String,@Query("plant_category_id") plant_category_id: String): Call<JsonObject>

    /**
     * Multipart request: user_id is a named part built from a RequestBody, while image is an
     * unnamed MultipartBody.Part, which Retrofit requires to carry its own form-data name and
     * filename.
     */
    @Multipart
    @POST("image_recognition")
    fun getImageRecognition(@Part("user_id") user_id: RequestBody, @Part image: MultipartBody.Part): Call<JsonObject>

    @GET("quiz_complete")
    fun getQuizResult(@Query("user_id") user_id: String,
                      @Query("quiz_id") quiz_id: String,
                      @Query("option_choosed") option_choosed: String
    ): Call<JsonObject>

    @GET("get_plant_category")
    fun getPlantCategory(@Query("user_id") user_id: String
    ): Call<JsonObject>

    @POST("get_bag_count")
    fun getBagCount(@Body file: RequestBody, @Header("Authorization") authKey: String):Observable<Response<JsonObject>>

    /**
     * Every order detail, address and phone included, is a non-null query parameter of a bodiless
     * POST.
     */
    @POST("add_market_order")
    fun addMarketOrder(@Query("customer_name") customer_name: String,
                       @Query("email") email: String,
                        @Query("phone") phone: String,
                        @Query("address") address: String,
                       @Query("country") country: String,
                       @Query("state") state: String,
                       @Query("city") city: String,
                       @Query("location") location: String,
                        @Query("product_id") product_id: String,
        @Header("Authorization") authKey: String):Observable<Response<JsonObject>>

    @POST("market_produce_listing")
    fun produceList(
        @Query("user_id") user_id: String,
        @Header("Authorization") authKey: String
    ):Observable<Response<JsonObject>>

    @POST("market_produce_order_listing")
    fun marketProduceOrderListing(
        @Query("user_id") user_id: String,
        @Header("Authorization") authKey: String
    ):Observable<Response<JsonObject>>

}
