/*
 * Describes one selectable crop; setSelected only sets is_selected.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

data class CropsListDataCreateFarm(
    var crop_id:String, var crop_name:String, var is_selected:Boolean
){
    fun setSelected(isSelected: Boolean) {
        is_selected = isSelected
    }
}
