/*
 * Holds a farm type's id and name; toString returns only the name.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

data class FarmTypeData(var id: String, var name: String){
    override fun toString(): String {
        return this.name
    }
}
