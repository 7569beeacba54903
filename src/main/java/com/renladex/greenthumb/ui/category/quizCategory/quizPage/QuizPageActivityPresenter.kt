/*
 * Fetches a quiz question and checks an answer through two asynchronous Retrofit calls, then
 * reports back to the view. Each callback parses the text of the JsonObject body with the shared
 * Gson into a response model. It then branches on the HTTP code and on the status field. The view
 * is called only on success, or, for the question, on an error status; other outcomes end in a
 * toast or in nothing.
 */
package com.renladex.greenthumb.ui.category.quizCategory.quizPage

import android.content.Context
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizAnswer.QuizResultResponse
import com.renladex.greenthumb.ui.category.quizCategory.quizPage.model.quizquestion.QuizPageResponse
import com.renladex.greenthumb.ui.webservice.RetrofitObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class QuizPageActivityPresenter(var iQuizPageActivityView: IQuizPageActivityView,
                                var context: Context):IQuizPageActivityPresenter {

    val builder = GsonBuilder()
    val gson: Gson = builder.serializeNulls().create()

    override fun getQuizQuestion(userID: String, imageID: String) {

        RetrofitObject.getInstance().mcq(userID,imageID)
            .enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // Loading is hidden on every outcome, here on failure and at the top of each
                    // response, which ends the loading the activity showed before calling.
                    iQuizPageActivityView.hideLoading()
                    // Falls back to default_error when the throwable has no message.
                    Toast.makeText(context, t.message ?: context.getString(R.string.default_error), Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    iQuizPageActivityView.hideLoading()
                    // Only 200 and 400 are handled; any other code ends with loading hidden and
                    // nothing else.
                    if (response.code()==HttpURLConnection.HTTP_OK){
                        val res:QuizPageResponse=gson.fromJson(response.body().toString(),QuizPageResponse::class.java)
                        // A status other than success or error calls nothing on the view.
                        if (res.status == "success") {
                            iQuizPageActivityView.onSuccess(res)
                        }else
                        if (res.status == "error") {
                            Toast.makeText(context, res.message, Toast.LENGTH_SHORT).show()
                            iQuizPageActivityView.onError(res)
                        }

                    }else
                        if (response.code()==HttpURLConnection.HTTP_BAD_REQUEST){
                        // A 400 toasts the HTTP reason phrase, not a message from the body, and
                        // does not call onError.
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show()
                    }

                }
            })
    }

    /**
     * Nothing shows or hides loading for this call; its only view callback is onCheckQuizSuccess.
     */
    override fun checkQuizResult(userId: String, quizId: String, optionChoosed: String) {

        RetrofitObject.getInstance().getQuizResult(userId, quizId, optionChoosed)
            .enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // Failures end in a toast only, falling back to default_error when there is no
                    // message.
                    Toast.makeText(context, t.message ?: context.getString(R.string.default_error), Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    // An error status leaves the body null, and so res.
                    val res: QuizResultResponse? =
                        gson.fromJson(response.body().toString(), QuizResultResponse::class.java)
                    val message = res?.message
                    val code = response.code()
                    // Non-200 codes are ignored entirely; with a null res, neither status check
                    // matches either.
                    if (code == HttpURLConnection.HTTP_OK) {
                        if (res?.status == "success") {
                            // res is non-null here because its status matched; quizId and
                            // optionChoosed are passed back exactly as received.
                            iQuizPageActivityView.onCheckQuizSuccess(res,quizId,optionChoosed)
                        }else
                        if (res?.status == "error") {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                    }

                }

            })
    }

}
