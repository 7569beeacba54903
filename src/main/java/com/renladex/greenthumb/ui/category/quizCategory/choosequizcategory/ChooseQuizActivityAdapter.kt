/*
 * Turns a QuizCategoryResponse into one list row per category and opens ChooseQuizImageActivity
 * when a row is tapped. onCreateViewHolder inflates the row layout, onBindViewHolder fills the row
 * through MyViewHolder.bind and attaches the click handler, and getItemCount returns the size of
 * the response's data list, so positions index straight into that list.
 */
package com.renladex.greenthumb.ui.category.quizCategory.choosequizcategory

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.category.quizCategory.chooseQuizImage.ChooseQuizImageActivity

import kotlinx.android.synthetic.main.list_quiz_plant_category.view.*

class ChooseQuizActivityAdapter(private val data: QuizCategoryResponse) : RecyclerView.Adapter<ChooseQuizActivityAdapter.MyViewHolder>() {

    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val v = LayoutInflater.from(context).inflate(R.layout.list_quiz_plant_category, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // This local data shadows the constructor property, so from here on it is the single
        // category at this position.
        val data = data.data[position]
        holder.bind(data)
        val categoryID = data.category_id
        holder.itemView.setOnClickListener {
            val intent = Intent(it.context, ChooseQuizImageActivity::class.java)
            // The category id travels under the "cellID" extra key, which the opened screen has to
            // read back by the same key.
            intent.putExtra("cellID", categoryID)
            it.context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return data.data.size
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(categoryData: QuizCategoryData) {
            view.quiz_plant_category_name_id.text = categoryData.category_name
        }
    }

}
