/*
 * Wraps a status, a message and ProfileData, which is also Serializable.
 */
package com.renladex.greenthumb.ui.profile

import java.io.Serializable

data class GetProfileResponse(

    var status: String,
    var message: String,
    var data : ProfileData
):Serializable
