/*
 * Payload of the average rating reply; the rating arrives as text.
 */
package com.renladex.greenthumb.ui.main

data class Data (

    var average_rating: String

)
