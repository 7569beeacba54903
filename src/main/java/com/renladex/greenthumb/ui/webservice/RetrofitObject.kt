package com.renladex.greenthumb.ui.webservice

/**
 * The plain client of the quiz and plant screens (Call<JsonObject>, no header).
 */
object RetrofitObject {
    fun getInstance(): ApiInterface = ApiClient.create()
}
