/*
 * Server reply that carries a user's average rating, with a status and a message.
 */
package com.renladex.greenthumb.ui.main

data class AverageRatingResponse (

    val status: String,
    val message: String,
	val data: Data

)
