/*
 * Holds a status, a message and a non-null list of countries.
 */
package com.renladex.greenthumb.ui.registration

data class CountryResponse(var status: String, var message: String, var data: List<Country>)
