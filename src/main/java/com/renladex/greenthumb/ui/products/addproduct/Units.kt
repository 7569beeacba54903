/*
 * Unit id and name; toString returns only the name.
 */
package com.renladex.greenthumb.ui.products.addproduct

data class Units(
    var id: String,
    var name: String
) {
    override fun toString(): String {
        return name
    }
}
