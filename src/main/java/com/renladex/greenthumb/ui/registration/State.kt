/*
 * A state whose string form is its state_name alone.
 */
package com.renladex.greenthumb.ui.registration

data class State(var state_id:String,
                 var state_name:String) {
    override fun toString(): String {
        return state_name
    }
}
