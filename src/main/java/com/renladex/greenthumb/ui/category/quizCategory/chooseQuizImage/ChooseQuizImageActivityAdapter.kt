/*
 * Binds each QuizCategoryImageData in a response to a grid cell that shows its title image, and
 * opens QuizPageActivity with that item's plant ID when the cell is tapped.
 */
package com.renladex.greenthumb.ui.category.quizCategory.chooseQuizImage

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.category.quizCategory.quizPage.QuizPageActivity

class ChooseQuizImageActivityAdapter(private val data: QuizCategoryImageResponse): RecyclerView.Adapter<ChooseQuizImageActivityAdapter.MyViewHolder>() {


    private lateinit var context: Context


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.list_choosequizimage, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(data.data[position])
        // This local shadows the constructor property, so below this line data means the item at
        // position.
        val data = data.data[position]
        holder.itemView.setOnClickListener {

            val context = it.context
            val intent = Intent(context, QuizPageActivity::class.java)
            // Passes the tapped item's plant_id under the extra key plantID.
            intent.putExtra("plantID", data.plant_id)

            it.context.startActivity(intent)
        }

    }

    /**
     * One cell per entry in the response list, so an empty list shows nothing.
     */
    override fun getItemCount(): Int = data.data.size


    class MyViewHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Loads plant_title_image asynchronously through Glide, center-cropped into the cell's
         * ImageView.
         */
        fun bind(imagedata: QuizCategoryImageData) {
            val imageURL = imagedata.plant_title_image

            Glide.with(view.context)
                .load(imageURL)
                .centerCrop()
                .into(view.findViewById<ImageView>(R.id.image_chooseQuizImage))


        }

    }

}
