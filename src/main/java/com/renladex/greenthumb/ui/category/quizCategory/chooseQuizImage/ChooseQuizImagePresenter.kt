/*
 * Fetches plant images for a user and cell over Retrofit and reports the outcome to an
 * IChooseQuizImageView. The call runs asynchronously. Both callbacks first hide the loading
 * indicator the view showed. A success status then goes to onSuccessResponse, and errors go to
 * toasts.
 */
package com.renladex.greenthumb.ui.category.quizCategory.chooseQuizImage

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory.QuizCategoryData
import com.renladex.greenthumb.ui.webservice.RetrofitObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class ChooseQuizImagePresenter(var iChooseQuizImageView: IChooseQuizImageView, var context: Context) :
    IChooseQuizImagePresenter {
    private var quizImageList: Array<QuizCategoryData>? = null
    val builder = GsonBuilder()
    val gson: Gson = builder.serializeNulls().create()
    private var recyclerView: RecyclerView? = null
    private var myAdapter: RecyclerView.Adapter<*>? = null
    override fun getPlantImagesApi(userID: String?, cellID: String?) {
        // Both IDs must be non-null, otherwise the !! operators throw before any request is made.
        val call = RetrofitObject.getInstance().getPlantImages(userID!!, cellID!!)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                iChooseQuizImageView.hideLoading()

                // Re-serializes the JsonObject body to text and parses it into
                // QuizCategoryImageResponse with the serializeNulls Gson.
                val plantImagesResponse =
                    gson.fromJson("${response.body()}", QuizCategoryImageResponse::class.java)
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    // Only the statuses success and error are handled; any other value with HTTP
                    // 200 does nothing after hiding the loader.
                    if (plantImagesResponse.status == "success") {
                        iChooseQuizImageView.onSuccessResponse(plantImagesResponse)
                    } else if (plantImagesResponse.status == "error") {

                        Log.d("TAG", "onResponse: No QUIZ")

                        Toast.makeText(
                            context,
                            plantImagesResponse.message,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {

                    // Shows the HTTP reason phrase, not the body's message.
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                iChooseQuizImageView.hideLoading()
                // Falls back to the default_error string when the throwable carries no message.
                iChooseQuizImageView.showToast(t.message ?: context.getString(R.string.default_error))
            }

        })
    }
}
