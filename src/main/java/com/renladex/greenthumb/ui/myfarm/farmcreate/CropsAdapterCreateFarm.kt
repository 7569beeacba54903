/*
 * Shows a checkbox row for each crop in a mutable list and keeps each item's is_selected flag in
 * step with its checkbox. Rows are bound by position: each check change writes the new state back
 * to the list item, then reports it to the listener given through setClickListener, with onClicked
 * for a tick and onNotChecked for an untick. If no listener has been set, changes are still
 * recorded in the list but not reported.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renladex.greenthumb.R

class CropsAdapterCreateFarm(val data:ArrayList<CropsListDataCreateFarm>, val context: Context?) :
    RecyclerView.Adapter<CropsAdapterCreateFarm.CropListViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }
    class CropListViewHolder(view: View): RecyclerView.ViewHolder(view)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CropsAdapterCreateFarm.CropListViewHolder {
        System.out.println("inside adapter ")

        val view = LayoutInflater.from(parent.context).inflate(R.layout.crops_list_row_create_farm, parent, false)



        return CropListViewHolder(view)
    }
    /**
     * Stays null until setClickListener is called, and callbacks are skipped while it is null.
     */
    private var onCropClickedListener: OnCropClickedlistener? = null

    override fun onBindViewHolder(holder: CropsAdapterCreateFarm.CropListViewHolder, position: Int) {
        System.out.println("data:" + data)
        // Shows the name only up to the first "(", so "Rice (Paddy)" shows as "Rice "; a name
        // without "(" shows in full.
        holder.itemView.findViewById<TextView>(R.id.txtCropName).setText(data[position].crop_name.substringBefore("("))

        holder.itemView.findViewById<CheckBox>(R.id.chkSelected).tag = data[position]
        // Detach the old listener so restoring the checked state below doesn't fire it
        holder.itemView.findViewById<CheckBox>(R.id.chkSelected).setOnCheckedChangeListener(null)

        if(data[position].is_selected){
            holder.itemView.findViewById<CheckBox>(R.id.chkSelected).setChecked(true)

        }else{
            holder.itemView.findViewById<CheckBox>(R.id.chkSelected).setChecked(false)
        }
        holder.itemView.findViewById<CheckBox>(R.id.chkSelected).isChecked = data[position].is_selected
        // The listener captures the position from this bind, so it reads and writes the item at
        // the index bound here.
        holder.itemView.findViewById<CheckBox>(R.id.chkSelected).setOnCheckedChangeListener(
            object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    data[position].is_selected = isChecked
                    if(data[position].is_selected){
                        // The cast holds because this listener is only attached to the chkSelected
                        // checkbox.
                        onCropClickedListener?.onClicked(position,data[position],buttonView as CheckBox)
                    }else{
                        onCropClickedListener?.onNotChecked(position,data[position])
                    }
                }
            })


    }

    fun setClickListener(clickListener: OnCropClickedlistener) {
        this.onCropClickedListener = clickListener
    }
    interface OnCropClickedlistener {
        fun onClicked(position: Int, data: CropsListDataCreateFarm, view: CheckBox)
        fun onNotChecked(position: Int, get: CropsListDataCreateFarm)
    }
}
