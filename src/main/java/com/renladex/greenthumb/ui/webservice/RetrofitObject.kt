package com.renladex.greenthumb.ui.webservice

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The plain client of the quiz and plant screens (Call<JsonObject>, no header). Its callbacks run on
 * the main thread, as Retrofit does by itself on a device but not on a plain JVM.
 */
object RetrofitObject {
    fun getInstance(): ApiInterface = Retrofit.Builder()
        .baseUrl(ApiClient.baseUrl())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiInterface::class.java)
}
