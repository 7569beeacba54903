/*
 * Pairs a status and a message in a mutable data class compared by value.
 */
package com.renladex.greenthumb.util

data class Errors(var status: String,
                  var message: String)
