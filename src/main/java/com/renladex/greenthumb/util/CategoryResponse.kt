/*
 * Status, message and the list of CategoryData from a category reply.
 */
package com.renladex.greenthumb.util

data class CategoryResponse(
    var status: String,
    var message: String,
    var data: List<CategoryData>
)
