/*
 * Requests a user's quiz categories through RetrofitObject and reports the parsed result to an
 * IChooseQuizCategoryView. getPlantCategories enqueues the call. A transport failure shows a
 * toast, a 200 response goes to onChooseQuizCategorySuccess, and a 400 response sends the parsed
 * error body to onChooseQuizCategoryError. Any other status code only hides the loading indicator.
 */
package com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.webservice.RetrofitObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class ChooseQuizCategoryPresenter(
    var iChooseQuizCategoryView: IChooseQuizCategoryView,
    var context: Context
) : IChooseQuizCategoryPresenter {
    private var recyclerView: RecyclerView? = null
    private lateinit var myAdapter: RecyclerView.Adapter<*>
    private lateinit var quizCategoryList: Array<QuizCategoryData>

    val builder = GsonBuilder()
    /**
     * serializeNulls only affects writing JSON; here the instance is used just for parsing.
     */
    val gson: Gson = builder.serializeNulls().create()

    override fun getPlantCategories(userID: String) {
        val responseCall: Call<JsonObject> = RetrofitObject.getInstance().getPlantCategory(userID)
        responseCall.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                iChooseQuizCategoryView.hideLoading()
                // Throwable.message can be null, so the localized default error text is used
                // instead.
                iChooseQuizCategoryView.showToast(t.message ?: context.getString(R.string.default_error))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // The loading indicator is hidden before the status is checked, so every HTTP
                // response clears it, whatever the code.
                iChooseQuizCategoryView.hideLoading()
                val jsonObject = response.body()
                // For non-2xx codes Retrofit leaves body() null, so this text becomes "null" and
                // Gson returns null; the 400 branch reads the error body instead.
                val jsonObjectString = "$jsonObject"
                val responseObj =
                    gson.fromJson(jsonObjectString, QuizCategoryResponse::class.java)
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    quizCategoryList = responseObj.data.toTypedArray()

                    myAdapter = ChooseQuizActivityAdapter(responseObj)

                    iChooseQuizCategoryView.onChooseQuizCategorySuccess(responseObj)
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // The !! assumes a 400 response always carries an error body; a missing one
                    // would throw here.
                    iChooseQuizCategoryView.onChooseQuizCategoryError(gson.fromJson(response.errorBody()!!.string(), QuizCategoryResponse::class.java))
                }
            }
        })
    }
}
