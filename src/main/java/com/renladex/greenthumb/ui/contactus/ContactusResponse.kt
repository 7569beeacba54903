package com.renladex.greenthumb.ui.contactus

/**
 * Holds the status and message parsed from a 200 contact reply.
 */
data class ContactusResponse(var status: String, var message: String)
