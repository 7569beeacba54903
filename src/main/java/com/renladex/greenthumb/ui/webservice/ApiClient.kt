package com.renladex.greenthumb.ui.webservice

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the REST client. The server's address is the setting "api.base.url" (a system property),
 * which points at this machine unless set otherwise.
 */
class ApiClient {
    companion object {
        const val AUTH_KEY = "greenthumb-app-key"

        /** The server's address, read by this client and by RetrofitObject. */
        fun baseUrl(): String = System.getProperty("api.base.url", "http://localhost:8080/")

        fun create(): ApiInterface = Retrofit.Builder()
            .baseUrl(baseUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiInterface::class.java)
    }
}
