/*
 * toString returns only the name, so printing an instance shows just the category name.
 */
package com.renladex.greenthumb.util

data class CategoryData (var id: String, var category_name: String) {

    override fun toString(): String {
        return category_name
    }
}
