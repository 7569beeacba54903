/*
 * Parsed states reply; the nullable data goes to setStates unchanged.
 */
package com.renladex.greenthumb.ui.registration

data class StateResponse(
    var status : String,
    var message : String,
    var data: List<State>?
)
