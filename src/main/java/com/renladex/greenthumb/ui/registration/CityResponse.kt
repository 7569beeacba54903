/*
 * Holds a status, a message and a city list that may be null.
 */
package com.renladex.greenthumb.ui.registration

data class CityResponse(var status: String, var message: String, var data: List<City>?)
