/*
 * A title and value pair, both strings, that can be serialized.
 */
package com.renladex.greenthumb.ui.croplisting

import java.io.Serializable

data class CropDetails(
    var title: String,
    var value: String
) : Serializable
