/*
 * Pairs a city id with its name; toString returns only the name.
 */
package com.renladex.greenthumb.ui.registration

data class City(var city_id: String, var city_name: String) {
    override fun toString(): String {
        return city_name
    }
}
