/*
 * Pairs a country id with its name; toString returns only the name.
 */
package com.renladex.greenthumb.ui.registration

data class Country(var country_id: String, var country_name: String) {
    override fun toString(): String {
        return country_name
    }
}
